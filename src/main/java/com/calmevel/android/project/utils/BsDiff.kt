/*
 * Exposes native diff and patch calls from the diff library, loaded when the object first
 * initialises.
 */
package com.calmevel.android.project.utils

object BsDiff {
    init {
        System.loadLibrary("diff")
    }

    external fun diff(oldfile: String?, newfile: String?, patchfile: String?)
    //打补丁
    external fun patch(oldfile: String?, newfile: String?, patchfile: String?)
}
