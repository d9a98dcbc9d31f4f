/*
 * Checks DF_WebViewActivity, started with the page URL under "url" and an optional "UIState" int.
 * It loads the page in sensor landscape and shows a toolbar unless UIState is 0. It moves through
 * history from the toolbar and the back key, sends mailto links to a mail app, and injects a close
 * script once a page finishes. It tells native code when destroyed. Toolbar views are found by
 * Presto keys. Robolectric's ShadowWebView supplies the page history and counts each back, forward
 * and reload call.
 */
package jp.co.braralio.app.zentelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.bishopsoft.Presto.SDK.Presto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import jp.co.braralio.app.soulgauge.soulgauge;

@RunWith(RobolectricTestRunner.class)
public class DF_WebViewActivityTest {

    private static final String URL = "https://page.test/";

    /**
     * Null leaves UIState out of the intent, which the first test shows behaves like a shown
     * toolbar.
     */
    private static ActivityController<DF_WebViewActivity> open(Integer uiState) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DF_WebViewActivity.class).putExtra("url", URL);
        if (uiState != null) {
            intent.putExtra("UIState", uiState);
        }
        return Robolectric.buildActivity(DF_WebViewActivity.class, intent).setup();
    }

    private static View view(DF_WebViewActivity activity, String key) {
        return activity.findViewById(Presto.getNS(key));
    }

    /**
     * Two entries put the web view on the second page, with exactly one page behind it and none
     * ahead.
     */
    private static ShadowWebView withHistory(DF_WebViewActivity activity) {
        ShadowWebView web = shadowOf(activity.mWebView);
        web.pushEntryToHistory(URL);
        web.pushEntryToHistory(URL + "next");
        return web;
    }

    @Test
    public void loadsUrlInLandscapeWithToolbarAndCloseFinishes() {
        DF_WebViewActivity activity = open(null).get();

        assertEquals(URL, shadowOf(activity.mWebView).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, view(activity, "F5EB6E0DA4C9F27778F0FC401C77AE7B").getVisibility());

        view(activity, "D8A91AD7BB10EA6A4246827762A95509").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uiStateZeroHidesToolbar() {
        assertEquals(View.GONE, view(open(0).get(), "F5EB6E0DA4C9F27778F0FC401C77AE7B").getVisibility());
    }

    @Test
    public void toolbarMovesThroughHistoryAndReloads() {
        DF_WebViewActivity activity = open(1).get();
        ShadowWebView web = withHistory(activity);

        view(activity, "974824AAA5F921D4185771CC9E45EA95").performClick();
        view(activity, "FAE782E98AE063C6EF45086C2C329F4E").performClick();
        view(activity, "974824AAA5F921D4185771CC9E45EA95").performClick();
        // Four presses yield one back, one forward and one reload. One press comes where history
        // has nowhere to go and is dropped, so the buttons move only when the web view can.
        view(activity, "ED9DF6C964BB3C2AD2826702A0CAF4EE").performClick();

        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void backKeyStepsBackThenFinishesAtFirstPage() {
        DF_WebViewActivity activity = open(1).get();
        ShadowWebView web = withHistory(activity);
        // Only the down event of back acts; the up event is swallowed, as
        // otherKeysAreLeftToTheWindow shows.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        assertTrue(activity.dispatchKeyEvent(back));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // The first back moved to the first page. With nothing behind it, this back finishes the
        // activity.
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mailtoGoesToSendToInsteadOfLoading() {
        DF_WebViewActivity activity = open(1).get();
        WebViewClient client = shadowOf(activity.mWebView).getWebViewClient();

        // Ordinary URLs stay in the web view: false, and no intent is started.
        assertFalse(client.shouldOverrideUrlLoading(activity.mWebView, URL + "other"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(activity.mWebView, "mailto:support@page.test"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@page.test", mail.getDataString());
    }

    @Test
    public void mailtoWithNoMailAppStaysOpen() {
        DF_WebViewActivity activity = open(1).get();
        // With this set, startActivity fails when nothing resolves the intent, as with no mail app
        // installed; the activity must survive that.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // Still reported as handled, so the web view doesn't try to load the mailto link itself.
        assertTrue(shadowOf(activity.mWebView).getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, "mailto:support@page.test"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void otherKeysAreLeftToTheWindow() {
        DF_WebViewActivity activity = open(1).get();

        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // Volume down isn't handled and goes on to the window. Back up is claimed but neither goes
        // back nor finishes.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void finishedPageGetsCloseScriptWhoseInterfaceFinishes() throws Exception {
        DF_WebViewActivity activity = open(1).get();
        ShadowWebView web = shadowOf(activity.mWebView);

        // A finished page gets a javascript: URL that hooks the "#close" element to the WebVewJSI
        // interface.
        web.getWebViewClient().onPageFinished(activity.mWebView, URL);
        String script = web.getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:") && script.contains("\"#close\"")
                && script.contains("WebVewJSI.finishWebViewActivity()"));

        Object jsi = web.getJavascriptInterface("WebVewJSI");
        // The method is called by reflection, as the page script would call it; setAccessible lets
        // the call through even if the interface class isn't public.
        Method finish = jsi.getClass().getDeclaredMethod("finishWebViewActivity");
        finish.setAccessible(true);
        finish.invoke(jsi);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadErrorShowsToastAndDestroyTellsNative() {
        Robolectric.buildActivity(soulgauge.class).setup();
        ActivityController<DF_WebViewActivity> controller = open(1);
        DF_WebViewActivity activity = controller.get();

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the toast shows "Error : " followed by the
        // description.
        shadowOf(activity.mWebView).getWebViewClient().onReceivedError(activity.mWebView, -2, "host lookup", URL);
        assertEquals("Error : host lookup", ShadowToast.getTextOfLatestToast());

        controller.pause().stop().destroy();
        // The first "GameNative" line is checked, so nothing else may reach native earlier in this
        // test.
        assertEquals("nativeAppCloseHttps()", ShadowLog.getLogsForTag("GameNative").get(0).msg);
    }
}
