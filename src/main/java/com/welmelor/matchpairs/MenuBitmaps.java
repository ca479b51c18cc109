/*
 * Holds the menu screen's bitmaps and loads them sized to the screen and to a BoardLayout's
 * measured rectangles. load reads the theme from saved settings, picks the matching background,
 * and scales each icon from one layout dimension: the lock from screen width, the cotd icons from
 * the last category slot, the menu icons from the first number slot, the avatars from the round
 * radius. Since sizes come from the layout's header rect and slots, those need their final bounds
 * before load runs.
 */
package com.welmelor.matchpairs;

import android.graphics.Bitmap;

public final class MenuBitmaps {
    public Bitmap cardBack;
    public Bitmap lockIcon;
    public Bitmap cotdIcon1;
    public Bitmap cotdIcon2;
    public Bitmap cotdIcon3;
    public Bitmap adventureIcon;
    public Bitmap challengesIcon;
    public Bitmap onePlayerIcon;
    public Bitmap onlineIcon;
    public Bitmap statsIcon;
    public Bitmap settingsIcon;
    public Bitmap avatarIcon1;
    public Bitmap avatarIcon2;
    public Bitmap avatarIcon3;
    public Bitmap avatarIcon4;
    /**
     * Both title bitmaps stay null until load succeeds.
     */
    public Bitmap titleBitmap = null;
    public Bitmap menuTitleBitmap = null;
    /**
     * Copied from saved settings by load; 1 until then.
     */
    public int theme = 1;
    
    /**
     * With a null layout or context nothing is loaded and every field keeps its previous value.
     */
    public final void load(BoardLayout layout, int screenWidth, int screenHeight) {
        float statsIconSize = 64.0F;
        if (layout != null && layout.context != null) {
            AppGlobal app = (AppGlobal) layout.context.getApplicationContext();
            // Runs before app.screenWidth and app.screenHeight are read as fallbacks.
            app.initScreenSize(layout.owner.activity);
            // A positive argument wins over the stored size.
            int width = screenWidth > 0 ? screenWidth : (int) app.screenWidth;
            int height = screenHeight > 0 ? screenHeight : (int) app.screenHeight;
            // The 480x800 fallback applies only when both are 0; a single zero dimension is kept.
            if (width == 0 && height == 0) {
                width = 480;
                height = 800;
            }
            GameSettings settings = new GameSettings();
            settings.load(layout.context);
            // settings.theme is 1-based, so theme 1 uses themeback1 itself and theme 3 the id two
            // above it.
            int index = settings.theme - 1;
            this.theme = settings.theme;
            // theme backgrounds are consecutive drawable ids
            this.titleBitmap = app.getResizedBitmap(layout.context, index + R.drawable.themeback1, width, height);
            // Three times as wide as the header is tall: a 100 px header gives 300x100.
            this.menuTitleBitmap = app.getScaledBitmap(layout.context, R.drawable.menutitle, (int) layout.headerRect.height() * 3, (int) layout.headerRect.height());
            // 8.5% of the width, so 480 px gives 40.8, truncated to a 40 px square.
            float lockIconSize = 0.085F * width;
            this.lockIcon = app.getScaledBitmap(layout.context, R.drawable.icolock, (int) lockIconSize, (int) lockIconSize);
            // Needs at least one category slot; a 100 px slot gives 45 px icons.
            float cotdIconSize = 0.45F * layout.categorySlots[layout.categorySlots.length - 1].bounds.height();
            this.cotdIcon1 = app.getScaledBitmap(layout.context, R.drawable.ico_cotd1, (int) cotdIconSize, (int) cotdIconSize);
            this.cotdIcon2 = app.getScaledBitmap(layout.context, R.drawable.ico_cotd2, (int) cotdIconSize, (int) cotdIconSize);
            this.cotdIcon3 = app.getScaledBitmap(layout.context, R.drawable.ico_cotd3, (int) cotdIconSize, (int) cotdIconSize);
            // Without number slots the menu and stats icons are both 64 px; with them, a 100 px
            // first slot gives 70 px menu icons and 90 px stats icon.
            float menuIconSize = layout.numberSlots != null ? 0.7F * layout.numberSlots[0].bounds.height() : 64.0F;
            if (layout.numberSlots != null) {
                statsIconSize = layout.numberSlots[0].bounds.height() * 0.9F;
            }
            this.adventureIcon = app.getScaledBitmap(layout.context, R.drawable.menu_adventure, (int) menuIconSize, (int) menuIconSize);
            this.challengesIcon = app.getScaledBitmap(layout.context, R.drawable.menu_challenges, (int) menuIconSize, (int) menuIconSize);
            this.onePlayerIcon = app.getScaledBitmap(layout.context, R.drawable.menu_1pl, (int) menuIconSize, (int) menuIconSize);
            this.onlineIcon = app.getScaledBitmap(layout.context, R.drawable.menu_online, (int) menuIconSize, (int) menuIconSize);
            this.statsIcon = app.getScaledBitmap(layout.context, R.drawable.menu_stats, (int) statsIconSize, (int) statsIconSize);
            this.settingsIcon = app.getScaledBitmap(layout.context, R.drawable.menu_config, (int) menuIconSize, (int) menuIconSize);
            // Avatars are square, roundRadius pixels a side.
            this.avatarIcon1 = app.getScaledBitmap(layout.context, R.drawable.avataria1, layout.roundRadius, layout.roundRadius);
            this.avatarIcon2 = app.getScaledBitmap(layout.context, R.drawable.avataria2, layout.roundRadius, layout.roundRadius);
            this.avatarIcon3 = app.getScaledBitmap(layout.context, R.drawable.avataria3, layout.roundRadius, layout.roundRadius);
            this.avatarIcon4 = app.getScaledBitmap(layout.context, R.drawable.avataria4, layout.roundRadius, layout.roundRadius);
        }
    }
}
