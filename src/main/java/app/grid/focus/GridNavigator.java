package app.grid.focus;

import app.focus.Direction;
import app.focus.FocusFinder;
import app.focus.FocusPolicy;
import app.grid.focus.GridView.GridCell;
import ui.scene.View;

class GridNavigator implements FocusPolicy {
  final GridView gridView;

  GridNavigator(GridView gridView) {
    this.gridView = gridView;
  }

  @Override public View initialFocus(FocusFinder ff) {
    return gridView.cells.getChildren().get(0);
  }

  @Override public View nextFocus(View focused, Direction direction, FocusFinder ff) {
    View next = ff.findNext(ff.getRoot(), focused, direction);
    switch (direction) {
      case DOWN:
      case RIGHT:
      case UP:
      case LEFT:
        if (focused instanceof GridCell) {
          View nextCell = nextFocusTarget((GridView.GridCell) focused, direction);
          if (nextCell != null) {
            next = nextCell;
          }
        }
        break;
      case NEXT:
      case PREVIOUS:
      case NEXT_IN_LINE:
        break;
      default:
        next = null;
    }
    return next;
  }

  @Override public View fallbackFocus(FocusFinder ff) {
    return gridView.defaultFocus;
  }

  private View nextFocusTarget(GridCell focused, Direction direction) {
    int row, col;
    boolean secondGrid;

    // Cells are laid out in rows of 12
    row = focused.position / 12;
    // Position 27 gives row 2, column 3; the final lookup rebuilds it as row * 12 + col.
    col = focused.position % 12;

    // Convert to an absolute direction
    direction = direction.resolve(gridView.control.getOrientation());

    // Only moves off an edge are redirected; a null result keeps the finder's choice.
    if (isAtEdge(direction, row, col, focused.inOtherGrid)) {
      // Item at the edge, look for the View to wrap to
      secondGrid = focused.inOtherGrid;

      switch (direction) {
        case UP:
          // At the top row of the first grid, wrap to the bottom row,
          // same column
          row = GridView.ROWS - 1;
          break;
        case DOWN:
          // At the bottom row of the first grid, move to the top row
          // of the second grid, same column
          if (gridView.itemCount <= 0) return null;
          // A single section's row may be short, so the column is clamped: column 9 with 5 cells
          // becomes 4.
          if (gridView.sectionCount <= 1) {
            col = Math.min(gridView.lastSectionSize - 1, col);
          }
          row = 0;
          secondGrid = true;
          break;
        case RIGHT:
          // The next row is on the left end.
        case LEFT:
          if (focused.inOtherGrid) {
            row += direction == Direction.LEFT? -1 : 1;
            // floorMod wraps both ways, so LEFT from row 0 reaches the last row.
            row = Math.floorMod(row, gridView.sectionCount);
            // Moving left enters the previous row's end, which in the last section is its last
            // filled cell.
            col = direction != Direction.LEFT? 0 : row == gridView.sectionCount - 1
                ? gridView.lastSectionSize - 1 : 11;
          } else {
            row += direction == Direction.LEFT ? -1 : 1;
            row = Math.floorMod(row, GridView.ROWS);
            col = direction != Direction.LEFT? 0 : 11;
          }
          break;
        default:
          // nothing to do here
          break;
      }

    } else {
      return null;
    }

    return (secondGrid ? gridView.otherCells : gridView.cells)
        .getChildren().get(row * 12 + col);
  }

  private boolean isAtEdge(Direction direction, int row, int col, boolean secondGrid) {
    switch (direction) {
      case LEFT:
        return col == 0;
      case RIGHT:
        // The second grid's last row ends at its last filled cell, not at column 11.
        return secondGrid && row == gridView.sectionCount - 1
            ? col == gridView.lastSectionSize - 1
            : col == 11;
      case UP:
        // Vertical edges count only in the first grid.
        return !secondGrid && row == 0;
      case DOWN: return !secondGrid && row == GridView.ROWS - 1;
    }
    return false;
  }
}
