package com.calmevel.android.project.tupdate.callback;

import com.calmevel.android.project.tupdate.model.Update;

/**
 * Progress of one update check, called on the main thread.
 */
public interface UpdateCheckCB {

    void onCheckStart();

    /** A newer version is published (the update dialog is shown too). */
    void hasUpdate(Update update);

    /** The installed version is the newest. */
    void noUpdate();

    /** The version file could not be fetched or read. */
    void onCheckError(Throwable t);

    /** The user closed the update dialog without updating. */
    void onUserCancel();

    /** The newer version is one the user chose to ignore, or chose to ignore now. */
    void onCheckIgnore(Update update);
}
