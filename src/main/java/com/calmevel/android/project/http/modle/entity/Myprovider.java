/*
 * Inherits all behaviour from FileProvider; the constructor only calls super.
 */
package com.calmevel.android.project.http.modle.entity;

import androidx.core.content.FileProvider;

public class Myprovider extends FileProvider {
    public Myprovider() {
        super();
    }
}
