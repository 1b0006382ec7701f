/*
 * Stand-in for the in-app billing helper's purchase (Google Play's billing service is not rebuilt
 * here). BillingErrors makes one only for a SKU that a test has marked owned.
 */
package unnamed;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    /** The stand-in store signs each purchase it reports. */
    public boolean verifySignature() {
        return true;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}
