// Stand-in for the AppsFlyer SDK 4.x's call to its link-resolving server, which can't be reached:
// a link resolves to its own query parameters.
package com.appsflyer;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

final class t {
    // The SDK's names: ˊ gets the resolved parameters, ˏ the error.
    interface c {
        void ˊ(Map<String, String> map);

        void ˏ(String str);
    }

    private t() {
    }

    static void resolve(Uri link, c callback) {
        Map<String, String> parameters = new HashMap<>();
        for (String name : link.getQueryParameterNames()) {
            parameters.put(name, link.getQueryParameter(name));
        }
        if (parameters.isEmpty()) {
            callback.ˏ("no parameters in link " + link);
        } else {
            callback.ˊ(parameters);
        }
    }
}
