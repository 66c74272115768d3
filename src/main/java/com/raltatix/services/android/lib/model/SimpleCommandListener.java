package com.raltatix.services.android.lib.model;

/**
 * Command listener whose callbacks do nothing unless overridden.
 */
public class SimpleCommandListener extends AbstractCommandListener {

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(int executionError) {
    }

    @Override
    public void onTimeout() {
    }
}
