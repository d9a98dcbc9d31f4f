// Stand-in for the Presto resource-hiding SDK, which can't be had here. It decodes nothing: a key
// names the app resource "ns_" + the key in lower case, and getNS returns that resource's id.
package com.bishopsoft.Presto.SDK;

import java.util.Locale;

import jp.co.braralio.app.soulgauge.R;

public class Presto {

    /**
     * The id of the resource named after the key in any of the app's R classes, or 0 if none.
     */
    public static int getNS(String key) {
        String name = "ns_" + key.toLowerCase(Locale.ROOT);
        for (Class<?> type : R.class.getClasses()) {
            try {
                return type.getField(name).getInt(null);
            } catch (ReflectiveOperationException e) {
                // not of this resource type
            }
        }
        return 0;
    }
}
