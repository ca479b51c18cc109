/*
 * Resolves color state lists and drawables by resource ID. Below API 23, a(Context,int) checks a
 * per-Context cache in d and, on a miss, parses the resource in c. It stores a parsed result with
 * the configuration it was built under, or falls back to a_2.b when c gives null. From API 23 the
 * framework answers directly, and every cache access is locked on c.
 */
package android.support.v7.b.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.a.a_2;
import android.support.v7.widget.p;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class b {
    /**
     * Lock guarding every read and write of the cache map b.
     */
    private static final Object c = new Object();
    /**
     * Weak keys let a Context be collected once nothing else holds it, which drops its cached
     * entries; each SparseArray maps a resource ID to its cache entry.
     */
    private static final WeakHashMap<Context, SparseArray<a>> b = new WeakHashMap<>(0);
    /**
     * One TypedValue per thread, reused by c so lookups neither allocate a new one nor share it
     * across threads.
     */
    private static final ThreadLocal<TypedValue> threadTypedValue = new ThreadLocal<>();

    /**
     * Cache entry pairing the parsed list with a configuration copy, which d compares to decide
     * whether the entry is still current.
     */
    private static final class a {
        final ColorStateList a;
        final Configuration b;

        a(ColorStateList colorStateList, Configuration configuration) {
            this.a = colorStateList;
            this.b = configuration;
        }
    }

    public static ColorStateList a(Context context, int i) {
        ColorStateList cachedColorStateList;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cachedColorStateList = context.getColorStateList(i);
        } else {
            cachedColorStateList = d(context, i);
            if (cachedColorStateList == null) {
                cachedColorStateList = c(context, i);
                if (cachedColorStateList != null) {
                    synchronized (c) {
                        SparseArray<a> sparseArray = b.get(context);
                        if (sparseArray == null) {
                            sparseArray = new SparseArray<>();
                            b.put(context, sparseArray);
                        }
                        // The copied configuration is unaffected by later changes to the live one.
                        // A null result is never cached, so plain color resources repeat c and
                        // a_2.b on each call.
                        sparseArray.append(i, new a(cachedColorStateList, new Configuration(context.getResources().getConfiguration())));
                    }
                } else {
                    cachedColorStateList = a_2.b(context, i);
                }
            }
        }
        return cachedColorStateList;
    }

    public static Drawable b(Context context, int i) {
        return p.a().a(context, i);
    }

    private static ColorStateList c(Context context, int i) {
        ColorStateList colorStateList;
        Resources resources = context.getResources();
        TypedValue typedValue = threadTypedValue.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            threadTypedValue.set(typedValue);
        }
        // With reference resolution on, an alias chain ends at its final value, and that value's
        // type decides the branch below.
        resources.getValue(i, typedValue, true);
        // Plain color values (types 28..31) are not inflated from XML
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            colorStateList = null;
        } else {
            Resources resources2 = context.getResources();
            XmlResourceParser xml = resources2.getXml(i);
            try {
                colorStateList = android.support.v7.b.a.a.a(resources2, xml, context.getTheme());
            } catch (Exception e) {
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
                colorStateList = null;
            }
        }
        return colorStateList;
    }

    private static ColorStateList d(Context context, int i) {
        synchronized (c) {
            SparseArray<a> sparseArray = b.get(context);
            if (sparseArray == null || sparseArray.size() <= 0) {
                return null;
            }
            a cacheEntry = sparseArray.get(i);
            if (cacheEntry != null) {
                // Example: an entry stored in portrait no longer equals the configuration after
                // rotation to landscape, so it is removed and the null return makes a() rebuild
                // it.
                if (cacheEntry.b.equals(context.getResources().getConfiguration())) {
                    return cacheEntry.a;
                }
                sparseArray.remove(i);
            }
            return null;
        }
    }
}
