/*
 * Declares an empty public class with no fields or methods.
 */
package com.calmevel.android.project.utils;

public class UtilsPlaceholder {
}
