/*
 * Hosts a HyperFragment and hands the fragment's result back to the calling activity as this
 * activity's own result, then finishes. The static preInit and reset methods can also inflate the
 * DUI layout into another activity's view tree and start a fragment ahead of time. They share the
 * container, the inflated view and the preInited flag through static fields. preInit acts only
 * once until reset clears that flag and removes the inflated view.
 */
package in.dortarix.hypersdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.dortarix.android_lib.core.DortarixLogger;
import in.dortarix.android_lib.core.SdkTracker;
import in.dortarix.hypersdk.core.DortarixCallback;

/**
 * Activity that hosts a HyperFragment and passes its result back to the caller.
 */
public class HyperActivity extends AppCompatActivity implements DortarixCallback {

    private static String logTag = "HyperActivity";
    /**
     * Static, so this outlives any single activity instance; reset removes the view only when both
     * this and inflatedView are set.
     */
    private static ViewGroup container;
    private static View inflatedView;
    private HyperFragment fragment;
    /**
     * Set only at the end of a complete preInit and cleared by reset, which blocks a second
     * preInit in between.
     */
    private static boolean preInited = false;

    /**
     * Creates the HyperFragment with the given arguments and shows it.
     */
    private void launchFragment(Bundle extras){
        fragment = getHyperFragment();
        // Routes the fragment's result to onResult, which sets this activity's result and finishes
        // it.
        fragment.setDortarixCallback(this);
        fragment.setArguments(extras);
        replaceFragment(fragment);
    }

    private void replaceFragment(Fragment newFragment){
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.replace(R.id.jp_hyper_fragment_holder, newFragment);
        fragmentTransaction.commit();
    }

    public static boolean isPreInited() {
        return preInited;
    }

    /**
     * Inflates the DUI layout into the given container (or the activity's content root
     * when none is given) and starts the fragment ahead of time.
     */
    public static void preInit(Activity activity, Bundle bundle, HyperFragment fragment, ViewGroup container){
        try {
            if(!isPreInited()) {
                // With no container given, the first child of the window's android.R.id.content
                // view is used as the parent.
                if(container == null){
                    View decor = activity.getWindow().getDecorView();
                    ViewGroup content = decor.findViewById(android.R.id.content);
                    container = (ViewGroup) content.getChildAt(0);
                }
                HyperActivity.container = container;
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(inflater!=null) {
                    // attachToRoot is false, so the view is added on the next line and the same
                    // reference is kept for reset to remove.
                    inflatedView = inflater.inflate(R.layout.jp_dui_layout, container, false);
                    container.addView(inflatedView);
                }
                else{
                    DortarixLogger.trackAndLogError(logTag, "Activity inflater is null. Skipping preInit...");
                    return;
                }

                // Results produced during pre-init go to no caller; only the "payload" extra is
                // logged.
                DortarixCallback callback = new DortarixCallback() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Intent data) {
                        DortarixLogger.e(logTag+" pre-init: ", data.getStringExtra("payload"));
                    }
                };
                fragment.setDortarixCallback(callback);
                // This writes into the caller's own bundle, which then becomes the fragment's
                // arguments.
                bundle.putString("pre_init", "true");
                fragment.setArguments(bundle);
                fragment.setActivity(activity);
                fragment.start(activity);
                // If any earlier step throws, the catch records it and the flag stays false, so
                // preInit can be called again.
                preInited = true;
            } else {
                DortarixLogger.trackAndLogError("pre_init","preinit being called without resetting the previous init");
            }
        } catch (Exception e){
            SdkTracker.getInstance().trackException(logTag, e);
        }
    }

    /**
     * Clears the pre-init state, resets the fragment's services and removes the pre-inflated view.
     * @param fragment : HyperFragment whose services are reset
     */
    public static void reset(HyperFragment fragment) {
        preInited = false;
        // The flag is cleared first, before the services and the view are reset.
        if(fragment.getDortarixServices() != null) {
            fragment.getDortarixServices().reset();
        }
        try {
            if(container!=null && inflatedView!=null) {
                container.removeView(inflatedView);
                container = null;
                inflatedView = null;
            }
        } catch (Exception e){
            // Fine to handle this gracefully.
        }
    }

    public HyperFragment getHyperFragment() {
        return new HyperFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_hyper_activity_payments);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            launchFragment(extras);
        } else {
            // Looks up the fragment under the same key that onSaveInstanceState stores it under.
            fragment = (HyperFragment) getSupportFragmentManager().getFragment(savedInstanceState, "CURRENT_FRAGMENT");

            if (fragment == null) {
                // Fallback: a new fragment is built from the intent extras saved under "params".
                Bundle extras = savedInstanceState.getBundle("params");
                launchFragment(extras);
            }

            fragment.setDortarixCallback(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Keeps the original launch extras so that a recreated activity can rebuild the fragment
        // with the same arguments.
        state.putBundle("params", getIntent().getExtras());
        getSupportFragmentManager().putFragment(state, "CURRENT_FRAGMENT", fragment);
        super.onSaveInstanceState(state);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // The result code and data from the fragment are passed through unchanged.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the fragment whenever one exists; the default behaviour runs only
        // when there is none.
        if(fragment != null) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
