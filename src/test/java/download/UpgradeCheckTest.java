package download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvezo.ott.beans.BesTVResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubserver.StubServer;

/** The upgrade check finds the stand-in's newer release, downloads it and checks its hash. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {

    private UpgradeInfo check() {
        BesTVResult r = UpgradeCheck.getInstance().queryBeansUpgradeVersion(StubServer.baseUrl(), 0, 10000);
        assertEquals(0, r.getRetCode());
        return (UpgradeInfo) r.getResultObj();
    }

    @Test
    public void newerReleaseIsDownloaded() {
        UpgradeInfo info = check();
        assertEquals(1, info.status); // a version other than the installed one: download needed
        BesTVResult d = DownloadManager.getInstance().downloadPatch(RuntimeEnvironment.getApplication(), info.apkPath, info.upgrade, 10000);
        assertEquals(0, d.getRetCode());
        assertTrue(new File(info.apkPath).isFile());
        assertEquals(5, UpgradeCheck.getInstance().checkUpgradeOsInfo(info.upgrade)); // now on disk: no new download
    }

    @Test
    public void packageAlreadyOnDiskPassesTheHashCheck() {
        UpgradeInfo info = check();
        DownloadManager.getInstance().downloadPatch(RuntimeEnvironment.getApplication(), info.apkPath, info.upgrade, 10000);
        BesTVResult d = DownloadManager.getInstance().downloadPatch(RuntimeEnvironment.getApplication(), info.apkPath, info.upgrade, 10000);
        assertEquals(0, d.getRetCode()); // the kept package is checked, not the empty temp file
    }

    @Test
    public void packageWithWrongHashIsRejected() {
        UpgradeInfo info = check();
        info.upgrade.setFileHash("00000000000000000000000000000000");
        BesTVResult d = DownloadManager.getInstance().downloadPatch(RuntimeEnvironment.getApplication(), info.apkPath, info.upgrade, 10000);
        assertEquals(120203, d.getResultCode());
        assertTrue(!new File(info.apkPath).exists());
    }
}
