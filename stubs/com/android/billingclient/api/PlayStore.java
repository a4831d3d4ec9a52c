// Stand-in for Google Play's store behind the Billing Library stand-in: it sells what
// store.properties beside this file lists (sku=price) and owns the purchases not yet consumed.
package com.android.billingclient.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class PlayStore {
    /** Off: every purchase flow ends unpaid. Only test code turns it on. */
    public static boolean paid;
    /** The user's purchases, until they are consumed. */
    public static final List<Purchase> owned = new ArrayList<>();

    private static Properties catalog;

    private PlayStore() {
    }

    static synchronized String priceOf(String sku) {
        if (catalog == null) {
            Properties read = new Properties();
            try (InputStream in = PlayStore.class.getResourceAsStream("store.properties")) {
                read.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("store.properties unreadable", e);
            }
            catalog = read;
        }
        return catalog.getProperty(sku);
    }

    static Purchase ownedWithToken(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }
}
