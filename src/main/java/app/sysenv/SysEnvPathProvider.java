package app.sysenv;

/**
 * The folders the app keeps its config, data, images, upgrades and boot pictures in
 * (SysEnvConfig by default; PathAdapterHolder may be given another class).
 */
public interface SysEnvPathProvider {
    String getImagePath();

    String getPowerOnPath();

    String getConfigPath();

    String getBootAnimationPath();

    String getDataPath();

    String getUpgradePath();
}
