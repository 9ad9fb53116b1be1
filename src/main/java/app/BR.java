package app;

/**
 * Ids of the data-binding variables and bindable properties (normally generated as BR). _all stands
 * for "every property".
 */
public class BR {
    public static final int _all = 0;

    public static final int bean = 1;

    public static final int viewModel = 2;
}
