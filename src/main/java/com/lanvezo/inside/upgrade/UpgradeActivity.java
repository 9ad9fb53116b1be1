/*
 * Installs an APK whose path arrives in the launching intent and closes itself once the install
 * result is known or the user leaves. onCreate starts a Home-key watcher, then init hands the path
 * to a DownloadJumpAppUtil instance together with a result listener; success finishes the activity
 * and failure shows a toast. Pressing Home, or returning after the activity was paused, also
 * finishes it, and on return an upgrade_mode of 1 first starts an internal service with the
 * upgrade_force action.
 */
package com.lanvezo.inside.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.kit.forwardUri.DownloadJumpAppUtil;
import com.lanvezo.ott.kit.forwardUri.DownloadJumpAppUtilBuilder;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.uiutils;

public class UpgradeActivity extends AppCompatActivity {
    public boolean paused = false;
    public int upgradeMode = -1; // 升级模式
    public HomeKeyWatcher homeKeyWatcher = null;

    public final void init() {
        Intent intent = getIntent();
        String apkPath = intent.getStringExtra("path");
        upgradeMode = intent.getIntExtra("upgrade_mode", -1);

        // Without a path there is nothing to install, so the activity closes immediately.
        if (TextUtils.isEmpty(apkPath)) {
            finish();
        } else {
            DownloadJumpAppUtil downloadJumpAppUtil = DownloadJumpAppUtilBuilder.INSTANCE.getDownloadJumpAppUtilInstancs();
            downloadJumpAppUtil.addInstallResultListener(installResultFor(this));
            downloadJumpAppUtil.installApkByBroadcast(this, apkPath);
        }
    }

    private static DownloadJumpAppUtil.InstallResult installResultFor(UpgradeActivity activity) {
        // The listener holds the activity only weakly, so the utility instance does not keep it
        // reachable, and the callback ignores results that arrive after the activity is gone,
        // finishing or destroyed.
        final WeakReference<UpgradeActivity> activityRef = new WeakReference<>(activity);
        return new DownloadJumpAppUtil.InstallResult() {
            @Override
            public void onCallback(boolean success) {
                UpgradeActivity target = activityRef.get();
                if (target == null || target.isFinishing() || target.isDestroyed()) {
                    return;
                }
                if (success) {
                    target.finish();
                } else {
                    Toast.makeText(target, R.string.app_install_faile, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inside_upgrade);

        //监听Home键
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                finish();
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        homeKeyWatcher.startWatch();


        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        homeKeyWatcher.stopWatch();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // paused is still false on the first resume after onCreate, so this branch only runs when
        // the user comes back after any pause.
        if (paused) {
            if (upgradeMode == 1) {
                Intent loadIntent = new Intent("bestv.ott.action.inside.upgrade.service.upgrade_force");
                uiutils.startInternalService(this, loadIntent);
            }
            finish();
        }
    }

}
