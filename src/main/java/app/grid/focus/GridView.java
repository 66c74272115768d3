package app.grid.focus;

import ui.scene.View;

/**
 * Two grids of cells in rows of 12: cells (ROWS full rows) and otherCells (sectionCount rows, the
 * last holding lastSectionSize cells). GridNavigator moves focus across them.
 */
class GridView {
  static final int ROWS = 2;

  final View cells = new View();
  final View otherCells = new View();
  final View control = new View();
  View defaultFocus;
  int itemCount;
  int sectionCount;
  int lastSectionSize;

  static class GridCell extends View {
    final int position;
    final boolean inOtherGrid;

    GridCell(int position, boolean inOtherGrid) {
      this.position = position;
      this.inOtherGrid = inOtherGrid;
    }
  }
}
