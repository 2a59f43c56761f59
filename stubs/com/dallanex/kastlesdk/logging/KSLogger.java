// Stand-in for the Dallanex SDK's event logger: writes to the Android log under the caller's tag.
package com.dallanex.kastlesdk.logging;

import android.content.Context;
import android.util.Log;

public final class KSLogger {

    private KSLogger() {
    }

    /** context: where the event log lives; the Android log needs none. */
    public static void i(Context context, String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
