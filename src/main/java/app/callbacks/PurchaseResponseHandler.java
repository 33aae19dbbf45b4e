package app.callbacks;

import android.content.res.Resources;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import conversion.ResourceConverter;
import drawables.LazyBitmapResource;
import options.LoadOptions;
import resource.ResourceHandle;

/**
 * Handler for purchase query response from Google Play Billing.
 * With a Resources target it also wraps resources in a LazyBitmapResource.
 */
public final class PurchaseResponseHandler implements PurchasesResponseListener, ResourceConverter {
    /**
     * Each method casts target to its own type, Resources for convert and HomeActivity for
     * purchase queries, so an instance serves one role.
     */
    public final Object target;

    public PurchaseResponseHandler(Object target) {
        this.target = target;
    }

    public PurchaseResponseHandler() {
        target = new ArrayList();
    }

    @Override
    public final ResourceHandle convert(ResourceHandle resourceHandle, LoadOptions loadOptions) {
        Resources resources = (Resources) target;
        // A null handle is returned as null rather than wrapped.
        if (resourceHandle == null) {
            return null;
        }
        return new LazyBitmapResource(resources, resourceHandle);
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
