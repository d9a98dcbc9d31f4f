/*
 * Starts the game. The class initializer loads the native library before any instance exists.
 * onCreate publishes the activity in a static field that the rest of the code reads, then asks
 * DFPermissionHelper for external storage write access. The answer reaches the helper only because
 * onRequestPermissionsResult forwards it, and the helper's listener just logs whether access was
 * granted.
 */
package jp.co.braralio.app.soulgauge;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import game.util.DFPermissionHelper;

/**
 * The game's main activity. It loads the game's native library, is the activity that the Java
 * side works on, and asks for storage access at start.
 */
public class soulgauge extends Activity {

    private static final String TAG = "soulgauge";

    /**
     * Request code sent with the storage request; the tests answer results with this same value,
     * 1.
     */
    private static final int REQUEST_STORAGE = 1;

    /**
     * Set in onCreate and not cleared anywhere here, so it holds the most recently created
     * instance even after that instance ends.
     */
    public static Activity s_currentActivity = null;

    private DFPermissionHelper _permissionHelper = null;

    static {
        System.loadLibrary("soulgauge");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        s_currentActivity = this;

        _permissionHelper = new DFPermissionHelper(this);
        Log.d(TAG, "asking for " + Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If access is already granted, the listener is told true at once and no system request is
        // made. Otherwise a request starts, and the listener waits for the forwarded result.
        _permissionHelper.checkSelfPermission(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE,
                "SOUL GAUGE saves its game data to storage.", new DFPermissionHelper.RequestListener() {
                    @Override
                    public void onRequestPermissionsResultFinished(boolean granted) {
                        Log.d(TAG, "storage permission granted : " + granted);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the helper never learns the answer, so the listener, the
        // rationale dialog and the settings redirect never run.
        _permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
