package app.focus;

import ui.scene.View;

/** Chooses where focus goes within one container. */
public interface FocusPolicy {
  View initialFocus(FocusFinder ff);

  View nextFocus(View focused, Direction direction, FocusFinder ff);

  View fallbackFocus(FocusFinder ff);
}
