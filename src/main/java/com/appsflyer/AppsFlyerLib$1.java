/*
 * Callback that copies each received entry into the shared attributionData map and then hands that
 * map, as one JSON string labelled "deeplinkAttribution", to AppsFlyerLib.access$1600 along with
 * the context. On failure it hands over the map unchanged and passes the message to ॱˊ.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements t.c {
    private AppsFlyerLib appsFlyerLib;
    private Map attributionData;
    private WeakReference contextRef;

    AppsFlyerLib$1(AppsFlyerLib appsFlyerLib, Map map, WeakReference weakReference) {
        this.appsFlyerLib = appsFlyerLib;
        this.attributionData = map;
        this.contextRef = weakReference;
    }

    // Method names are fixed by the t.c interface.
    @Override
    public final void ˊ(Map<String, String> map) {
        // Keys already present are overwritten. The map is changed in place, so anyone else
        // holding it sees the merged entries.
        for (String s : map.keySet()) {
            this.attributionData.put(s, map.get(s));
        }
        sendDeeplinkAttribution(this.attributionData);
        AppsFlyerLib.access$3700(this.attributionData);
    }

    @Override
    public final void ˏ(String str) {
        // When ॱˊ is null, neither the JSON hand-off nor the failure call happens.
        if (AppsFlyerLib.ॱˊ != null) {
            sendDeeplinkAttribution(this.attributionData);
            AppsFlyerLib.ॱˊ.onAttributionFailure(str);
        }
    }

    private void sendDeeplinkAttribution(Map<String, String> map) {
        // The context is weakly held; once it has been collected, the JSON write is skipped
        // silently.
        if (this.contextRef.get() != null) {
            String json = new JSONObject(map).toString();
            AppsFlyerLib.access$1600((Context) this.contextRef.get(), "deeplinkAttribution", json);
        }
    }
}
