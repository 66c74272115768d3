/*
 * Slides views by animating translationX or translationY with ObjectAnimator. The short openView
 * and closeView overloads fill in defaults (no runnable, 300 ms, no interpolator) and pass on to
 * the five-argument versions. Those pick start and end offsets from the orientation and use a
 * decelerate curve unless given another interpolator. When the animation ends they post the
 * optional runnable to the view. toggleView and toggleViewPlus are a separate path: they animate
 * from the current translation to a single target and take no callback.
 */
package com.calmevel.android.project.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class VTransToggle {
    /**
     * The values 1 to 4 are matched against the orientation argument by the five-argument openView
     * and closeView.
     */
    public interface Orientation{
        int Top = 1;
        int Bottom = 2;
        int Left  = 3;
        int Right  = 4;
    }

    public  static void closeView(@NonNull View view , int orientation){
        closeView(view,orientation ,null);
    }
    public  static void openView(@NonNull View view , int orientation){
        openView(view,orientation,null);
    }
    /**
     * Each case sets one target value, and ofFloat with a single value animates from the view's
     * current translation to it. Because of this, a repeat call with the same isShow leaves the
     * view where it is. Only orientation values 1, 0, 3 and 2 are handled; any other value leaves
     * objectAnimator null and nothing runs.
     */
    public static void toggleView(View view ,int orientation , boolean isShow) {
        ObjectAnimator objectAnimator = null;
        switch (orientation) {
            case Orientation.Top:
                // 顶部
                if (isShow) {
                    // For a 120 px tall view the target is -120, which lifts the view by its full
                    // height.
                    objectAnimator = ObjectAnimator.ofFloat(view, "translationY", -view.getHeight());
                } else {
                    objectAnimator = ObjectAnimator.ofFloat(view, "translationY", 0);
                }
                break;
            case 0:
                //底部
                if (isShow) {
                    // The target is twice the height, for example 240 for a 120 px view.
                    objectAnimator = ObjectAnimator.ofFloat(view, "translationY", view.getHeight() * 2);
                } else {
                    objectAnimator = ObjectAnimator.ofFloat(view, "translationY", 0);
                }
                break;
            case Orientation.Left:
                if (isShow) {
                    objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0);
                } else {
                    objectAnimator = ObjectAnimator.ofFloat(view, "translationX", view.getWidth());
                }
                break;
            case 2:
                if (isShow) {
                    // The target is the negative width, for example -200 for a 200 px wide view,
                    // which shifts it left by its full width.
                    objectAnimator = ObjectAnimator.ofFloat(view, "translationX", -view.getWidth());
                } else {
                    objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0);
                }
                break;
        }
        if (objectAnimator != null) {
            objectAnimator.setDuration(300);
            objectAnimator.start();
        }
    }

    /**
     * Handles only orientation 2. Showing shifts the view left by its width plus a further 8 dp,
     * converted to pixels by DensityUtil.dip2px; hiding returns it to 0.
     */
    public static void toggleViewPlus(View view ,int orientation , boolean isShow,Context context) {
        ObjectAnimator objectAnimator = null;
        switch (orientation) {
            case 2:
                if (isShow) {
                    objectAnimator = ObjectAnimator.ofFloat(view, "translationX", -view.getWidth() - DensityUtil.dip2px(context,8.0F));
                } else {
                    objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0);
                }
                break;
        }
        if (objectAnimator != null) {
            objectAnimator.setDuration(300);
            objectAnimator.start();
        }
    }

    /**
     * The int-duration overloads let callers replace the 300 ms default used by the other short
     * forms.
     */
    public  static void closeView(@NonNull View view , int orientation ,int duration){
        closeView(view,orientation ,null,duration);
    }
    public  static void openView(@NonNull View view , int orientation ,int duration){
        openView(view,orientation,null,duration);
    }

    public static void closeView(@NonNull View view, int orientation,@Nullable Runnable runnable){
        closeView(view, orientation, runnable,300);
    }

    public static void openView(@NonNull View view, int orientation,@Nullable Runnable runnable){
        openView(view, orientation, runnable,300);
    }

    public static void closeView(@NonNull View view, int orientation,@Nullable Runnable runnable ,int duration){
        closeView(view, orientation, runnable,duration,null );
    }

    public static void openView(@NonNull View view, int orientation,@Nullable Runnable runnable , int duration){
        openView(view, orientation, runnable,duration,null );
    }

    /**
     * Does nothing if the view is already GONE. Each branch starts at translation 0 and ends 20 px
     * beyond the view's size, so a 300 px wide view closed toward Orientation.Right moves from 0
     * to 320. Visibility is not changed afterward. Orientations outside 1 to 4 run no animation
     * and never post the runnable.
     */
    public static void closeView(@NonNull final View view, int orientation, @Nullable final Runnable runnable , int duration, Interpolator interpolator){
        if(view.getVisibility() == View.GONE) return;
        ObjectAnimator objectAnimator =null;
        if ( orientation == Orientation.Right){
            objectAnimator = ObjectAnimator.ofFloat(view,"translationX",0,view.getWidth() + 20);
        }else if (orientation == Orientation.Left){
            objectAnimator = ObjectAnimator.ofFloat(view,"translationX",0,-view.getWidth() -20);
        }else if (orientation == Orientation.Bottom) {
            objectAnimator = ObjectAnimator.ofFloat(view,"translationY",0,view.getHeight() + 20);
        }else if (orientation == Orientation.Top){
            objectAnimator = ObjectAnimator.ofFloat(view,"translationY",0,-view.getHeight() -20);
        }
        if(objectAnimator != null){
            if (interpolator != null) {
                objectAnimator.setInterpolator(interpolator);
            }else{
                objectAnimator.setInterpolator(new DecelerateInterpolator());
            }
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(runnable != null){
                        // Posting puts the runnable on the view's message queue instead of running
                        // it inside the animator callback.
                        view.post(runnable);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.setDuration(duration).start();
        }
    }

    /**
     * Runs the closeView offsets in reverse, from 20 px beyond the view's size back to 0. For
     * example, a 300 px wide view opened from Orientation.Left moves from -320 to 0. There is no
     * GONE check here. Orientation 5 animates Y from its current value to 0.
     */
    public static void openView(@NonNull final View view, int orientation, @Nullable final Runnable runnable , int duration, Interpolator interpolator){
        ObjectAnimator objectAnimator =null;
        if ( orientation == Orientation.Right){
            objectAnimator = ObjectAnimator.ofFloat(view,"translationX",view.getWidth() +20,0);
        }else if (orientation == Orientation.Left){
            objectAnimator = ObjectAnimator.ofFloat(view,"translationX",-view.getWidth() -20,0);
        }else if (orientation == Orientation.Bottom) {
            objectAnimator = ObjectAnimator.ofFloat(view,"translationY",view.getHeight() + 20,0);
        }else if (orientation == Orientation.Top){
            objectAnimator = ObjectAnimator.ofFloat(view,"translationY",-view.getHeight()-20,0);
        } else if (orientation == 5) {
            objectAnimator = ObjectAnimator.ofFloat(view,"translationY",0);
        }
        if(objectAnimator != null){
            if (interpolator != null) {
                objectAnimator.setInterpolator(interpolator);
            }else{
                objectAnimator.setInterpolator(new DecelerateInterpolator());
            }
            // The view is made visible before the animation starts so it is drawn while sliding
            // in. This happens only when an orientation matched.
            view.setVisibility(View.VISIBLE);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(runnable != null){
                        view.post(runnable);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.setDuration(duration).start();
        }
    }
}
