/*
 * FileProvider subclass adding no behavior; it only gives the provider its own class name.
 */
package com.calmevel.android.project.base;

import androidx.core.content.FileProvider;

public class Myprovider extends FileProvider {

    //android 7.0 以上要把file://这种scheme的uri共享给外部，则需要用到FileProvider,将共享文件路径转换成content://这种类型的uri

}
