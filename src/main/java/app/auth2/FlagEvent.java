/*
 * Named event carrying one boolean switch, set at construction but publicly writable.
 */
package app.auth2;

public class FlagEvent extends NamedEvent {
    public boolean enabled;

    public FlagEvent(String name, boolean enabled) {
        super(name);
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
