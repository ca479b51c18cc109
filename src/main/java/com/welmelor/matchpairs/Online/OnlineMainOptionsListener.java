/*
 * Click handler that first hides the main menu if there is one, then builds and shows the user
 * options dialog. It removes the title bar, sets the layout, applies the app typeface and attaches
 * one shared ProfileClickListener to four buttons. A dismiss listener holding the activity is
 * attached as well. The dialog is filled in before it is shown.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.welmelor.matchpairs.R;
import com.welmelor.matchpairs.ViewStyler;

final class OnlineMainOptionsListener implements View.OnClickListener
{
    final private OnlineMainActivity activity;

    OnlineMainOptionsListener(OnlineMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // menuView may be null, so it is hidden only when present, and menuVisible is cleared so
        // the flag keeps matching the view.
        if (activity.menuView != null)
        {
            activity.menuView.setVisibility(View.GONE);
            activity.menuVisible = false;
        }

        // prepare dialog
        activity.getApplicationContext();
        final ProfileDialogs.ProfileDialog dialog =
                new ProfileDialogs.ProfileDialog(activity);
        // requestWindowFeature has to be called before setContentView, because Android refuses
        // window features once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_useroptions);
        // The typeface can only be applied after setContentView, because findViewById finds views
        // only once the layout is inflated.
        ViewStyler.applyTypeface(activity, (ViewGroup) dialog.findViewById(R.id.LinearLayoutId));

        // set handlers
        final ProfileClickListener listener = new ProfileClickListener(dialog, activity);

        dialog.setOnDismissListener(new OnDialogDismissListener(activity));

        // add handlers to buttons
        ((Button) dialog.findViewById(R.id.dialogbut1)).setOnClickListener(listener);
        ((Button) dialog.findViewById(R.id.dialogbut2)).setOnClickListener(listener);
        ((Button) dialog.findViewById(R.id.dialogbut4)).setOnClickListener(listener);
        ((Button) dialog.findViewById(R.id.dialogbutBack)).setOnClickListener(listener); // back

        // refreshProfile runs before show, so the dialog is already populated when it is first
        // displayed.
        dialog.refreshProfile();
        dialog.show();
    }
}
