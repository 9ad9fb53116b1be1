package app.poster;

/**
 * Size, in pixels, of one poster picture in the category poster walls (the holder that the poster
 * adapters resize on every bind).
 */
public final class PosterSizeHelper {
    private static int posterWidth = 224;
    private static int posterHeight = 296;

    private PosterSizeHelper() {
    }

    public static int getPosterWidth() {
        return posterWidth;
    }

    public static int getPosterHeight() {
        return posterHeight;
    }

    public static void setPosterSize(int width, int height) {
        posterWidth = width;
        posterHeight = height;
    }
}
