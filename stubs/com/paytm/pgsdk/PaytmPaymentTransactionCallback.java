// Stand-in for the Paytm payment SDK's callback (not served by any registry here).
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {
    void onTransactionResponse(Bundle response);

    void onTransactionCancel(String message, Bundle response);
}
