/*
 * Checks that DFOMGHelper hands calls to the game bar SDK and sends the SDK's callbacks on to
 * native code. Every effect is read back from the log: SDK calls under "AMJAVAInterface", native
 * handlers under "GameNative", and the user id under its own tag. Each test first starts the
 * activity, whose toString shows up in the init call. It also resets the helper's static init flag
 * so that tests don't see each other's initialisation.
 */
package com.zentelio.omg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import jp.co.braralio.app.soulgauge.soulgauge;

/**
 * The game bar bridge on the started app; the SDK's callbacks are played through DFOMGHelper.AMGL.
 */
@RunWith(RobolectricTestRunner.class)
public class DFOMGHelperTest {

    private Activity activity;

    /**
     * Messages from the given tags only, in logged order. Mixing tags keeps the relative order of
     * calls across components, which the login test compares.
     */
    private static List<String> logs(String... tags) {
        List<String> wanted = Arrays.asList(tags);
        return ShadowLog.getLogs().stream().filter(l -> wanted.contains(l.tag)).map(l -> l.msg).collect(Collectors.toList());
    }

    @Before
    public void start() {
        activity = Robolectric.buildActivity(soulgauge.class).setup().get();
        // The flag is static and lives across tests in one process; if it weren't reset, a test
        // running after another init would see no SDK call.
        DFOMGHelper._isInitGameBarLib = false;
    }

    @Test
    public void initGameBarLibReachesSdkOncePerProcess() {
        DFOMGHelper.initGameBarLib("app1", "ja", true);
        // The second call, with a different app id and language, must be dropped: only the first
        // reaches the SDK.
        DFOMGHelper.initGameBarLib("app2", "en", true);

        List<String> inits = logs("AMJAVAInterface").stream().filter(m -> m.startsWith("initGameBarLib")).collect(Collectors.toList());
        assertEquals(1, inits.size());
        // The activity's toString in the message shows that the started activity was the one
        // passed to the SDK.
        assertTrue(inits.get(0).startsWith("initGameBarLib(" + activity + ", app1, ja, "));
    }

    @Test
    public void loginSetsUserIdTellsNativeThenPlacesButton() {
        DFOMGHelper.setupButtonPosition(10, 20);
        // A position set before login is held back and not sent to the SDK yet.
        assertEquals(0, logs("AMJAVAInterface").size());

        new DFOMGHelper.AMGL(activity).onLoginHandler("u1", "Nick");

        // The order matters: the user id is set first, then native is told, then the held position
        // goes to the SDK.
        assertEquals(Arrays.asList("setUserId(u1)", "nativeOnLoginHandler(u1, Nick)", "setupButtonPosition(10, 20)"),
                logs("SmartBeat", "GameNative", "AMJAVAInterface"));
    }

    @Test
    public void customPurchaseIsAnsweredUnpaidAndToldToNative() {
        // Init registers the helper's listener with the SDK, and customPurchase answers through
        // that listener.
        DFOMGHelper.initGameBarLib("app1", "ja", false);

        DFOMGHelper.customPurchase("T1", "item1", "Gems", "100", "JPY", "payload1");

        // The trade number is kept in a static field on the helper when the purchase is made.
        assertEquals("T1", DFOMGHelper._tradeNo);
        // The SDK answers at once with success false. The handler forwards the trade number, item
        // id and payload, and drops the name, price and currency.
        assertEquals(Arrays.asList("nativeOnCustomPurchaseHandler(false, T1, item1, payload1)"), logs("GameNative"));
    }

    @Test
    public void hideButtonAndAuthorizedStringReachSdk() {
        DFOMGHelper.hideButton(true);
        // The SDK's authorized string comes back unchanged; here it is empty.
        assertEquals("", DFOMGHelper.getAuthorizedString());

        assertEquals(Arrays.asList("hideButton(true)", "getAuthorizedString()"), logs("AMJAVAInterface"));
    }

    @Test
    public void callbacksReachTheirNativeHandlers() {
        DFOMGHelper.AMGL listener = new DFOMGHelper.AMGL(activity);
        listener.onNicknameChangedHandler("Nick2");
        listener.onConsumeHandler(true, "r1");
        listener.onQueryGamePtsHandler(true, 42);
        listener.onMenuShowupHandler();
        listener.onMenuClosedHandler();
        listener.onPurchaseHandler();

        assertEquals(Arrays.asList("nativeOnNicknameChangedHandler(Nick2)", "nativeOnConsumeHandler(true, r1)",
                "nativeOnQueryGamePtsHandler(true, 42)", "nativeOnMenuShowupHandler()", "nativeOnMenuClosedHandler()",
                "nativeOnPurchaseHandler()"), logs("GameNative"));
        // Besides telling native, the purchase callback shows a toast naming itself.
        assertEquals("onPurchaseHandler()", ShadowToast.getTextOfLatestToast());
    }
}
