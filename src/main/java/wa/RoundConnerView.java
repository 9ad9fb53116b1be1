package wa;

/**
 * A cell that can draw its corners round.
 */
public interface RoundConnerView {
    void setRoundConner(boolean roundConner);

    void setRoundConnerRadius(float radius);
}
