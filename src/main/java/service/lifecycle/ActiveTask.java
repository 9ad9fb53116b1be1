/*
 * Consumer of values of type T that also reports whether it is still active.
 */
package service.lifecycle;

public interface ActiveTask<T> {
    void accept(T value);

    boolean isActive();
}
