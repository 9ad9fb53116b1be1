package com.lanvezo.ott.diagnosistool.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.ExtendUploadParamBean;
import com.lanvezo.ott.data.entity.config.ConfigBean;
import com.lanvezo.ott.data.entity.config.ConfigResult;
import com.lanvezo.ott.manager.config.BesTVConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.diagnosis.DiagnosisApplication;
import stubserver.LogHandler;
import stubserver.StubServer;

/** A short log recording hands over to the upload service, which zips the logs and posts them to the log server. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadServiceTest {
    private Application app;

    @Before
    public void pointLogServerAtStandIn() {
        app = RuntimeEnvironment.getApplication();
        LogHandler.clear();
        // the config centre's TM_DIAGNOSIS_LOG_SRV setting, as the cloud config delivers it
        BesTVConfig.INSTANCE.updateCloudConfig(new ConfigResult("1", Collections.singletonList(
                new ConfigBean("TM_DIAGNOSIS_LOG_SRV", StubServer.baseUrl() + "/DiagnosisToolServer/DoUploadServlet"))));
    }

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    @Test
    public void shortRecordingStartsTheUpload() throws Exception {
        ExtendUploadParamBean param = new ExtendUploadParamBean();
        param.setErrcode("0092");
        Robolectric.buildService(LogRecordService.class, new Intent("bestv.ott.action.LogRecordService")
                .putExtra("isRecordNewLog", false).putExtra("EXTRA_PARAM", param)).create().startCommand(0, 1);
        assertTrue(waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedService();
            return next != null && LogUploadService.class.getName().equals(next.getComponent().getClassName());
        }));
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals("0092", ((ExtendUploadParamBean) upload.getSerializableExtra("EXTRA_PARAM")).getErrcode());
    }

    @Test
    public void logsAreZippedAndPosted() throws Exception {
        ServiceController<LogUploadService> service = Robolectric.buildService(LogUploadService.class).create();
        File dir = new File(DiagnosisApplication.getInstance().getLogDir(app));
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "err_bestv-1.0-20261215043000.log"))) {
            w.write("12-15 04:30:00.000 E/LoaderProxy: HTTP CAN NOT CONNECT(0092)\n");
        }
        service.startCommand(0, 1);
        assertTrue(waitFor(() -> !LogHandler.received().isEmpty()));
        assertEquals("logfile test_function_log.zip 1", LogHandler.received().get(0));
        assertTrue(waitFor(() -> app.getString(R.string.dialog_finish_success).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void nothingIsPostedWithoutLogs() throws Exception {
        ServiceController<LogUploadService> service = Robolectric.buildService(LogUploadService.class).create();
        File dir = new File(DiagnosisApplication.getInstance().getLogDir(app));
        File[] old = dir.listFiles();
        if (old != null) for (File f : old) f.delete();
        assertTrue(!service.get().zipLogFiles());
        service.startCommand(0, 1);
        Thread.sleep(300);
        assertTrue(LogHandler.received().isEmpty());
    }
}
