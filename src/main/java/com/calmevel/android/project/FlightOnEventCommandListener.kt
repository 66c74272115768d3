/*
 * A command listener that ignores every outcome: success, error and timeout all do nothing.
 */
package com.calmevel.android.project

import com.raltatix.services.android.lib.model.AbstractCommandListener

class FlightOnEventCommandListener : AbstractCommandListener() {
    override fun onSuccess() {}
    override fun onError(executionError: Int) {}
    override fun onTimeout() {}
}
