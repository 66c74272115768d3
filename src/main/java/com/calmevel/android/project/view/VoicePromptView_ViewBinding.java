/*
 * Fills VoicePromptView's four view fields from its inflated layout and sends clicks on the close
 * icon to onViewClicked. unbind undoes both.
 */
package com.calmevel.android.project.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class VoicePromptView_ViewBinding implements Unbinder {
    private VoicePromptView target;

    private View clickedView;

    @UiThread
    public VoicePromptView_ViewBinding(VoicePromptView target) {
        // The view itself serves as the lookup source, because VoicePromptView inflates its layout
        // into itself.
        this(target, target);
    }

    @UiThread
    public VoicePromptView_ViewBinding(final VoicePromptView target, View source) {
        this.target = target;
        View view;
        // Throws if iv_close is missing. The view is kept in clickedView so unbind can take its
        // listener off again.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
        target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
        clickedView = view;
        // ButterKnife's DebouncingOnClickListener ignores extra clicks that arrive right after one
        // has been handled.
        clickedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", CustomRecyclerView.class);
        target.mRlHeadView = Utils.findRequiredViewAsType(source, R.id.rl_head_view, "field 'mRlHeadView'", RelativeLayout.class);
        target.mTvTipsContent = Utils.findRequiredViewAsType(source, R.id.tv_tips_content, "field 'mTvTipsContent'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        VoicePromptView target = this.target;
        // Works only once, and a second call throws because target has already been nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvClose = null;
        target.mRecyclerView = null;
        target.mRlHeadView = null;
        target.mTvTipsContent = null;

        // Removing the listener drops the anonymous listener's reference to target.
        clickedView.setOnClickListener(null);
        clickedView = null;
    }
}
