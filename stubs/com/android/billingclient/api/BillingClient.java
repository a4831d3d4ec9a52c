// Stand-in for the Google Play Billing Library 2.x, which no registry here serves.
// It answers from PlayStore, the stand-in for Google Play itself, and calls its listeners at once.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * The library's build() throws IllegalArgumentException when no listener is set or
         * enablePendingPurchases() was not called; this one builds either way.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(ok());
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> sold = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            String price = PlayStore.priceOf(sku);
            if (price != null) {
                sold.add(new SkuDetails(sku, price));
            }
        }
        listener.onSkuDetailsResponse(ok(), sold);
    }

    /**
     * No purchase screen appears: PlayStore.paid alone picks a PURCHASED purchase or
     * USER_CANCELED, and OK is returned either way.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (PlayStore.paid) {
            Purchase purchase = new Purchase(params.getSkuDetails().getSku(), "GPA." + UUID.randomUUID(),
                UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED);
            PlayStore.owned.add(purchase);
            purchasesUpdatedListener.onPurchasesUpdated(ok(), Collections.singletonList(purchase));
        } else {
            purchasesUpdatedListener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED, "not paid"), null);
        }
        return ok();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = PlayStore.ownedWithToken(params.getPurchaseToken());
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        listener.onAcknowledgePurchaseResponse(purchase != null ? ok() : notOwned());
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = PlayStore.ownedWithToken(params.getPurchaseToken());
        PlayStore.owned.remove(purchase);
        listener.onConsumeResponse(purchase != null ? ok() : notOwned(), params.getPurchaseToken());
    }

    /**
     * skuType is ignored and every owned purchase is returned, where the library returns only
     * those of the requested type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(ok(), new ArrayList<>(PlayStore.owned));
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult notOwned() {
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
    }
}
