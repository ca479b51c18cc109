/*
 * Turns a numeric error code into a display string. The Android string resource for the code is
 * looked up, localised through the given context, and tagged with the code itself. Codes fall into
 * bands: 1 to 21, -1 to -12, 101 to 134, 201 to 203, 301 to 310 and 401 to 406. Any code with no
 * mapping still gives a usable text, so callers can pass whatever number they received.
 */
package com.welmelor.matchpairs.Online;

import android.content.Context;

import com.welmelor.matchpairs.R;

/**
 * Final class with only a static method, used without creating an instance.
 */
public final class ErrorText
{
    /**
     * Get message for error number
     */
    public static String getErrorMessage(Context context, int errno)
    {
        // Generated resource IDs from R are nonzero, so 0 is left to mean that no case matched the
        // code.
        int resid = 0;
        // There is no default branch, so any code not listed here, such as 0, 2 or 500, leaves
        // resid at 0.
        switch (errno)
        {
            case 1:  resid = R.string.ERR_BAD_REQUEST_400;
                break;
            case 11: resid = R.string.ERR_BAD_PARAM;
                break;
            case 14: resid = R.string.ERR_BAD_CHK;
                break;
            case 15: resid = R.string.ERR_BAD_UNKPARAM;
                break;
            case 16: resid = R.string.ERR_BAD_INBUFFER;
                break;
            case 20: resid = R.string.ERR_SERVER_STOPPING;
                break;
            case 21: resid = R.string.ERR_PLAYER_DISCONNECTED;
                break;

            case -1: resid = R.string.ERROR_CONNECT;
                break;
            case -2: resid = R.string.ERROR_SERVER;
                break;
            case -3: resid = R.string.ERROR_GET;
                break;
            case -4: resid = R.string.ERROR_GETNULL;
                break;
            case -5: resid = R.string.ERROR_GETERR;
                break;
            case -6: resid = R.string.ERROR_CANCELLED;
                break;
            case -7: resid = R.string.ERROR_BADURL;
                break;
            // These three codes fall through to one shared message, so -10, -11 and -12 all give
            // the same text apart from the number appended at the end.
            case -10:
            case -11:
            case -12: resid = R.string.ERROR_STREAMERR;
                break;

            case 101: resid = R.string.ERR_GAME_NOT_EXISTS;
                break;
            case 102: resid = R.string.ERR_NO_PLAYER_ID;
                break;
            case 103: resid = R.string.ERR_EXISTS_CURRENT_GAME;
                break;
            case 104: resid = R.string.ERR_CREATING_NEW_GAME;
                break;
            case 105: resid = R.string.ERR_JOINING_GAME;
                break;
            case 106: resid = R.string.ERR_GAME_FINISHED_I_WIN;
                break;
            case 107: resid = R.string.ERR_GAME_FINISHED_I_LOSE;
                break;

            case 108: resid = R.string.ERR_FRIEND_NOT_FOUND;
                break;
            case 109: resid = R.string.ERR_FRIEND_SAME_AS_USER;
                break;
            case 110: resid = R.string.ERR_FRIENDS_MAX_LIMIT100;
                break;
            case 111: resid = R.string.ERR_FRIEND_ALREADY_EXISTS;
                break;

            case 120: resid = R.string.ERR_BLOCKS_MAX_LIMIT200;
                break;
            case 121: resid = R.string.ERR_BLOCK_ALREADY_EXISTS;
                break;

            case 130: resid = R.string.ERR_GAME_INCORRECT_PASSWORD;
                break;
            case 131: resid = R.string.ERR_GAME_IS_STARTING;
                break;
            case 132: resid = R.string.ERR_GAME_HAS_STARTED;
                break;
            case 133: resid = R.string.ERR_GAME_IS_FULL;
                break;
            case 134: resid = R.string.ERR_GAME_NOT_AVAILABLE;
                break;

            case 201: resid = R.string.ERR_DB_OPEN;
                break;
            case 202: resid = R.string.ERR_DB_CREATE;
                break;
            case 203: resid = R.string.ERR_DB_SQL;
                break;

            // Switch cases match by value, not by their order in the source, so 310 listed ahead
            // of 301 behaves the same as if it came last.
            case 310: resid = R.string.ERR_NEW_CLIENT_NEED;
                break;

            case 301: resid = R.string.ERR_USER_EMAIL_NOTFOUND;
                break;
            case 302: resid = R.string.ERR_USER_NICK_NOTFOUND;
                break;
            case 303: resid = R.string.ERR_USER_LOGIN_ERROR;
                break;
            case 304: resid = R.string.ERR_USER_NICK_OR_LOGIN_EXISTS;
                break;
            case 305: resid = R.string.ERR_USER_PASS_FAIL;
                break;
            case 306: resid = R.string.ERR_USER_NICK_OBSCENE;
                break;
            case 307: resid = R.string.ERR_USER_CACHE_EXISTS;
                break;
            case 308: resid = R.string.ERR_USER_CACHE_NOTFOUND;
                break;

            case 401: resid = R.string.ERR_10W_NOIMAGE;
                break;
            case 402: resid = R.string.ERR_10W_WORDS_MAXLIMIT;
                break;
            case 403: resid = R.string.ERR_10W_GAME_EXPIRED;
                break;

            case 404: resid = R.string.ERR_10W_WORDS_BAD;
                break;
            case 405: resid = R.string.ERR_10W_WORDS_BAD_REPEATED;
                break;
            case 406: resid = R.string.ERR_10W_WORDS_BAD_SAME_DEVICE;
                break;
        }

        // A mapped code gives the localised text followed by two spaces and the code in brackets;
        // for example 133 gives the text of ERR_GAME_IS_FULL followed by "  (133)". An unmapped
        // 999 gives "ERROR 999". Context is only used in the mapped branch, so it is not
        // dereferenced for unmapped codes.
        return (resid > 0 ?
                context.getResources().getString(resid) + "  (" + errno + ")" :
                "ERROR " + errno);
    }
}
