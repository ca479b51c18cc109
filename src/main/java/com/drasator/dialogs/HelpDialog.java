package com.drasator.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.welmelor.matchpairs.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class HelpDialog {
    ArrayList<String> replaceKeys;
    ArrayList<String> replaceValues;
    private StringBuffer output;
    int rawResId;
    boolean hideTitle = false;

    private static final class ListType {
        public static final int NONE = 1;
        public static final int ORDERED = 2;
        private static final int[] VALUES;
        public static final int UNORDERED = 3;

        static {
            VALUES = new int[]{NONE, ORDERED, UNORDERED};
        }
    }

    public DialogInterface.OnClickListener closeListener = null;
    public final Context context;
    public int titleResId = 0;
    public int okButtonResId = 0;
    public int cancelResId = 0;
    private int listState = ListType.NONE;

    private HelpDialog(Context context, byte unused) {
        this.replaceKeys = null;
        this.replaceValues = null;
        this.output = null;

        this.context = context;
        this.rawResId = R.raw.help;
        this.titleResId = R.string.about_title;
        this.okButtonResId = R.string.changelog_ok_button;
    }

    public HelpDialog(Context context) {
        this(context, (byte) 0);
        PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public final String buildHtml() {
        BufferedReader bufferedReader;
        this.output = new StringBuffer();
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(this.context.getResources().openRawResource(this.rawResId)));
            boolean inBody = false;
            String privacyLink = AppUtils.usesRegionalLanguage() ? "<BR><a href='http://www.examplestudio.example/privacy_es.html'>Leer política de privacidad y términos de servicio<BR>" : "<BR><a href='http://www.examplestudio.example/privacy_en.html'>Read privacy policies and terms of service<BR>";
            while (true) {
                String rawLine = bufferedReader.readLine();
                String line;
                if (rawLine != null) {
                    line = rawLine.trim();
                    if (line.equals("<body>")) {
                        this.output.append(line + "\n");
                        inBody = true;
                    } else if (line.equals("</body>")) {
                        closeList();
                        String title = this.hideTitle ? "" : this.context.getResources().getString(this.titleResId);
                        this.output.append("<div class='freetext'><b>" + title + "</b><BR>Example Studio © 2011-2017<BR>Email: <i>hola@examplestudio.example</i><BR>Twitter: <i>@examplestudio</i><BR>" + privacyLink + "</div>\n");
                        this.output.append(line + "\n");
                        inBody = false;
                    } else if (!inBody) {
                        this.output.append(line + "\n");
                    } else {
                        // Inside <body> the first character of a line selects the HTML block it becomes
                        switch (line.length() > 0 ? line.charAt(0) : '\u0000') {
                            case '\u0000':
                                this.output.append("<BR>");
                                continue;
                            case '!':
                                break;
                            case '#':
                                switchList(ListType.ORDERED);
                                this.output.append("<li>" + line.substring(1).trim() + "</li>\n");
                                continue;
                            case '%':
                                closeList();
                                this.output.append("<div class='title'>" + line.substring(1).trim() + "</div>\n");
                                continue;
                            case '*':
                                switchList(ListType.UNORDERED);
                                this.output.append("<li>" + line.substring(1).trim() + "</li>\n");
                                continue;
                            case '_':
                                closeList();
                                this.output.append("<div class='subtitle'>" + line.substring(1).trim() + "</div>\n");
                                continue;
                            default:
                                closeList();
                                this.output.append("<div class='freetext'>" + line.trim() + "</div>\n");
                                continue;
                        }
                        closeList();
                        this.output.append("<div class='freetext'>" + line.substring(1).trim() + "</div>\n");
                    }
                } else {
                    break;
                }
            }
            closeList();
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!(this.replaceKeys == null || this.replaceValues == null || this.replaceKeys.size() <= 0 || this.replaceKeys.size() != this.replaceValues.size())) {
            for (int i = 0; i < this.replaceKeys.size(); i++) {
                String key = this.replaceKeys.get(i);
                String value = this.replaceValues.get(i);
                if (!(key == null || value == null)) {
                    while (true) {
                        int index = this.output.indexOf(key);
                        if (index < 0) {
                            break;
                        }
                        this.output.replace(index, index + key.length(), value);
                    }
                }
            }
        }
        return this.output.toString();
    }

    private void switchList(int targetState) {
        if (this.listState != targetState) {
            closeList();
            if (targetState == ListType.ORDERED) {
                this.output.append("<div class='list'><ol>\n");
            } else if (targetState == ListType.UNORDERED) {
                this.output.append("<div class='list'><ul>\n");
            }
            this.listState = targetState;
        }
    }

    private void closeList() {
        if (this.listState == ListType.ORDERED) {
            this.output.append("</ol></div>\n");
        } else if (this.listState == ListType.UNORDERED) {
            this.output.append("</ul></div>\n");
        }
        this.listState = ListType.NONE;
    }
}
