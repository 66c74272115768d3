/*
 * Empty Serializable base type; subclasses inherit serializability and get no members from it.
 */
package com.calmevel.android.project.base;

import java.io.Serializable;

public class Entity implements Serializable {
}
