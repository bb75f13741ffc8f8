package io.branch.referral;

import android.content.Context;

/**
 * What the app has queued for Branch's server (the queue is package-private in the SDK).
 */
public class BranchRequests {

    /**
     * Sits in io.branch.referral to reach the package-private queue; prints one line per queued
     * request, path then post body.
     */
    public static String queued(Context context) {
        ServerRequestQueue queue = ServerRequestQueue.getInstance(context);
        StringBuilder requests = new StringBuilder();
        for (int i = 0; i < queue.getSize(); i++) {
            requests.append(queue.peekAt(i).getRequestPath()).append(' ').append(queue.peekAt(i).getPost()).append('\n');
        }
        return requests.toString();
    }
}
