package in.dortarix.hypersdk.core;

import android.content.Intent;

/**
 * Receives the result of a HyperFragment: the result code and an intent whose "payload" extra
 * holds the page's JSON.
 */
public interface DortarixCallback {
    /**
     * HyperFragment.sendResult always passes 0 as requestCode.
     */
    void onResult(int requestCode, int resultCode, Intent data);
}
