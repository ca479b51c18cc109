/*
 * Shows a cookies consent AlertDialog whose texts are Spanish or English depending on the default
 * locale language. Accepting stores a flag in the EUCookiesConsent preferences through
 * saveConsentGiven. When show is called with allowExit, a second button finishes the activity.
 * isEuUser checks SIM country, network country and time zone in that order, and answers true
 * whenever a check fails.
 */
package com.drasator.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import java.util.Locale;
import java.util.TimeZone;

public final class CookiesConsentDialog {
    /**
     * Static, so it gates the Log.v calls in isEuUser for every instance.
     */
    public static boolean debugEnabled = false;
    public Activity activity;
    /**
     * Left false by the constructor and passed to setCancelable in show.
     */
    private boolean cancelable;
    private ConsentCallback listener;
    /**
     * Its %1$s receives the policy address; the formatted link then fills the %1$s at the end of
     * messageTemplate.
     */
    private String linkTemplate;
    private String messageTemplate;
    private String negativeLabel;
    /**
     * A null value makes show fall back to a built-in default address.
     */
    public String policyUrl;
    private String positiveLabel;
    public int themeResId;
    private String title;

    public interface ConsentCallback {
    }

    private enum EuCountryCode {
        AT, BE, BG, HR, CY, CZ, DK, EE, FI, FR, DE, GR, HU, IE, IT, LV, LT, LU, MT, NL, PL, PT, RO, SK, SI, ES, SE, GB, GF, PF, TF, EL, UK, ME, IS, AL, RS, TR, MK;

        /**
         * Case-insensitive linear scan over the constant names: "de" matches DE, and a null
         * argument matches nothing because equalsIgnoreCase returns false for null.
         */
        public static boolean isEuCountry(String country) {
            for (EuCountryCode euCountryCode : values()) {
                if (euCountryCode.name().equalsIgnoreCase(country)) {
                    return true;
                }
            }
            return false;
        }
    }

    public CookiesConsentDialog(Activity activity) {
        this.cancelable = false;
        this.themeResId = 0;
        this.negativeLabel = "";
        this.positiveLabel = "";
        this.title = "";
        this.linkTemplate = "";
        this.messageTemplate = "";
        this.listener = null;
        this.activity = activity;
        String language = Locale.getDefault().getLanguage();
        // Spanish is chosen for the language codes es, ca, eu and gl; every other language gets
        // the English texts.
        boolean useSpanish = language.equalsIgnoreCase("es") || language.equalsIgnoreCase("ca") || language.equalsIgnoreCase("eu") || language.equalsIgnoreCase("gl");
        this.negativeLabel = useSpanish ? "Cerrar App" : "Exit App";
        this.positiveLabel = useSpanish ? "Continuar" : "Continue";
        this.title = "Cookies";
        this.linkTemplate = useSpanish ? "<a href='%1$s'>Más información" : "<a href='%1$s'>More info";
        this.messageTemplate = useSpanish ? "En esta app se usan identificadores de dispositivo anónimos (cookies) para mostrar anuncios. En ningún caso se recopilan datos personales de su dispositivo. Estos identificadores pueden ser utilizados por nuestros partners de publicidad para personalizar el contenido. Si continuas, aceptas los términos de uso de la aplicación así como la política de privacidad. %1$s" : "On this app anonymous device identifiers (cookies) are used to show ads. We never collect personal data from your device. Advertising partners may use device identifiers to personalize content. By continuing, you consent the terms of service and the privacy policy. %1$s";
    }

    /**
     * Writes isFirstRun=false into the private EUCookiesConsent preferences; apply persists the
     * change asynchronously.
     */
    static void saveConsentGiven(CookiesConsentDialog cookiesConsentDialog) {
        cookiesConsentDialog.activity.getSharedPreferences("EUCookiesConsent", Activity.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).apply();
    }

    /**
     * After the dialog is shown, its message TextView gets LinkMovementMethod so the more-info
     * link in the HTML message responds to taps.
     */
    public final void show(boolean allowExit) {
        AlertDialog.Builder builder = (this.themeResId == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) ? new AlertDialog.Builder(this.activity) : new AlertDialog.Builder(this.activity, this.themeResId);
        // Two format passes: the link template takes the URL, then the message takes the resulting
        // link. For example, policyUrl "u" yields an anchor to "u" after the English text, which
        // Html.fromHtml turns into styled text.
        android.app.AlertDialog.Builder message = builder.setPositiveButton(this.positiveLabel, new ConsentAcceptListener(this)).setTitle(this.title).setMessage(Html.fromHtml(String.format(this.messageTemplate, String.format(this.linkTemplate, this.policyUrl == null ? "http://www.google.com/policies/privacy/partners/" : this.policyUrl))));
        message.setCancelable(this.cancelable);
        if (allowExit) {
            builder.setNegativeButton(this.negativeLabel, new ExitAppListener(this));
        }
        ((TextView) builder.show().findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static boolean isEuUser(Activity activity) {
        // Stays true when a check could not be completed, so the user is then treated as EU
        boolean checkFailed = false;
        try {
            // The SIM country must be exactly two letters and, once upper-cased, one of the listed
            // codes.
            String simCountryIso = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
            if (simCountryIso != null && simCountryIso.length() == 2 && EuCountryCode.isEuCountry(simCountryIso.toUpperCase())) {
                if (debugEnabled) {
                    Log.v("CookiesConsentDialog.isEU", "is EU User (sim)");
                }
                return true;
            }
        } catch (Exception e) {
            checkFailed = true;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // The network country is consulted only when the phone type is neither CDMA nor none.
            if (!(telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA || telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)) {
                String networkCountryIso = telephonyManager.getNetworkCountryIso();
                if (networkCountryIso != null && networkCountryIso.length() == 2 && EuCountryCode.isEuCountry(networkCountryIso.toUpperCase())) {
                    if (debugEnabled) {
                        Log.v("CookiesConsentDialog.isEU", "is EU User (network)");
                    }
                    return true;
                }
            }
        } catch (Exception e2) {
            checkFailed = true;
        }
        try {
            String timeZoneId = TimeZone.getDefault().getID().toLowerCase();
            // IDs under ten characters, such as "utc", count as a failed check. "europe/madrid"
            // contains "euro" and returns true, while "asia/tokyo" (exactly ten characters) falls
            // through without a failure.
            if (timeZoneId.length() < 10) {
                checkFailed = true;
            } else if (timeZoneId.contains("euro")) {
                if (debugEnabled) {
                    Log.v("CookiesConsentDialog.isEU", "is EU User (time)");
                }
                return true;
            }
        } catch (Exception e3) {
            checkFailed = true;
        }
        if (checkFailed) {
            if (debugEnabled) {
                Log.v("CookiesConsentDialog.isEU", "is EU User (err)");
            }
            return true;
        }
        return false;
    }
}
