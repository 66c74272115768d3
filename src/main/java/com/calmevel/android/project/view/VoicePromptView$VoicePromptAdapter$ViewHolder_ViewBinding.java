/*
 * Looks up the two views of one prompt row by id, stores them in the holder's fields, and clears
 * those fields again in unbind.
 */
package com.calmevel.android.project.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class VoicePromptView$VoicePromptAdapter$ViewHolder_ViewBinding implements Unbinder {
    private VoicePromptView.VoicePromptAdapter.ViewHolder target;

    @UiThread
    public VoicePromptView$VoicePromptAdapter$ViewHolder_ViewBinding(VoicePromptView.VoicePromptAdapter.ViewHolder target, View source) {
        this.target = target;
        // If the id is missing or the view has a different type, findRequiredViewAsType throws,
        // and the message names the field given here.
        target.mIvTips = Utils.findRequiredViewAsType(source, R.id.iv_tips, "field 'mIvTips'", ImageView.class);
        target.mTvTipsContent = Utils.findRequiredViewAsType(source, R.id.tv_tips_content, "field 'mTvTipsContent'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        VoicePromptView.VoicePromptAdapter.ViewHolder target = this.target;
        // Unbinding works only once, because target is nulled at the first call and any later call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvTips = null;
        target.mTvTipsContent = null;
    }
}
