package com.drasator.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.welmelor.matchpairs.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The change log, read from R.raw.changelog with the line markup of HelpDialog. Each version is
 * a '%' title; the short form shows the first (newest) one, the full form the whole file.
 */
public final class ChangeLog {
    public final Context context;
    public String currentVersion = "";
    public String shownVersion;
    private StringBuilder output;
    private int listState = 1;

    public ChangeLog(Context context) {
        this.context = context;
        this.shownVersion = PreferenceManager.getDefaultSharedPreferences(context).getString("PREFS_VERSION_KEY", "");
        try {
            this.currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public final AlertDialog getDialog(boolean full) {
        WebView webView = new WebView(this.context);
        webView.setBackgroundColor(-12566464);
        webView.loadDataWithBaseURL(null, buildHtml(full), "text/html", "UTF-8", null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context).setTitle(R.string.changelog_title)
                .setView(webView).setCancelable(false)
                .setPositiveButton(R.string.changelog_ok_button, new VersionSaveListener(this));
        if (!full) {
            builder.setNegativeButton(R.string.changelog_show_full, new ShowConsentListener(this));
        }
        return builder.create();
    }

    final String buildHtml(boolean full) {
        this.output = new StringBuilder();
        boolean inBody = false;
        int titles = 0;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.context.getResources().openRawResource(R.raw.changelog)));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                char marker = line.length() > 0 ? line.charAt(0) : '\u0000';
                if (line.equals("<body>") || line.equals("</body>")) {
                    closeList();
                    inBody = line.equals("<body>");
                    this.output.append(line).append('\n');
                } else if (!inBody) {
                    this.output.append(line).append('\n');
                } else if (marker == '%' && ++titles > 1 && !full) {
                    // the short form ends where the previous version begins
                    inBody = false;
                    closeList();
                    this.output.append("</body>\n");
                    while ((line = reader.readLine()) != null && !line.trim().equals("</body>")) {
                    }
                } else if (marker == '\u0000') {
                    this.output.append("<BR>");
                } else if (marker == '#' || marker == '*') {
                    switchList(marker == '#' ? 2 : 3);
                    this.output.append("<li>").append(line.substring(1).trim()).append("</li>\n");
                } else {
                    closeList();
                    String css = marker == '%' ? "title" : marker == '_' ? "subtitle" : "freetext";
                    String text = marker == '%' || marker == '_' || marker == '!' ? line.substring(1).trim() : line;
                    this.output.append("<div class='").append(css).append("'>").append(text).append("</div>\n");
                }
            }
            closeList();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this.output.toString();
    }

    private void switchList(int targetState) {
        if (this.listState != targetState) {
            closeList();
            this.output.append(targetState == 2 ? "<div class='list'><ol>\n" : "<div class='list'><ul>\n");
            this.listState = targetState;
        }
    }

    private void closeList() {
        if (this.listState != 1) {
            this.output.append(this.listState == 2 ? "</ol></div>\n" : "</ul></div>\n");
        }
        this.listState = 1;
    }
}
