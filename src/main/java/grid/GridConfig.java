package grid;

/**
 * Page layout of a poster wall: rows and columns of one page, the spacing between posters, the
 * size the wall fills (taken from the wall view once it is laid out) and the posters' aspect ratio.
 */
public class GridConfig {
    private final int rowCount;
    private final int columnCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private int width;
    private int height;
    private float aspectRatio;

    public GridConfig(int rowCount, int columnCount, int horizontalSpacing, int verticalSpacing) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /** Posters on one page. */
    public int getPageSize() {
        return rowCount * columnCount;
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Width of the whole wall, posters and spacing together. */
    public int getTotalWidth() {
        return width;
    }

    /** Height of the whole wall, posters and spacing together. */
    public int getTotalHeight() {
        return height;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
