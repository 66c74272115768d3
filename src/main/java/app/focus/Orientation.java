package app.focus;

/** Layout direction of a view. */
public enum Orientation {
  LTR, RTL
}
