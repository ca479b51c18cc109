// Stand-in for the Android support library's (obfuscated) ContextCompat: the framework's colour state list lookup.
package android.support.v4.a;

import android.content.Context;
import android.content.res.ColorStateList;

public final class a_2 {
    private a_2() {
    }

    public static ColorStateList b(Context context, int id) {
        return context.getResources().getColorStateList(id);
    }
}
