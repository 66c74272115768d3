package com.calmevel.android.project.tupdate.model

//patch包下载信息
class PatchEntity {
    // 版本号
    var version: Int = 0
    //版本名
    var version_name: String? = null
    //提示语
    var tips: String? = null
    // 校验信息
    var hash: String? = null
    // patch包下载信息
    var patchURL: String? = null
    //文件大小
    var size: Long? = 0L
}
