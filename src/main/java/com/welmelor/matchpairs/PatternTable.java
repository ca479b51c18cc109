/*
 * Holds fixed card shapes as text grids, '#' marking a card cell, and derives from each a boolean
 * grid, the number of groups it holds, and its width and height. MemoryBoard.startNewGame uses
 * patternGrid and countPairs for presets. Width comes from the first row and height from the row
 * count, so every row in a shape must be as long as the first. nextCode is a separate mapping of
 * numeric codes.
 */
package com.welmelor.matchpairs;

import android.graphics.Point;
import android.text.TextUtils;

public final class PatternTable {
    /**
     * For the five listed codes the first and last digits swap, e.g. 506 gives 605; any other code
     * is returned unchanged.
     */
    public static int nextCode(int last) {
        int code;
        switch (last) {
            case 304:
                code = 403;
                break;
            case 405:
                code = 504;
                break;
            case 506:
                code = 605;
                break;
            case 607:
                code = 706;
                break;
            case 708:
                code = 807;
                break;
            default:
                code = last;
                break;
        }
        return code;
    }
    
    // '#' marks a card cell, rows are separated by newlines
    private static String patternText(int patternId) {
        String str;
        switch (patternId) {
            case 1:
                str = "  #  \n ### \n#####\n#####\n ### \n  #  \n";
                break;
            case 2:
                str = " ### \n#####\n## ##\n#####\n ### \n";
                break;
            case 3:
                str = "  ##  \n #### \n######\n######\n #### \n  ##  \n";
                break;
            case 4:
                str = "######\n #### \n  ##  \n  ##  \n #### \n######\n";
                break;
            case 5:
                str = "#####\n#####\n## ##\n#####\n#####\n";
                break;
            case 6:
                str = "######\n#    #\n#    #\n######\n#    #\n#    #\n######\n";
                break;
            case 7:
                str = " #### \n######\n######\n######\n######\n #### \n";
                break;
            case 8:
                str = "#######\n#######\n ##### \n ##### \n  ###  \n  ###  \n   #   \n   #   \n";
                break;
            case 9:
                str = "   #   \n   #   \n  ###  \n  ###  \n ##### \n ##### \n#######\n#######\n";
                break;
            case 10:
                str = "  ###  \n  ###  \n ##### \n#######\n#######\n ##### \n  ###  \n  ###  \n";
                break;
            case 11:
                str = "#######\n  ###  \n#######\n ##### \n ##### \n#######\n  ###  \n#######\n";
                break;
            case 12:
                str = " ##### \n#######\n#######\n### ###\n#######\n#######\n ##### \n";
                break;
            case 13:
                str = " ##### \n ##### \n#######\n#######\n#######\n#######\n ##### \n ##### \n";
                break;
            // Unknown ids give null, which the three public methods turn into null, 0 and null.
            default:
                str = null;
                break;
        }
        return str;
    }
    
    /**
     * Returns cells[x][y] true for '#'; shape 2 gives a 5x5 grid with its centre false.
     */
    public static boolean[][] patternGrid(int patternId) {
        boolean[][] grid = null;
        String patternText = patternText(patternId);
        if (!TextUtils.isEmpty(patternText)) {
            // split drops the empty part after the final newline, so shape 8 has exactly 8 rows of
            // 7.
            String[] rows = patternText.split("\\n");
            int[] dims = new int[] { rows[0].length(), rows.length };
            boolean[][] cells = new boolean[dims[0]][dims[1]];
            for (int y = 0; y < dims[1]; y++) {
                for (int x = 0; x < dims[0]; x++) {
                    cells[x][y] = rows[y].charAt(x) == '#';
                }
            }
            grid = cells;
        }
        return grid;
    }
    
    /**
     * Counts '#' cells and divides by groupSize only when it divides evenly: shape 1 has 18 cards,
     * giving 9 groups of 2 or 6 of 3, but 0 for groups of 4.
     */
    public static int countPairs(int patternId, int groupSize) {
        int pairs = 0;
        String patternText = patternText(patternId);
        if (!TextUtils.isEmpty(patternText)) {
            String[] rows = patternText.split("\\n");
            int width = rows[0].length();
            int height = rows.length;
            int count = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (rows[y].charAt(x) == '#') {
                        count++;
                    }
                }
            }
            if (count % groupSize == 0) {
                pairs = count / groupSize;
            }
        }
        return pairs;
    }
    
    /**
     * Returns (width, height), e.g. (6, 7) for shape 6; the 10x10 starting value is always
     * overwritten or dropped.
     */
    public static Point patternSize(int patternId) {
        Point point;
        Point size = new Point(10, 10);
        String patternText = patternText(patternId);
        if (TextUtils.isEmpty(patternText)) {
            point = null;
        } else {
            String[] rows = patternText.split("\\n");
            size.set(rows[0].length(), rows.length);
            point = size;
        }
        return point;
    }
}
