// Stand-in for the StartApp ad SDK's entry point: no ad network exists here, init does nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String developerId, String appId) {
    }
}
