// Stand-in for the SmartBeat crash reporter SDK, which isn't served here: it only logs the user id.
package com.smrtbeat;

import android.util.Log;

public class SmartBeat {

    public static void setUserId(String userId) {
        Log.d("SmartBeat", "setUserId(" + userId + ")");
    }
}
