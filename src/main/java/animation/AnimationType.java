package animation;

/**
 * The focus animation a focus background plays: none, a breathing frame or a light sweeping round
 * the frame.
 */
public enum AnimationType {
    DEFAULT,
    FRAME_BREATH,
    FRAME_SWEEP
}
