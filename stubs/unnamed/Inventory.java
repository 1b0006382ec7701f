/*
 * Stand-in for the in-app billing helper's inventory (Google Play's billing service is not rebuilt
 * here): the SKU details and purchases that BillingErrors reports.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public String getSkuDetailString(String sku) {
        return String.valueOf(skuDetails.get(sku));
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    @Override
    public String toString() {
        return "Inventory: " + skuDetails.keySet() + ", purchased: " + purchases.keySet();
    }
}
