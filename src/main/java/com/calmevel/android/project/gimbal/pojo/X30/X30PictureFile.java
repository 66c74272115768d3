/*
 * Marks a camera file as a picture; the class adds nothing to X30File.
 */
package com.calmevel.android.project.gimbal.pojo.X30;

public class X30PictureFile extends X30File {
}
