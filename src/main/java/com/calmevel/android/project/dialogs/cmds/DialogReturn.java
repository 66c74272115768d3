/*
 * Return command for the slide dialog: a finished slide posts the back event string on EventBus
 * and shows the return hint.
 */
package com.calmevel.android.project.dialogs.cmds;

import com.calmevel.android.project.R;

/**
 * Slide to confirm: Return to home.
 */
public class DialogReturn extends SlideCommandDialog {

    @Override
    String getEvent() {
        return "com.raltatix.services.android.lib.attribute.event.STATE_BACK";
    }

    @Override
    int getHint() {
        return R.string.cmd_slide_return;
    }
}
