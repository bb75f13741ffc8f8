/*
 * App-wide constants: site and API base URLs, payment client and merchant IDs, a transaction
 * remarks text, and a regular expression matching the payment end URL path.
 */
package io.solrelio.obledex;

public class Constants {

    public static final String ROOT_URL = "https://m.cardgames.example";
    public static final String API_BASE = "https://www.cardgames.example/";
    public static final String dortaRixClientId = "YOUR_DORTARIX_CLIENT_ID";
    public static final String dortaRixMerchantId = "YOUR_DORTARIX_MERCHANT_ID";
    public static final String dortaRixRemarks = "Example App Transaction";
    public static final String jusPayendUrl = "/payments/response.*";


}
