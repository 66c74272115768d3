// Stand-in for PictureSelector's resource class com.luck.picture.lib.R: the app only reads
// R.id.toolbar from it, which names the app's own toolbar id (a library R built with the app's
// resources carries the same value). PictureSelector 2.x is JitPack-only, so no registry serves it.
package com.luck.picture.lib;

public final class R {
    public static final class id {
        public static final int toolbar = com.calmevel.android.project.R.id.toolbar;
    }
}
