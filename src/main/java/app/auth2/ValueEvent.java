/*
 * Named event carrying one integer; the constructor's value becomes the index field.
 */
package app.auth2;

public class ValueEvent extends NamedEvent {
    public int index;

    public ValueEvent(String name, int value) {
        super(name);
        this.index = value;
    }

    public int getIndex() {
        return index;
    }
}
