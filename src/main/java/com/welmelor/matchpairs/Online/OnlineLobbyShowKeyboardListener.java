/*
 * When the dialog appears, asks the input method service to show the soft keyboard for the given
 * text field. The request is made on show, not when the dialog is built, so the field is on screen
 * by then. SHOW_IMPLICIT marks the request as implicit rather than a direct user request.
 */
package com.welmelor.matchpairs.Online;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class OnlineLobbyShowKeyboardListener implements DialogInterface.OnShowListener
{
    final private OnlineLobbyGameActivity activity;
    final private EditText text;

    OnlineLobbyShowKeyboardListener(OnlineLobbyGameActivity activity, EditText text)
    {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onShow(DialogInterface dialog)
    {
        InputMethodManager mgr = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(this.text, InputMethodManager.SHOW_IMPLICIT);
    }
}
