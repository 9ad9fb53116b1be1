/*
 * The host's part only: starts the app under Robolectric, the way the device would, and prints what the screen shows.
 * Run through run.sh (see README). Settings, as system properties:
 *   app.component  activity (or service/receiver) class to start; default: the manifest's MAIN/LAUNCHER activity
 *   app.action     intent action (resolved through the package manager when no component is given)
 *   app.data       intent data URI
 *   app.extras     extras, "key=value;key2=value2" (values true/false and whole numbers are typed)
 *   app.keys       key presses sent to the top activity, "DPAD_DOWN,ENTER,BACK,5" (KeyEvent names without KEYCODE_)
 *   app.login      run the boot's open and login first (default: true when app.component or app.action is given)
 *   app.follow     number of next started activities to launch in turn (default 3)
 *   app.service    start the service named by app.component (true/false)
 *   app.broadcast  send the intent (app.action, app.extras, app.data) as a broadcast instead of starting an activity
 *   app.query      content URI to query; app.call "uri|method|arg" to call a provider
 *   app.png        where to write a PNG of the window (default target/screen.png)
 *   app.log        true: print the app's log
 */
package apphost;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class AppHost {

    private static String prop(String name, String def) {
        String v = System.getProperty(name);
        return v == null || v.isEmpty() ? def : v;
    }

    @Test
    public void run() throws Exception {
        if (Boolean.parseBoolean(prop("app.log", "false"))) ShadowLog.stream = System.out;
        startServer();
        // the device's media decoder: every source plays, ten minutes long
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600000, 0));
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application: " + app.getClass().getName());
        openProviders(app);
        pointAtServer(app);
        boolean direct = prop("app.component", null) != null || prop("app.action", null) != null;
        if (Boolean.parseBoolean(prop("app.login", String.valueOf(direct)))) bootLogin();
        Intent intent = intent(app);
        if (prop("app.query", null) != null || prop("app.call", null) != null) {
            provider(app);
        } else if (Boolean.parseBoolean(prop("app.broadcast", "false"))) {
            app.sendBroadcast(intent);
            idle(2000);
            System.out.println("== broadcast sent: " + intent);
            printStarted(app);
        } else if (Boolean.parseBoolean(prop("app.service", "false"))) {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls.asSubclass(android.app.Service.class), intent).create().startCommand(0, 1);
            idle(2000);
            System.out.println("== service started: " + cls.getName());
            printStarted(app);
        } else {
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV has no touch mode
            activity(app, intent);
        }
        stopServer();
    }

    private Intent intent(Application app) {
        Intent intent = new Intent();
        String action = prop("app.action", null);
        String component = prop("app.component", null);
        if (action != null) intent.setAction(action);
        if (prop("app.data", null) != null) intent.setData(Uri.parse(prop("app.data", null)));
        if (component != null) {
            intent.setComponent(new ComponentName(app, component));
        } else if (action == null) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        }
        String extras = prop("app.extras", null);
        if (extras != null) {
            for (String kv : extras.split(";")) {
                int i = kv.indexOf('=');
                if (i <= 0) continue;
                String k = kv.substring(0, i), v = kv.substring(i + 1);
                if (v.equals("true") || v.equals("false")) intent.putExtra(k, Boolean.parseBoolean(v));
                else if (v.matches("-?\\d{1,9}")) intent.putExtra(k, Integer.parseInt(v));
                else intent.putExtra(k, v);
            }
        }
        return intent;
    }

    private void activity(Application app, Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) throw new IllegalStateException("no activity for " + intent);
            intent.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
        }
        String[] keys = prop("app.keys", "").isEmpty() ? new String[0] : prop("app.keys", "").split(",");
        int follow = Integer.parseInt(prop("app.follow", "3"));
        Activity top = launch(intent);
        for (int k = 0; k <= keys.length; k++) {
            Intent next;
            while (follow > 0 && (next = shadowOf(app).getNextStartedActivity()) != null) {
                System.out.println("== next activity started: " + describe(next));
                if (next.getComponent() == null) {
                    List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(next, 0);
                    if (found.isEmpty()) { System.out.println("   (no activity in this app answers it)"); continue; }
                    next.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
                }
                if (!next.getComponent().getPackageName().equals(app.getPackageName())) continue;
                follow--;
                top = launch(next);
            }
            if (k == keys.length) break;
            String key = keys[k].trim();
            int code = KeyEvent.keyCodeFromString(key.matches("\\d") ? "KEYCODE_" + key : "KEYCODE_" + key.toUpperCase());
            System.out.println("== key " + key + " to " + top.getClass().getSimpleName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean onDialog = dialog != null && dialog.isShowing(); // a showing dialog's window takes the keys
            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code), up = new KeyEvent(KeyEvent.ACTION_UP, code);
            if (!(onDialog ? dialog.dispatchKeyEvent(down) : top.dispatchKeyEvent(down))) {
                moveFocus(onDialog ? dialog.getWindow() : top.getWindow(), code);
            }
            if (onDialog) dialog.dispatchKeyEvent(up); else top.dispatchKeyEvent(up);
            for (int i = 0; i < 3; i++) { // frames: views that scroll through computeScroll() step when drawn
                top.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)));
                idle(200);
            }
            print(top);
        }
        printStarted(app);
        png(top);
    }

    /** What the window does with an arrow key no view consumed (ViewRootImpl's focus navigation). */
    private static void moveFocus(android.view.Window window, int code) {
        int dir = code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        View focused = dir == 0 ? null : window.getDecorView().findFocus();
        if (focused == null && dir != 0) { // nothing focused: the window gives focus to its default view
            window.getDecorView().restoreDefaultFocus();
            return;
        }
        View next = focused == null ? null : focused.focusSearch(dir);
        if (next != null) next.requestFocus(dir);
    }

    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== launching " + cls.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        try {
            controller.setup().windowFocusChanged(true);
            Activity activity = controller.get(); // getCurrentFocus() follows the window's focused view, as on a device
            View decor = activity.getWindow().getDecorView();
            decor.getViewTreeObserver().addOnGlobalFocusChangeListener((o, n) -> shadowOf(activity).setCurrentFocus(n));
            shadowOf(activity).setCurrentFocus(decor.findFocus());
        } catch (RuntimeException e) {
            System.out.println("== " + cls.getSimpleName() + " failed to start: " + e);
            e.printStackTrace(System.out);
        }
        idle(3000);
        print(controller.get());
        return controller.get();
    }

    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50); // the app's background threads (network, Rx) run on the real clock
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void print(Activity activity) {
        System.out.println("== screen of " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        if (activity.getWindow() != null) printView(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            System.out.println("== dialog " + dialog.getClass().getName());
            printView(dialog.getWindow().getDecorView(), "  ");
        }
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
    }

    private void printView(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try { line.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.isFocused()) line.append(" [focused]");
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printView(g.getChildAt(i), indent + "  ");
        }
    }

    private void printStarted(Application app) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) System.out.println("== activity started: " + describe(next));
        while ((next = shadowOf(app).getNextStartedService()) != null) System.out.println("== service started: " + describe(next));
        for (Intent b : shadowOf(app).getBroadcastIntents()) System.out.println("== broadcast: " + describe(b));
    }

    private static String describe(Intent i) {
        StringBuilder s = new StringBuilder(i.toString());
        Bundle b = i.getExtras();
        if (b != null) for (String k : b.keySet()) s.append(' ').append(k).append('=').append(b.get(k));
        return s.toString();
    }

    private void provider(Application app) {
        if (prop("app.query", null) != null) {
            Uri uri = Uri.parse(prop("app.query", null));
            try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
                System.out.println("== query " + uri + (c == null ? ": null" : ": " + c.getCount() + " rows"));
                if (c != null) c.moveToPosition(-1); // a cursor handed over binder starts before its first row
                while (c != null && c.moveToNext()) {
                    StringBuilder row = new StringBuilder("  ");
                    for (int i = 0; i < c.getColumnCount(); i++) row.append(c.getColumnName(i)).append('=').append(c.getString(i)).append(' ');
                    System.out.println(row);
                }
            }
        } else {
            String[] p = prop("app.call", null).split("\\|", -1);
            Bundle out = app.getContentResolver().call(Uri.parse(p[0]), p[1], p.length > 2 ? p[2] : null, null);
            System.out.println("== call " + p[1] + ": " + (out == null ? "null" : out.toString()));
        }
    }

    private void png(Activity activity) {
        try {
            View root = activity.getWindow().getDecorView();
            int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(prop("app.png", "target/screen.png"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== png: " + file.getAbsolutePath() + " (" + w + "x" + h + ")");
        } catch (Exception e) {
            System.out.println("== no png: " + e);
        }
    }

    private static void startServer() {
        try {
            Class.forName("stubserver.StubServer").getMethod("start").invoke(null);
        } catch (ClassNotFoundException e) {
            System.out.println("== no stand-in server in this build");
        } catch (Exception e) {
            System.out.println("== stand-in server failed: " + e);
        }
    }

    /**
     * The setting that points the app at the stand-in server: the auth config's server addresses, written through
     * the app's config provider as another app would, then the app's ConfigManager reads them again.
     */
    private static void pointAtServer(Application app) {
        try {
            String base = (String) Class.forName("stubserver.StubServer").getMethod("baseUrl").invoke(null);
            // the device's network proxy: plain-http requests to a host the code names (the QoS fallback host before
            // login) reach the stand-in; 127.0.0.1 stays direct (http.nonProxyHosts)
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(java.net.URI.create(base).getPort()));
            android.content.ContentValues v = new android.content.ContentValues();
            for (String key : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(key, base);
            app.getContentResolver().update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
            Object config = Class.forName("app.config.ConfigManager").getMethod("getInstance").invoke(null);
            config.getClass().getMethod("refreshConfig").invoke(config);
            System.out.println("== app pointed at the stand-in server " + base);
        } catch (Throwable e) {
            System.out.println("== config provider not reachable, app not pointed at the stand-in server: " + e);
        }
    }

    /**
     * Android creates the package's providers when the process starts (init providers among them); Robolectric only on
     * first use: open each one now.
     */
    private static void openProviders(Application app) {
        try {
            android.content.pm.PackageInfo info = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS);
            if (info.providers == null) return;
            for (android.content.pm.ProviderInfo provider : info.providers) {
                android.content.ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(provider.authority);
                if (client != null) client.close();
            }
        } catch (Throwable e) {
            System.out.println("== providers not opened: " + e);
        }
    }

    /**
     * The boot's own open and login steps (OpenState, LoginState), run when a screen is started directly instead of
     * through the Launcher's boot: without them no EPG address is known.
     */
    private static void bootLogin() {
        try {
            app.authen.AuthProxy2.getInstance().open3("", 30000);
            com.lanvezo.ott.proxy.authen.AuthenProxy.getInstance().ossLogin();
            System.out.println("== boot open and login done");
        } catch (Throwable e) {
            System.out.println("== boot open and login failed: " + e);
        }
    }

    private static void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        try {
            Class.forName("stubserver.StubServer").getMethod("stop").invoke(null);
        } catch (Exception ignored) {
        }
    }
}
