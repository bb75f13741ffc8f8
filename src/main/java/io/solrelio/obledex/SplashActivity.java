/*
 * Shows a title-less activity that closes itself after a fixed delay, using a Timer scheduled in
 * onCreate.
 */
package io.solrelio.obledex;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

    /**
     * Milliseconds, so 6000 keeps the activity open for six seconds.
     */
    long Delay = 6000;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any content is added, or the window throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Timer runs the task on its own background thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        }, Delay);
    }

}
