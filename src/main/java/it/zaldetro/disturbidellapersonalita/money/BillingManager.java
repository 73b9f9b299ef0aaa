/*
 * Wraps Google Play Billing for the app's one-time in-app products. Each constructor opens a
 * BillingClient connection and, once setup succeeds, asynchronously queries product details: the
 * FragmentStats constructor looks up "data" and "data_one_time", and the single-argument one looks
 * up "no_ads". The returned SkuDetails and prices are cached in fields. The purchase methods
 * launch the Play purchase flow with a cached SkuDetails and return its response code. The outcome
 * arrives later in onPurchasesUpdated, which acknowledges completed purchases and records them in
 * the activity's private preferences and in a static flag shared by all instances.
 */
package it.zaldetro.disturbidellapersonalita.money;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import it.zaldetro.disturbidellapersonalita.R;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentStats;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance is registered as the listener of its own BillingClient, so every purchase flow
 * launched here reports back to onPurchasesUpdated.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private final Activity activity;
    /**
     * Notified after a "data" or "data_one_time" purchase; only the two-argument constructor sets
     * it.
     */
    private FragmentStats fragmentStats;
    /**
     * Price strings as formatted by Play. prezzo starts empty, while prezzoOneTime stays null
     * until a query returns.
     */
    private String prezzo;
    private String prezzoOneTime;
    /**
     * Static, so a purchase seen by any instance is visible to all; nothing here reads it back
     * from preferences, so callers restore it through setVisibleAds.
     */
    private static boolean noAds; // Flag acquisto senza pubblicità
    private SkuDetails noAdsSku; // Oggetto per la transazione no_ads
    private SkuDetails dataSku; // Oggetti per le transazioni data e data_one_time
    private SkuDetails dataOneTimeSku;
    /**
     * Final: each manager owns one client for its whole life.
     */
    private final BillingClient billingClient;

    public BillingManager(final Activity a, final FragmentStats b) {
        activity = a;
        fragmentStats = b;
        prezzo = "";
        // Setup is asynchronous, so the constructor returns before prices and SkuDetails are
        // known; getPrezzo, getPrezzoOnce and the purchase methods can see empty or null values if
        // called right away.
        billingClient = BillingClient.newBuilder(a)
                .setListener(this)
                .build();
        //Connection to GooglePlay Service
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.w("BILLING", "onBillingServiceDisconnected()");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i("BILLING", "onBillingSetupFinished() response: " + billingResult);
                    //Connessione avvenuta, proseguiamo
                    List<String> skuList = new ArrayList<> ();
                    // Both ids are queried as INAPP, meaning one-time products rather than
                    // subscriptions, and must match the products configured in Play.
                    skuList.add("data");
                    skuList.add("data_one_time");
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    // A failed query or a null list leaves the cached prices and
                                    // SkuDetails as they were.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                        Log.i("SKU", "" + skuDetailsList.size());
                                        // Ciclo lettura oggetti
                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            String sku = skuDetails.getSku();
                                            String price = skuDetails.getPrice();
                                            Log.i(sku, price);
                                            // Matching by id lets the results arrive in any order;
                                            // any other id is ignored.
                                            if ("data".equals(sku)) {
                                                prezzo = price;
                                                dataSku = skuDetails;
                                            } else if ("data_one_time".equals(sku)) {
                                                prezzoOneTime = price;
                                                dataOneTimeSku = skuDetails;
                                            }
                                        }
                                    }
                                }
                            });
                }
                else Log.w("Billing", "onBillingSetupFinished() error code: " + billingResult);
            }
        });
    }
    //Constructor to manage 'NO ADS' functionality
    public BillingManager(final Activity a) {
        activity = a;
        prezzo = "";
        // This client enables pending purchases, so purchases can arrive in PENDING state;
        // onPurchasesUpdated skips them until they become PURCHASED.
        billingClient = BillingClient.newBuilder(a)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        //Connection to GooglePlay Service
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.w("BILLING", "onBillingServiceDisconnected()");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i("BILLING", "onBillingSetupFinished() response: " + billingResult);
                    //Connessione avvenuta, proseguiamo
                    List<String> skuList = new ArrayList<> ();
                    skuList.add("no_ads");
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                        Log.e("SKU", "" + skuDetailsList.size());
                                        //  Ciclo lettura oggetti
                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            String sku = skuDetails.getSku();
                                            String price = skuDetails.getPrice();
                                            Log.e(sku, price);
                                            if ("no_ads".equals(sku)) {
                                                // The "no_ads" price goes into prezzoOneTime, so
                                                // getPrezzoOnce returns it for managers built with
                                                // this constructor.
                                                prezzoOneTime = price;
                                                noAdsSku = skuDetails;
                                            }
                                        }
                                    }
                                }
                            });
                }
                else Log.w("Billing", "onBillingSetupFinished() error code: " + billingResult);
            }
        });
    }
    // Imposta il flag noAds
    public static void setVisibleAds(boolean v) { noAds = v; }
    // Restituisce il flag noAds
    public static boolean visibleAds() { return noAds; }
    //Prezzo dell'elemento "data"
    public String getPrezzo() {
        return prezzo;
    }
    public String getPrezzoOnce() { // Prezzo dell'elemento da acquistare una volta sola
        return prezzoOneTime;
    }
    //Metodo per l'acquisizione del pagamento
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only an OK result that carries a purchase list is processed. USER_CANCELED and other
        // errors change nothing, apart from the ITEM_ALREADY_OWNED branch below.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            //If a purchase was made, cycle through the purchases
            for (Purchase purchase : purchases) {
                // Solo gli acquisti completati sbloccano i contenuti
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                    continue;
                // The acknowledgement runs asynchronously and its result is only logged, so the
                // unlock below does not wait for it.
                acknowledge(purchase);
                // "data" sets both purchased_data and no_ads, while "data_one_time" and "no_ads"
                // set only no_ads. Each branch saves with apply(), which writes in the background,
                // and also sets the static flag, which changes at once.
                if (purchase.getSku().equals("data")) {
                    SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
                    editor.putBoolean("purchased_data", true);
                    editor.putBoolean("no_ads", true);
                    setVisibleAds(true);
                    editor.apply();
                    // "data" and "data_one_time" purchases notify the stats fragment.
                    fragmentStats.itemPurchased();
                }
                else if (purchase.getSku().equals("data_one_time")) { // Se elemento one_time acquistato
                    SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
                    editor.putBoolean("no_ads", true);
                    setVisibleAds(true);
                    editor.apply();
                    fragmentStats.itemPurchased();
                }
                else if (purchase.getSku().equals("no_ads")) { // Se elemento noAds comprato
                    SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
                    editor.putBoolean("no_ads", true);
                    setVisibleAds(true);
                    editor.apply();
                    // Only the no_ads purchase shows a toast; the other two report to
                    // fragmentStats instead.
                    Toast.makeText(activity, activity.getString(R.string.noads_end), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            //Item already purchased
            SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
            // ITEM_ALREADY_OWNED brings no purchase list, so only purchased_data is written here,
            // whichever product was attempted; no_ads and the static flag are left unchanged.
            editor.putBoolean("purchased_data", true);
            editor.apply();
        }
    }

    // Conferma l'acquisto a Google Play se non ancora confermato
    private void acknowledge(Purchase purchase) {
        // Play Billing refunds purchases not acknowledged within three days, so every PURCHASED
        // item passes through here; purchases already acknowledged return at once.
        if (purchase.isAcknowledged())
            return;
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Log.i("BILLING", "onAcknowledgePurchaseResponse() response: " + billingResult);
            }
        });
    }

    // Avvia l'acquisto noAds e restituisce il codice di risposta
    public int purchaseNoAds() {
        // Returns the code from launching the flow, e.g. OK when the Play sheet opens, not whether
        // the user paid; payment is reported through onPurchasesUpdated.
        return purchase(noAdsSku);
    }

    // Avviano gli acquisti data e data_one_time (solo con il costruttore che riceve FragmentStats)
    public int purchaseData() {
        return purchase(dataSku);
    }

    public int purchaseDataOneTime() {
        return purchase(dataOneTimeSku);
    }

    private int purchase(SkuDetails skuDetails) {
        // skuDetails is null until its query has succeeded. Any exception from building or
        // launching the flow is returned as BILLING_UNAVAILABLE, so callers always get a response
        // code.
        try {
            BillingFlowParams billingParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            // The activity is needed so the Play purchase screen can be shown over it.
            BillingResult responseCode = billingClient.launchBillingFlow(activity, billingParams);
            // L'esito dell'acquisto arriva in onPurchasesUpdated
            return responseCode.getResponseCode();
        } catch (Exception e) {
            return BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;
        }
    }
}
