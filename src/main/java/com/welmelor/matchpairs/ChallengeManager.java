/*
 * Holds completion times for twelve challenge groups of fifteen pairs each. It stores them in the
 * "challenges" SharedPreferences file as checksummed text records, and it turns a group and pair,
 * or an adventure progress count, into a MemoryParameters object for a game. loadChallenge resets
 * one ChallengeSlot, parses its stored record and calls updateSummary to rebuild the labels and
 * percentage, while saveChallenge writes the slot's raw times back. Callers number groups and
 * pairs from 1, and the range-checked methods convert them to zero-based indexes and return a
 * fallback value for anything out of range. updateClock refreshes the date, day number and
 * time-to-midnight labels, throttled by a CooldownTimer, and both static parameter builders pick
 * the board size from a code the same way.
 */
package com.welmelor.matchpairs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.format.Time;
import android.util.Log;

import com.drasator.dialogs.AppUtils;
import com.common.util.CooldownTimer;
import com.common.util.StringUtils;

import java.util.Random;

/** 
 * ===================================
 * Challenge progress (load/save) and level parameters for challenges and adventure
 * 
 */
public final class ChallengeManager {
    /**
     * Used for the SharedPreferences file in load and save, for the day counter lookup in
     * updateClock, and nowhere else in the instance.
     */
    private Context context;     
    /**
     * One slot per challenge group: group g lives at index g - 1, so valid group numbers are 1 to
     * 12. The constructor fills every entry, so accessors never see a null slot.
     */
    ChallengeSlot[] slots = new ChallengeSlot[12];
    
    /**
     * Created lazily by the first updateClock call and restarted on every refresh; null means the
     * labels below have never been computed.
     */
    CooldownTimer ticker = null;
    
    /**
     * Display text built by updateClock: the day of month followed by the abbreviated month name.
     */
    String dateLabel = "";
    /**
     * Remaining time until local midnight as "HH:MM:SS", recomputed on each refresh.
     */
    String timeLeft = "";
    /**
     * One more than the stored counter for today's date key, so it reads 1 when nothing has been
     * counted yet.
     */
    int dayNumber = 1;
        
    private final int multiplier = 1;
        
    /* ---------------------------------- CONSTRUCTOR ---------------------------------- */
    
    public ChallengeManager(Context context) {                  
        this.context = context;
        
        // Every slot is created up front so reset, load and the accessors can index slots without
        // null checks.
        for (int i=0; i< 12; i++) {
            slots[i] = new ChallengeSlot();
        }        
    } 
            
       /* ---------------------------------- NESTED CLASS (Challenge slot) ---------------------------------- */
    
    final class ChallengeSlot {
        
        int[]    pairValues = new int[15];          // time of each pair in seconds
        String[] pairLabels = new String[15];       // labels for pair times                
        int total   = 0;               // total completion time
        String totalLabel = "";        // display text for completion time
        int percent = 0;               // overall completion
        String percentLabel = ""; 
               
        /**
         * Clears all fifteen times and labels and the summary fields; loadChallenge calls it first
         * so a missing or rejected record leaves the slot empty rather than holding the previous
         * group's data.
         */
        public final synchronized void reset() {

            for (int k=0; k<15; k++) {
                pairValues[k] = 0;
                pairLabels[k] = null;
            }    
            total      = 0;
            totalLabel = "";
            percent    = 0;
            percentLabel = "";
        }
        
        /**
         * Rebuilds the labels and summary from pairValues, treating any time of zero or less as
         * not completed. It must run after pairValues changes, because the accessors read the
         * labels and do not recompute them.
         */
        public final synchronized void updateSummary() {
            // completion time = sum of time for each pair
            
            total = 0;            
            // Counts positive times; the total is only kept when all fifteen pairs count,
            // otherwise it is reset to zero below.
            int completed=0;                       
            for (int i=0; i<15; i++) {
                
                if (pairValues[i] > 0) {
                    total += pairValues[i]; 
                    completed += 1;
                    
                    // Only completed pairs get a label; getPairLabel returns null for a pair whose
                    // time is zero.
                    pairLabels[i] = formatSeconds(pairValues[i]);                    
                } else {
                    pairLabels[i] = null;
                }                             
            }
            
            // A full group keeps the summed time, for example fifteen pairs of 40 seconds give
            // 600, shown as "10:00".
            if (completed == 15) {
                // completed all levels
                totalLabel = formatSeconds(total); 
                
                percent   = 100;                
                percentLabel = "100%";
            } else {
                // A partly finished group shows no total, because the sum would not be comparable
                // with a full run.
                total = 0; 
                totalLabel = "";        
                                
                if (completed == 0) {
                    percent = 0;
                } else if (completed >= 15) {
                    percent = 100;
                } else {
                    // Truncated integer percentage: 7 completed pairs give 7 / 15 * 100 = 46.67,
                    // stored as 46.
                    percent = (int) ((completed / 15.0F) * 100);
                }                
                // The label keeps two decimals, so 7 completed pairs show "46.67%" while percent
                // holds 46; no completed pairs give an empty label.
                percentLabel = (completed == 0) ? "" : String.format("%.02f%%", (completed / 15.0F) * 100);
                              
            }                                   
        }
    }
    
    /**
     * Formats a duration in seconds as "MM:SS", or "H:MM:SS" once it reaches an hour; used for
     * pair labels and the group total.
     */
    public static String formatSeconds(int seconds) {
        int secs = seconds % 60;
        int mins = seconds / 60;
        int hrs  = 0; 
        
        // Minutes are split into hours only from 60 upward. For example 3725 seconds gives secs 5
        // and mins 62, then hrs 1 and mins 2, so the result is "1:02:05".
        if (mins >= 60) {
            hrs  = mins / 60;
            mins = mins - (hrs * 60);            
        }
        // Below an hour the minutes are zero-padded, so 75 seconds becomes "01:15"; the hour part
        // is not padded.
        return (hrs > 0) ? String.format("%d:%02d:%02d", hrs, mins, secs) : String.format("%02d:%02d", mins, secs); 
    }
    
    /* ---------------------------------- CHALLENGE LEVELS ---------------------------------- */        
    
    static final class LevelSpec {
        
        /**
         * Equals group * 100 + pair in every table entry, for example 712 for group 7, pair 12,
         * and becomes the mode string "L712".
         */
        int levelKey     = 0;    
        /**
         * Copied unchanged into MemoryParameters.layout by buildLevelParameters.
         */
        int type         = 0;
        /**
         * Copied into MemoryParameters.seed; the table leaves it 0 for most entries and sets it
         * only on a subset of levels.
         */
        int limit        = 0;
        int category     = 0;  // game category
        /**
         * Copied into MemoryParameters.playerCount.
         */
        int variant      = 0;
        /**
         * Copied into player2Level, player3Level and player4Level together.
         */
        int shape        = 0;
        int boardCode    = 0;  // board size code (above 100) or pattern index
        /**
         * Equals 10000 + levelKey in every table entry and becomes MemoryParameters.moves, which
         * also seeds the variant value.
         */
        int trackId      = 0;
        
        LevelSpec() {}        
        
        LevelSpec(int levelKey, int type, int limit, int category, int variant, int shape, int boardCode, int trackId) {
            
            this.levelKey  = levelKey;   
            this.type      = type;
            this.limit     = limit;
            this.category  = category;
            this.variant   = variant;
            this.shape     = shape;
            this.boardCode = boardCode;
            this.trackId   = trackId;
        }
        
    }
    
    /*
     * ---------------------------------------------------
     * CLOCK
     * ---------------------------------------------------
     */
    
    final void updateClock() {
        
        // Recomputes only on the first call, when no timer exists yet, or when
        // checkExpired(1*1000) reports true, so frequent calls reuse the previous labels.
        if (ticker == null || ticker.checkExpired(1*1000)) {
                        
            if (ticker == null) {
                ticker = new CooldownTimer();
            }   
            // Restarting before the work begins means the next refresh is measured from this one.
            ticker.start();        
            
            // DATE
               
            int date = AppUtils.getTodayDate();          
            // The integer date key from AppUtils is turned back into a Time so it can be formatted
            // as day and month.
            Time dt = AppUtils.parseDateKey(date);           
            dateLabel = dt.format("%d %b");
        
            // DAY NUMBER          
            dayNumber = StatsRecorder.getCounter(context, "day"+date) + 1;
                                    
            // TIME LEFT
            
            Time now = new Time(Time.getCurrentTimezone());
            now.setToNow();  
            
            // Seconds elapsed today from hours and minutes; the current second is added on the
            // next line.
            int rightNow = (now.hour * 60 * 60) + (now.minute * 60);
            // For example at 23:30:15, rightNow is 84600, and 86400 - 84615 leaves 1785 seconds.
            int tillMidnight = 86400 - (rightNow + now.second);            
            // Continuing the example: 1785 / 60 gives 29 minutes, 29 / 60 gives 0 hours, and 1785
            // % 60 gives 45 seconds.
            int mins = tillMidnight / 60;
            int hrs  = mins / 60;
            int secs = tillMidnight % 60;
            mins = mins % 60;
            
            // With the example values this gives "00:29:45".
            timeLeft = String.format("%02d:%02d:%02d", hrs, mins, secs);                                                               
        } 
    }
    
    /**
     * Returns 0 when the slot loaded or had no stored record, -99 for a slot outside 1 to 12, -3
     * when the checksum could not be stripped, -2 for a too-short record or a format number other
     * than 1, and -4 when any exception was thrown.
     */
    final synchronized int loadChallenge(int slot) {
        // load pair times from the preferences      

        int status = 0;     
        if (slot <= 0 || slot > 12) { return -99; }
            
        // Cleared before reading so every early return below leaves the slot empty.
        slots[slot - 1].reset();        
        SharedPreferences prefs = context.getSharedPreferences("challenges", Context.MODE_PRIVATE);
        // Records are keyed by the 1-based group number, matching the key saveChallenge writes.
        String data = prefs.getString("L_"+slot, ""); // L_1
            
        // An empty or absent record is not an error: the slot stays reset and status stays 0.
        if (!StringUtils.isEmpty(data)) {
            try {
                // stripChecksum returns null when the record fails its check; that is reported as
                // -3 without parsing.
                data = StringUtils.stripChecksum(data);
                if (data == null) {
                    status = -3;
                    return status;
                }                
                 
                // saveChallenge writes "1;t1;...;t15;" and String.split drops the trailing empty
                // field, so a valid record splits into exactly 16 parts: the format number and
                // fifteen times.
                String[] parts = data.split(";");                                
                if (parts.length < 1 + 15) {                    
                    status = -2;
                    return status;
                }                
                // The first field is a format number; only format 1 is read, matching what
                // saveChallenge writes.
                if (Integer.parseInt(parts[0]) != 1) {
                    return -2; // format not supported, do not load
                }  
                
                // p starts at 1 to skip the format field, so parts[1] to parts[15] fill
                // pairValues[0] to pairValues[14].
                int p=1;
                for (int k=0; k<15; k++)  {
                    slots[slot - 1].pairValues[k] = Integer.parseInt(parts[p]);
                    p += 1;
                }                
                
                // Rebuilds the labels and percentage from the loaded times; the accessors depend
                // on this having run.
                slots[slot - 1].updateSummary();
                
            } catch (Throwable e) {
                // A NumberFormatException from a non-numeric field lands here along with anything
                // else thrown, and is reported as -4.
                status = -4;
                Log.d("@@@@ MatchPairs", "Load err :" + e.toString() + " | " + e.getLocalizedMessage());
            }
        }
        return status;
    }
    
    /**
     * Loads groups 1 to 12 in order and stops at the first non-zero status, returning it; groups
     * after the failing one are not loaded and keep their current contents. A fully successful run
     * returns 0.
     */
    public final synchronized int loadAll() {
        
        int status = 0;
        
        for (int slot=0; slot < 12; slot++) {
            status = loadChallenge(slot + 1);
            if (status != 0) { break; }
        }     
        return status;
    }          
    
    /**
     * Writes the slot's raw times without summaries; the labels are rebuilt from them on the next
     * loadChallenge. The status stays 0 whenever the slot is in range, and -99 is returned
     * otherwise.
     */
    final synchronized int saveChallenge(int slot) {
        // save pair times to the preferences        
        
        int status = 0;
        if (slot <= 0 || slot > 12) {                        
            return -99; 
        }  
            
        // build data            
        StringBuilder sb = new StringBuilder();
        // The leading 1 is the format number that loadChallenge checks before reading the times.
        sb.append(1).append(';');
            
        for (int j=0; j<15; j++) {
            sb.append(slots[slot - 1].pairValues[j]).append(';');  
        } 
        // The checksum is added over the whole text, including the trailing separator, and
        // loadChallenge strips it before splitting.
        String content = StringUtils.withChecksum(sb.toString());
        
        SharedPreferences prefs = context.getSharedPreferences("challenges", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();        
        editor.putString("L_"+slot, content); 
        // commit writes synchronously, so the record is stored by the time this method returns;
        // its boolean result is not checked.
        editor.commit();              
        
        return status;
    }    
    
    /**
     * Counts pairs with a positive time in the given 1-based group; an out-of-range group gives 0.
     */
    public final int countFilledPairs(int group) {
        // how many slots filled
        
        int count = 0;
        if (group <= 0 || group > 12) { 
            return count; 
        }                  
        for (int i=0; i<15; i++) {
            count += ((slots[group - 1].pairValues[i] > 0) ? 1 : 0);
        }
        return count;
    }    
    
    /**
     * A pair unlocks once the pair before it has a recorded time, so pairs are opened in order.
     * Out-of-range group or pair numbers count as locked.
     */
    public final boolean isPairLocked(int group, int pair) {
        // check if pair is locked
                
        boolean result = false;
        if (!((group > 0 && group <= 12) && (pair > 0 && pair <= 15))) {
            return true;
        }
        // The first pair of every group is always open.
        if (pair == 1) { return false; }
                
        // pair - 1 - 1 is the zero-based index of the previous pair: for pair 3 this reads
        // pairValues[1], the time of pair 2.
        result = slots[group - 1].pairValues[pair - 1 - 1] == 0;                
        return result;
    }
    
     /**
      * Returns the formatted time of a pair, null if that pair has no time, and an empty string
      * for out-of-range numbers.
      */
     public final String getPairLabel(int group, int pair) {
        
        String result = "";
        if (group > 0 && group <= 12 && pair > 0 && pair <= 15) {
            // Reads the cached label, so it reflects pairValues only as of the last updateSummary
            // call.
            result = slots[group - 1].pairLabels[pair - 1];
        }
        return result;
    }
    
    // ---------------------------------------------------
    //  LEVEL PARAMETERS
    // ---------------------------------------------------  
    
    public static MemoryParameters buildLevelParameters(Context context, int group, int pair) {
        
        // Stays null when group or pair falls outside 1 to 12 and 1 to 15, because no case
        // matches; the method then returns null.
        LevelSpec levelSpec = null;
        
        // Each group is a nested switch on the pair number, and every entry sets levelKey to group
        // * 100 + pair and trackId to 10000 + levelKey.
        switch (group) {
            case 1: {
                switch (pair) {
                    case 1: levelSpec = new LevelSpec(101, 1,   0, 2, 1, 0, 304, 10101); break;
                    case 2: levelSpec = new LevelSpec(102, 1,   0, 5, 1, 0, 304, 10102); break;
                    case 3: levelSpec = new LevelSpec(103, 1,   0, 10, 1, 0, 304, 10103); break;
                    case 4: levelSpec = new LevelSpec(104, 1,   0, 9, 1, 0, 404, 10104); break;
                    case 5: levelSpec = new LevelSpec(105, 1,   0, 1, 1, 0, 404, 10105); break;
                    case 6: levelSpec = new LevelSpec(106, 1,   0, 6, 1, 0, 404, 10106); break;
                    case 7: levelSpec = new LevelSpec(107, 1,   0, 7, 1, 0, 404, 10107); break;
                    case 8: levelSpec = new LevelSpec(108, 1,   0, 2, 1, 0, 405, 10108); break;
                    case 9: levelSpec = new LevelSpec(109, 1,   0, 3, 1, 0, 504, 10109); break;
                    case 10: levelSpec = new LevelSpec(110, 1,   0, 9, 1, 0, 405, 10110); break;
                    case 11: levelSpec = new LevelSpec(111, 1,   0, 8, 1, 0, 405, 10111); break;
                    case 12: levelSpec = new LevelSpec(112, 1,   0, 10, 1, 0, 3, 10112); break;
                    case 13: levelSpec = new LevelSpec(113, 1,   0, 7, 1, 0, 506, 10113); break;
                    case 14: levelSpec = new LevelSpec(114, 1,   0, 11, 1, 0, 5, 10114); break;
                    case 15: levelSpec = new LevelSpec(115, 1,   0, 12, 1, 0, 506, 10115); break;
                }
            }
            // Without this break the group-1 block would fall into case 2 and overwrite levelSpec
            // with group 2's entry for the same pair.
            break;
            case 2: {
                switch (pair) {
                    case 1: levelSpec = new LevelSpec(201, 1,   0, 5, 1, 0, 404, 10201); break;
                    case 2: levelSpec = new LevelSpec(202, 1,   0, 1, 1, 0, 404, 10202); break;
                    case 3: levelSpec = new LevelSpec(203, 1,   0, 10, 1, 0, 405, 10203); break;
                    case 4: levelSpec = new LevelSpec(204, 1,   0, 7, 1, 0, 405, 10204); break;
                    case 5: levelSpec = new LevelSpec(205, 1,   0, 12, 1, 0, 506, 10205); break;
                    case 6: levelSpec = new LevelSpec(206, 1,   0, 9, 1, 0, 506, 10206); break;
                    case 7: levelSpec = new LevelSpec(207, 1,   0, 4, 1, 0, 506, 10207); break;
                    case 8: levelSpec = new LevelSpec(208, 1,   0, 2, 1, 0, 606, 10208); break;
                    case 9: levelSpec = new LevelSpec(209, 1,   0, 6, 1, 0, 8, 10209); break;
                    case 10: levelSpec = new LevelSpec(210, 1,   0, 7, 1, 0, 606, 10210); break;
                    case 11: levelSpec = new LevelSpec(211, 1,   0, 9, 1, 0, 606, 10211); break;
                    case 12: levelSpec = new LevelSpec(212, 1,   0, 11, 1, 0, 606, 10212); break;
                    case 13: levelSpec = new LevelSpec(213, 1,   0, 8, 1, 0, 9, 10213); break;
                    case 14: levelSpec = new LevelSpec(214, 1,   0, 10, 1, 0, 10, 10214); break;
                    case 15: levelSpec = new LevelSpec(215, 1,   0, 9, 1, 0, 607, 10215); break;
                }
            }
            break;
            case 3: {
                switch (pair) {
                    case 1: levelSpec = new LevelSpec(301, 11,   0, 7, 1, 0, 303, 10301); break;
                    case 2: levelSpec = new LevelSpec(302, 11,   0, 9, 1, 0, 303, 10302); break;
                    case 3: levelSpec = new LevelSpec(303, 11,   0, 10, 1, 0, 304, 10303); break;
                    case 4: levelSpec = new LevelSpec(304, 11,   0, 5, 1, 0, 304, 10304); break;
                    case 5: levelSpec = new LevelSpec(305, 11,   0, 8, 1, 0, 304, 10305); break;
                    case 6: levelSpec = new LevelSpec(306, 11,   0, 1, 1, 0, 304, 10306); break;
                    case 7: levelSpec = new LevelSpec(307, 11,   0, 10, 1, 0, 305, 10307); break;
                    case 8: levelSpec = new LevelSpec(308, 11,   0, 7, 1, 0, 305, 10308); break;
                    case 9: levelSpec = new LevelSpec(309, 11,   0, 12, 1, 0, 1, 10309); break;
                    case 10: levelSpec = new LevelSpec(310, 11,   0, 9, 1, 0, 3, 10310); break;
                    case 11: levelSpec = new LevelSpec(311, 11,   0, 2, 1, 0, 4, 10311); break;
                    case 12: levelSpec = new LevelSpec(312, 11,   0, 6, 1, 0, 5, 10312); break;
                    case 13: levelSpec = new LevelSpec(313, 11,   0, 11, 1, 0, 506, 10313); break;
                    case 14: levelSpec = new LevelSpec(314, 11,   0, 8, 1, 0, 506, 10314); break;
                    case 15: levelSpec = new LevelSpec(315, 11,   0, 3, 1, 0, 605, 10315); break;
                }
            }
            break;
            case 4: {
                switch (pair) {
                    case 1: levelSpec = new LevelSpec(401, 1,   0, 9, 1, 0, 7, 10401); break;
                    case 2: levelSpec = new LevelSpec(402, 1,   0, 12, 1, 0, 506, 10402); break;
                    case 3: levelSpec = new LevelSpec(403, 11,   0, 1, 1, 0, 304, 10403); break;
                    case 4: levelSpec = new LevelSpec(404, 1,   0, 10, 1, 0, 506, 10404); break;
                    case 5: levelSpec = new LevelSpec(405, 11,   0, 8, 1, 0, 304, 10405); break;
                    case 6: levelSpec = new LevelSpec(406, 11,   0, 1, 1, 0, 403, 10406); break;
                    case 7: levelSpec = new LevelSpec(407, 1,   0, 7, 1, 0, 4, 10407); break;
                    case 8: levelSpec = new LevelSpec(408, 1,   0, 6, 1, 0, 607, 10408); break;
                    case 9: levelSpec = new LevelSpec(409, 1,   0, 2, 1, 0, 5, 10409); break;
                    case 10: levelSpec = new LevelSpec(410, 11,   0, 11, 1, 0, 1, 10410); break;
                    case 11: levelSpec = new LevelSpec(411, 1,   0, 2, 1, 0, 12, 10411); break;
                    case 12: levelSpec = new LevelSpec(412, 11,   0, 6, 1, 0, 3, 10412); break;
                    case 13: levelSpec = new LevelSpec(413, 1,   0, 4, 1, 0, 605, 10413); break;
                    case 14: levelSpec = new LevelSpec(414, 11,   0, 8, 1, 0, 506, 10414); break;
                    case 15: levelSpec = new LevelSpec(415, 1,   0, 7, 1, 0, 11, 10415); break;
                }
            }
            break;
            case 5: {
                switch (pair) {
                    // Unlike the first four groups, group 5 mixes types and gives most entries a
                    // non-zero limit, which ends up in MemoryParameters.seed.
                    case 1: levelSpec = new LevelSpec(501, 3,   60, 2, 1, 0, 404, 10501); break;
                    case 2: levelSpec = new LevelSpec(502, 3,   55, 8, 1, 0, 404, 10502); break;
                    case 3: levelSpec = new LevelSpec(503, 3,   45, 6, 1, 0, 404, 10503); break;
                    case 4: levelSpec = new LevelSpec(504, 3,   40, 10, 1, 0, 404, 10504); break;
                    case 5: levelSpec = new LevelSpec(505, 2,   30, 1, 1, 0, 1, 10505); break;
                    case 6: levelSpec = new LevelSpec(506, 2,   28, 9, 1, 0, 404, 10506); break;
                    case 7: levelSpec = new LevelSpec(507, 2,   25, 7, 1, 0, 404, 10507); break;
                    case 8: levelSpec = new LevelSpec(508, 2,   20, 6, 1, 0, 404, 10508); break;
                    case 9: levelSpec = new LevelSpec(509, 3,   90, 12, 1, 0, 5, 10509); break;
                    case 10: levelSpec = new LevelSpec(510, 1,   0, 11, 1, 0, 7, 10510); break;
                    case 11: levelSpec = new LevelSpec(511, 2,   30, 4, 1, 0, 405, 10511); break;
                    case 12: levelSpec = new LevelSpec(512, 1,   0, 6, 1, 0, 8, 10512); break;
                    case 13: levelSpec = new LevelSpec(513, 3,   90, 5, 1, 0, 504, 10513); break;
                    case 14: levelSpec = new LevelSpec(514, 1,   0, 9, 1, 0, 13, 10514); break;
                    case 15: levelSpec = new LevelSpec(515, 2,   40, 9, 1, 0, 11, 10515); break;
                }
            }
            break;
            case 6: {
                switch (pair) {
                    case 1: levelSpec = new LevelSpec(601, 1,   0, 8, 1, 0, 606, 10601); break;
                    case 2: levelSpec = new LevelSpec(602, 1,   0, 7, 1, 0, 607, 10602); break;
                    case 3: levelSpec = new LevelSpec(603, 1,   0, 10, 1, 0, 607, 10603); break;
                    case 4: levelSpec = new LevelSpec(604, 1,   0, 9, 1, 0, 607, 10604); break;
                    case 5: levelSpec = new LevelSpec(605, 1,   0, 3, 1, 0, 605, 10605); break;
                    case 6: levelSpec = new LevelSpec(606, 3,   45, 9, 1, 0, 1, 10606); break;
                    case 7: levelSpec = new LevelSpec(607, 3,   40, 5, 1, 0, 404, 10607); break;
                    case 8: levelSpec = new LevelSpec(608, 2,   30, 9, 1, 0, 6, 10608); break;
                    case 9: levelSpec = new LevelSpec(609, 2,   40, 12, 1, 0, 506, 10609); break;
                    case 10: levelSpec = new LevelSpec(610, 3,   60, 11, 1, 0, 405, 10610); break;
                    case 11: levelSpec = new LevelSpec(611, 3,   60, 2, 1, 0, 405, 10611); break;
                    case 12: levelSpec = new LevelSpec(612, 1,   0, 6, 1, 0, 405, 10612); break;
                    case 13: levelSpec = new LevelSpec(613, 1,   0, 9, 1, 0, 405, 10613); break;
                    case 14: levelSpec = new LevelSpec(614, 1,   0, 4, 1, 0, 807, 10614); break;
                    case 15: levelSpec = new LevelSpec(615, 1,   0, 1, 1, 0, 708, 10615); break;
                }
            }
            break;
            case 7: {
                switch (pair) {
                    case 1: levelSpec = new LevelSpec(701, 12,   12, 10, 1, 0, 305, 10701); break;
                    case 2: levelSpec = new LevelSpec(702, 11,   0, 9, 1, 0, 1, 10702); break;
                    case 3: levelSpec = new LevelSpec(703, 13,   60, 5, 1, 0, 305, 10703); break;
                    case 4: levelSpec = new LevelSpec(704, 1,   0, 2, 1, 0, 8, 10704); break;
                    case 5: levelSpec = new LevelSpec(705, 11,   0, 6, 1, 0, 1, 10705); break;
                    case 6: levelSpec = new LevelSpec(706, 1,   0, 9, 1, 0, 404, 10706); break;
                    case 7: levelSpec = new LevelSpec(707, 13,   60, 10, 1, 0, 305, 10707); break;
                    case 8: levelSpec = new LevelSpec(708, 1,   0, 9, 1, 0, 5, 10708); break;
                    case 9: levelSpec = new LevelSpec(709, 1,   0, 12, 1, 0, 404, 10709); break;
                    case 10: levelSpec = new LevelSpec(710, 12,   50, 3, 1, 0, 605, 10710); break;
                    case 11: levelSpec = new LevelSpec(711, 1,   0, 7, 1, 0, 404, 10711); break;
                    case 12: levelSpec = new LevelSpec(712, 13,   45, 8, 1, 0, 304, 10712); break;
                    case 13: levelSpec = new LevelSpec(713, 1,   0, 9, 1, 0, 404, 10713); break;
                    case 14: levelSpec = new LevelSpec(714, 2,   40, 1, 1, 0, 10, 10714); break;
                    case 15: levelSpec = new LevelSpec(715, 1,   0, 11, 1, 0, 13, 10715); break;
                }
            }
            break;
            case 8: {                
                switch (pair) {
                    case 1: levelSpec = new LevelSpec(801, 1,   0, 2, 1, 0, 506, 10801); break;
                    case 2: levelSpec = new LevelSpec(802, 1,   0, 6, 1, 0, 506, 10802); break;
                    case 3: levelSpec = new LevelSpec(803, 1,   0, 12, 1, 0, 506, 10803); break;
                    case 4: levelSpec = new LevelSpec(804, 1,   0, 4, 1, 0, 605, 10804); break;
                    case 5: levelSpec = new LevelSpec(805, 1,   0, 1, 1, 0, 506, 10805); break;
                    case 6: levelSpec = new LevelSpec(806, 1,   0, 8, 1, 0, 506, 10806); break;
                    case 7: levelSpec = new LevelSpec(807, 1,   0, 5, 1, 0, 506, 10807); break;
                    case 8: levelSpec = new LevelSpec(808, 1,   0, 9, 1, 0, 606, 10808); break;
                    case 9: levelSpec = new LevelSpec(809, 1,   0, 12, 1, 0, 606, 10809); break;
                    case 10: levelSpec = new LevelSpec(810, 1,   0, 11, 1, 0, 606, 10810); break;
                    case 11: levelSpec = new LevelSpec(811, 1,   0, 2, 1, 0, 607, 10811); break;
                    case 12: levelSpec = new LevelSpec(812, 1,   0, 1, 1, 0, 607, 10812); break;
                    case 13: levelSpec = new LevelSpec(813, 1,   0, 9, 1, 0, 607, 10813); break;
                    case 14: levelSpec = new LevelSpec(814, 1,   0, 7, 1, 0, 708, 10814); break;
                    case 15: levelSpec = new LevelSpec(815, 1,   0, 8, 1, 0, 708, 10815); break;
                }
            }
            break;  
            case 9: {                
                switch (pair) {
                    // Groups 9 and 10 are the only ones that use variant values above 1
                    // throughout, with shape rising from 1 to 4 as the pair number grows.
                    case 1: levelSpec = new LevelSpec(901, 1,   0, 7, 2, 1, 304, 10901); break;
                    case 2: levelSpec = new LevelSpec(902, 1,   0, 2, 2, 1, 404, 10902); break;
                    case 3: levelSpec = new LevelSpec(903, 1,   0, 5, 2, 1, 404, 10903); break;
                    case 4: levelSpec = new LevelSpec(904, 1,   0, 11, 3, 1, 404, 10904); break;
                    case 5: levelSpec = new LevelSpec(905, 1,   0, 6, 4, 1, 1, 10905); break;
                    case 6: levelSpec = new LevelSpec(906, 1,   0, 9, 2, 2, 405, 10906); break;
                    case 7: levelSpec = new LevelSpec(907, 1,   0, 10, 2, 2, 2, 10907); break;
                    case 8: levelSpec = new LevelSpec(908, 1,   0, 1, 2, 2, 405, 10908); break;
                    case 9: levelSpec = new LevelSpec(909, 1,   0, 7, 2, 2, 405, 10909); break;
                    case 10: levelSpec = new LevelSpec(910, 1,   0, 3, 2, 2, 504, 10910); break;
                    case 11: levelSpec = new LevelSpec(911, 1,   0, 6, 3, 2, 405, 10911); break;
                    case 12: levelSpec = new LevelSpec(912, 1,   0, 8, 3, 2, 1, 10912); break;
                    case 13: levelSpec = new LevelSpec(913, 1,   0, 10, 2, 3, 405, 10913); break;
                    case 14: levelSpec = new LevelSpec(914, 1,   0, 5, 2, 3, 405, 10914); break;
                    case 15: levelSpec = new LevelSpec(915, 1,   0, 9, 2, 4, 304, 10915); break;
                }
            }
            break;    
            case 10: {                
                switch (pair) {
                    case 1: levelSpec = new LevelSpec(1001, 1,   0, 8, 2, 1, 404, 11001); break;
                    case 2: levelSpec = new LevelSpec(1002, 1,   0, 12, 2, 1, 2, 11002); break;
                    case 3: levelSpec = new LevelSpec(1003, 1,   0, 9, 2, 1, 404, 11003); break;
                    case 4: levelSpec = new LevelSpec(1004, 1,   0, 3, 3, 1, 404, 11004); break;
                    case 5: levelSpec = new LevelSpec(1005, 1,   0, 1, 4, 1, 2, 11005); break;
                    case 6: levelSpec = new LevelSpec(1006, 1,   0, 8, 2, 2, 404, 11006); break;
                    case 7: levelSpec = new LevelSpec(1007, 1,   0, 5, 2, 2, 2, 11007); break;
                    case 8: levelSpec = new LevelSpec(1008, 1,   0, 7, 2, 2, 405, 11008); break;
                    case 9: levelSpec = new LevelSpec(1009, 1,   0, 12, 2, 2, 405, 11009); break;
                    case 10: levelSpec = new LevelSpec(1010, 1,   0, 9, 2, 2, 405, 11010); break;
                    case 11: levelSpec = new LevelSpec(1011, 1,   0, 4, 3, 2, 504, 11011); break;
                    case 12: levelSpec = new LevelSpec(1012, 1,   0, 6, 3, 2, 405, 11012); break;
                    case 13: levelSpec = new LevelSpec(1013, 1,   0, 9, 2, 3, 405, 11013); break;
                    case 14: levelSpec = new LevelSpec(1014, 1,   0, 7, 2, 3, 405, 11014); break;
                    case 15: levelSpec = new LevelSpec(1015, 1,   0, 2, 2, 4, 304, 11015); break;                     
                }
            }
            break;  
            case 11: {                
                switch (pair) {
                    case 1: levelSpec = new LevelSpec(1101, 1,   0, 3, 1, 0, 504, 11101); break;
                    case 2: levelSpec = new LevelSpec(1102, 3,   99, 5, 1, 0, 405, 11102); break;
                    case 3: levelSpec = new LevelSpec(1103, 11,   0, 8, 1, 0, 506, 11103); break;
                    case 4: levelSpec = new LevelSpec(1104, 1,   0, 10, 3, 1, 506, 11104); break;
                    case 5: levelSpec = new LevelSpec(1105, 1,   0, 6, 1, 0, 708, 11105); break;
                    case 6: levelSpec = new LevelSpec(1106, 1,   0, 1, 1, 0, 12, 11106); break;
                    case 7: levelSpec = new LevelSpec(1107, 1,   0, 7, 1, 0, 708, 11107); break;
                    case 8: levelSpec = new LevelSpec(1108, 1,   0, 9, 1, 0, 13, 11108); break;
                    case 9: levelSpec = new LevelSpec(1109, 1,   0, 12, 1, 0, 607, 11109); break;
                    case 10: levelSpec = new LevelSpec(1110, 1,   0, 2, 2, 2, 405, 11110); break;
                    case 11: levelSpec = new LevelSpec(1111, 1,   0, 5, 1, 0, 404, 11111); break;
                    case 12: levelSpec = new LevelSpec(1112, 2,   40, 9, 1, 0, 506, 11112); break;
                    case 13: levelSpec = new LevelSpec(1113, 1,   0, 1, 1, 0, 12, 11113); break;
                    case 14: levelSpec = new LevelSpec(1114, 1,   0, 12, 1, 0, 607, 11114); break;
                    case 15: levelSpec = new LevelSpec(1115, 1,   0, 8, 3, 2, 506, 11115); break;
                }
            }
            break; 
            case 12: {                
                switch (pair) {
                    case 1: levelSpec = new LevelSpec(1201, 1,   0, 4, 1, 0, 706, 11201); break;
                    case 2: levelSpec = new LevelSpec(1202, 2,   40, 6, 1, 0, 7, 11202); break;
                    case 3: levelSpec = new LevelSpec(1203, 1,   0, 12, 1, 0, 607, 11203); break;
                    case 4: levelSpec = new LevelSpec(1204, 1,   0, 5, 4, 1, 506, 11204); break;
                    case 5: levelSpec = new LevelSpec(1205, 1,   0, 9, 1, 0, 13, 11205); break;
                    case 6: levelSpec = new LevelSpec(1206, 1,   0, 8, 1, 0, 708, 11206); break;
                    case 7: levelSpec = new LevelSpec(1207, 11,   0, 5, 1, 0, 506, 11207); break;
                    case 8: levelSpec = new LevelSpec(1208, 1,   0, 10, 1, 0, 708, 11208); break;
                    case 9: levelSpec = new LevelSpec(1209, 3,  90, 12, 1, 0, 6, 11209); break;
                    case 10: levelSpec = new LevelSpec(1210, 1,   0, 11, 1, 0, 607, 11210); break;
                    case 11: levelSpec = new LevelSpec(1211, 1,   0, 2, 3, 2, 7, 11211); break;
                    case 12: levelSpec = new LevelSpec(1212, 1,   0, 6, 1, 0, 708, 11212); break;
                    case 13: levelSpec = new LevelSpec(1213, 11,   0, 2, 1, 0, 5, 11213); break;
                    case 14: levelSpec = new LevelSpec(1214, 1,   0, 7, 2, 4, 405, 11214); break;
                    case 15: levelSpec = new LevelSpec(1215, 1,   0, 8, 1, 0, 13, 11215); break;
                }
            }
            break;  
        }
        
        MemoryParameters parameters =  null;
        // An unmatched group or pair ends here with null, so callers must check the result.
        if (levelSpec == null) { return parameters; }
        
        Point gridSize;
        // Codes above 100 are board-size codes converted by MemoryParameters.pointFromCode;
        // smaller codes are pattern indexes whose size comes from PatternTable.
        if (levelSpec.boardCode > 100) {
            gridSize = MemoryParameters.pointFromCode(levelSpec.boardCode);
        } else {
            gridSize = PatternTable.patternSize(levelSpec.boardCode);
        }

         parameters = new MemoryParameters();
        // Each LevelSpec field is copied into a differently named MemoryParameters field; the
        // mapping below is what callers of MemoryParameters see.
        parameters.layout         = levelSpec.type;  
        parameters.seed           = levelSpec.limit;  
        parameters.category       = levelSpec.category;  
        parameters.playerCount    = levelSpec.variant;
        // Player 1's level is always 0 here, while players 2 to 4 all take the level's shape
        // value.
        parameters.player1Level   = 0;  
        parameters.player2Level   = levelSpec.shape;
        parameters.player3Level   = levelSpec.shape;  
        parameters.player4Level   = levelSpec.shape;  
        parameters.mode           = "L" + levelSpec.levelKey;  // e.g. L101
        parameters.moves          = levelSpec.trackId;
        // Only pattern codes are kept as presetIndex; size codes give 0, and the board dimensions
        // alone carry the size.
        parameters.presetIndex    = (levelSpec.boardCode < 100) ? levelSpec.boardCode : 0;
        parameters.boardWidth     = gridSize.x;  
        parameters.boardHeight    = gridSize.y;         
        // Derived from moves and category, so the same level always gets the same variant value.
        parameters.variant        = SeededRandom.randomForSeed(parameters.moves, parameters.category); 
        // Looks up the display name of the category through the paired name and code arrays.
        parameters.categoryName   = AppUtils.getItemLabel(context, levelSpec.category, R.array.game_category_names, R.array.game_category_codes);           
        
        return parameters;
    }         
    
    /**
     * Builds the next adventure level from the number of finished games: the first eleven levels
     * are fixed, later ones are drawn from a Random seeded by the count, so a given count always
     * produces the same level.
     */
    public static MemoryParameters buildAdventureParameters(LevelTracker levelTracker) {
        // build adventure level
        
        int trackId = levelTracker.finishedCount;
        // Both the track number and the seed come from the same count, so replaying at the same
        // progress gives the same board.
        int gameCount = levelTracker.finishedCount;   // used as seed for random generator
        
        // setup random number generator
        Random rnum = new Random();
        // A fixed offset is added to the count so each count selects its own repeatable sequence
        // of rolls.
        rnum.setSeed(1122222 + gameCount);                   
        
        // generate random numbers for parameters
        int typeRoll     = AppUtils.randomInRange(rnum, 100);
        // All four rolls are drawn in this order even for the fixed first levels, so the later
        // size draw always comes at the same point in the sequence.
        int categoryRoll = AppUtils.randomInRange(rnum, 100);
        int sizeRoll     = AppUtils.randomInRange(rnum, 100);
        int boardRoll   = AppUtils.randomInRange(rnum, 100);                 
        
        // Default category and board, kept by any count of 10 or less that matches no case, such
        // as a negative count.
        int categoryId = 1;
        int boardIndex    = 506;
                
        LevelSpec levelSpec = new LevelSpec();
        levelSpec.category = categoryId;
        levelSpec.boardCode   = boardIndex;           
        
        // Counts 0 to 10 use the fixed table below and ignore the rolls.
        if (gameCount <= 10) {
            // --------------------------------------------
            // FIRST LEVELS (0 to 10)
            // --------------------------------------------
                        
            switch (gameCount) {
                case 0:  levelSpec.category = 7; levelSpec.boardCode = 304; break;
                case 1:  levelSpec.category = 2; levelSpec.boardCode = 304; break;
                case 2:  levelSpec.category = 10; levelSpec.boardCode = 404; break;
                case 3:  levelSpec.category = 9; levelSpec.boardCode = 1; break;
                case 4:  levelSpec.category = 6; levelSpec.boardCode = 2; break;
                case 5:  levelSpec.category = 5; levelSpec.boardCode = 506; break;
                case 6:  levelSpec.category = 8; levelSpec.boardCode = 6; break;
                case 7:  levelSpec.category = 3; levelSpec.boardCode = 404; break;
                case 8:  levelSpec.category = 1; levelSpec.boardCode = 5; break;
                case 9:  levelSpec.category = 11; levelSpec.boardCode = 4; break;
                case 10: levelSpec.category = 12; levelSpec.boardCode = 405; break; 
            }
            
        } else {
            // --------------------------------------------
            // REMAINING LEVELS            
            // --------------------------------------------                        
            if (typeRoll <= 4) {
                // typeRoll is checked before categoryRoll, so categories 4 and 3 depend only on
                // it, and categoryRoll decides only when typeRoll is above 8.
                categoryId = 4;
            }
            else if (typeRoll <= 8) {
                categoryId = 3;
            }
            else if (categoryRoll <= 10) {
                categoryId = 1;
            } 
            else if (categoryRoll <= 20) {
                categoryId = 2;
            } 
            else if (categoryRoll <= 30) {
                categoryId = 5;
            } 
            else if (categoryRoll <= 40) {
                categoryId = 6;
            } 
            else if (categoryRoll <= 50) {
                categoryId = 7;
            } 
            else if (categoryRoll <= 60) {
                categoryId = 8;
            } 
            else if (categoryRoll <= 80) {
                // This band is twice as wide as its neighbours: categoryRoll from 61 to 80 selects
                // category 9. For example typeRoll 50 and categoryRoll 75 give category 9.
                categoryId = 9;
            } 
            else if (categoryRoll <= 90) {
                categoryId = 10;
            } 
            else if (categoryRoll <= 95) {
                categoryId = 11;
            } 
            else {
                categoryId = 12;
            }
                                
            // Board size
                       
            if (sizeRoll < 60) {
                                    
                // When sizeRoll is below 60 the board is a size code chosen by boardRoll bands;
                // for example boardRoll 55 gives 606.
                if (boardRoll < 30) {
                    boardIndex = 506;
                } else if (boardRoll < 50) {
                    boardIndex = 405;
                } else if (boardRoll < 70) {
                    boardIndex = 606;
                } else if (boardRoll < 80) {
                    boardIndex = 607;
                } else if (boardRoll < 90) {
                    boardIndex = 708;
                } else {
                    boardIndex = 404;
                }
                                    
                // Categories 4 and 3 take the code that PatternTable.nextCode returns for the
                // chosen size code instead of the size code itself.
                if (categoryId == 4 || categoryId == 3) {
                    boardIndex = PatternTable.nextCode(boardIndex);
                }
            } else {
                // Otherwise a fifth draw from the same generator gives a small pattern index,
                // which takes the PatternTable branch below.
                boardIndex = AppUtils.randomInRange(rnum, 13);                    
            }    
            
            // The chosen values replace the defaults only in this branch; the fixed table has
            // already set them for the first levels.
            levelSpec.category = categoryId;
            levelSpec.boardCode   = boardIndex;                     
        }           
        
        Point gridSize;
        // Same rule as in buildLevelParameters: above 100 is a size code, anything else a pattern
        // index.
        if (levelSpec.boardCode > 100) {
            gridSize = MemoryParameters.pointFromCode(levelSpec.boardCode);
        } else {
            gridSize = PatternTable.patternSize(levelSpec.boardCode);
        }
           
        MemoryParameters parameters = new MemoryParameters();
        // Adventure levels always use layout 1, seed 0 and one player; the player level fields are
        // left as MemoryParameters sets them.
        parameters.layout         = 1;   
        parameters.seed           = 0;
        parameters.category       = levelSpec.category;  
        parameters.playerCount    = 1;
        parameters.mode           = "adventure";   
        // The offset keeps adventure track numbers apart from challenge ones, for example 15
        // finished games give 2000015.
        parameters.moves          = trackId + 2000000; 
        parameters.presetIndex    = (levelSpec.boardCode < 100) ? levelSpec.boardCode : 0;
        parameters.boardWidth     = gridSize.x;  
        parameters.boardHeight    = gridSize.y;  
        // Derived from the offset track number and category, so the variant value repeats for the
        // same progress count.
        parameters.variant        = SeededRandom.randomForSeed(parameters.moves, parameters.category); 
        // The tracker's own context is used for the label lookup because this static method
        // receives no Context parameter.
        parameters.categoryName   = AppUtils.getItemLabel(levelTracker.context, levelSpec.category, R.array.game_category_names, R.array.game_category_codes);                 
        
        return parameters;
    }                       
     
}
