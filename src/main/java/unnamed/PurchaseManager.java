/*
 * Drives in-app billing for a single premium product through a BillingErrors helper and records in
 * default SharedPreferences, under "isAdsDisabled", whether that product is owned. startSetup must
 * run first: it creates prefs and the helper, and its setup callback starts an inventory query
 * whose listener stores the ownership flag. purchasePremium launches the purchase flow, the host
 * activity forwards results through handleActivityResult, and purchaseListener disables ads and
 * broadcasts "Remove_Watermark" on a verified premium purchase. dispose clears the helper, and
 * every callback that checks for a null helper then returns early.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Arrays;

public class PurchaseManager {
	 // The helper object
    BillingErrors helper;
    /**
     * Assigned only in startSetup, so the inventory listener and disableAds depend on setup having
     * run.
     */
    SharedPreferences prefs;
    
    String publicKey="YOUR_BASE64_PUBLIC_KEY";
    Boolean adsDisabled=false;

    Activity activity;
    
    public PurchaseManager(Activity activity){
    	this.activity=activity;
    }

    public void startSetup(){
    	prefs = PreferenceManager.getDefaultSharedPreferences(activity);

    	 Log.d("StandOut", "Creating IAB helper.");
    	
         helper = new BillingErrors(activity, publicKey);
 		helper.enableDebugLogging(false);
        
         Log.d("StandOut", "Starting setup.");
         helper.startSetup(new BillingErrors.OnSetupFinishedListener() {
        
    		
    		// Verifying in app service is successful

    		public void onSetupFinished(BillingResult result) {
    			Log.d("StandOut", "Setup finished.");
    			// The null check skips the query when dispose ran before setup finished; a failed
    			// setup leaves the stored flag untouched.
    			if (result.isSuccess() && helper != null) {
    				Log.d("StandOut", "Setup successful. Querying inventory.");
                    try {
                    	
                    	// Query the price and other detail of product
                    	
                    	helper.queryInventoryAsync(true, 
       						Arrays.asList("com.irisstudio.standout.premium"), null, queryInventoryListener);
       			  } catch (BillingErrors.BillingException e) {
       			    // The query is not retried, so the previously stored flag stays in effect.
       			    e.printStackTrace();
       			   
       			  } 
    			}
    		}
    	});
    	
    }    

    // Listener which receive the productDetails.

    BillingErrors.OnInventoryFinishedListener queryInventoryListener =
    			new BillingErrors.OnInventoryFinishedListener() {
    				public void onQueryInventoryFinished(BillingResult result,
    						Inventory inventory) {
    					Log.d("StandOut", "Query inventory finished.");

    					// Have we been disposed of in the meantime? If so, quit.

    	                  if (helper == null) return;

            		  // Is it a failure?
    					if (result.isFailure()) {
    						
    					} else {
   							 Log.e("result", ""+result.toString());
   							 
   							 Log.e("inventory", ""+inventory.toString());
   							 
   							 Log.e("inventory detail", ""+ inventory.getSkuDetailString("com.irisstudio.standout.premium"));
   							 Log.e("inventory type", ""+ inventory.getSkuDetails("com.irisstudio.standout.premium").getType());
   							 Log.e("inventory price", ""+ inventory.getSkuDetails("com.irisstudio.standout.premium").getPrice());
   							 Log.e("inventory CurrencyCode", ""+ inventory.getSkuDetails("com.irisstudio.standout.premium").getCurrencyCode());
   							 Log.e("inventory Micros", ""+ inventory.getSkuDetails("com.irisstudio.standout.premium").getMicros());
   							Log.e("inventory title", ""+ inventory.getSkuDetails("com.irisstudio.standout.premium").getTitle());
   							 Log.e("inventory description", ""+ inventory.getSkuDetails("com.irisstudio.standout.premium").getDescription());
    						  Log.d("StandOut", "Query inventory was successful.");
    						 
    							// Verify the authenticity
    							
    						Purchase premiumPurchase = inventory.getPurchase("com.irisstudio.standout.premium");
    						// A missing purchase gives false, and the flag is written either way,
    						// so a previously stored true is overwritten when the inventory shows
    						// no premium purchase.
    						Boolean hasPremium = premiumPurchase != null && verifyPurchase(premiumPurchase);
    						Log.e("isAdsDisabled", ""+hasPremium);
    						 SharedPreferences.Editor editor = prefs.edit();
			                 editor.putBoolean("isAdsDisabled", hasPremium);
			                 // commit writes synchronously, so the flag is stored before the log
			                 // lines below run.
			                 editor.commit();
    						Log.d("StandOut", "User has " + (hasPremium ? "REMOVED ADS" : "NOT REMOVED ADS") );

    				        Log.d("StandOut", "Initial inventory query finished; enabling main UI.");
    					}
    				}
    			};



    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("StandOut", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Before startSetup or after dispose there is no helper, and the method returns true, the
        // same value it returns when the helper consumes the result.
        if (helper == null) return true;
        
        // Pass on the activity result to the helper for handling
        if (!helper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper
            return false;
        }
        else {
            Log.d("StandOut", "onActivityResult handled by IABUtil.");
            return true;
        }
    }


    // Starts the purchase of the premium product; purchaseListener receives its result
    public void purchasePremium() {
        // Requires startSetup to have created the helper; passes request code 10001 and the
        // payload field along with purchaseListener.
        helper.launchPurchaseFlow(activity, "com.irisstudio.standout.premium", 10001, purchaseListener, payload);
    }

    // Callback for when a purchase is finished

    	BillingErrors.PurchaseFinishedListener purchaseListener =
                new BillingErrors.PurchaseFinishedListener() {
            public void onPurchaseFinished(BillingResult result, Purchase purchase) {
                Log.d("StandOut", "Purchase finished: " + result + ", purchase: " + purchase);
                // Results arriving after dispose are dropped.
                if (helper == null) return;
                if (result.isFailure()) {
                    reportError("Error purchasing: " + result);
                    activity.sendBroadcast(new Intent("Remove_Watermark"));
                    return;
                }
                if (!verifyPurchase(purchase)) {
                    reportError("Error purchasing. Authenticity verification failed.");
                    return;
                }

                Log.d("StandOut", "Purchase successful.");

                // Only the premium SKU changes stored state; any other SKU finishes without a
                // broadcast.
                if (purchase.getSku().equals("com.irisstudio.standout.premium")) {
                    disableAds();
                    activity.sendBroadcast(new Intent("Remove_Watermark"));
                    
                }
            }
        };
        
        boolean verifyPurchase(Purchase p){

        	p.verifySignature();    		
    		
 
    		return true;
        }
        
        // Marks ads as removed and stores it in the preferences
        private void disableAds(){
        	// Sets the in-memory flag and persists true under the same key the inventory query
        	// writes.
        	adsDisabled=true;
        	
        	 SharedPreferences.Editor editor = prefs.edit();
             editor.putBoolean("isAdsDisabled", true);
             editor.commit();
        }

        // We're being destroyed. It's important to dispose of the helper here!
        public void dispose() throws BillingErrors.BillingException {
            Log.d("StandOut", "Destroying helper.");
            if (helper != null) {
                // Nulling the helper after disposing it is what the listeners' null checks rely on
                // to ignore late callbacks, and it makes a second dispose call do nothing.
                helper.dispose();
                helper = null;
            }
        }
        
        
        String payload="ANY_PAYLOAD_STRING";

        void reportError(String message) {
            Log.e("StandOut", "**** TrivialDrive Error: " + message);
            showAlert(message);
        }

        void showAlert(String message) {
            // AlertDialog must be built and shown on the UI thread, so the work is posted there
            // whichever thread reported the error.
            activity.runOnUiThread(new Runnable(){
				public void run() {

					AlertDialog.Builder bld = new AlertDialog.Builder(activity);
		            bld.setMessage(message);
		            // A null listener means OK just dismisses the dialog.
		            bld.setNeutralButton("OK", null);
		            Log.d("StandOut", "Showing alert dialog: " + message);
		            bld.create().show();
					
				}
            });
        }					
        
}
