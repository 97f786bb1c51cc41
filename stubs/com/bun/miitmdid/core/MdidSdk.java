// Stand-in for the device-id SDK (com.bun.miitmdid), which is not served and reads the ids from the
// phone maker's service. Here the device's ids are made once, kept in the app's preferences, and
// handed to the listener.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdk {
    public int InitSdk(Context context, IIdentifierListener listener) {
        final SharedPreferences ids = context.getSharedPreferences("mdid", Context.MODE_PRIVATE);
        for (String key : new String[]{"oaid", "vaid", "aaid"}) {
            if (!ids.contains(key)) {
                ids.edit().putString(key, UUID.randomUUID().toString()).apply();
            }
        }
        listener.OnSupport(true, new IdSupplier() {
            public String getOAID() {
                return ids.getString("oaid", "");
            }

            public String getVAID() {
                return ids.getString("vaid", "");
            }

            public String getAAID() {
                return ids.getString("aaid", "");
            }
        });
        return 0;
    }
}
