package program;

/**
 * A channel shown by a home view (the smart channel cell), whose play index the presenter moves to
 * the next programme together with its own current channel.
 */
public interface ProgramCategory {

    String getChannelCode();

    void advancePlayIndex();
}
