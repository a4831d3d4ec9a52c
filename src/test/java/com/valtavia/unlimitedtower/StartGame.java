package com.valtavia.unlimitedtower;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// The README's start command: Robolectric, the Android host here, starts the game through its
// launcher intent, then this does what the game's scripts do. `mvn test` leaves it out.
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
            Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();

        GGBilling.Instance().GetPalyItemLst("gems_small,gems_large,not_sold");
        GGBilling.Instance().BuyItemEx("gems_small", "player-1");
        AFhelp.Instance().UpEvent("level_up", "p1");
    }
}
