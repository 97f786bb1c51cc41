// Stand-in for the device-id SDK's native loader (com.bun.miitmdid), which is not served: there is no
// native library to load here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
