package app.focus;

import ui.scene.View;

/** Default focus search, which a FocusPolicy may override. */
public interface FocusFinder {
  View getRoot();

  /** The view that focus moves to from focused in that direction under root, or null. */
  View findNext(View root, View focused, Direction direction);
}
