/*
 * Holds the fields of one update description: original is fixed at construction, and every other
 * field is filled in afterwards through mutable properties.
 */
package com.calmevel.android.project.tupdate.model

class Update(val original: String) {
    var isPatch: Boolean = false
    var minPatchVersion: Int = 0
    var isForced: Boolean = false
    var isIgnore: Boolean = false
    var updateContent: String? = null
    var updateUrl: String? = null
    var patchEntity: PatchEntity? = null
    var patchEntities: List<PatchEntity>? = null
    var updateTime: Long = 0
    var versionCode: Int = 0
    var versionName: String? = null

    /**
     * Leaves isPatch, minPatchVersion, patchEntity and patchEntities out of the printed form.
     */
    override fun toString(): String {
        return ("Update{" +
                "original='" + original + '\'' +
                ", forced=" + isForced +
                ", updateContent='" + updateContent + '\'' +
                ", updateUrl='" + updateUrl + '\'' +
                ", updateTime=" + updateTime +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", ignore=" + isIgnore +
                '}')
    }
}
