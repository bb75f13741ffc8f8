// Stand-in for the WebEngage SDK's notification button (not served here).
package com.webengage.sdk.android.actions.render;

public class CallToAction {

    public enum TYPE { LINK, LAUNCH_ACTIVITY }

    private final String id;
    private final String action;
    private final TYPE type;
    private final boolean primeAction;

    public CallToAction(String id, String action, TYPE type, boolean primeAction) {
        this.id = id;
        this.action = action;
        this.type = type;
        this.primeAction = primeAction;
    }

    public String getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public TYPE getType() {
        return type;
    }

    public boolean isPrimeAction() {
        return primeAction;
    }
}
