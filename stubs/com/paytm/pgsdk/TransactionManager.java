// Stand-in for the Paytm payment SDK (not served by any registry here): billing is not rebuilt.
// Every transaction answers TXN_FAILURE (not paid) unless a test itself calls setPaidForTest(true).
package com.paytm.pgsdk;

import android.app.Activity;
import android.os.Bundle;

public class TransactionManager {

    private static boolean paidForTest = false;
    private final PaytmOrder order;
    private final PaytmPaymentTransactionCallback callback;

    public TransactionManager(PaytmOrder order, PaytmPaymentTransactionCallback callback) {
        this.order = order;
        this.callback = callback;
    }

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * This calls back at once and ignores activity and requestCode, unlike the real SDK, which
     * opens a payment screen first.
     */
    public void startTransaction(Activity activity, int requestCode) {
        Bundle response = new Bundle();
        response.putString("ORDERID", order.orderId);
        response.putString("MID", order.mid);
        response.putString("TXNAMOUNT", order.amount);
        response.putString("STATUS", paidForTest ? "TXN_SUCCESS" : "TXN_FAILURE");
        response.putString("RESPMSG", paidForTest ? "Txn Success" : "Not paid");
        callback.onTransactionResponse(response);
    }
}
