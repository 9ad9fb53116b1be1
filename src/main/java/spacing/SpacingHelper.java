package spacing;

/**
 * The spacing, in pixels, a category list keeps between its items.
 */
public class SpacingHelper {
    private final int spacing;

    public SpacingHelper(int spacing) {
        this.spacing = spacing;
    }

    public int getSpacing() {
        return spacing;
    }
}
