package in.dortarix.godel;

import in.dortarix.hypersdk.HyperActivity;

/**
 * The payment flow's activity: a HyperActivity whose subclasses choose the fragment.
 */
public class PaymentActivity extends HyperActivity {
}
