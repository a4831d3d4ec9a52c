/*
 * Singleton around the Google Play Billing client that reports each stage to Unity through
 * UnityPlayerActivity.UnityMessage with numeric codes. The expected order is Init(activity), then
 * ConnectionGG to build and connect the client. On success ConnectionGG reports 50001 and replays
 * owned in-app purchases through handlePurchase. GetPalyItemLst loads product details, and
 * BuyItemEx looks up one product and opens the purchase screen. Results arrive in
 * onPurchasesUpdated, which also feeds handlePurchase. That method reports 50010, acknowledges the
 * purchase if needed and consumes it so it can be bought again, using the extra value last stored
 * by BuyItemEx as the payload.
 */
package com.valtavia.unlimitedtower;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered on the client through setListener(this), so purchase results and acknowledge
 * responses both come back to this object.
 */
public class GGBilling implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    private static GGBilling _instance;

    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    public static GGBilling Instance(){
        if(_instance == null){
            _instance = new GGBilling();
        }
        return _instance;
    }
    /**
     * Stays null until ConnectionGG runs. GetPalyItemLst, BuyItemEx, BuyItem and handlePurchase
     * dereference it without checking.
     */
    private BillingClient billingClient;
    /**
     * Set by Init. It supplies the application context for the client and is used for toasts and
     * for launching the billing flow, so Init must come before ConnectionGG.
     */
    Activity mainActivity;

    public void Init(Activity activity){
        mainActivity = activity;
    }

    /**
     * A ready client has its connection ended before it is replaced; a client that is not ready is
     * replaced without being ended. Because pending purchases are enabled, handlePurchase can see
     * the PENDING state.
     */
    void ConnectionGG()
    {
        if (billingClient != null) {
            if (billingClient.isReady()) {
                billingClient.endConnection();
            }
        }
        billingClient = BillingClient.newBuilder(mainActivity.getApplicationContext())
            .setListener(this)
            .enablePendingPurchases()
            .build();
        //google服務做連線
        billingClient.startConnection(new BillingClientStateListener() {

            public void onBillingSetupFinished(BillingResult billingResult) {
                // On OK this sends 50001 and then queries the in-app purchases Google Play already
                // holds, so purchases left unconsumed earlier pass through handlePurchase again.
                // Any other code shows a toast and sends 50002.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    UnityPlayerActivity.UnityMessage( 50001,"");
                    GGBilling.Instance().queryPurchases(BillingClient.SkuType.INAPP);
                } else {
                    Toast.makeText(mainActivity, "connection google play errr:" + billingResult.getResponseCode(), Toast.LENGTH_LONG).show();
                    UnityPlayerActivity.UnityMessage( 50002,"");
                }
                Log.d("GGBilling", "startConnection : "+billingResult.getResponseCode());
            }

            // On disconnect, ConnectionGG runs again, which builds a new client and starts a fresh
            // connection.
            public void onBillingServiceDisconnected() {

                // 連線中斷時重新連線
                GGBilling.this.ConnectionGG();



            }
        });
    }
    String inappitemnamelst;

    public void SetPalyItemLst(String material)
    {
        inappitemnamelst = material;
    }
    public void GetPalyItemLst(String material)
    {

        // For example, ",gem_10,gem_50," splits to ["", "gem_10", "gem_50"] because Java drops
        // trailing empty strings. The remove("") below then deletes only the first empty entry, so
        // an input like ",,a" still leaves one "" in the list.
        String[] inappitemnamelstarray =   material.split("\\,");
        List<String> skuList = new ArrayList<String> ();
        for (int i = 0; i < inappitemnamelstarray.length;i++)
        {

            skuList.add(inappitemnamelstarray[i]);
        }
        skuList.remove("");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // If the client is not ready, no query is made and nothing is sent to Unity.
        if (billingClient.isReady())
        {
            billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Each OK response replaces the whole public list, so it holds only
                            // the products from the latest query.
                            myskuDetailsList = skuDetailsList;
                            Log.d("GGBilling", "leng:" + skuDetailsList.size());
                            for (SkuDetails skuDetails :myskuDetailsList)
                            {
                                String sku = skuDetails.getSku();
                                String price = skuDetails.getPrice();
                                Log.d("GGBilling", "sku:" + sku);
                                Log.d("GGBilling", "price:" + price);
                            }

                            UnityPlayerActivity.UnityMessage( 50003,"");
                        }
                        else
                        {
                            Toast.makeText(mainActivity, "get google play item error:" + billingResult.getResponseCode(), Toast.LENGTH_LONG).show();
                            UnityPlayerActivity.UnityMessage( 50004,"");
                        }
                        Log.d("GGBilling", "GetPalyItemLst" +billingResult.getResponseCode() + " debug " + billingResult.getDebugMessage());
                    }
                });
        }
    }

    /**
     * The orderId argument is used as the product id: it is the only entry in the query and is
     * compared with getSku. The extra value is kept in a shared field for the later consume call,
     * so a second BuyItemEx made before the first purchase finishes replaces it.
     */
    public void BuyItemEx(String orderId,String extra)
    {
        this.extra = extra;
        List<String> skuList = new ArrayList<String> ();

        skuList.add(orderId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // As in GetPalyItemLst, a client that is not ready makes this call do nothing, with no
        // toast and no message to Unity.
        if (billingClient.isReady())
        {
            billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            boolean find = false;
                            Log.d("GGBilling", "leng:" + skuDetailsList.size());
                            for (SkuDetails skuDetails :skuDetailsList)
                            {
                                // Every entry whose id matches starts a purchase flow. If none
                                // matches, only a toast is shown.
                                if(orderId.equals(skuDetails.getSku()))
                                {
                                    find = true;
                                    GGBilling.this.BuyItem(skuDetails);
                                }

                            }
                            if(!find)
                            {
                                Toast.makeText(mainActivity, "not find item :" + orderId, Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(mainActivity, "BuyItemError:" + billingResult.getResponseCode(), Toast.LENGTH_LONG).show();
                        }

                    }
                });
        }

    }
    /**
     * The outcome of the flow arrives later in onPurchasesUpdated, not here.
     */
    public void BuyItem(SkuDetails skuDetails)
    {
        //帶付費需求的參數
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // 開啟購買頁面
        billingClient.launchBillingFlow(mainActivity, params);
    }
    String extra;


    void handlePurchase(Purchase purchase)
    {
        // Both PURCHASED and UNSPECIFIED_STATE are treated as paid. The 50010 payload is the sku,
        // order id and token joined by commas, for example "gem_10,order1,token1".
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED ||
            purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE)
        {
            UnityPlayerActivity.UnityMessage( 50010,purchase.getSku()+","+purchase.getOrderId() +","+purchase.getPurchaseToken());
            // Acknowledging is skipped for purchases already acknowledged, and the response goes
            // to onAcknowledgePurchaseResponse. Consuming is requested in either case,
            // asynchronously, and its result is only logged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
            }
            // The payload is whatever extra BuyItemEx stored last, which is still null for
            // purchases replayed at connection before any BuyItemEx call.
            ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                .setDeveloperPayload(extra)
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();


            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingresult, String purchaseToken) {
                    Log.d("GGBilling", "[google pay] consumeAsync responseCode1"+billingresult+" purchaseToken："+purchaseToken);
                }
            };

            billingClient.consumeAsync(consumeParams, listener);
        }
        else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
        {
            // PENDING and every other unhandled state take the same path: a toast and 50006 with
            // the numeric state.
            Toast.makeText(mainActivity, "handlePurchase error:" + purchase.getPurchaseState(), Toast.LENGTH_LONG).show();

            UnityPlayerActivity.UnityMessage( 50006,""+purchase.getPurchaseState());
        }else
        {
            Toast.makeText(mainActivity, "handlePurchase error:" + purchase.getPurchaseState(), Toast.LENGTH_LONG).show();

            UnityPlayerActivity.UnityMessage( 50006,""+purchase.getPurchaseState());
        }
    }
    /**購買結果確認，只有又google play 回應成功才能購買*/
    public void queryPurchases(String skuType) {
        // This guards the case where ConnectionGG never ran.
        if(billingClient == null)
        {
            throw new IllegalArgumentException("acknowledgePurchase(); error . Please call init(); first!");
        }
        Purchase.PurchasesResult queryPurchases = billingClient.queryPurchases(skuType);
        // Zero is the OK response code. For any other code, no purchase is handled and nothing is
        // sent to Unity.
        if (queryPurchases.getResponseCode() == 0) {

            List<Purchase> purchases = queryPurchases.getPurchasesList();
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }
    public List<SkuDetails> myskuDetailsList = null;



    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases){

        // An OK result with a null list fails this test and falls through to the final branch, so
        // it sends 50007 with code 0.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {


            // User cancellation and all other failures both send 50007 with the numeric response
            // code, so Unity must tell them apart by that code.
            UnityPlayerActivity.UnityMessage( 50007,""+billingResult.getResponseCode());
        } else {
            UnityPlayerActivity.UnityMessage( 50007,""+billingResult.getResponseCode());
        }

    }



    /**
     * The client reference is kept after the connection ends, and a later ConnectionGG would
     * replace it with a new one.
     */
    public void onDestroy()
    {
        if (billingClient != null) {
            if (billingClient.isReady()) {
                billingClient.endConnection();
            }
        }
    }



    /**
     * Acknowledge results are ignored; failures are neither retried nor reported.
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    }
}
