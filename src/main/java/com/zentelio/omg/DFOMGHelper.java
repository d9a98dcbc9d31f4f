/*
 * Bridges a game-bar SDK, reached through AMJAVAInterface, with native code in both directions.
 * The static methods pass calls from the native side into the SDK, and AMGL receives the SDK's
 * callbacks and hands each to a matching native handler. initGameBarLib registers AMGL, so no
 * callback arrives before it runs. setupButtonPosition only stores coordinates in static fields,
 * and onLoginHandler applies them, so they should be set before login completes.
 */
package com.zentelio.omg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.appmaster.AMGamebarListener;
import com.appmaster.AMJAVAInterface;
import com.smrtbeat.SmartBeat;

import jp.co.braralio.app.soulgauge.soulgauge;

public class DFOMGHelper {

    /**
     * Both start at 0, which is what login applies if setupButtonPosition was never called.
     */
    private static int _btnPosX, _btnPosY;

    /**
     * Holds the trade number from the latest custom-purchase callback, whether or not it
     * succeeded; null until the first one.
     */
    public static String _tradeNo = null;

    /**
     * Static, so the SDK is set up at most once per process even if initGameBarLib is called
     * again.
     */
    static boolean _isInitGameBarLib = false;

    public static void initGameBarLib(String appid, String language, boolean sandbox)
    {
        // TextUtils.isEmpty is true for both null and "", so setup runs only while the SDK reports
        // no authorized string.
        if(TextUtils.isEmpty(AMJAVAInterface.getAuthorizedString()))
        {
            if(!_isInitGameBarLib) {
                _isInitGameBarLib = true;
                // The same current activity is the SDK's context and the listener's activity for
                // toasts.
                AMJAVAInterface.initGameBarLib(soulgauge.s_currentActivity, appid, language, sandbox, new AMGL(soulgauge.s_currentActivity));
            }
        }
    }

    public static void setupButtonPosition(final int X, final int Y)
    {
        _btnPosX = X; _btnPosY = Y;
    }

    /**
     * Only forwards the request; the outcome comes back later through
     * AMGL.onCustomPurchaseHandler.
     */
    public static void customPurchase(String transactionCode, String itemID, String itemName, String itemPrice,
                                      String currencyType, String customizeCode)
    {
        AMJAVAInterface.customPurchase(transactionCode, itemID, itemName, itemPrice, currencyType, customizeCode);
    }

    public static void hideButton(final boolean hide)
    {
        AMJAVAInterface.hideButton(hide);
    }

    public static String getAuthorizedString()
    {
        return AMJAVAInterface.getAuthorizedString();
    }

    /**
     * Each of these is implemented in the native library and called from exactly one AMGL callback
     * below.
     */
    private static native void nativeOnLoginHandler(String aid, String nickname);

    private static native void nativeOnNicknameChangedHandler(String nickname);

    private static native void nativeOnPurchaseHandler();

    private static native void nativeOnCustomPurchaseHandler(boolean success, String tradeno, String productid, String payload);

    private static native void nativeOnConsumeHandler(boolean success, String receiptid);

    private static native void nativeOnQueryGamePtsHandler(boolean success, int pts);

    private static native void nativeOnMenuShowupHandler();

    private static native void nativeOnMenuClosedHandler();

    //客制化實作介面
    public static class AMGL implements AMGamebarListener {
        /**
         * Used only to show the toast in onPurchaseHandler.
         */
        private Activity act = null;

        public AMGL(Activity pact) {
            act = pact;
        }

        /**
         * Install referrer events are ignored and have no native counterpart.
         */
        @Override
        public void onReceiveInstallReferrerHandler(Context context, Intent intent) {
        }

        @Override
        public void onConsumeHandler(boolean success, String receiptid) {
            nativeOnConsumeHandler(success, receiptid);
        }

        @Override
        public void onCustomPurchaseHandler(boolean success, String tradeno, String productid, String payload) {
            // Stored before the native handler runs, so it is already set when native code is
            // notified.
            _tradeNo = tradeno;
            nativeOnCustomPurchaseHandler(success, tradeno, productid, payload);
        }

        @Override
        public void onLoginHandler(String aid, String nickname) {
            // The user id is recorded first, then native code is told, then the stored button
            // position is applied.
            SmartBeat.setUserId(aid);
            nativeOnLoginHandler(aid, nickname);
            AMJAVAInterface.setupButtonPosition(_btnPosX, _btnPosY);
        }

        @Override
        public void onNicknameChangedHandler(String nickname) {
            nativeOnNicknameChangedHandler(nickname);
        }

        @Override
        public void onMenuClosedHandler() {
            nativeOnMenuClosedHandler();
        }

        @Override
        public void onMenuShowupHandler() {
            nativeOnMenuShowupHandler();
        }

        @Override
        public void onPurchaseHandler() {
            // Shows a short toast with fixed text on the listener's activity before notifying
            // native code.
            Toast.makeText(act, "onPurchaseHandler()", Toast.LENGTH_SHORT).show();
            nativeOnPurchaseHandler();
        }

        @Override
        public void onQueryGamePtsHandler(boolean success, int pts) {
            nativeOnQueryGamePtsHandler(success , pts);
        }
    }
}
