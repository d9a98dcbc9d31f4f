// Stand-in for the game bar SDK's listener interface, which can't be had here: the callbacks that
// DFOMGHelper.AMGL receives.
package com.appmaster;

import android.content.Context;
import android.content.Intent;

public interface AMGamebarListener {

    void onReceiveInstallReferrerHandler(Context context, Intent intent);

    void onConsumeHandler(boolean success, String receiptid);

    void onCustomPurchaseHandler(boolean success, String tradeno, String productid, String payload);

    void onLoginHandler(String aid, String nickname);

    void onNicknameChangedHandler(String nickname);

    void onMenuClosedHandler();

    void onMenuShowupHandler();

    void onPurchaseHandler();

    void onQueryGamePtsHandler(boolean success, int pts);
}
