package com.welmelor.matchpairs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.drasator.dialogs.HelpDialog;
import com.drasator.dialogs.NoOpClickListener;
import com.drasator.dialogs.OfferRateTracker;
import com.a.a.image.BitmapCache;
import com.a.a.image.SpriteAtlas;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.welmelor.matchpairs.Online.OnlinePlayer;

import java.util.Locale;

public class AppGlobal extends Application {

    private SpriteAtlas avatarCache = null;
    private BitmapCache avatarBitmapCache = null;

    private SpriteAtlas flagCache = null;
    private BitmapCache flagBitmapCache = null;
    private BitmapCache scaledBitmapCache = null;

    public ThemeManager themeManager = null;
    public float screenWidth = 0;
    public float screenHeight = 0;
    public float usableHeight = 0;
    public OnlinePlayer onlinePlayer = null;

    private String language = "";
    public boolean immersiveMode = true;
    public boolean fullscreen = true;
    public OfferRateTracker settings = new OfferRateTracker((byte) 0);

    private Typeface pacificoFont = null;
    private Typeface lachataFont = null;
    private Typeface candalFont = null;
    private Typeface muliFont = null;
    private Typeface blipoFont = null;
    private Typeface telegramaFont = null;
    private Typeface geoFont = null;
    private Typeface ralewayFont = null;
    private Typeface alegrayaFont = null;

    private com.google.android.gms.a.i tracker = null;

    InterstitialAd interstitialAd = null;
    public long timestamp = 0;


    public final void saveLanguage(Context ctx, String language){
        this.language = language;
        // commit writes synchronously, so the value is on disk when this returns.
        SharedPreferences.Editor editor = ctx.getSharedPreferences("gamesets", MODE_PRIVATE).edit();
        editor.putString("lang", this.language);
        editor.commit();
    }

    /**
     * Resolution order is the in-memory value, then the saved preference, then the device locale
     * if listed in lang_langs, otherwise "en". The chosen fallback is saved, so later calls read
     * it back.
     */
    public final String getLanguage(Context ctx){

        if(this.language!=null && this.language.length()>0)
            return this.language;

        SharedPreferences savedPrefs = ctx.getSharedPreferences("gamesets", MODE_PRIVATE);
        String langRead = savedPrefs.getString("lang", "");
        if( langRead==null || langRead.length()==0 ) {
            String savelang = "";
            String lang = Locale.getDefault().getLanguage();
            boolean supportedLang = false;
            CharSequence[] codesArray = ctx.getResources().getTextArray(R.array.lang_langs);
            if(lang!=null) {
                for (int i = 0; i < codesArray.length; i++) {
                    if (lang.equals(codesArray[i].toString())) {
                        supportedLang = true;
                        break;
                    }
                }
            }
            if(supportedLang){
                savelang = lang;
            } else {
                savelang = "en"; // default
            }
            saveLanguage(ctx, savelang);
        } else {

            this.language = langRead;
        }
        return this.language;
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void enableImmersiveMode(Activity activity){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {

            int flags = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            ;

            View v = activity.getWindow().getDecorView();
            try {
                // Called by reflection so the call does not bind to a method missing on older
                // platform versions; any failure is only logged.
                View.class.getMethod("setSystemUiVisibility", Integer.TYPE).invoke(v, flags);
            } catch (Exception ex) {
                Log.d("@@@@ MatchPairs", "Can't set immersive mode :" + ex.toString());
            }
        }
    }

    /**
     * Window features must be requested before content is set, so call this before setContentView.
     * Any exception is ignored.
     */
    public final void configureWindow(final Activity activity) {
        try {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Immersive mode takes precedence; the fullscreen flag is used only when immersive
            // mode is off or unavailable.
            if ( immersiveMode && Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT ) {

                enableImmersiveMode(activity);

            } else if( fullscreen ) {

                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * System UI flags can be cleared, for example on focus changes, so callers reapply them.
     */
    public final void reapplyImmersiveMode(Activity activity){
        if ( immersiveMode && Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT ) {

            enableImmersiveMode(activity);
        }
    }




    /**
     * Font ids 1 to 9 are loaded from assets on first use and cached. Any other id returns null. A
     * failed load returns the default typeface without caching it, so the next call retries.
     */
    public final Typeface getTypeface(Context ctx, int font) {
        Typeface tf = null;

        if (font == 1 && pacificoFont != null) {
            tf = pacificoFont;
        } else if (font == 2 && lachataFont != null) {
            tf = lachataFont;
        } else if (font == 3 && candalFont != null) {
            tf = candalFont;
        } else if (font == 4 && muliFont != null) {
            tf = muliFont;
        } else if (font == 5 && blipoFont != null) {
            tf = blipoFont;
        } else if (font == 6 && telegramaFont != null) {
            tf = telegramaFont;
        } else if (font == 7 && geoFont != null) {
            tf = geoFont;
        } else if (font == 8 && ralewayFont != null) {
            tf = ralewayFont;
        } else if (font == 9 && alegrayaFont != null) {
            tf = alegrayaFont;
        } else {
            try {
                if (font == 1) {
                    tf = Typeface.createFromAsset(ctx.getAssets(), "pacifico.ttf");
                    pacificoFont = tf;
                } else if (font == 2) {
                    tf = Typeface.createFromAsset(ctx.getAssets(), "lachatanormal.ttf");
                    lachataFont = tf;
                } else if (font == 3) {
                    tf = Typeface.createFromAsset(ctx.getAssets(), "candal.ttf");
                    candalFont = tf;
                } else if (font == 4) {
                    tf = Typeface.createFromAsset(ctx.getAssets(), "muli.ttf");
                    muliFont = tf;
                } else if (font == 5) {
                    tf = Typeface.createFromAsset(ctx.getAssets(), "blipo.ttf");
                    blipoFont = tf;
                } else if (font == 6) {
                    tf = Typeface.createFromAsset(ctx.getAssets(), "telegrama.otf");
                    telegramaFont = tf;
                } else if (font == 7) {
                    tf = Typeface.createFromAsset(ctx.getAssets(), "geo.ttf");
                    geoFont = tf;
                } else if (font == 8) {
                    tf = Typeface.createFromAsset(ctx.getAssets(), "ralewayreg.ttf");
                    ralewayFont = tf;
                } else if (font == 9) {
                    tf = Typeface.createFromAsset(ctx.getAssets(), "alegrayareg.ttf");
                    alegrayaFont = tf;
                }
            } catch (Exception e) {
                // Falling back to default typeface
                tf = Typeface.DEFAULT;
            }
        }

        return tf;
    }





    public final void setScreenSize(Activity activity, int width, int height) {
        // Zero or negative sizes keep the previous value.
        if (width > 0) {
            screenWidth = width;
        }
        if (height > 0) {
            screenHeight = height;
        }
        float bannerHeight = AdsHelper.getBannerHeight(activity);
        // With a height of 800 and a banner of 50, the stored value is 750.
        usableHeight = screenHeight - bannerHeight;
    }

    public final void initScreenSize(Activity activity) {
        // A value of 0 means not yet measured, so values already set by setScreenSize are kept.
        if (screenWidth == 0) {
            WindowManager windowMgr = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowMgr.getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getSize(size);
                screenWidth = size.x;
            } else {
                screenWidth = display.getWidth();
            }
        }
        if (screenHeight == 0) {
            WindowManager windowMgr = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowMgr.getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getSize(size);
                screenHeight = size.y;
            } else {
                screenHeight = display.getHeight();
            }
        }
        // Relies on screenHeight having been set above.
        if (usableHeight == 0) {
            float bannerHeight = AdsHelper.getBannerHeight(activity);
            usableHeight = screenHeight - bannerHeight;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Load the AsyncTask class in the UI thread
        try { Class.forName("android.os.AsyncTask"); } catch(Throwable ignore) {}

        avatarCache = new SpriteAtlas("avatars");
        avatarBitmapCache = new BitmapCache(10, 64);
        scaledBitmapCache = new BitmapCache(100, 100);

        themeManager = new ThemeManager();

        flagCache = new SpriteAtlas("flagsavatar");
        flagBitmapCache = new BitmapCache(10, 64);

        onlinePlayer = new OnlinePlayer();

        themeManager = new ThemeManager();
    }

    @Override
    public void onTerminate() {

        if (SoundManager.hasInstance()) {
            SoundManager.release();
        }
    }



    /**
     * Default avatar size is 64 pixels.
     */
    public final synchronized Bitmap getAvatarBitmap(Context ctx, String code) {
        return getAvatarBitmap(ctx, code, 64);
    }

    public final synchronized Bitmap getAvatarBitmap(Context ctx, String code, int size) {
        // The key includes the size, so each size of the same avatar is cached separately, for
        // example "A01_64".
        Bitmap bmp = avatarBitmapCache.get(code + "_" + size); // Get from cache?
        if (bmp == null) {
            bmp = avatarCache.getScaledSprite(ctx, code, size, size);
            if (bmp != null) {
                avatarBitmapCache.put(code + "_" + size, bmp); // Store in cache (resized small version of avatar)
            }
        }

        return bmp;
    }

    /**
     * Obtiene una representanción gráfica de la bandera indicada por el código codeFlag en un tamaño determinado.
     *
     * @param ctx      Contexto de la aplicación.
     * @param codeFlag Código de la bandera.
     * @param width    Anchura deseada para el gráfico.
     * @param height   Altura deseada para el gráfico.
     * @return Gráfico.
     */
    public final synchronized Bitmap getFlagBitmap(Context ctx, String codeFlag, int width, int height) {
        // The key holds both dimensions, for example "A01_32_24".
        Bitmap bmp = flagBitmapCache.get(codeFlag + "_" + width + "_" + height); // Get from cache?
        if (bmp == null) {
            bmp = flagCache.getScaledSprite(ctx, codeFlag, width, height);
            if (bmp != null) {
                flagBitmapCache.put(codeFlag + "_" + width + "_" + height, bmp); // Store in cache
            }
        }

        return bmp;
    }

    /**
     * Provides a safe method to decode a bitmap from resource, avoiding exceptions because
     * of OutOfMemory
     * <p/>
     * There is a hardcoded retry limit
     *
     * @param ctx    The context
     * @param rsrcId The resource Id
     * @param keepW  The desired width: Set to 0 to ignore
     * @param keepH  The desired height: Set to 0 to ignore
     * @return The decoded bitmap, resized if necessary, or null if all retries fail
     */
    private static Bitmap decodeResourceWithRetry(Context ctx, int rsrcId, int keepW, int keepH){
        Bitmap result = null;

        // Linear backoff: Wait more as we fail more times
        for (int f = 0; f<10; f++){

            try {
                // Decode if necessary
                if( result==null ){
                    result = BitmapFactory.decodeResource(ctx.getResources(), rsrcId);

                    // Some sanity checks
                    if( result==null ){
                        // Wait a little and retry from start, to be sure O.S. has enough memory
                        System.gc();
                        try {Thread.sleep(f*25);} catch (InterruptedException ex){}
                        continue;
                    }
                }

                // Return on success (either raw or scaled bitmap)
                if ( keepW==0 && keepH==0 || result==null){
                    return result;
                }
                else{
                    // Resize
                    return Bitmap.createScaledBitmap(result, keepW, keepH, true);
                }
            }
            catch (OutOfMemoryError oom){
                // Wait a little, gc and retry, to be sure O.S. has enough memory
                System.gc();
                try {Thread.sleep(f*25);} catch (InterruptedException ex){}
            }
            catch (Exception ex){
                // Wait a little, gc and retry, to be sure O.S. has enough memory
                System.gc();
                try {Thread.sleep(f*25);} catch (InterruptedException ex2){}
            }
        }

        // Failed
        return null;
    }

    /**
     * Provides a safe method to request a Bitmap, retrying on OutOfMemory.
     * <p/>
     * If every attempt fails, a 100x100 bitmap is returned instead
     *
     * @param width  The width of the required bitmap
     * @param height The height of the required bitmap
     * @param config The configuration desired
     * @return A bitmap of the required dimensions and config, or null if width or height is 0
     */
    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config) {
        // Returns null only for a zero size; negative sizes are passed on to createBitmap.
        if(width==0 || height==0)
            return null;

        // Linear backoff: Wait more as we fail more times
        for (int f = 0; f<10; f++){

            try {
                return Bitmap.createBitmap(width, height, config);
            }
            catch (OutOfMemoryError oom){
                // Wait a little, gc and retry, to be sure O.S. has enough memory
                System.gc();
                try {Thread.sleep(f*25);} catch (InterruptedException ex){}
            }
        }

        // Failed several times! Return a minimal memory Bitmap
        System.gc();
        try {Thread.sleep(500);} catch (InterruptedException ex){}

        System.gc();
        // Last resort: the size asked for is ignored, so callers may get a 100x100 bitmap.
        return Bitmap.createBitmap(100, 100, config);
    }


    /**
     * Method with cache: Provides a safe method to decode a scaled bitmap from resource, avoiding
     * exceptions because of OutOfMemory
     * <p/>
     * There is a hardcoded retry limit
     *
     * @param ctx The context
     * @param bitmapId The resource Id
     * @param width Width of required bitmap
     * @param height Height of required bitmap
     * @return The decoded and resized bitmap, or null if decoding fails
     */
    public final synchronized Bitmap getScaledBitmap(Context ctx, int bitmapId, int width, int height){
        String key = bitmapId+"_"+width+"_"+height;
        Bitmap result = scaledBitmapCache.get(key); // Try obtain from the cache
        // A cached entry is used only if it is not recycled and still has the requested size.
        if( result==null || result.isRecycled() || result.getWidth()!=width || result.getHeight()!=height){

            result = decodeResourceWithRetry(ctx, bitmapId, width, height);

            // If it is not null, store in cache
            if(result!=null)
                scaledBitmapCache.put(key, result); // Store in cache
        }
        return result;
    }

    /**
     * Method with cache: Provides a safe method to decode and scale a bitmap from resource.
     * The original bitmap is drawn onto a new RGB_565 bitmap of the desired size.
     *
     * @param ctx The context
     * @param bitmapId Original resource Id
     * @param w Desired width
     * @param h Desired height
     * @return The new image, resized, or null if decoding fails
     */
    public final synchronized Bitmap getResizedBitmap(Context ctx, int bitmapId, int w, int h){
        String key = bitmapId+"_"+w+"_"+h;
        Bitmap source = scaledBitmapCache.get(key); // Get from cache
        // The same cache and key format as getScaledBitmap, so both methods can return each
        // other's entries for the same id and size.
        if( source==null || source.isRecycled() || source.getWidth()!= w || source.getHeight()!=h ) {

            // Get original
            source = decodeResourceWithRetry(ctx, bitmapId, 0, 0);

            // Resize if necessary
            if( source!=null && (source.getWidth()!=w || source.getHeight()!=h) ){

                // Resize to desired bitmap
                Bitmap dest = createBitmapSafely( w, h, Bitmap.Config.RGB_565 );
                Canvas cvs = new Canvas();
                cvs.setBitmap(dest);
                // A null source rectangle draws the whole image, stretched to fill the target.
                cvs.drawBitmap(source, null, new RectF(0,0,w, h), null);
                source = dest;
            }

            if(source!=null)
                scaledBitmapCache.put(key, source); // Store in cache
        }

        return source;
    }


    // HELP DIALOG

    /**
     * Muestra un cuadro de diálogo modal con ayuda.
     *
     * @param ctx Contexto.
     */
    public static void showHelpDialog(Activity ctx) {
        HelpDialog aboutDialog = new HelpDialog(ctx);

        // The negative button opens the log through this listener.
        HelpDialogListener listener = new HelpDialogListener(ctx);
        aboutDialog.cancelResId = R.string.helpdialog_show_log;
        aboutDialog.closeListener = listener;

        WebView webView = new WebView(aboutDialog.context);
        webView.setBackgroundColor(-12566464);
        webView.loadDataWithBaseURL(null, aboutDialog.buildHtml(), "text/html", "UTF-8", null);
        AlertDialog.Builder builder = new AlertDialog.Builder(aboutDialog.context);
        builder.setTitle(aboutDialog.context.getResources().getString(aboutDialog.titleResId)).setView(webView).setCancelable(true)
                .setPositiveButton(aboutDialog.context.getResources().getString(aboutDialog.okButtonResId), new NoOpClickListener(aboutDialog));
        // The negative button is only shown when both its text and its listener are set
        if (aboutDialog.cancelResId != 0 && aboutDialog.closeListener != null) {
            builder.setNegativeButton(aboutDialog.cancelResId, aboutDialog.closeListener);
        }
        builder.create().show();

        AchievementManager.incrementStat(ctx,"help");
    }


	public final synchronized com.google.android.gms.a.i getTracker(String screenName) {
		// The tracker is created lazily and kept; if analytics cannot be obtained, null is
		// returned and creation is retried on the next call.
		if( tracker == null ) {
			com.google.android.gms.a.f analytics = com.google.android.gms.a.f.a(this);
			if (analytics != null) {
				tracker = analytics.a("UA-00000000-0");
			}
		}
        // A screen hit is sent only for a non-empty screen name; otherwise the tracker is only
        // returned.
        if( tracker != null && !TextUtils.isEmpty(screenName)) {
            tracker.a("&cd", screenName);
            tracker.a(new com.google.android.gms.a.g.a().a());
        }

		return tracker;
	}

    public final synchronized com.google.android.gms.a.i trackEvent(String category, String eventAction) {
        if( tracker == null ) {
            com.google.android.gms.a.f analytics = com.google.android.gms.a.f.a(this);
            if (analytics != null) {
                tracker = analytics.a("UA-00000000-0");
            }
        }
        // An event is sent only when both category and action are non-empty.
        if( tracker != null && !TextUtils.isEmpty(category) && !TextUtils.isEmpty(eventAction)) {
            com.google.android.gms.a.g.b eventBuilder = new com.google.android.gms.a.g.b();
            eventBuilder.a("&ec", category);
            eventBuilder.a("&ea", eventAction);
            tracker.a(eventBuilder.a());
        }

        return tracker;
    }


    public static AdRequest buildAdRequest(){
        return new AdRequest.Builder()
                .build();
    }

}
