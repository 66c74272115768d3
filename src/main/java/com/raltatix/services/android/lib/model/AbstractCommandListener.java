package com.raltatix.services.android.lib.model;

/**
 * Base for the command listeners the app passes to the drone APIs.
 */
public abstract class AbstractCommandListener implements ICommandListener {
}
