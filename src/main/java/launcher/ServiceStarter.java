package launcher;

import android.content.Context;
import android.content.Intent;

import app.service.ServiceScheduler;

/**
 * Starts the tracker service named by ServiceScheduler.serviceClassName in this package.
 */
public class ServiceStarter {
    public static void start(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClassName(context, ServiceScheduler.serviceClassName);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
