/*
 * Fades a view out or in while sliding it 20 pixels along X. An AnimatorSet runs the alpha and
 * translationX animators together for the given duration, using the given interpolator or a
 * DecelerateInterpolator when it is null. closeView leaves the view GONE and openView makes it
 * VISIBLE before animating. An optional endAction is posted to the view's message queue once the
 * set ends.
 */
package com.calmevel.android.project.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class VAlphaToggle {
    /**
     * A view that is already GONE returns at once, with no animation, and endAction is not run.
     * Otherwise the fade always starts from alpha 1 whatever the current alpha is.
     */
    public static void closeView(@NonNull final View view, int duration, Interpolator iplt, @Nullable final Runnable endAction){
        if(view.getVisibility()==View.GONE){
            view.setVisibility(View.GONE);
            return;
        }
        //当前View透明设置为不可见
        ObjectAnimator alpha = ObjectAnimator
                .ofFloat(view, "alpha", 1.0f, 0.0f);
        ObjectAnimator traslX = ObjectAnimator
                .ofFloat(view, "translationX", 0.0f, 20f);
        AnimatorSet set = new AnimatorSet();
        set.play(alpha).with(traslX);
        set.setDuration(duration);
        if (iplt != null) {
            set.setInterpolator(iplt);
        } else {
            set.setInterpolator(new DecelerateInterpolator());
        }
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Android's Animator also calls onAnimationEnd after a cancel, so the view ends up
                // GONE even when the animation is cancelled.
                view.setVisibility(View.GONE);
                if(endAction!=null){
                    view.post(endAction);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }
    public static void openView(@NonNull final View view, int duration, Interpolator iplt,  @Nullable final Runnable endAction) {
        // 透明度动画
        ObjectAnimator alpha = ObjectAnimator
                .ofFloat(view, "alpha", 0.0f, 1.0f);
        ObjectAnimator transX = ObjectAnimator
                .ofFloat(view, "translationX", -20f,0f);
        AnimatorSet set = new AnimatorSet();
        set.play(alpha).with(transX);
        set.setDuration(duration);
        if (iplt != null) {
            set.setInterpolator(iplt);
        } else {
            set.setInterpolator(new DecelerateInterpolator());
        }
        // The view is made visible before start so the fade-in is seen from the first frame; it
        // slides from -20 to 0 while it fades in.
        view.setVisibility(View.VISIBLE);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // endAction is posted rather than called, so it runs on a later pass of the view's
                // message queue, after the listener returns.
                if(endAction!=null){
                    view.post(endAction);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        set.start();
    }
}
