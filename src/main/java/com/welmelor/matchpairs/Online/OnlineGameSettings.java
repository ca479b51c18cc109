/*
 * Holds one online game option as a number, a label and two booleans, with a default constructor,
 * a labelled one and a copy constructor.
 */
package com.welmelor.matchpairs.Online;

public final class OnlineGameSettings
{
    public int number = 0;
    public String label = "";
    public boolean flag = false;
    public boolean enabled = false;

    public OnlineGameSettings()
    {
    }

    public OnlineGameSettings(String label)
    {
        this.number = 0;
        this.label = label;
    }

    /**
     * Reads the fields of gs directly, so gs must not be null.
     */
    public OnlineGameSettings(final OnlineGameSettings gs)
    {
        number = gs.number;
        label = gs.label;
        flag = gs.flag;
    }
}
