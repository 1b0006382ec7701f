/*
 * Stand-in for the in-app billing helper (Google Play's billing service is not rebuilt here).
 * Setup always succeeds; the inventory holds details for each SKU asked for, and a purchase only for
 * a SKU that a test's own call to markOwned has marked. So by default the user has not paid.
 * The purchase flow opens no store screen: it answers unpaid (a failure and no purchase), and only a
 * SKU marked by markOwned gets a success result with its purchase.
 * Listeners are called back on the main thread, as the real helper does.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingErrors {

    private static final Set<String> ownedSkus = new HashSet<String>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    /** For tests only: the SKUs that the store reports as bought; none marks nothing. */
    public static void markOwned(String... skus) {
        ownedSkus.clear();
        ownedSkus.addAll(Arrays.asList(skus));
    }

    /**
     * The activity and public key are ignored, so no purchase signature is checked, unlike the
     * real helper, which verifies purchases with the key.
     */
    public BillingErrors(Activity activity, String publicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful."));
            }
        });
    }

    /**
     * Subscription SKUs are ignored here; the real helper queries them too.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> itemSkus, List<String> subsSkus,
            final OnInventoryFinishedListener listener) throws BillingException {
        if (disposed) {
            throw new BillingException("The billing helper was disposed.");
        }
        final Inventory inventory = new Inventory();
        for (String sku : itemSkus) {
            if (querySkuDetails) {
                inventory.addSkuDetails(new SkuDetails(sku));
            }
            if (ownedSkus.contains(sku)) {
                inventory.addPurchase(new Purchase(sku));
            }
        }
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * The request code and payload are ignored; the real helper passes them to the store's
     * purchase screen.
     */
    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
            final PurchaseFinishedListener listener, String payload) {
        final boolean owned = ownedSkus.contains(sku);
        mainHandler.post(new Runnable() {
            public void run() {
                if (owned) {
                    listener.onPurchaseFinished(new BillingResult(BillingResult.OK, "Purchase successful."), new Purchase(sku));
                } else {
                    listener.onPurchaseFinished(new BillingResult(BillingResult.USER_CANCELED, "The user has not paid."), null);
                }
            }
        });
    }

    /** The purchase flow starts no activity here, so no result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() throws BillingException {
        disposed = true;
    }
}
