/*
 * Fades recycler rows in and out by changing only their alpha. The init hooks drop a view to alpha
 * 0 before it animates. The set*Animation hooks aim the animator at 1 for rows appearing and at 0
 * for rows leaving. The end and cancel hooks put alpha back to 1, so a reused holder is never left
 * invisible.
 */
package com.calmevel.android.project.view;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class VoiceItemAnimator extends BaseItemAnimator {
    @Override
    public void addAnimationCancel(RecyclerView.ViewHolder holder) {
        // A cancelled add would otherwise stay at the alpha 0 that addAnimationInit set.
        ViewCompat.setAlpha(holder.itemView, 1);
    }

    @Override
    public void addAnimationInit(RecyclerView.ViewHolder holder) {
        ViewCompat.setAlpha(holder.itemView, 0);
    }

    @Override
    public void newChangeAnimationEnd(RecyclerView.ViewHolder holder) {
        ViewCompat.setAlpha(holder.itemView, 1);
    }

    @Override
    public void newChangeAnimationInit(RecyclerView.ViewHolder holder) {
        ViewCompat.setAlpha(holder.itemView, 0);
    }

    @Override
    public void oldChangeAnimationEnd(RecyclerView.ViewHolder holder) {
        ViewCompat.setAlpha(holder.itemView, 1);
    }

    @Override
    public void removeAnimationEnd(RecyclerView.ViewHolder holder) {
        // The removed view was faded to 0 by setRemoveAnimation, so it is restored here before the
        // holder can show another row.
        ViewCompat.setAlpha(holder.itemView, 1);
    }

    @Override
    public void setAddAnimation(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation) {
        animation.alpha(1);
    }

    @Override
    public void setNewChangeAnimation(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation) {
        animation.alpha(1);
    }

    @Override
    public void setOldChangeAnimation(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation) {
        // The outgoing copy fades to 0 while the incoming one goes from 0 to 1, which makes a
        // change look like a cross-fade.
        animation.alpha(0);
    }

    @Override
    public void setRemoveAnimation(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation) {
        animation.alpha(0);
    }
}
