/*
 * Hosts the game in one activity: onCreate fills the screen with a UnityPlayer, then starts AFhelp
 * and GGBilling, and onDestroy shuts GGBilling down before the activity goes. UnityMessage is how
 * the Java side answers the game's scripts.
 */
package com.valtavia.unlimitedtower;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
    // The game's scripts receive every message on this object and method as "code|payload".
    static final String UNITY_OBJECT = "AndroidPlugin";
    static final String UNITY_METHOD = "OnAndroidMessage";

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);

        AFhelp.Instance().Init(this, getApplication());
        GGBilling.Instance().Init(this);
        GGBilling.Instance().ConnectionGG();
    }

    @Override
    protected void onDestroy() {
        GGBilling.Instance().onDestroy();
        super.onDestroy();
    }

    /**
     * Example: code 50007 with msg "1" sends "50007|1"; a null msg arrives as "50007|null" through
     * string concatenation.
     */
    public static void UnityMessage(int code, String msg) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, code + "|" + msg);
    }
}
