/*
 * Event that adds a name string; the other named events here extend it.
 */
package app.auth2;

public class NamedEvent extends Event {
    public String name;

    public NamedEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
