package org.britevel.services.android.impl.core.model;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a vehicle text message into the app's warning text. The firmware puts the warning number
 * first in the text (for example "151" or "151: ..."); number N is shown with the app's string
 * resource "warnN". Texts without a number, or with a number the app has no string for, are not
 * warnings (id 0).
 */
public class AutopilotWarningParser {

    private static final Pattern CODE = Pattern.compile("^\\s*(\\d{1,4})\\b");

    private final Context context;

    public AutopilotWarningParser(Context context) {
        this.context = context;
    }

    /** The warning number at the start of the text, or -1. */
    public static int parseCode(String text) {
        if (text == null) {
            return -1;
        }
        Matcher m = CODE.matcher(text);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    /** The string resource id for the text's warning, or 0. */
    public int getWarningId(String text) {
        int code = parseCode(text);
        if (code < 0 || context == null) {
            return 0;
        }
        return context.getResources().getIdentifier("warn" + code, "string", context.getPackageName());
    }
}
