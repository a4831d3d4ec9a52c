/*
 * Launches UnityPlayerActivity under Robolectric and checks what reaches the game, the store and
 * the attribution log. Each test starts from freshGame, which resets the GGBilling and AFhelp
 * singletons and PlayStore's paid flag and owned list, and then builds the activity with start.
 * unityReceived reads the game's messages back from the UnityPlayer log tag, while logged, toasts
 * and PlayStore show the other effects. Tests that read the messages expect 50001 first, because
 * it is sent during startup.
 */
package com.valtavia.unlimitedtower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    private Application app;

    @Before
    public void freshGame() throws Exception {
        // GGBilling and AFhelp are singletons, and static state outlives a Robolectric test.
        for (Class<?> singleton : Arrays.asList(GGBilling.class, AFhelp.class)) {
            // Setting _instance to null makes the next Instance() call build a new object; if that
            // field is renamed, getDeclaredField throws NoSuchFieldException and every test fails
            // here.
            java.lang.reflect.Field instance = singleton.getDeclaredField("_instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // PlayStore's fields are static as well: paid starts off so a buy ends in USER_CANCELED
        // unless a test turns it on, and owned starts empty so startup finds no earlier purchase.
        PlayStore.paid = false;
        PlayStore.owned.clear();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * setup() runs the activity through create, start, post-create, resume and visible, so
     * onCreate's billing work and the link check AppsFlyerLib makes on resume are done when it
     * returns.
     */
    private ActivityController<UnityPlayerActivity> start(Intent intent) {
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
    }

    /**
     * UnitySendMessage logs "AndroidPlugin.OnAndroidMessage <- 50001|"; this strips the prefix to
     * leave "50001|", and keeps a line without that prefix whole so a message to another object or
     * method breaks the equality checks.
     */
    private static List<String> unityReceived() {
        String receiver = UnityPlayerActivity.UNITY_OBJECT + "." + UnityPlayerActivity.UNITY_METHOD + " <- ";
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg.startsWith(receiver) ? item.msg.substring(receiver.length()) : item.msg);
        }
        return messages;
    }

    /**
     * Matches the whole message, not a substring, so the expected text must be exact.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launchShowsEngineConnectsBillingAndDestroyEndsIt() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher intent must name UnityPlayerActivity.
        assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<UnityPlayerActivity> game = start(launch);
        ViewGroup content = game.get().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // Startup sends 50001 with an empty payload and nothing else.
        assertEquals(Arrays.asList("50001|"), unityReceived());

        // After destroy, a product query sends nothing, so the list still holds only the startup
        // message.
        game.destroy();
        GGBilling.Instance().GetPalyItemLst("gems_small");
        assertEquals(Arrays.asList("50001|"), unityReceived());
    }

    @Test
    public void productListKeepsOnlySoldSkus() {
        start(null);
        // The empty entry between the commas and not_sold, which the store doesn't sell, are
        // dropped; the kept SKUs stay in request order.
        GGBilling.Instance().GetPalyItemLst("gems_small,,not_sold,gems_large");

        List<String> kept = new ArrayList<>();
        for (SkuDetails details : GGBilling.Instance().myskuDetailsList) {
            kept.add(details.getSku());
        }
        assertEquals(Arrays.asList("gems_small", "gems_large"), kept);
        assertTrue(logged("GGBilling", "price:US$0.99"));
        // The query answers with 50003 and an empty payload after the startup 50001.
        assertEquals(Arrays.asList("50001|", "50003|"), unityReceived());
    }

    @Test
    public void unpaidBuyIsCancelledAndUnsoldSkuIsNotFound() {
        start(null);
        GGBilling.Instance().BuyItemEx("gems_small", "player-1");
        // The cancelled flow reports 50007 with the response code, and USER_CANCELED is 1, so the
        // message is "50007|1".
        assertEquals(Arrays.asList("50001|", "50007|" + BillingClient.BillingResponseCode.USER_CANCELED),
            unityReceived());

        // An SKU the store doesn't sell only raises a toast and sends no message, so the count
        // stays at two.
        GGBilling.Instance().BuyItemEx("not_sold", "player-1");
        assertEquals("not find item :not_sold", ShadowToast.getTextOfLatestToast());
        assertEquals(2, unityReceived().size());
    }

    @Test
    public void paidBuyReportsAndConsumesThePurchase() {
        PlayStore.paid = true;
        start(null);
        GGBilling.Instance().BuyItemEx("gems_large", "player-1");

        List<String> received = unityReceived();
        assertEquals(2, received.size());
        // The message looks like "50010|gems_large,GPA.<id>,<token>": splitting once at '|' and
        // then at commas gives sku, order id and purchase token.
        String[] purchase = received.get(1).split("\\|", 2)[1].split(",");
        // 16 characters cover "50010|" (6) and "gems_large" (10), so the random ids are left out
        // of the comparison.
        assertEquals("50010|gems_large", received.get(1).substring(0, 16));
        assertEquals(3, purchase.length);
        // Consuming logs response code 0 with an empty debug message, and the token must be the
        // one sent to the game.
        assertTrue(logged("GGBilling", "[google pay] consumeAsync responseCode1BillingResult(0, ) purchaseToken："
            + purchase[2]));
        // Consumption removes the purchase from the owned list.
        assertTrue(PlayStore.owned.isEmpty());
    }

    @Test
    public void restoreHandsOwnedPurchaseToTheGameOnlyOnceBillingExists() {
        // Before any activity has run Init, queryPurchases throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
            () -> GGBilling.Instance().queryPurchases(BillingClient.SkuType.INAPP));

        Purchase earlier = new Purchase("gems_small", "GPA.1", "token-1", Purchase.PurchaseState.PURCHASED);
        PlayStore.owned.add(earlier);
        start(null);

        // A purchase already owned at startup is reported as sku, order id and token, then
        // acknowledged and consumed out of the owned list.
        assertEquals(Arrays.asList("50001|", "50010|gems_small,GPA.1,token-1"), unityReceived());
        assertTrue(earlier.isAcknowledged());
        assertTrue(PlayStore.owned.isEmpty());
    }

    @Test
    public void pendingPurchaseIsReportedAndKept() {
        PlayStore.owned.add(new Purchase("gems_small", "GPA.2", "token-2", Purchase.PurchaseState.PENDING));
        start(null);

        // A PENDING purchase (state 2) raises a toast and sends 50006 with its state, and it stays
        // in the owned list.
        assertEquals("handlePurchase error:2", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("50001|", "50006|2"), unityReceived());
        assertEquals(1, PlayStore.owned.size());
    }

    @Test
    public void attributionStartReportsOrganicInstall() {
        start(null);
        // Startup tracking reports an organic install, which AFhelp logs under its own TAG.
        assertTrue(logged(AFhelp.TAG, "attribute: af_status = Organic"));
    }

    @Test
    public void eventCarriesTheUserId() {
        start(null);
        AFhelp.Instance().UpEvent("level_up", "p1");
        // The event values reach AppsFlyer as a map holding userid, which is logged as JSON.
        assertTrue(logged("AppsFlyer", "trackEvent level_up {\"userid\":\"p1\"}"));
    }

    @Test
    public void deepLinkStoresResolvedParametersOrReportsFailure() throws Exception {
        SharedPreferences store = app.getSharedPreferences("appsflyer-data", 0);

        // The link's query parameters resolve and are stored under deeplinkAttribution in
        // appsflyer-data, together with the link itself.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("tower://open?campaign=winter")));
        JSONObject stored = new JSONObject(store.getString("deeplinkAttribution", "{}"));
        assertEquals("tower://open?campaign=winter", stored.getString("link"));
        assertEquals("winter", stored.getString("campaign"));
        assertTrue(logged(AFhelp.TAG, "onAppOpenAttribution: "));

        // A second launch with a different link is attributed again; with no parameters the
        // failure is logged, and the stored JSON is replaced by one holding only the link, with
        // its slashes escaped.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("tower://open")));
        assertEquals("{\"link\":\"tower:\\/\\/open\"}", store.getString("deeplinkAttribution", null));
        assertTrue(logged(AFhelp.TAG, "error onAttributionFailure : no parameters in link tower://open"));
    }
}
