package app.focus;

public enum Direction {
  UP, DOWN, LEFT, RIGHT, NEXT, PREVIOUS, NEXT_IN_LINE;

  /** The absolute direction: LEFT and RIGHT swap in a right-to-left layout. */
  public Direction resolve(Orientation orientation) {
    if (orientation == Orientation.RTL) {
      if (this == LEFT) return RIGHT;
      if (this == RIGHT) return LEFT;
    }
    return this;
  }
}
