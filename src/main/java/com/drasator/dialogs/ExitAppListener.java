/*
 * Negative-button handler of CookiesConsentDialog; a click finishes the owning dialog's activity,
 * so declining means leaving it.
 */
package com.drasator.dialogs;

import android.content.DialogInterface;

final class ExitAppListener implements DialogInterface.OnClickListener {
    final CookiesConsentDialog owner;

    ExitAppListener(CookiesConsentDialog cookiesConsentDialog) {
        this.owner = cookiesConsentDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.activity.finish();
    }
}
