package com.raltatix.services.android.lib.model;

/**
 * Base for the app's multi-drone return-point listeners.
 */
public abstract class AMultiReturnListener implements IMultiReturnListener {
}
