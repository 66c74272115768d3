/*
 * Reported item changes wait in four pending lists until RecyclerView calls runPendingAnimations,
 * which builds one animator per holder and passes it to the start helper; start records the holder
 * in running and turns the animator's listener callbacks into the subclass hooks and the dispatch
 * calls. A started animation that ends, or a pending one flushed by endAnimation, gets its
 * matching dispatch...Finished call. dispatchAnimationsFinished follows once isRunning finds
 * nothing pending or live. endAnimations collects every queued or live holder and flushes each one
 * through endAnimation.
 */
package com.calmevel.android.project.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator whose add, remove and change animations are supplied by a subclass through the
 * hooks below (moves are plain translations). Pending animations start together in
 * runPendingAnimations: removals first, then moves and changes, then additions.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    /**
     * Filled by animateRemove and emptied either by runPendingAnimations or, one holder at a time,
     * by endAnimation.
     */
    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private final List<MoveInfo> pendingMoves = new ArrayList<>();
    private final List<ChangeInfo> pendingChanges = new ArrayList<>();
    /**
     * Holders whose animation has started and whose end listener has not fired yet; with
     * pendingAdditions, pendingMoves, pendingChanges and pendingRemovals it decides isRunning.
     */
    private final List<RecyclerView.ViewHolder> running = new ArrayList<>();

    /**
     * A queued move; fromX and fromY already include any translation the view had when the move
     * was reported.
     */
    private static class MoveInfo {
        final RecyclerView.ViewHolder holder;
        final int fromX, fromY, toX, toY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * A queued change; newHolder may be null, and runPendingAnimations and endAnimation check both
     * sides for null.
     */
    private static class ChangeInfo {
        final RecyclerView.ViewHolder oldHolder, newHolder;

        ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
        }
    }

    /** Sets the view's state before it is added (e.g. transparent). */
    public abstract void addAnimationInit(RecyclerView.ViewHolder holder);

    /**
     * Receives an animator that has only getAddDuration set; the subclass adds the target values,
     * and start attaches the listener afterwards.
     */
    public abstract void setAddAnimation(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation);

    /** Restores the view when an add animation is cut short. */
    public abstract void addAnimationCancel(RecyclerView.ViewHolder holder);

    public abstract void setRemoveAnimation(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation);

    /** Restores the removed view (it may be reused). */
    public abstract void removeAnimationEnd(RecyclerView.ViewHolder holder);

    /**
     * The outgoing side of a change; it runs at the same time as setNewChangeAnimation on the
     * incoming holder.
     */
    public abstract void setOldChangeAnimation(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation);

    public abstract void oldChangeAnimationEnd(RecyclerView.ViewHolder holder);

    /**
     * Called when the change is queued, before runPendingAnimations, the same way addAnimationInit
     * is.
     */
    public abstract void newChangeAnimationInit(RecyclerView.ViewHolder holder);

    public abstract void setNewChangeAnimation(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation);

    public abstract void newChangeAnimationEnd(RecyclerView.ViewHolder holder);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Stops any earlier animation of this view and flushes its pending entries, so the holder
        // is queued only once.
        endAnimation(holder);
        pendingRemovals.add(holder);
        // Returning true tells RecyclerView that runPendingAnimations must be called.
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        // Applied now rather than when the animations run, so the view never shows its final state
        // in between.
        addAnimationInit(holder);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // Adds the translation left over from an interrupted move, so the new move starts where
        // the view is drawn now.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        endAnimation(holder);
        // No distance to cover: the move finishes at once, and returning false tells RecyclerView
        // that nothing was queued.
        if (fromX == toX && fromY == toY) {
            dispatchMoveFinished(holder);
            return false;
        }
        // Shifts the view back to its old spot. For example, fromY 100 and toY 250 give
        // translationY -150, which the move animation brings back to 0.
        view.setTranslationX(fromX - toX);
        view.setTranslationY(fromY - toY);
        pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromX, int fromY, int toX, int toY) {
        // The same holder on both sides is handled as a plain move.
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        endAnimation(oldHolder);
        if (newHolder != null) {
            endAnimation(newHolder);
            newChangeAnimationInit(newHolder);
        }
        pendingChanges.add(new ChangeInfo(oldHolder, newHolder));
        return true;
    }

    @Override
    public void runPendingAnimations() {
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            // The animator carries only a duration here; the subclass hook sets its targets before
            // start attaches the listener.
            ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView).setDuration(getRemoveDuration());
            setRemoveAnimation(holder, animation);
            start(holder, animation, () -> dispatchRemoveStarting(holder), () -> {
                removeAnimationEnd(holder);
                dispatchRemoveFinished(holder);
            }, null);
        }
        pendingRemovals.clear();
        for (MoveInfo move : pendingMoves) {
            RecyclerView.ViewHolder holder = move.holder;
            ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView)
                    .translationX(0).translationY(0).setDuration(getMoveDuration());
            // Cancelling resets the translation to 0 at once, so an interrupted move still ends at
            // the final position.
            start(holder, animation, () -> dispatchMoveStarting(holder), () -> dispatchMoveFinished(holder),
                    () -> {
                        holder.itemView.setTranslationX(0);
                        holder.itemView.setTranslationY(0);
                    });
        }
        pendingMoves.clear();
        for (ChangeInfo change : pendingChanges) {
            RecyclerView.ViewHolder oldHolder = change.oldHolder;
            if (oldHolder != null) {
                // The old and new holders of one change animate at the same time, each with its
                // own dispatch pair (true for old, false for new).
                ViewPropertyAnimatorCompat animation = ViewCompat.animate(oldHolder.itemView).setDuration(getChangeDuration());
                setOldChangeAnimation(oldHolder, animation);
                start(oldHolder, animation, () -> dispatchChangeStarting(oldHolder, true), () -> {
                    oldChangeAnimationEnd(oldHolder);
                    dispatchChangeFinished(oldHolder, true);
                }, null);
            }
            RecyclerView.ViewHolder newHolder = change.newHolder;
            if (newHolder != null) {
                ViewPropertyAnimatorCompat animation = ViewCompat.animate(newHolder.itemView).setDuration(getChangeDuration());
                setNewChangeAnimation(newHolder, animation);
                start(newHolder, animation, () -> dispatchChangeStarting(newHolder, false), () -> {
                    newChangeAnimationEnd(newHolder);
                    dispatchChangeFinished(newHolder, false);
                }, null);
            }
        }
        pendingChanges.clear();
        for (RecyclerView.ViewHolder holder : pendingAdditions) {
            ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView).setDuration(getAddDuration());
            setAddAnimation(holder, animation);
            start(holder, animation, () -> dispatchAddStarting(holder), () -> dispatchAddFinished(holder),
                    () -> addAnimationCancel(holder));
        }
        pendingAdditions.clear();
    }

    private void start(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation,
                       Runnable onStart, Runnable onEnd, Runnable onCancel) {
        // Added before starting, so isRunning stays true until the end listener removes the
        // holder.
        running.add(holder);
        animation.setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull View view) {
                onStart.run();
            }

            @Override
            public void onAnimationEnd(@NonNull View view) {
                // Clears the listener so that a later animation of the same view does not call
                // this one's hooks.
                animation.setListener(null);
                running.remove(holder);
                onEnd.run();
                // Only the last animation to end reports that all of them are done.
                if (!isRunning()) dispatchAnimationsFinished();
            }

            @Override
            public void onAnimationCancel(@NonNull View view) {
                if (onCancel != null) onCancel.run();
            }
        }).start();
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder holder) {
        // Cancelling runs the cancel hook and then the end listener (which dispatches finished).
        ViewCompat.animate(holder.itemView).cancel();
        // A pending entry has never started, so it is finished by hand with the same end hook and
        // dispatch the listener would run.
        if (pendingRemovals.remove(holder)) {
            removeAnimationEnd(holder);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdditions.remove(holder)) {
            addAnimationCancel(holder);
            dispatchAddFinished(holder);
        }
        // Walked from the end so that removing by index does not skip the entry that follows.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (pendingMoves.get(i).holder == holder) {
                holder.itemView.setTranslationX(0);
                holder.itemView.setTranslationY(0);
                pendingMoves.remove(i);
                dispatchMoveFinished(holder);
            }
        }
        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            ChangeInfo change = pendingChanges.get(i);
            // A match on either side ends both sides of the change, each with its own finished
            // call.
            if (change.oldHolder == holder || change.newHolder == holder) {
                pendingChanges.remove(i);
                if (change.oldHolder != null) {
                    oldChangeAnimationEnd(change.oldHolder);
                    dispatchChangeFinished(change.oldHolder, true);
                }
                if (change.newHolder != null) {
                    newChangeAnimationEnd(change.newHolder);
                    dispatchChangeFinished(change.newHolder, false);
                }
            }
        }
        if (!isRunning()) dispatchAnimationsFinished();
    }

    @Override
    public void endAnimations() {
        // Copied first, because endAnimation removes holders from these same lists while they are
        // being walked.
        List<RecyclerView.ViewHolder> holders = new ArrayList<>(running);
        holders.addAll(pendingRemovals);
        holders.addAll(pendingAdditions);
        for (MoveInfo move : pendingMoves) holders.add(move.holder);
        for (ChangeInfo change : pendingChanges) {
            if (change.oldHolder != null) holders.add(change.oldHolder);
            if (change.newHolder != null) holders.add(change.newHolder);
        }
        for (RecyclerView.ViewHolder holder : holders) endAnimation(holder);
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !running.isEmpty() || !pendingRemovals.isEmpty() || !pendingAdditions.isEmpty()
                || !pendingMoves.isEmpty() || !pendingChanges.isEmpty();
    }
}
