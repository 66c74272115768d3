/*
 * Fills DialogStartRoute's seekBar and tv fields from the given root view by id, and unbind sets
 * them back to null, which is allowed only once.
 */
package com.calmevel.android.project.dialogs.cmds;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;
import com.calmevel.android.project.view.SlideButton;

public class DialogStartRoute_ViewBinding implements Unbinder {
  private DialogStartRoute target;

  @UiThread
  public DialogStartRoute_ViewBinding(DialogStartRoute target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails here, and the quoted
    // field name says which field failed.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.sb, "field 'seekBar'", SlideButton.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogStartRoute target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.tv = null;
  }
}
