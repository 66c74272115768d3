/*
 * Land command for the slide dialog: a finished slide posts the land event string below and shows
 * the land hint.
 */
package com.calmevel.android.project.dialogs.cmds;

import com.calmevel.android.project.R;

/**
 * Slide to confirm: Land.
 */
public class DialogLand extends SlideCommandDialog {

    @Override
    String getEvent() {
        return "com.raltatix.services.android.lib.attribute.event.STATE_LAND";
    }

    @Override
    int getHint() {
        return R.string.cmd_slide_land;
    }
}
