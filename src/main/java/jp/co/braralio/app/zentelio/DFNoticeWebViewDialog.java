/*
 * Shows a notice page from a URL in a dialog that only its close button can dismiss, and reports
 * the close to native code with the index and the checkbox state. showNotice may be called off the
 * UI thread: it resets the checkbox state, then posts the dialog build to
 * soulgauge.s_currentActivity.
 */
package jp.co.braralio.app.zentelio;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bishopsoft.Presto.SDK.Presto;

import jp.co.braralio.app.soulgauge.soulgauge;

public class DFNoticeWebViewDialog {

    /**
     * Static: reset by each showNotice, updated by the checkbox, read when the close button is
     * pressed.
     */
    private static boolean _againChecked = false;

    public static void showNotice(final int index, final String url, final int width, final int height)
    {
        final String text = "showNotice : " + index + "   width : " + width + " height : " + height + "  url : " + url;
        Log.d("DFNoticeWebViewDialog", text);
        // Reset before the build is posted, so the new dialog's checkbox starts unchecked.
        _againChecked = false;

        soulgauge.s_currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(soulgauge.s_currentActivity);
                // Back key and outside taps do not close it; only the close button does.
                dialog.setCancelable(false);
                // Must come before setContentView for the feature to apply.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(Presto.getNS("F7A24CE2F20B73A47B48528DD67DE476"));

                WebView webView = dialog.findViewById(Presto.getNS("40233528F9EDFBC892C21D2496102F71"));

                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setDatabaseEnabled(true);
                settings.setGeolocationEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setAppCacheEnabled(false);

                webView.loadUrl(url);

                final Button btnClose = dialog.findViewById(Presto.getNS("B68FE6D1999F10A409A259156D0FB2A4"));
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        // Native code gets the index and checkbox state before the dialog is
                        // cancelled.
                        nativeCloseNotice(index, _againChecked);
                        dialog.cancel();
                    }
                });

                final CheckBox checkAgain = dialog.findViewById(Presto.getNS("92B4634D6CB55EFC790C2F8DF92DCDDB"));
                // Always false here, since showNotice reset it before posting.
                checkAgain.setChecked(_againChecked);

                checkAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        _againChecked = isChecked;
                    }
                });

                // Nonzero values are pixel sizes: width 0 with height 600 gives a full-width, 600
                // px tall dialog.
                WindowManager.LayoutParams lpDN = dialog.getWindow().getAttributes();
                // A size of 0 means fill the screen in that direction
                lpDN.width   = (width == 0) ? ViewGroup.LayoutParams.MATCH_PARENT : width;
                lpDN.height  = (height == 0 ) ? ViewGroup.LayoutParams.MATCH_PARENT : height;
                dialog.getWindow().setAttributes(lpDN);

                dialog.show();
            }
        });
    }

    /**
     * Receives the index passed to showNotice and whether the checkbox was ticked.
     */
    static native void nativeCloseNotice(int index, boolean again);
}
