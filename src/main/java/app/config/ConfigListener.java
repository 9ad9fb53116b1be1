package app.config;

/**
 * Told by ConfigManager after the config has been reloaded.
 */
public interface ConfigListener {
    void configUpdated();
}
