package app.callbacks;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.List;

/**
 * Handler for purchase query response from Google Play Billing.
 */
public final class PurchaseResponseHandler implements PurchasesResponseListener {
    /**
     * The HomeActivity the purchases are handed to.
     */
    public final Object target;

    public PurchaseResponseHandler(Object target) {
        this.target = target;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
        HomeActivity homeActivity = (HomeActivity) target;
        // Only response code 0 with a non-null list is acted on. Otherwise nothing happens, not
        // even the consent request.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            // Each purchase goes to handlePurchase, and consent info is requested only when there
            // are none.
            if (purchases.size() > 0) {
                for (Purchase p : (List<Purchase>) purchases) {
                    homeActivity.handlePurchase(p);
                }
            } else {
                // No purchases found, request consent info
                homeActivity.requestConsentInfo();
            }
        }
    }
}
