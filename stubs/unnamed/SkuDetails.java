/*
 * Stand-in for the in-app billing helper's product details (Google Play's billing service is not
 * rebuilt here): a one-time product with a placeholder price.
 */
package unnamed;

public class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    String getSku() {
        return sku;
    }

    public String getType() {
        return "inapp";
    }

    public String getPrice() {
        return "$0.99";
    }

    public String getCurrencyCode() {
        return "USD";
    }

    public long getMicros() {
        return 990000L;
    }

    /**
     * The title is the SKU itself, not the store-listed title Google Play reports.
     */
    public String getTitle() {
        return sku;
    }

    public String getDescription() {
        return "In-app product " + sku;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + sku + " " + getType() + " " + getPrice();
    }
}
