package design;

/**
 * Layout sizes of the floor design, in design pixels. Callers scale them to the screen: values
 * read against a 1920-wide design are divided by 1920, those read against 3840 by 3840.
 */
public final class DesignConstants {
    /** Side padding of a floor in the 3840-wide design (120 px at 1920). */
    public static final int PADDING = 240;
    /** Title side padding in the 3840-wide design. */
    public static final int designWidth = 240;
    /** Base spacing unit of floors and titles. */
    public static final int designUnit = 120;
    /** Start offset of a time line floor in the 1920-wide design. */
    public static final int basePadding = 120;
    /** Side padding of the list video group in the 1920-wide design. */
    public static final int designPadding = 60;
    /** How far the focus frame reaches past a focused cell, both sides together. */
    public static final int focusFrameSize = 24;
    /** Inset kept for the focus frame beside audio items. */
    public static final int baseInset = 24;
    /** Gap between two cells of a floor in the 1920-wide design. */
    public static final int GAP_BASE = 24;
    /** Side margin of a time line item in the 1920-wide design. */
    public static final int MARGIN_BASE = 24;
    /** Width of a history or favourite item in the 1920-wide design. */
    public static final int ITEM_WIDTH = 256;
    /** Height a floor title keeps when it has no text or image. */
    public static final int EMPTY_TITLE_HEIGHT = 40;

    /** Gap in use between cells; back to GAP_BASE when a page's floors are laid out again. */
    public static int gapValue = GAP_BASE;

    private DesignConstants() {
    }

    public static void initGapValue() {
        gapValue = GAP_BASE;
    }
}
