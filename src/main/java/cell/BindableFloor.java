package cell;

/**
 * A floor view told when the home page has bound its floors (after the new floors are laid out).
 */
public interface BindableFloor {
    void setBound(boolean bound);
}
