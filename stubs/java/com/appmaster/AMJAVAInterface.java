// Stand-in for the game bar SDK (sign-in and billing), which can't be had here. Nobody signs in,
// and every purchase is answered unpaid. Each call is logged under the tag "AMJAVAInterface".
package com.appmaster;

import android.app.Activity;
import android.util.Log;

public class AMJAVAInterface {

    private static final String TAG = "AMJAVAInterface";

    private static AMGamebarListener _listener = null;

    public static void initGameBarLib(Activity activity, String appid, String language, boolean sandbox,
                                      AMGamebarListener listener) {
        Log.d(TAG, "initGameBarLib(" + activity + ", " + appid + ", " + language + ", " + sandbox + ")");
        _listener = listener;
    }

    public static String getAuthorizedString() {
        Log.d(TAG, "getAuthorizedString()");
        return "";
    }

    /**
     * Answers unpaid at once through the listener given to initGameBarLib.
     */
    public static void customPurchase(String transactionCode, String itemID, String itemName, String itemPrice,
                                      String currencyType, String customizeCode) {
        Log.d(TAG, "customPurchase(" + transactionCode + ", " + itemID + ", " + itemName + ", " + itemPrice
                + ", " + currencyType + ", " + customizeCode + ")");
        _listener.onCustomPurchaseHandler(false, transactionCode, itemID, customizeCode);
    }

    public static void hideButton(boolean hide) {
        Log.d(TAG, "hideButton(" + hide + ")");
    }

    public static void setupButtonPosition(int x, int y) {
        Log.d(TAG, "setupButtonPosition(" + x + ", " + y + ")");
    }
}
