/*
 * Has no fields, so only the type of an instance carries meaning.
 */
package com.calmevel.android.project.agriculture.event;

public class LoginEvent {
}
