/*
 * Computes the pixel rectangles of several menu screens from a view's width and height, and maps
 * touches and setting values back onto them. `layout` is the entry point: it takes the view size,
 * subtracts the ad banner height, and then fills every `RectF` and `Slot` array field in turn.
 * Each block measures rows from the header bottom, and some blocks anchor rectangles to
 * `bottomRect`, so the order of the blocks matters. `slotAt` hit-tests any of these arrays, and
 * `labelFor` builds the cached "name : value" text for slots tied to a game setting.
 */
package com.welmelor.matchpairs;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.drasator.dialogs.AppUtils;
import com.drasator.dialogs.StringLookup;
import com.a.a.image.RectUtils;
import com.a.a.image.TileGrid;

import java.util.Locale;

/** Computes the on-screen rectangles of the menu slots and buttons. */
public final class BoardLayout {

    /**
     * Supplies the context, the activity used for tablet and banner checks, and the settings read
     * by `labelFor`.
     */
    public MenuScreen owner;
    public Context context;
    /**
     * Both are set from the width on each layout: 2% and 0.55% of w. For w = 1080 that gives 21.6
     * and 5.94 pixels.
     */
    public float margin;
    public float borderWidth;

    public RectF headerRect;

    public RectF actionRect;
    public RectF bottomRect;
    public RectF secondaryRect;

    public RectF gridRect;
    public float gridHeight;

    /**
     * All slot arrays stay null until the first `layout` call. Until then `slotAt` sees null and
     * reports no hit (0).
     */
    public Slot[] numberSlots = null;
    public Slot[] menuSlots = null;
    public Slot[] titleSlots = null;
    public Slot[] optionSlots = null;
    public Slot[] navSlots = null;
    public Slot[] modeSlots = null;
    public Slot[] sizeSlots = null;
    public Slot[] categorySlots = null;
    public Slot[] gridSlots = null;
    /**
     * Taken from title slot 51 once its bounds have been passed through `RectUtils.inset`.
     */
    public int roundRadius = 0;

    /**
     * Top of the row of two image buttons, placed directly above `bottomRect`.
     */
    public float buttonsTop = 0f;

    /**
     * Replaced by a fresh instance on every `layout` call, so cells added by an earlier call are
     * not kept.
     */
    TileGrid buttonPainter = new TileGrid();

    public float fontSize = 0;

    /**
     * Holds label text keyed by `code * 10000 + value`, filled lazily by `labelFor`.
     */
    StringLookup.StringLookupMap textCache = new StringLookup.StringLookupMap();

    BoardLayout(MenuScreen owner) {
        super();
        this.owner = owner;
        this.context = owner.context;
    }

    /**
     * `id` is what `slotAt` returns. In the blocks that test it, `kind` 0 gives a full row with a
     * full vertical margin, and any other kind gives 0.7 of a row with half a margin. A slot with
     * `state` 1 is never hit; new slots start at 3.
     */
    public static final class Slot {
        public int id = 0;
        public int kind = 0;
        public int state = 3;
        public RectF bounds = new RectF();
        public String label = null;
        /**
         * Set only for category slots 100–111, as a copy of their computed bounds.
         */
        public RectF baseBounds = null;
        /**
         * When non-null, `slotAt` tests this rectangle instead of `bounds`.
         */
        public RectF touchBounds = null;
    }

    /**
     * Scans in array order and returns the `id` of the first slot whose hit rectangle has non-zero
     * height, contains the point, and whose `state` is not 1. It returns 0 for a null array or
     * when nothing matches. Every id that `layout` assigns is at least 1, so 0 cannot be confused
     * with a real slot.
     */
    public static int slotAt(Slot[] slots, float x, float y) {
        if (slots != null) {
            for (int i = 0; i < slots.length; i++) {
                RectF b;
                if (slots[i].touchBounds != null) {
                    b = slots[i].touchBounds;
                } else {
                    b = slots[i].bounds;
                }
                if (b.height() != 0 && b.contains(x, y)) {
                    if (slots[i].state != 1) {
                        return slots[i].id;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Synchronized, so a whole layout pass runs under this object's lock. Every call rebuilds all
     * arrays and rectangles from scratch.
     */
    public final synchronized void layout(int w, int h) {
        margin = w * 0.02f;
        borderWidth = w * 0.0055f;

        // Vertical spacing follows height and horizontal spacing follows width. For w = 1080 and h
        // = 1920 they are 28.8 and 27. On very small views both are clamped to at least one pixel.
        float vtMargin = h * 0.015f;
        float hzMargin = w * 0.025f;

        if (vtMargin < 1.0f) {
            vtMargin = 1.0f;
        }
        if (hzMargin < 1.0f) {
            hzMargin = 1.0f;
        }

        float rowHeight = 0;

        // The dimension resource gives the base size. On tablets it is scaled by 125/100, so 40 px
        // becomes 50 px.
        fontSize = context.getResources().getDimensionPixelSize(R.dimen.font_size);
        if (AppUtils.isTablet(owner.activity)) {
            fontSize *= 125f / 100;
        }

        // the ad banner's height is left out of the layout
        h -= AdsHelper.getBannerHeight(owner.activity);

        headerRect = new RectF();
        headerRect.left = 0;
        headerRect.right = w;
        headerRect.top = 0;
        // The header takes the top 18% of the height left after the banner. If 1800 px remain, it
        // ends at 324.
        headerRect.bottom = 0.18f * h;

        if (true) {
            // Seven equal rows fill the space under the header. With h = 1800 that is (1800 − 324)
            // / 7 ≈ 210.9 px per row.
            rowHeight = (h - headerRect.bottom) / 7;

            float lastTop = headerRect.bottom;

            // Starting one tenth of a row above the header bottom means the first row's top lands
            // at the header bottom minus 0.1 row plus `vtMargin`.
            lastTop -= 0.1f * rowHeight;
            numberSlots = new Slot[6];
            int index = 0;
            // Six full-width rows with ids 1–6, stacked with `vtMargin` between them. The later
            // rectangles are positioned from the last of these rows.
            for (int i = 0; i < 6; i++) {
                numberSlots[index] = new Slot();
                numberSlots[index].id = i + 1;
                numberSlots[index].kind = 1;
                numberSlots[index].bounds.left = hzMargin;
                numberSlots[index].bounds.right = w - hzMargin;
                numberSlots[index].bounds.top = lastTop + vtMargin;
                numberSlots[index].bounds.bottom = numberSlots[index].bounds.top + rowHeight;
                lastTop = numberSlots[index].bounds.bottom;
                index++;
            }
        }

        // The action button is 60% as tall as the sixth number row. It sits one `margin` below
        // that row and spans the row's width.
        float buttonHeight = numberSlots[numberSlots.length - 1].bounds.height() * 0.6f;
        float topPadding = margin;

        float bottomPadding = margin * 2;

        actionRect = new RectF();
        actionRect.left = numberSlots[numberSlots.length - 1].bounds.left;
        actionRect.right = numberSlots[numberSlots.length - 1].bounds.right;
        actionRect.top = numberSlots[numberSlots.length - 1].bounds.bottom + topPadding;
        actionRect.bottom = actionRect.top + buttonHeight;

        float p;

        p = 30 / 100f;

        bottomRect = new RectF();
        bottomRect.left = numberSlots[numberSlots.length - 1].bounds.left;
        bottomRect.right = w * p;
        // The bottom bar is measured up from the bottom edge: its bottom sits `bottomPadding` (2 ×
        // margin) above h. It matches `actionRect`'s height and runs from the row's left margin to
        // 30% of the width.
        bottomRect.top = h - actionRect.height() - bottomPadding;
        bottomRect.bottom = bottomRect.top + actionRect.height();

        p = 50 / 100f;

        secondaryRect = new RectF();
        secondaryRect.left = actionRect.left;
        secondaryRect.right = w * p;
        // Starts right at the action button's bottom, with 85% of its height, and reaches the
        // middle of the width.
        secondaryRect.top = actionRect.bottom;
        secondaryRect.bottom = secondaryRect.top + actionRect.height() * 0.85f;

        if (true) {
            float curTop = 0;

            // Moving up by exactly one `bottomRect` height makes the image buttons' bottom edge
            // meet `bottomRect`'s top edge.
            curTop = bottomRect.top;
            curTop -= bottomRect.height() * 1.0f;
            buttonsTop = curTop;

            buttonPainter = new TileGrid();

            // The drawables are picked by comparing the default locale's display language with the
            // literal shown; any other language gets the en images.
            boolean spanish = (Locale.getDefault().getDisplayLanguage().equals("español"));
            buttonPainter.init(context, 2, owner.settings.theme);
            // Two image cells, 1000 and 1001, split the width at the centre. Each leaves 1% of w
            // at the outer edge and half a percent on each side of the centre.
            buttonPainter.addImageCell(1000, new RectF(0.01f * w, curTop, 0.495f * w, curTop + bottomRect.height()), BitmapFactory.decodeResource(context.getResources(), spanish ? R.drawable.gplaybut1es : R.drawable.gplaybut1en));
            buttonPainter.addImageCell(1001, new RectF(0.505f * w, curTop, 0.99f * w, curTop + bottomRect.height()), BitmapFactory.decodeResource(context.getResources(), spanish ? R.drawable.gplaybut2es : R.drawable.gplaybut2en));
        }

        if (true) {
            rowHeight = (h - headerRect.bottom) / 7;

            float lastTop = headerRect.bottom;

            lastTop -= 0.1f * rowHeight;

            // Ids 10 and 11 are both kind 0, so each is a full row placed the same way as the
            // number rows.
            menuSlots = new Slot[2];
            int index = 0;
            for (int i = 0; i < 2; i++) {
                int code = 10 + i;
                menuSlots[index] = new Slot();
                menuSlots[index].id = code;
                menuSlots[index].kind = 0;
                menuSlots[index].bounds.left = hzMargin + (menuSlots[index].kind == 0 ? 0 : 0.05f * w);
                menuSlots[index].bounds.right = w - hzMargin;
                menuSlots[index].bounds.top = lastTop + (menuSlots[index].kind == 0 ? vtMargin : 0.5f * vtMargin);
                menuSlots[index].bounds.bottom = menuSlots[index].bounds.top + (menuSlots[index].kind == 0 ? rowHeight : 0.7f * rowHeight);
                lastTop = menuSlots[index].bounds.bottom;
                if (code == 11) {
                    lastTop += 0.2f * rowHeight;
                }
                if (code == 9990) {
                    lastTop += 0.2f * rowHeight;
                }
                index++;
            }
        }

        float titleRowHeight;
        float titleRowDoubleHeight;
        float titleRowHalfHeight;
        float titleColWidth;

        // Title rows are sized from h rather than from the seven-row split. The double row is 18%
        // of h, and the "half" row is 0.75 of a title row. Four columns share the width left after
        // four horizontal margins.
        titleRowHeight = h * 0.09f;
        titleRowDoubleHeight = titleRowHeight * 2;
        titleRowHalfHeight = titleRowHeight * 0.75f;

        titleColWidth = (w - (4 * hzMargin)) / 4;

        if (true) {
            float lastTop = 0;

            lastTop = headerRect.bottom;
            lastTop -= 0.1f * titleRowHeight;

            titleSlots = new Slot[13];
            int index = 0;
            // Ids 50–62. Id 50 is a compact full-width row. Ids 51–54 are kind 5 columns with
            // double height. Ids 55–58 are columns 0.75 of a title row tall. Ids 59–61 are compact
            // full-width rows, and 62 is a full kind-0 row.
            for (int i = 0; i < 13; i++) {
                int code = 50 + i;
                int kind = 0;

                if (code < (50 + 12)) {
                    kind = 2;
                }
                float cellHeight = titleRowHeight;

                if (code >= (51 + 0) && code <= (51 + 3)) {
                    kind = 5;
                    cellHeight = titleRowDoubleHeight;
                }

                titleSlots[index] = new Slot();
                titleSlots[index].id = code;
                titleSlots[index].kind = kind;

                if (code >= (51 + 0) && code <= (51 + 3)) {
                    // The column index comes from the id. For w = 1080 and hzMargin = 27, a column
                    // is 243 wide and id 51 starts at x = 81 before `RectUtils.inset` is applied.
                    titleSlots[index].bounds.left = (code - (51 + 0)) * titleColWidth + 3.0f * hzMargin;
                    titleSlots[index].bounds.right = titleSlots[index].bounds.left + titleColWidth;
                    titleSlots[index].bounds.top = 0.1f * vtMargin + lastTop;
                    titleSlots[index].bounds.bottom = titleSlots[index].bounds.top + cellHeight;
                    RectUtils.inset(titleSlots[index].bounds, hzMargin / 2);
                    if (code == 51) {
                        // The value is the smaller side of the inset rectangle, minus half a
                        // horizontal margin, truncated to int.
                        roundRadius = (int) Math.min(titleSlots[index].bounds.width(), titleSlots[index].bounds.height()) - (int) (hzMargin / 2);
                    }
                } else if (code >= (55 + 0) && code <= (55 + 3)) {
                    cellHeight = titleRowHalfHeight;
                    titleSlots[index].bounds.left = (code - (55 + 0)) * titleColWidth + 3.0f * hzMargin;
                    titleSlots[index].bounds.right = titleSlots[index].bounds.left + titleColWidth;
                    titleSlots[index].bounds.top = 0.1f * vtMargin + lastTop;
                    titleSlots[index].bounds.bottom = titleSlots[index].bounds.top + cellHeight;
                    RectUtils.inset(titleSlots[index].bounds, hzMargin / 2);
                    if (code == (50 + 1)) {
                        roundRadius = (int) Math.min(titleSlots[index].bounds.width(), titleSlots[index].bounds.height()) - (int) (hzMargin / 2);
                    }
                } else {
                    titleSlots[index].bounds.left = hzMargin;
                    titleSlots[index].bounds.right = w - hzMargin;
                    titleSlots[index].bounds.top = lastTop + (titleSlots[index].kind == 0 ? vtMargin : 0.5f * vtMargin);
                    titleSlots[index].bounds.bottom = titleSlots[index].bounds.top + (titleSlots[index].kind == 0 ? cellHeight : 0.7f * cellHeight);
                }
                // cells of one row share the same top; only the last one of a row advances
                if (!((code >= (51 + 0) && code <= (51 + 2)) || (code >= (55 + 0) && code <= (55 + 2)))) {
                    {
                        lastTop = titleSlots[index].bounds.bottom;
                    }
                }
                // After the last cell of the second column row, half of `titleRowHalfHeight` is
                // added as extra space before the full-width rows 59–62.
                if (code == 58) {
                    lastTop += titleRowHalfHeight / 2;
                }
                index++;
            }
        }

        if (true) {
            rowHeight = (h - headerRect.bottom) / 7;

            float lastTop = headerRect.bottom;

            lastTop -= 0.1f * rowHeight;

            // Ids 70–73 are four full rows laid out like the number rows.
            optionSlots = new Slot[4];
            int index = 0;
            for (int i = 0; i < 4; i++) {
                int code = 70 + i;
                optionSlots[index] = new Slot();
                optionSlots[index].id = code;
                optionSlots[index].kind = 0;
                optionSlots[index].bounds.left = hzMargin;
                optionSlots[index].bounds.right = w - hzMargin;
                optionSlots[index].bounds.top = lastTop + vtMargin;
                optionSlots[index].bounds.bottom = optionSlots[index].bounds.top + rowHeight;
                lastTop = optionSlots[index].bounds.bottom;
                index++;
            }
        }

        if (true) {
            rowHeight = (h - headerRect.bottom) / 7;

            float lastTop = headerRect.bottom;

            lastTop -= 0.1f * rowHeight;

            // Ids 76–78 start as full rows. Id 78 is then moved to the bottom bar's band: the same
            // top and bottom as `bottomRect`, spanning 60% to 90% of w. This happens after
            // `lastTop` has already advanced.
            navSlots = new Slot[3];
            int index = 0;
            for (int i = 0; i < 3; i++) {
                int code = 76 + i;
                navSlots[index] = new Slot();
                navSlots[index].id = code;
                navSlots[index].kind = 0;
                navSlots[index].bounds.left = hzMargin;
                navSlots[index].bounds.right = w - hzMargin;
                navSlots[index].bounds.top = lastTop + vtMargin;
                navSlots[index].bounds.bottom = navSlots[index].bounds.top + rowHeight;
                lastTop = navSlots[index].bounds.bottom;
                if (code == 78) {
                    navSlots[index].kind = 4;
                    navSlots[index].bounds.left = 0.6f * w;
                    navSlots[index].bounds.right = 0.9f * w;
                    navSlots[index].bounds.top = h - actionRect.height() - bottomPadding;
                    navSlots[index].bounds.bottom = bottomRect.top + actionRect.height();
                }
                index++;
            }
        }

        if (true) {
            rowHeight = (h - headerRect.bottom) / 7;

            float lastTop = headerRect.bottom;

            lastTop -= 0.1f * rowHeight;

            // Ids 80–84 are compact kind-2 rows; 85 is a full kind-0 row below them.
            modeSlots = new Slot[6];
            int index = 0;
            for (int i = 0; i < 6; i++) {
                int code = 80 + i;
                int kind = 0;

                if (code < (80 + 5)) {
                    kind = 2;
                }

                modeSlots[index] = new Slot();
                modeSlots[index].id = code;
                modeSlots[index].kind = kind;
                modeSlots[index].bounds.left = hzMargin;
                modeSlots[index].bounds.right = w - hzMargin;
                modeSlots[index].bounds.top = lastTop + (modeSlots[index].kind == 0 ? vtMargin : 0.5f * vtMargin);
                modeSlots[index].bounds.bottom = modeSlots[index].bounds.top + (modeSlots[index].kind == 0 ? rowHeight : 0.7f * rowHeight);
                lastTop = modeSlots[index].bounds.bottom;
                index++;
            }
        }

        if (true) {
            rowHeight = (h - headerRect.bottom) / 7;

            float lastTop = headerRect.bottom;

            lastTop -= 0.1f * rowHeight;

            // Ids 201 and 202 are compact rows between the full rows 200 and 203.
            sizeSlots = new Slot[4];
            int index = 0;
            for (int i = 0; i < 4; i++) {
                int code = 200 + i;
                int kind = 0;

                if (code > (200 + 0) && code < (200 + 3)) {
                    kind = 2;
                }

                sizeSlots[index] = new Slot();
                sizeSlots[index].id = code;
                sizeSlots[index].kind = kind;
                sizeSlots[index].bounds.left = hzMargin;
                sizeSlots[index].bounds.right = w - hzMargin;
                sizeSlots[index].bounds.top = lastTop + (sizeSlots[index].kind == 0 ? vtMargin : 0.5f * vtMargin);
                sizeSlots[index].bounds.bottom = sizeSlots[index].bounds.top + (sizeSlots[index].kind == 0 ? rowHeight : 0.7f * rowHeight);
                lastTop = sizeSlots[index].bounds.bottom;
                index++;
            }
        }

        if (true) {
            rowHeight = (h - headerRect.bottom) / 7;

            float lastTop = headerRect.bottom;

            lastTop -= 0.1f * rowHeight;

            // Ids 100–111 form six rows of left/right pairs. Id 112 is full width and is anchored
            // `vtMargin` above `bottomRect`. Index 12 is even, so the id check must come before
            // the column choice.
            categorySlots = new Slot[13];
            int index = 0;

            for (int i = 0; i < 13; i++) {
                int code = 100 + i;
                categorySlots[index] = new Slot();
                categorySlots[index].id = code;
                categorySlots[index].kind = 0;
                if (code == 112) {
                    categorySlots[index].bounds.left = hzMargin;
                    categorySlots[index].bounds.right = w - hzMargin;
                } else if (i % 2 == 0) {
                    categorySlots[index].bounds.left = hzMargin;
                    categorySlots[index].bounds.right = w / 2.0f - hzMargin / 2;
                } else {
                    categorySlots[index].bounds.left = w / 2.0f + hzMargin / 2;
                    categorySlots[index].bounds.right = w - hzMargin;
                }
                categorySlots[index].bounds.top = lastTop + vtMargin;
                categorySlots[index].bounds.bottom = categorySlots[index].bounds.top + rowHeight;

                if (code == 112) {
                    categorySlots[index].bounds.bottom = bottomRect.top - vtMargin;
                    categorySlots[index].bounds.top = categorySlots[index].bounds.bottom - rowHeight;
                }

                // Only the right cell of a pair, or id 112, advances `lastTop`, so both cells of a
                // pair share one top.
                if (code == 112 || i % 2 != 0) {
                    lastTop = categorySlots[index].bounds.bottom;
                }

                // The full rectangle is kept in `baseBounds`. `touchBounds` starts with zero
                // height, and `slotAt` skips any slot while its `touchBounds` has zero height.
                if (code != 112) {
                    categorySlots[index].baseBounds = new RectF(categorySlots[index].bounds);
                    categorySlots[index].touchBounds = new RectF(categorySlots[index].bounds);
                    categorySlots[index].touchBounds.bottom = categorySlots[index].touchBounds.top;
                }
                index++;
            }

            // Spans the whole width from the first category row down to two vertical margins above
            // slot 112.
            gridRect = new RectF(0, categorySlots[0].bounds.top, w, categorySlots[categorySlots.length - 1].bounds.top - vtMargin * 2);

            // Measured from the first category's top to the bottom of id 111 (the second-to-last
            // slot), plus one margin.
            gridHeight = categorySlots[categorySlots.length - 2].bounds.bottom - categorySlots[0].bounds.top + vtMargin;
        }

        if (true) {
            float gridColWidth;

            rowHeight = (h - headerRect.bottom) / 7;

            // Three columns with `hzMargin` on both outer edges and between columns, four margins
            // in total. For w = 1080 and hzMargin = 27, each column is 324 wide.
            gridColWidth = (w - (4 * hzMargin)) / 3;

            float lastTop = headerRect.bottom;

            lastTop -= 0.1f * rowHeight;

            gridSlots = new Slot[15];
            int index = 0;
            // Ids 300–314 fill five rows of three. A cell after the first in its row starts one
            // margin right of its neighbour. `lastTop` advances only after the third cell of each
            // row.
            for (int i = 0; i < 15; i++) {
                int code = 300 + i;
                gridSlots[index] = new Slot();
                gridSlots[index].id = code;
                gridSlots[index].kind = 0;

                if ((index % 3) == 0) {
                    gridSlots[index].bounds.left = hzMargin;
                    gridSlots[index].bounds.right = hzMargin + gridColWidth;
                } else {
                    gridSlots[index].bounds.left = gridSlots[index - 1].bounds.right + hzMargin;
                    gridSlots[index].bounds.right = gridSlots[index].bounds.left + gridColWidth;
                }

                gridSlots[index].bounds.top = lastTop + (gridSlots[index].kind == 0 ? vtMargin : 0.5f * vtMargin);
                gridSlots[index].bounds.bottom = gridSlots[index].bounds.top + (gridSlots[index].kind == 0 ? rowHeight : 0.7f * rowHeight);

                if (((index + 1) % 3) == 0) {
                    lastTop = gridSlots[index].bounds.bottom;
                }

                index++;
            }
        }
    }

    /**
     * Returns "" for any code without a mapped setting. Otherwise it looks up the display text of
     * the current setting value through the resource name and code arrays, and formats it as "▪
     * name : value".
     */
    final String labelFor(String name, int code) {
        int resNames;
        int resCodes;
        int currentValue = 0;

        // Codes 59 and 81 read the category setting. Codes 60, 82 and 201 read the size setting,
        // and 80 reads the mode setting. These match title, mode and size slot ids.
        switch (code) {
            case 59:
            case 81:
                currentValue = owner.settings.gameCategory;
                resNames = R.array.game_category_names;
                resCodes = R.array.game_category_codes;
                break;
            case 60:
            case 82:
            case 201:
                currentValue = owner.settings.gameSize;
                resNames = R.array.game_size_names;
                resCodes = R.array.game_size_codes;
                break;
            case 80:
                currentValue = owner.settings.gameMode;
                resNames = R.array.game_mode_names;
                resCodes = R.array.game_mode_codes;
                break;
            default:
                resNames = 0;
                resCodes = 0;
                break;
        }

        // A zero resource id marks a code that has no setting, so nothing is looked up or cached
        // for it.
        if (resNames == 0) {
            return "";
        }
        // The cache key combines slot and current value. For example, code 82 with value 3 gives
        // 820003. Keys stay distinct only while the value is from 0 to 9999. A changed setting
        // gives a new key instead of a stale label, but the name is not part of the key, so a
        // different name for the same code and value returns the cached text.
        int key = code * 10000 + currentValue;
        String s = textCache.get(key);
        if (s == null) {
            String v = AppUtils.getItemLabel(context, currentValue, resNames, resCodes);
            s = "▪ " + name + " : " + v;
            s = textCache.put(key, s);
        }
        return s;
    }

}
