/*
 * Mutable pair holding a value together with its integer index.
 */
package app.ui;

public class IndexedValue<T> {

    public int index;
    public T value;
}
