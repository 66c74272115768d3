package ui.scene;

import app.focus.Orientation;

import java.util.ArrayList;
import java.util.List;

/** A node of the scene: its children in order, and its layout direction. */
public class View {
  private final List<View> children = new ArrayList<>();
  protected Orientation orientation = Orientation.LTR;

  public List<View> getChildren() {
    return children;
  }

  public Orientation getOrientation() {
    return orientation;
  }
}
