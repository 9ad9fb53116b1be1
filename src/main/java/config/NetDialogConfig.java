package config;

import android.os.Environment;

import java.io.File;

/**
 * Settings of the network-state prompt of the message receiver: whether it may show at all, and
 * the file listing packages (one a line) in front of which it stays hidden.
 */
public class NetDialogConfig {
    private static final NetDialogConfig INSTANCE = new NetDialogConfig();
    private boolean enabled = true;
    private String blackListFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "ShowNetDlgBlackList.txt";

    public static NetDialogConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getBlackListFilePath() {
        return blackListFilePath;
    }

    public void setBlackListFilePath(String path) {
        this.blackListFilePath = path;
    }
}
