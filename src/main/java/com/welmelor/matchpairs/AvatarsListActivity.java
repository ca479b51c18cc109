/*
 * Shows a dialog-styled grid with one cell per entry of AVATAR_CODES, each an ImageView filled
 * with the avatar bitmap that the AppGlobal application object returns for that code. onCreate
 * sets up the window, layout, grid adapter, item click listener and close button listener, then
 * computes the cell size avatarSize, which getView reads when the grid lays out its cells after
 * onCreate returns.
 */
package com.welmelor.matchpairs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.drasator.dialogs.AppUtils;

public class AvatarsListActivity extends Activity {

    /**
     * Grid position i shows AVATAR_CODES[i] and getCount returns its length, so reordering or
     * adding codes changes which avatar each cell shows; position 0 shows "A02".
     */
    static final String[] AVATAR_CODES = new String[] {
            "A02", "A04", "A01", "A03", "B04", "B01", "B03", "B05", "C02", "C03", "C04", "E01", "H05", "L01", "L02", "L03",
            "D01", "D02", "D03", "D05", "E02", "E04", "E05", "F01", "F02", "F03", "F04", "F05",
            "G01", "G03", "G05", "H01", "H02", "I01", "I02", "I03", "J01", "J02", "J03", "J04",
            "K01", "K02", "K03", "M01", "M02", "M04", "O01", "O05",
            "FA01", "FA05", "FB01", "FB02", "FB03", "FB04",
            "FC01", "FC04", "FD01", "FD02", "FD03", "FD05",
            "FE01", "FE02", "FE04", "FE05", "FG01", "FG04",
            "FH01", "FH02", "FH03", "FH04", "FH05",
            "FI02", "FI03",
            "N01", "N02", "N03", "N04", "N05",
            "JD01", "JD02",
            "AV01", "AV03", "AV04", "AV05", "AV06", "AV07", "AV08", "AV09", "AV11", "AV12",
            "ZH01", "ZH02", "ZH03", "ZH04", "ZH05", "ZH06", "ZH07", "ZH08", "ZH09",
            };

    private static final String[] FLAG_CODES = new String[] {
            "A01", "A02", "A04", "B01", "B03", "B05", "C02", "C04", "D01", "D02", "D03", "E01",
            "E02", "E04", "E05", "F01", "F02", "F03", "F04", "F05",
            "FA01", "FA05", "FB01", "FB02", "FB03",
            "FC01", "FC04", "FD01", "FD02", "FD03",
            "FE01", "FE02", "FE04", "FG01", "FG04", "FH01", "FH02", "FH03", "FH05",
            "FI02", "FI03",
            "G01", "G03", "G05", "H01", "H02", "H05",
            "I01", "I03", "J01", "J03", "K01", "K03",
            "L01", "L02", "L03", "M01", "M02", "O01", "O05",
    };

    /**
     * Set to this activity at the start of onCreate; getView reaches the application through it.
     */
    Context ctx;
    private int avatarSize = 0;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;

        // Window features and the theme must be set before setContentView; Android rejects
        // requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            setTheme(R.style.My_Theme_HoloDialog);

        this.setContentView(R.layout.avatars_list);

        // Init Gridview
        GridView gv = (GridView) findViewById(R.id.GridViewId);
        gv.setAdapter(new AvatarAdapter(this));
        gv.setOnItemClickListener(new AvatarItemClickListener(this));

        // Init Button
        Button btnClose = (Button)findViewById(R.id.But1Id);
        btnClose.setOnClickListener(buttonClickListener);

        avatarSize = (int) AppUtils.mmToPixels(this, 11.0F);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Instance field initializers run during construction, so this listener already exists when
     * onCreate attaches it to the close button.
     */
    private View.OnClickListener buttonClickListener = new AvatarCancelListener(this);



    public final class AvatarAdapter extends BaseAdapter {
        private Context ctx;

        public AvatarAdapter(Context ctx){
            this.ctx = ctx;
        }

        @Override
        public final int getCount() {
            return AVATAR_CODES.length;
        }

        @Override
        public final Object getItem(int position) {
            // No item object or id is supplied, so a cell is identified only by its position.
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {

            ImageView iv;
            // A recycled cell is reused as is; only a new one gets the square avatarSize layout
            // and 2-pixel padding.
            if (view == null) {
                iv = new ImageView(ctx);
                iv.setLayoutParams(new AbsListView.LayoutParams(avatarSize, avatarSize));
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setPadding(2,2,2,2);
            } else {
                iv = (ImageView) view;
            }

            Bitmap bmp = null;
            if(position>=0 && position<AVATAR_CODES.length)
                bmp = ((AppGlobal) AvatarsListActivity.this.ctx.getApplicationContext()).getAvatarBitmap(AvatarsListActivity.this.ctx, AVATAR_CODES[position]);
            if( bmp!=null ) {
                iv.setImageBitmap(bmp);
            } else {
                // An out-of-range position and a null bitmap both fall back to R.drawable.icon.
                iv.setImageResource(R.drawable.icon);
            }

            return iv;
        }

    }

}
