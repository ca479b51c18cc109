// Stand-in for the AppCompat library's (obfuscated) drawable manager: one shared instance that loads drawables from the resources.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class p {
    private static p instance;

    private p() {
    }

    public static synchronized p a() {
        if (instance == null) {
            instance = new p();
        }
        return instance;
    }

    public Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }
}
