/*
 * Take-off command for the slide dialog: a finished slide posts the launch event string on
 * EventBus and shows the launch hint.
 */
package com.calmevel.android.project.dialogs.cmds;

import com.calmevel.android.project.R;

/**
 * Slide to confirm: Take off.
 */
public class DialogLaunch extends SlideCommandDialog {

    @Override
    String getEvent() {
        return "com.raltatix.services.android.lib.attribute.event.STATE_LAUNCH";
    }

    @Override
    int getHint() {
        return R.string.cmd_slide_launch;
    }
}
