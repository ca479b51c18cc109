/*
 * Positive-button handler of CookiesConsentDialog; a click records consent by calling
 * saveConsentGiven for the dialog that created it.
 */
package com.drasator.dialogs;

import android.content.DialogInterface;

final class ConsentAcceptListener implements DialogInterface.OnClickListener {
    final CookiesConsentDialog owner;

    ConsentAcceptListener(CookiesConsentDialog cookiesConsentDialog) {
        this.owner = cookiesConsentDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CookiesConsentDialog.saveConsentGiven(this.owner);
    }
}
