// Stand-in for the AppsFlyer SDK 4.x, which no registry here serves; its attribution servers
// can't be reached. Installs are organic, links resolve through t, events are logged.
// No anonymous class here: AppsFlyerLib$1 is the project's own file.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppsFlyerLib {
    public static final String TAG = "AppsFlyer";
    static final String PREFERENCES = "appsflyer-data";

    private static final AppsFlyerLib instance = new AppsFlyerLib();
    static AppsFlyerConversionListener ॱˊ;

    private String devKey;
    private Application trackedApplication;
    private final Set<String> attributedLinks = new HashSet<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        ॱˊ = listener;
        return this;
    }

    public void startTracking(Application application) {
        Log.i(TAG, "startTracking with dev key " + devKey);
        // Conversion data is delivered before startTracking returns, while the SDK delivers it
        // once its servers answer.
        if (ॱˊ != null) {
            ॱˊ.onInstallConversionDataLoaded(Collections.singletonMap("af_status", "Organic"));
        }
        if (trackedApplication != application) {
            trackedApplication = application;
            application.registerActivityLifecycleCallbacks(new LinkWatcher());
        }
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + new JSONObject(eventValues));
    }

    static void access$1600(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    static void access$3700(Map<String, String> attributionData) {
        if (ॱˊ != null) {
            ॱˊ.onAppOpenAttribution(attributionData);
        }
    }

    // An activity opened with a link is attributed once per link.
    final class LinkWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Uri link = activity.getIntent().getData();
            if (link != null && attributedLinks.add(link.toString())) {
                Map<String, String> data = new HashMap<>();
                data.put("link", link.toString());
                // t.resolve calls back before returning, so the stored attribution and the
                // listener call happen inside onActivityResumed; the SDK's link lookup answers
                // later.
                t.resolve(link, new AppsFlyerLib$1(AppsFlyerLib.this, data, new WeakReference<>(activity)));
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
