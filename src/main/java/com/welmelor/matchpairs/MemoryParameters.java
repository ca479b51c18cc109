/*
 * Holds the settings of one card-matching game, such as board size, layout code, players with
 * their computer levels, a mode string and a category, and moves them three ways: through a Parcel
 * as a string array, to and from a ';'-separated save string, and built from a GameSettings
 * object. The mode string encodes the kind of game, which isLevelMode, isDailyMode and the level
 * and suffix getters parse. Board size comes either from a preset index through PatternTable or
 * from a packed width/height code. The parcel reader and writer share one fixed field order, and
 * toSaveString and loadFromString share another.
 */
package com.welmelor.matchpairs;

import android.content.Context;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.drasator.dialogs.AppUtils;

public class MemoryParameters implements Parcelable {
    public int layout = 0; // game type / layout
    public int seed = 0; // game seed
    public int category = 0; // game category code
    public int playerCount = 1; // number of players
    public int player1Level = 0; // computer level of player 1 (0 for a person)
    public int player2Level = 0; // computer level of player 2 (0 for a person)
    public int player3Level = 0; // computer level of player 3 (0 for a person)
    public int player4Level = 0; // computer level of player 4 (0 for a person)
    public int presetIndex = 0; // preset index if playing a preset
    public int boardWidth = 0; // number of columns in the board
    public int boardHeight = 0; // number of rows in the board
    public int moves = 0;
    public String mode = ""; // game mode (level, daily or manual)
    public String categoryName = ""; // name of the category
    public String extra = ""; // extra data
    /**
     * Set in the GameSettings constructor from SeededRandom.randomForSeed on the category;
     * parcelled at index 15 and saved as item 16.
     */
    public int variant = 0;
    /**
     * Parcelled as "1" or "0" but not written by toSaveString.
     */
    public boolean newRecord = false; // if a record exists for this game
    /**
     * Carried through the parcel only; toSaveString does not write it, and neither does it write
     * hintsEnabled or replayed.
     */
    public int timeLimit = 0;
    public boolean hintsEnabled = false;

    public boolean replayed = false; // if the game is a replay

    public static void noop() {
        // empty
    }

    /**
     * Obtains the number of pairs
     */
    public final int getPairCount() {
        // Integer division by 2, so an odd board drops the spare cell: 5 x 5 gives 12. Unlike
        // getPairGroups, this ignores the group size and presets.
        return boardWidth * boardHeight / 2;
    }


    /**
     * Resets all variables
     */
    public final void reset() {
        // Values match the field initialisers, so a reset instance equals a fresh one; strings go
        // back to empty rather than null.
        layout = 0;
        seed = 0;
        category = 0;
        playerCount = 1;
        player1Level = 0;
        player2Level = 0;
        player3Level = 0;
        player4Level = 0;
        presetIndex = 0;
        boardWidth = 0;
        boardHeight = 0;
        moves = 0;
        mode = "";
        categoryName = "";
        extra = "";
        variant = 0;
        newRecord = false;
        timeLimit = 0;
        hintsEnabled = false;
        replayed = false;
    }

    /**
     * Determines if we are playing a levels, judging by its length
     */
    public final boolean isLevelMode() {
        // True only for a mode starting with 'L' whose length is 4 or 5, e.g. "L312" or "L1203";
        // "manual" fails on the first letter, and isEmpty keeps charAt off an empty string.
        return !TextUtils.isEmpty(mode) && mode.charAt(0) == 'L' && (mode.length() == 4 || mode.length() == 5);
    }

    /**
     * Determines if we are playing a daily challenge, judging by the current game mode
     */
    public final boolean isDailyMode() {
        // Needs more than 8 characters starting with "day", so "manual" and any level mode are
        // never daily.
        return !TextUtils.isEmpty(mode) && mode.length() > 8 && mode.charAt(0) == 'd' && mode.charAt(1) == 'a' && mode.charAt(2) == 'y';
    }

    /**
     * Returns the level number (if in level mode)
     */
    public final int getLevelNumber() {
        // Length 4 takes one digit after 'L', length 5 takes two: "L312" gives 3 and "L1203" gives
        // 12. Non-digits there make parseInt throw; non-level modes give 0.
        return isLevelMode() ? Integer.parseInt(mode.substring(1, mode.length() == 4 ? 2 : 3)) : 0;
    }

    /**
     * Returns the suffix for this level
     */
    public final int getSuffixNumber() {
        // Parses everything after the level digits: "L312" gives 12, and "L1203" parses "03" to 3.
        return isLevelMode() ? Integer.parseInt(mode.substring(mode.length() == 4 ? 2 : 3)) : 0;
    }

    /**
     * Returns the number of cards per group to find for this layout
     */
    public final int getGroupSize() {
        // Layout codes 11, 12 and 13 use groups of three cards; every other code, including the
        // default 0, uses two.
        return (layout == 11 ||
                layout == 13 ||
                layout == 12) ? 3 : 2;
    }

    public final boolean isTripleLayout() {
        // Codes 3 and 13; code 13 also has group size three per getGroupSize.
        return layout == 3 || layout == 13;
    }

    public final boolean isDoubleLayout() {
        // Codes 2 and 12; code 12 also has group size three per getGroupSize.
        return layout == 2 || layout == 12;
    }

    public static final boolean isBigLayout(int layoutCode) {
        // Static and takes the code as an argument, so it needs no instance; only codes 3 and 4
        // count.
        return (layoutCode == 3 || layoutCode == 4);
    }

    public MemoryParameters() {
        reset();
    }

    /**
     * Converts game settings to a MemoryParameters
     */
    public MemoryParameters(Context ctx, GameSettings oldSetting) {
        super();
        reset();
        // A gameSize under 100 is a preset index; anything else is a packed size code and leaves
        // presetIndex at 0. E.g. 7 selects preset 7 with its size from PatternTable.patternSize,
        // while 608 gives 6 columns by 8 rows through pointFromCode.
        presetIndex = (oldSetting.gameSize < 100) ? oldSetting.gameSize : 0;
        Point bSize = (presetIndex == 0) ? pointFromCode(oldSetting.gameSize) : PatternTable.patternSize(presetIndex);

        this.playerCount = oldSetting.numPlayers;
        this.layout = oldSetting.gameMode;
        this.category = oldSetting.gameCategory;
        this.boardWidth = bSize.x;
        this.boardHeight = bSize.y;
        this.mode = "manual";
        this.categoryName = AppUtils.getItemLabel(ctx, category, R.array.game_category_names, R.array.game_category_codes);
        this.variant = SeededRandom.randomForSeed(0, this.category);
        // Copies the level of each present player from the matching slot of oldSetting.players;
        // slots past playerCount keep the 0 from reset, and the array needs at least playerCount
        // entries.
        if (playerCount > 0) player1Level = oldSetting.players[0].iaLevel;
        if (playerCount >= 2) player2Level = oldSetting.players[1].iaLevel;
        if (playerCount >= 3) player3Level = oldSetting.players[2].iaLevel;
        if (playerCount >= 4) player4Level = oldSetting.players[3].iaLevel;
    }

    /**
     * Gets the number of groups on the board to find
     */
    public final int getPairGroups() {
        int groupSize = getGroupSize();
        // A preset asks PatternTable with the group size; otherwise the whole rectangle is
        // divided, e.g. 6 x 6 with groups of three gives 12.
        if (this.presetIndex > 0) { // use presets layout
            return PatternTable.countPairs(this.presetIndex, groupSize);
        } else {
            return this.boardWidth * this.boardHeight / groupSize;
        }
    }

    public MemoryParameters(Parcel in) {
        super();

        // read data from the parcel in the same order it was written
        String[] data = new String[20];
        // readStringArray fills this array in place, so it must have the same length as the one
        // writeToParcel writes, 20 entries. Every field is assigned below, so no reset() is
        // needed.
        in.readStringArray(data);
        this.layout = Integer.parseInt(data[0]);
        this.seed = Integer.parseInt(data[1]);
        this.category = Integer.parseInt(data[2]);
        this.playerCount = Integer.parseInt(data[3]);
        this.player1Level = Integer.parseInt(data[4]);
        this.player2Level = Integer.parseInt(data[5]);
        this.player3Level = Integer.parseInt(data[6]);
        this.player4Level = Integer.parseInt(data[7]);
        this.presetIndex = Integer.parseInt(data[8]);
        this.boardWidth = Integer.parseInt(data[9]);
        this.boardHeight = Integer.parseInt(data[10]);
        this.moves = Integer.parseInt(data[11]);
        this.mode = data[12];
        this.categoryName = data[13];
        this.extra = data[14];
        this.variant = Integer.parseInt(data[15]);
        // Booleans travel as "1" or "0"; any other value reads as false.
        newRecord = (Integer.parseInt(data[16]) == 1);

        this.timeLimit = Integer.parseInt(data[17]);
        this.hintsEnabled = (Integer.parseInt(data[18]) == 1);
        this.replayed = (Integer.parseInt(data[19]) == 1);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Index order here is the contract with the Parcel constructor: a new field must be
        // appended at the same index on both sides, and the 20-entry array there must grow with
        // it.
        out.writeStringArray(
                new String[]{
                        // 0-3
                        String.valueOf(this.layout),
                        String.valueOf(this.seed),
                        String.valueOf(this.category),
                        String.valueOf(this.playerCount),
                        // 4-7
                        String.valueOf(this.player1Level),
                        String.valueOf(this.player2Level),
                        String.valueOf(this.player3Level),
                        String.valueOf(this.player4Level),
                        // 8-11
                        String.valueOf(this.presetIndex),
                        String.valueOf(this.boardWidth),
                        String.valueOf(this.boardHeight),
                        String.valueOf(this.moves),
                        // 12-16
                        this.mode,
                        this.categoryName,
                        this.extra,
                        String.valueOf(this.variant),
                        String.valueOf(this.newRecord ? 1 : 0),
                        // 17
                        String.valueOf(this.timeLimit),
                        // 18
                        String.valueOf(this.hintsEnabled ? 1 : 0),
                        // 19
                        String.valueOf(this.replayed ? 1 : 0),
                });
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    /**
     * Written first by toSaveString and compared by loadFromString, which rejects a save with any
     * other value.
     */
    private final int version = 1;

    public final synchronized String toSaveString() {
        // Version, then the fields from layout to variant, each followed by ';', e.g.
        // "1;2;0;5;1;0;0;0;0;0;4;4;0;manual;Animals;;3;". Synchronized with loadFromString on the
        // same instance.
        return new StringBuilder().append(this.version).append(";").append(this.layout).append(";")
                .append(this.seed).append(";").append(this.category).append(";").append(this.playerCount).append(";")
                .append(this.player1Level).append(";").append(this.player2Level).append(";")
                .append(this.player3Level).append(";").append(this.player4Level).append(";")
                .append(this.presetIndex).append(";").append(this.boardWidth).append(";")
                .append(this.boardHeight).append(";").append(this.moves).append(";").append(this.mode)
                .append(";").append(this.categoryName).append(";").append(this.extra).append(";")
                .append(this.variant).append(";").toString();
    }

    static Point pointFromCode(int size) {
        // Defaults to 10 x 10 for any code up to and including 100; above that the hundreds give
        // the width and the last two digits the height, so 608 becomes 6 x 8 and 1210 becomes 12 x
        // 10.
        Point r = new Point(10, 10);
        if (size > 100) {
            r.set(size / 100, size % 100);
        }
        return r;
    }

    public final synchronized int loadFromString(String data) {
        // Returns 0 on success or a negative code: -101 for empty input, -102 for fewer than 11
        // items, -103 for another version, -104 for any parse or index error, which is logged.
        // Fields read before an error keep their new values.
        if (TextUtils.isEmpty(data)) return -101;
        try {
            // split drops trailing empty strings, so the closing ';' adds no item and the sample
            // save string gives 17 items; an empty extra in the middle still keeps its slot.
            final String[] items = data.split(";");
            final int itemsLength = items.length;
            // now read
            if (itemsLength < 11) return -102;
            final int currentVersion = Integer.parseInt(items[0]);
            if (currentVersion != version) return -103;
            this.layout = Integer.parseInt(items[1]);
            this.seed = Integer.parseInt(items[2]);
            this.category = Integer.parseInt(items[3]);
            this.playerCount = Integer.parseInt(items[4]);
            this.player1Level = Integer.parseInt(items[5]);
            this.player2Level = Integer.parseInt(items[6]);
            this.player3Level = Integer.parseInt(items[7]);
            this.player4Level = Integer.parseInt(items[8]);
            this.presetIndex = Integer.parseInt(items[9]);
            this.boardWidth = Integer.parseInt(items[10]);
            this.boardHeight = Integer.parseInt(items[11]);
            this.moves = Integer.parseInt(items[12]);
            // Items 13 to 16 are optional, so shorter saves keep whatever those fields held before
            // the call.
            if (itemsLength > 13) this.mode = items[13];
            if (itemsLength > 14) this.categoryName = items[14];
            if (itemsLength > 15) this.extra = items[15];
            if (itemsLength > 16) this.variant = Integer.parseInt(items[16]);
        } catch (Throwable t) {
            Log.d("@@@@ MatchPairs", "Load err :" + t.toString() + " | " + t.getLocalizedMessage());
            return -104;
        }
        return 0;
    }

    /**
     * Android looks up this exact static name to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<MemoryParameters> CREATOR = new MemoryParametersCreator();

}
