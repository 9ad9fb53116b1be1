package listener;

/** Progress of an OS or app upgrade (OsUpgradeManager / InsideUpgradeManager) for the version screen. */
public interface UpgradeListener {
    void onDownloadStart();

    void onDownloadUpdate(int percentage);

    void onDownloadComplete();

    void onNoUpgrade();

    void onUpgradeError(String errorMsg);
}
