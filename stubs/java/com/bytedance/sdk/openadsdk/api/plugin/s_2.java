// Stands in for the ad SDK plugin's shared preferences helper (outside code).
package com.bytedance.sdk.openadsdk.api.plugin;

import android.content.Context;
import android.content.SharedPreferences;

public final class s_2 {
    public static SharedPreferences s(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
