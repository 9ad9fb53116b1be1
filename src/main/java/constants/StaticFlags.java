/*
 * Holds one integer constant assigned in a static initializer.
 */
package constants;

public class StaticFlags {

    public static final int FLAG;

    static {
        FLAG = 1;
    }
}
