// Stand-in for PictureSelector's LocalMedia (com.luck.picture.lib.entity): a picked media item;
// the app reads only its compressed file path. PictureSelector 2.x is JitPack-only, so no registry
// serves it.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String compressPath;

    public String getCompressPath() {
        return compressPath;
    }
}
