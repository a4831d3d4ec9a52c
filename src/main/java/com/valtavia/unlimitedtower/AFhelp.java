/*
 * Lazily created singleton that starts the AppsFlyer SDK with a conversion listener and sends
 * named events carrying a user id. Init must run before UpEvent, because UpEvent uses the context
 * that Init stores. The listener only writes to the log and keeps nothing.
 */
package com.valtavia.unlimitedtower;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AFhelp {
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    public static final String TAG = "AFHelp";
    private static AFhelp _instance;
    Application application;
    Context context;

    /**
     * The instance is built on the first call, and every later call returns that same object.
     */
    public static AFhelp Instance(){
        if(_instance == null){
            _instance = new AFhelp();
        }
        return _instance;
    }
    /**
     * The con argument is kept for UpEvent, while the SDK is initialised with the application
     * context of app. startTracking is called after init so that the key and listener are already
     * registered.
     */
    public void Init(Context con , Application app){
        context = con;
        application = app;
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                // Every attribute name and value is written to the debug log, one line each.
                for (String attrName : conversionData.keySet()) {
                    Log.d(TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
                }

            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Log.d(TAG, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                Log.i(TAG, "onAppOpenAttribution: ");
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d(TAG, "error onAttributionFailure : " + errorMessage);
            }
        };

        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, application.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(application);
    }

    /**
     * The event value map holds a single key, userid. Before Init has run, context is still null
     * when it is passed to trackEvent.
     */
    public void UpEvent(String eventName , String userId)
    {
        Log.i(TAG, "UpEvent: " + eventName + "player id:" + userId);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("userid", userId);
        AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValue);
    }
}
