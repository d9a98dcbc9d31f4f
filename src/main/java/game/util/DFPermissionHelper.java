/*
 * Runs Android runtime permission requests for an Activity and reports the outcome to a listener
 * kept by request code. checkSelfPermission stores the listener and description and checks each
 * permission. On the first missing one, it either shows a rationale dialog, sends the user to the
 * app settings screen and closes the activity, or requests the permissions directly. The activity
 * must forward its onRequestPermissionsResult here, which saves each result to SharedPreferences
 * and checks again. Below API 23 the listener is told true at once.
 */
package game.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.bishopsoft.Presto.SDK.Presto;

public class DFPermissionHelper {

    public interface RequestListener {
        public void onRequestPermissionsResultFinished(boolean granted);
    }
    /**
     * Returned by getPermission when nothing is stored, distinct from PERMISSION_GRANTED (0) and
     * PERMISSION_DENIED (-1).
     */
    private static final int DFPERMISSION_NONE = -2;

    private Activity _activity = null;
    /**
     * Shared by every request: the latest call's text is what the dialog, the settings toast and a
     * re-check use.
     */
    private String _description = null;
    /**
     * SparseArray.append replaces any listener already stored under the same request code.
     */
    private SparseArray<RequestListener> _sparseListeners = new SparseArray<RequestListener>();

    public DFPermissionHelper(Activity activity) {
        _activity = activity;
    }


    @SuppressLint("NewApi")
    public void checkSelfPermission(final String[] permissions, final int requestCode, final String description, final RequestListener listener) {

        // Before API 23 permissions are granted at install, so the listener is called directly and
        // never stored.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            _description = description;
            _sparseListeners.append(requestCode, listener);
            boolean permissionAllow = true;
            // The loop stops at the first permission not granted, but every branch requests the
            // whole array.
            for(String permission : permissions) {
                if(_activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionAllow = false;
                    // True when the user has denied before without choosing not to be asked again.
                    if (_activity.shouldShowRequestPermissionRationale(permission)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
                        builder.setTitle("SOUL GAUGE");
                        builder.setMessage(_description);
                        int ico = Presto.getNS("9776C55ABF04EC1C97912810D393091A");
                        builder.setIcon(ico);
                        // Not cancelable, so the only way out is OK, which issues the request.
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                _activity.requestPermissions(permissions, requestCode);
                            }
                        });
                        builder.show();
                    } else {
                        // No rationale plus a stored DENIED means the user chose not to be asked
                        // again: the settings screen opens and this activity finishes, leaving the
                        // listener stored and uncalled. On a first request nothing is stored,
                        // getPermission returns -2, and the request goes out directly.
                        int perm = getPermission(permission);
                        if (perm == PackageManager.PERMISSION_DENIED) {
                            runAppInfo();
                            _activity.finish();
                        } else {
                            _activity.requestPermissions(permissions, requestCode);
                            Toast.makeText(_activity, description, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                }
            }
            // All granted: the listener just stored is called and removed, so a later result for
            // this code cannot call it again.
            if(permissionAllow) {
                _sparseListeners.get(requestCode).onRequestPermissionsResultFinished(permissionAllow);
                _sparseListeners.delete(requestCode);
            }
        } else {
            listener.onRequestPermissionsResultFinished(true);
        }
    }

    /**
     * Shows the description, then opens this package's app-details settings screen; the flags keep
     * that screen out of history and the recent-apps list.
     */
    void runAppInfo() {
        Toast.makeText(_activity, _description, Toast.LENGTH_LONG).show();
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + _activity.getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        _activity.startActivity(i);
    }

    /**
     * Each permission gets its own preferences file named after it, holding one int under the same
     * key; commit writes synchronously.
     */
    void setPermission(String key, int value) {
        SharedPreferences preferences = _activity.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    int getPermission(String key) {
        SharedPreferences preferences = _activity.getSharedPreferences(key, Context.MODE_PRIVATE);
        return preferences.getInt(key, DFPERMISSION_NONE);
    }

    /**
     * Every result is stored. Any denial re-runs the check with the same listener, so this repeats
     * until all are granted or the denial is treated as final. Empty arrays mean the request was
     * cancelled: the listener, if one is still kept, is told false.
     */
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {

        // One denied entry turns allow false through the &= below.
        boolean allow= permissions.length > 0;

        for(int i = 0; i < permissions.length; i++)
        {
            allow &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
            Log.d("aaa",permissions[i] + "  "+allow);
            // The stored result is what getPermission reads on the re-check: a denial with no
            // rationale now routes to the settings screen.
            setPermission(permissions[i], grantResults[i]);
        }
        if(!allow && permissions.length > 0) {
            // The re-check reuses the last stored description and the listener still kept for this
            // code.
            checkSelfPermission(permissions, requestCode, _description, _sparseListeners.get(requestCode));
        }
        else if(_sparseListeners.get(requestCode) != null) {
            _sparseListeners.get(requestCode).onRequestPermissionsResultFinished(allow);
            _sparseListeners.delete(requestCode);
        }
    }
}
