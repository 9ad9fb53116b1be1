/*
 * The host's part only: starts the app under Robolectric, the way an Android TV box would, and prints what the screen
 * shows. Run through run.sh (see README). Settings, as system properties:
 *   app.component  activity (or service/receiver) class to start; default: the manifest's MAIN/LAUNCHER activity
 *   app.action     intent action (resolved through the package manager when no component is given)
 *   app.data       intent data URI
 *   app.extras     extras, "key=value;key2=value2" (values true/false and whole numbers are typed, "quoted" stay text)
 *   app.keys       key presses sent to the top activity, "DPAD_DOWN,ENTER,BACK,5" (KeyEvent names without KEYCODE_);
 *                  "@name" is a touch instead: a tap at the middle of the first showing view whose id name or text is
 *                  name, through the window, so a view lying over it gets the touch; "@@name" holds it a second (a
 *                  long press)
 *   app.qualifiers the device's screen in place of the box's TV, "w360dp-h740dp-port-xxhdpi" (a phone): the window is
 *                  in touch mode and each printed view gives its place and size in px, [x,y wxh]
 *   app.agreed     true: the user agreed to the privacy terms at an earlier start: when the process Instrumentation
 *                  shows another screen than the one asked for (the consent screen), its OK key is pressed first
 *                  (on a phone, its Agree is tapped)
 *   app.account    the box's provisioned terminal account (UserAccount, written through the app's config provider)
 *   app.login      the home boots first (open, login, the post-login steps), as at a box's power-on (default: true when
 *                  app.component or app.action is given)
 *   app.follow     how many started activities are launched in turn (default 10)
 *   app.service    start the service named by app.component / app.action (true/false)
 *   app.broadcast  send the intent (app.action, app.extras, app.data) as a broadcast instead of starting an activity
 *   app.send       an action to broadcast after the launch and the keys (app.send.extras, app.send.data), so the
 *                  receivers the showing screen registered get it
 *   app.startservice  a service (class or action) to start after the launch, the keys and app.send, with
 *                  app.startservice.extras, as "am startservice" does while the screen shows
 *   app.clock      seconds the looper clock runs on after the keys (and app.send), so delayed work runs; app.then:
 *                  keys sent after that
 *   app.wait       seconds at most the run waits at the end for the work of the started services, and for each
 *                  provider operation (default 20)
 *   app.query / app.insert / app.update / app.delete   a provider operation on a content URI, with app.projection
 *                  (a,b), app.selection, app.args (a,b), app.sort, app.values ("key=value;key2=value2");
 *                  app.call "uri|method|arg" calls a provider. Further operations: the same settings with a number,
 *                  app.1.insert=... app.1.values=... app.2.query=..., run in that order after the unnumbered one
 *                  (after the screen, its keys and app.then when app.component / app.action is given), each on a binder
 *                  thread while the box runs on; app.N.keys: keys sent to a screen the operation opens
 *   app.js         a call the showing page's script makes into its JS bridge, "BesTVAuth.onWebOrderResult(0)" (after
 *                  the keys and app.then): the Java object registered under that name on the screen's WebView gets it
 *   app.png        where to write a PNG of the window (default target/screen.png)
 *   app.log        true: print the app's log (it is always written to $APPHOST_LOG, which the logcat stand-in reads)
 */
package apphost;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = {AppHost.TvResources.class, AppHost.BoxMediaPlayer.class, AppHost.BoxContext.class, AppHost.BoxInstrumentation.class, AppHost.BoxActivityManager.class})
public class AppHost {

    /** A TV's framework config: windows start out of touch mode (config_defaultInTouchMode is false on a box). */
    @Implements(Resources.class)
    public static class TvResources extends ShadowResources {
        @RealObject Resources real;

        @Implementation
        protected boolean getBoolean(int id) {
            if (id == Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android")) return false;
            return reflector(ResourcesReflector.class, real).getBoolean(id);
        }
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        boolean getBoolean(int id);
    }

    /** The box's player answers the vendor speed request (61584, speed) with 1, as the box's own player does. */
    @Implements(MediaPlayer.class)
    public static class BoxMediaPlayer extends ShadowMediaPlayer {
        @Implementation
        protected void invoke(Parcel request, Parcel reply) {
            request.setDataPosition(0);
            if (request.readInt() == 61584) {
                System.out.println("== player speed set to " + request.readInt());
                reply.writeInt(1);
                reply.setDataPosition(0);
            }
        }
    }

    /** The box's system delivers a broadcast meant for another package there only, not to this app's receivers. */
    @Implements(className = "android.app.ContextImpl")
    public static class BoxContext extends ShadowContextImpl {
        @Implementation
        protected void sendBroadcast(Intent intent) {
            sendBroadcast(intent, null);
        }

        @Implementation
        protected void sendBroadcast(Intent intent, String permission) {
            if (intent.getPackage() == null || intent.getPackage().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                super.sendBroadcast(new Intent(intent), permission); // a receiver gets its own copy, as over binder
            } else { // sent (the run lists it), to nobody here
                List<Intent> sent = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "broadcastIntents");
                sent.add(new Intent(intent));
            }
        }
    }

    /**
     * ActivityThread hands the new Application to the process's current Instrumentation (the one the app swapped in
     * during attach, if it did); Robolectric calls the one it held before the attach.
     */
    @Implements(Instrumentation.class)
    public static class BoxInstrumentation extends ShadowInstrumentation {
        @RealObject Instrumentation real;

        @Implementation
        protected void callApplicationOnCreate(Application app) {
            Instrumentation current = ShadowInstrumentation.getInstrumentation();
            if (current != null && current != real) current.callApplicationOnCreate(app);
            else reflector(BoxInstrumentationReflector.class, real).callApplicationOnCreate(app);
        }
    }

    /** The system server's list of running services arrives over binder as an ArrayList. */
    @Implements(ActivityManager.class)
    public static class BoxActivityManager extends org.robolectric.shadows.ShadowActivityManager {
        @Implementation
        protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            return new ArrayList<>(super.getRunningServices(maxNum));
        }
    }

    @ForType(Instrumentation.class)
    interface BoxInstrumentationReflector {
        @Direct
        void callApplicationOnCreate(Application app);
    }

    /** A launched activity, with the request that started it (for its result) and the one that asked. */
    private static class Launched {
        ActivityController<? extends Activity> controller;
        Intent request;
        int requestCode;
        Launched caller;
        String asked; // the class the intent asked for

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Launched> stack = new ArrayList<>();            // bottom first
    private final Map<ComponentName, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final Map<ComponentName, Integer> startIds = new LinkedHashMap<>();
    private Application application;
    private int follow;
    private int toastsPrinted;
    private int launches; // activities launched so far
    private boolean quiet; // the home boots before the screen asked for: its screens are not printed

    private static String prop(String name, String def) {
        String v = System.getProperty(name);
        return v == null || v.isEmpty() ? def : v;
    }

    @Test
    public void run() throws Exception {
        logToFile();
        System.setProperty("robolectric.bindRealServices", "true"); // bindService creates the app's own service
        startServer();
        // the device's media decoder: every source plays, ten minutes long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        application = RuntimeEnvironment.getApplication();
        if (phone()) RuntimeEnvironment.setQualifiers(prop("app.qualifiers", null));
        System.out.println("== application: " + application.getClass().getName());
        bindApplication();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(phone()); // a TV has no touch mode
        openProviders(application);
        pointAtServer(application);
        follow = Integer.parseInt(prop("app.follow", "10"));
        boolean direct = prop("app.component", null) != null || prop("app.action", null) != null;
        if (Boolean.parseBoolean(prop("app.login", String.valueOf(direct)))) home();
        Intent intent = intent(application, "app.");
        if (ops() && !direct) {
            provider();
        } else if (Boolean.parseBoolean(prop("app.broadcast", "false"))) {
            application.sendBroadcast(intent);
            System.out.println("== broadcast sent: " + describe(intent));
            pump(2000);
        } else if (Boolean.parseBoolean(prop("app.service", "false"))) {
            if (intent.getComponent() == null) intent.setPackage(application.getPackageName()); // am startservice -a ... <package>
            System.out.println("== starting service: " + describe(intent));
            application.startService(intent);
            pump(2000);
        } else {
            activity(intent);
        }
        afterwards();
        if (prop("app.clock", null) != null) {
            System.out.println("== clock runs " + prop("app.clock", null) + " s");
            pump(Long.parseLong(prop("app.clock", null)) * 1000);
            printTop();
            for (String key : prop("app.then", "").isEmpty() ? new String[0] : prop("app.then", "").split(",")) {
                if (top() != null) key(key.trim());
            }
        }
        if (prop("app.js", null) != null) js(prop("app.js", null));
        if (ops() && direct) provider(); // another app asks while the screen given (after its keys) shows
        settle(Integer.parseInt(prop("app.wait", "20")), 1500);
        printStarted();
        if (!stack.isEmpty()) png(top().activity());
        stopServer();
        // the run ends as the box's process does: killed, never Application.onTerminate (an emulator's call only)
        RuntimeEnvironment.application = null;
    }

    // ---------------------------------------------------------------- the process

    /**
     * When the app swapped in its own process Instrumentation, both Instrumentations keep one record of started
     * activities, services and receivers, as the system server does.
     */
    private void bindApplication() {
        Instrumentation first = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        Instrumentation current = ShadowInstrumentation.getInstrumentation();
        if (current == first) return;
        System.out.println("== process Instrumentation: " + current.getClass().getName());
        Object from = Shadow.extract(first), to = Shadow.extract(current);
        for (Field f : ShadowInstrumentation.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(RealObject.class)) continue;
            Object mine = ReflectionHelpers.getField(to, f.getName()), theirs = ReflectionHelpers.getField(from, f.getName());
            if (mine instanceof List) ((List<Object>) mine).addAll(0, (List<Object>) theirs);
            else if (mine instanceof Map) ((Map<Object, Object>) mine).putAll((Map<Object, Object>) theirs);
            else if (mine instanceof Collection) ((Collection<Object>) mine).addAll((Collection<Object>) theirs);
            if (mine instanceof Collection || mine instanceof Map) ReflectionHelpers.setField(from, f.getName(), mine);
        }
    }

    /** The looper clock runs ms on, with the app's background threads on the real clock; the system does its part. */
    private void pump(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            system();
        }
    }

    /** What the box's system does between frames: activities started and finished, services, toasts. */
    private void system() {
        for (int round = 0; round < 20; round++) {
            boolean changed = startActivities() | finishActivities() | runServices();
            if (!changed) break;
        }
        List<Toast> toasts = shadowOf(application).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            System.out.println("== toast: " + toastText(toasts.get(toastsPrinted)));
        }
    }

    /**
     * Until the app's work is done (no app thread busy, no request at the stand-in, IntentServices stopped, for quiet
     * ms on end) or max seconds pass.
     */
    private void settle(int max, long quiet) {
        long end = System.currentTimeMillis() + max * 1000L, quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            pump(200);
            if (busy()) quietSince = System.currentTimeMillis();
            else if (System.currentTimeMillis() - quietSince > quiet) return;
        }
        System.out.println("== still busy after " + max + " s");
    }

    private boolean busy() {
        for (ServiceController<? extends Service> s : services.values()) {
            if (s.get() instanceof IntentService) return true;
        }
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            StackTraceElement[] st = e.getValue();
            if (t == Thread.currentThread() || t.getState() != Thread.State.RUNNABLE || st.length == 0 || st[0].isNativeMethod()) continue;
            if (t.getName().startsWith("stubserver")) return true; // the stand-in answers a request
            for (StackTraceElement f : st) {
                String c = f.getClassName();
                if (!(c.startsWith("java.") || c.startsWith("jdk.") || c.startsWith("sun.") || c.startsWith("com.sun.")
                        || c.startsWith("org.robolectric.") || c.startsWith("org.junit.") || c.startsWith("org.apache.maven."))) {
                    return true; // app code on a CPU
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- activities

    private Launched top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private void activity(Intent intent) {
        String[] keys = prop("app.keys", "").isEmpty() ? new String[0] : prop("app.keys", "").split(",");
        launch(intent, -1);
        pump(3000);
        settle(10, 1000);
        printTop();
        agree();
        for (String key : keys) {
            if (top() == null) break;
            key(key.trim());
        }
    }

    /** After the launch and its keys (or the service or broadcast asked for): a broadcast, then a service start. */
    private void afterwards() {
        if (prop("app.send", null) != null) {
            Intent b = intent(application, "app.send.");
            b.setAction(prop("app.send", null));
            application.sendBroadcast(b);
            System.out.println("== broadcast sent: " + describe(b));
            pump(1000);
            printTop();
        }
        if (prop("app.startservice", null) != null) {
            Intent s = intent(application, "app.startservice.");
            String name = prop("app.startservice", null);
            if (application.getPackageManager().resolveService(new Intent().setClassName(application, name), 0) != null) {
                s.setClassName(application, name);
            } else {
                s.setAction(name).setPackage(application.getPackageName());
            }
            System.out.println("== starting service: " + describe(s));
            application.startService(s);
            pump(1000);
            printTop();
        }
    }

    /**
     * The showing page's script calls its JS bridge, "BesTVAuth.onWebOrderResult(0)": the Java object the screen
     * registered under that name on its WebView (addJavascriptInterface) gets the call on the WebView's bridge thread.
     */
    private void js(String call) throws Exception {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)").matcher(call.trim());
        Object bridge = m.matches() && top() != null ? bridge(top().activity().getWindow().getDecorView(), m.group(1)) : null;
        if (bridge == null) {
            System.out.println("== no page with a JS bridge for " + call);
            return;
        }
        List<String> args = new ArrayList<>(); // JS arguments: numbers, true/false, 'text' or "text"
        for (java.util.regex.Matcher a = java.util.regex.Pattern.compile("\\s*('[^']*'|\"[^\"]*\"|[^,]+)\\s*,?").matcher(m.group(3)); a.find(); ) {
            args.add(a.group(1).trim());
        }
        for (java.lang.reflect.Method method : bridge.getClass().getMethods()) {
            if (!method.getName().equals(m.group(2)) || method.getParameterCount() != args.size()
                    || !method.isAnnotationPresent(android.webkit.JavascriptInterface.class)) continue;
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) {
                String a = args.get(i).replaceAll("^['\"]|['\"]$", "");
                Class<?> t = method.getParameterTypes()[i];
                values[i] = t == int.class ? (Object) Integer.parseInt(a) : t == long.class ? (Object) Long.parseLong(a)
                        : t == boolean.class ? (Object) Boolean.parseBoolean(a) : t == double.class ? (Object) Double.parseDouble(a) : a;
            }
            method.setAccessible(true);
            System.out.println("== page script calls " + call);
            Thread thread = new Thread(() -> {
                try {
                    Object result = method.invoke(bridge, values);
                    if (method.getReturnType() != void.class) System.out.println("== returned: " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, "JavaBridge");
            thread.start();
            while (thread.isAlive()) pump(100);
            pump(1000);
            printTop();
            return;
        }
        System.out.println("== the JS bridge " + m.group(1) + " has no method " + m.group(2) + " for " + args.size() + " argument(s)");
    }

    private static Object bridge(View v, String name) {
        if (v instanceof android.webkit.WebView && shadowOf((android.webkit.WebView) v).getJavascriptInterface(name) != null) {
            return shadowOf((android.webkit.WebView) v).getJavascriptInterface(name);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Object found = bridge(((ViewGroup) v).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    /** A box where the user agreed at an earlier start: OK on the consent screen shown in place of the one asked for. */
    private void agree() {
        if (Boolean.parseBoolean(prop("app.agreed", "false")) && top() != null && !top().activity().getClass().getName().equals(top().asked)) {
            System.out.println("== agreed at an earlier start: OK on " + top().activity().getClass().getSimpleName());
            key(phone() ? "@tvAgree" : "DPAD_CENTER"); // a phone has no OK key: a finger on Agree
        }
    }

    /**
     * A box shows its home at power-on: the home's own boot (open, login and the post-login steps: the logined
     * broadcast's receivers, the services they start) has run before the user opens another screen, a service is
     * started or another app asks a provider.
     */
    private void home() {
        quiet = true;
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName()), -1);
        pump(3000);
        agree();
        settle(30, 1500);
        quiet = false;
        System.out.println("== home shown: " + (top() == null ? "none" : top().activity().getClass().getName()));
    }

    private static boolean phone() {
        return prop("app.qualifiers", null) != null;
    }

    private void key(String key) {
        if (key.startsWith("@")) {
            tap(key.replaceFirst("^@@?", ""), key.startsWith("@@") ? 1000 : 50);
            return;
        }
        Activity top = top().activity();
        int code = KeyEvent.keyCodeFromString(key.matches("\\d") ? "KEYCODE_" + key : "KEYCODE_" + key.toUpperCase());
        System.out.println("== key " + key + " to " + top.getClass().getSimpleName());
        Dialog dialog = topDialog();
        boolean onDialog = dialog != null; // a showing dialog's window takes the keys
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code), up = new KeyEvent(KeyEvent.ACTION_UP, code);
        if (!(onDialog ? dialog.dispatchKeyEvent(down) : top.dispatchKeyEvent(down))) {
            moveFocus(onDialog ? dialog.getWindow() : top.getWindow(), code);
        }
        if (onDialog) dialog.dispatchKeyEvent(up); else top.dispatchKeyEvent(up);
        frames();
    }

    /** A touch: down and up at the middle of the named view, given to the showing dialog's window or the screen's. */
    private void tap(String name, long ms) {
        Dialog dialog = topDialog();
        android.view.Window window = dialog != null ? dialog.getWindow() : top().activity().getWindow();
        View v = find(window.getDecorView(), name);
        int[] at = new int[2];
        if (v != null) v.getLocationInWindow(at);
        View root = window.getDecorView();
        if (v == null || v.getWidth() == 0 || v.getHeight() == 0 || at[0] + v.getWidth() / 2 < 0 || at[1] + v.getHeight() / 2 < 0
                || at[0] + v.getWidth() / 2 >= root.getWidth() || at[1] + v.getHeight() / 2 >= root.getHeight()) {
            System.out.println("== tap " + name + ": " + (v == null ? "no such view showing" : "its middle is not on the screen "
                    + bounds(v)));
            return;
        }
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        System.out.println("== " + (ms > 50 ? "long press " : "tap ") + name + " at " + (int) x + "," + (int) y + " on " + top().activity().getClass().getSimpleName());
        long now = android.os.SystemClock.uptimeMillis();
        android.view.Window.Callback target = dialog != null ? dialog : top().activity();
        target.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        if (ms > 50) shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        long end = android.os.SystemClock.uptimeMillis() + 50;
        target.dispatchTouchEvent(android.view.MotionEvent.obtain(now, end, android.view.MotionEvent.ACTION_UP, x, y, 0));
        frames();
    }

    /** The first showing view, depth first, whose id name or text is name. */
    private static View find(View v, String name) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) {
            try {
                if (v.getResources().getResourceEntryName(v.getId()).equals(name)) return v;
            } catch (Exception ignored) { }
        }
        if (v instanceof TextView && name.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    /** A view's place in its window and its size, in px. */
    private static String bounds(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return "[" + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight() + "]";
    }

    /** The frames after an input: drawn, the clock on, a started screen loaded, the screen printed. */
    private void frames() {
        int before = launches;
        for (int i = 0; i < 3 && top() != null; i++) { // frames: views that scroll through computeScroll() step when drawn
            View decor = top().activity().getWindow().getDecorView();
            decor.draw(new Canvas(Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888)));
            pump(200);
        }
        if (launches != before) pump(3000); // a new screen loads before the next key, as after the first launch
        settle(5, 700); // the user waits for the screen to answer
        printTop();
    }

    /** The latest showing dialog on the top activity's window (or on none: a system window); a finished one's are gone. */
    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            android.content.Context c = d.getContext();
            while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) c = ((android.content.ContextWrapper) c).getBaseContext();
            if (d.isShowing() && d.getWindow() != null && (!(c instanceof Activity) || top() != null && c == top().activity())) return d;
        }
        return null;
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

    /** The activities the app started since the last look, launched in turn on top of the one that asked. */
    private boolean startActivities() {
        Object si = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        List<ShadowActivity.IntentForResult> started = ReflectionHelpers.getField(si, "startedActivitiesForResults");
        if (started.isEmpty()) return false;
        List<ShadowActivity.IntentForResult> all = new ArrayList<>(started);
        started.clear();
        ((List<?>) ReflectionHelpers.getField(si, "startedActivities")).clear();
        for (ShadowActivity.IntentForResult next : all) {
            System.out.println("== next activity started: " + describe(next.intent));
            if (follow <= 0) continue;
            follow--;
            launch(next.intent, next.requestCode);
        }
        return true;
    }

    private void launch(Intent intent, int requestCode) {
        ActivityInfo info = null;
        if (intent.getComponent() == null) {
            List<ResolveInfo> found = application.getPackageManager().queryIntentActivities(intent, 0);
            if (!found.isEmpty()) info = found.get(0).activityInfo;
        } else {
            try {
                info = application.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            } catch (Exception ignored) {
            }
        }
        if (info == null || !info.packageName.equals(application.getPackageName())) {
            System.out.println("   (no activity in this app answers it)");
            return;
        }
        Intent request = intent;
        intent = new Intent(request).setComponent(new ComponentName(application, info.name));
        Launched same = null;
        for (Launched l : stack) if (l.activity().getClass().getName().equals(info.name)) same = l;
        int flags = intent.getFlags();
        boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            for (Launched l : stack) l.activity().finish();
            finishActivities();
        } else if (same != null && (singleTask || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || singleTop && same == top())) {
            for (int i = stack.indexOf(same) + 1; i < stack.size(); i++) stack.get(i).activity().finish();
            if (!singleTask && !singleTop) same.activity().finish(); // a standard activity under CLEAR_TOP is made anew
            finishActivities();
            if (singleTask || singleTop) {
                System.out.println("== new intent to " + info.name);
                same.controller.pause().newIntent(intent).resume(); // as the box does: a resumed activity pauses for it
                printTop();
                return;
            }
        }
        Launched below = top();
        if (below != null) below.controller.pause();
        Launched l = new Launched();
        l.request = request;
        l.asked = info.name;
        l.requestCode = requestCode;
        l.caller = below;
        try {
            // as the system does: the process Instrumentation makes the activity, then attach and the lifecycle
            Activity activity = ShadowInstrumentation.getInstrumentation().newActivity(application.getClassLoader(), info.name, intent);
            System.out.println("== launching " + info.name
                    + (activity.getClass().getName().equals(info.name) ? "" : " (the process Instrumentation made " + activity.getClass().getName() + ")"));
            l.controller = ActivityController.of(activity, intent);
            launches++;
            stack.add(l);
            l.controller.setup().windowFocusChanged(true);
            View decor = activity.getWindow().getDecorView(); // getCurrentFocus() follows the window's focused view
            decor.getViewTreeObserver().addOnGlobalFocusChangeListener((o, n) -> shadowOf(activity).setCurrentFocus(n));
            shadowOf(activity).setCurrentFocus(decor.findFocus());
        } catch (Exception | LinkageError e) {
            System.out.println("== " + info.name + " failed to start: " + e);
            e.printStackTrace(System.out);
        }
        if (below != null) {
            below.controller.windowFocusChanged(false);
            if (!below.activity().isFinishing()) below.controller.stop();
        }
        tasks();
    }

    /** Finished activities leave the stack: the one below resumes and gets the result it asked for. */
    private boolean finishActivities() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Launched l = stack.get(i);
            if (!l.activity().isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            changed = true;
            System.out.println("== finished " + l.activity().getClass().getName());
            Launched below = top();
            try {
                if (wasTop) l.controller.pause();
                if (wasTop && below != null) {
                    ShadowActivity done = shadowOf(l.activity());
                    if (l.requestCode >= 0 && l.caller == below) {
                        System.out.println("== result " + done.getResultCode() + " to " + below.activity().getClass().getSimpleName());
                        shadowOf(below.activity()).receiveResult(l.request, done.getResultCode(), done.getResultIntent());
                    }
                    if (!below.activity().isFinishing()) {
                        below.controller.restart().resume().windowFocusChanged(true);
                        shadowOf(below.activity()).setCurrentFocus(below.activity().getWindow().getDecorView().findFocus());
                    }
                }
                l.controller.stop().destroy();
            } catch (RuntimeException e) {
                System.out.println("== " + l.activity().getClass().getSimpleName() + " failed to close: " + e);
            }
            if (wasTop && below != null && !below.activity().isFinishing()) printTop();
            i = stack.size();
        }
        if (changed) tasks();
        if (changed && stack.isEmpty()) System.out.println("== no activity left");
        return changed;
    }

    /** The running task, as ActivityManager.getRunningTasks reports it. */
    private void tasks() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = stack.get(0).activity().getComponentName();
            task.topActivity = top().activity().getComponentName();
            task.numActivities = stack.size();
            tasks.add(task);
        }
        shadowOf((ActivityManager) application.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    // ---------------------------------------------------------------- services

    /** Services the app started are made and run (onCreate, onStartCommand); stopped ones are destroyed. */
    private boolean runServices() {
        boolean changed = false;
        Intent next;
        List<Intent> started = new ArrayList<>();
        while ((next = shadowOf(application).getNextStartedService()) != null) started.add(next);
        for (Intent intent : started) {
            changed = true;
            ResolveInfo found = application.getPackageManager().resolveService(intent, 0);
            if (found == null || !found.serviceInfo.packageName.equals(application.getPackageName())) {
                System.out.println("== service started: " + describe(intent) + " (no service in this app answers it)");
                continue;
            }
            ComponentName name = new ComponentName(application, found.serviceInfo.name);
            ServiceController<? extends Service> c = services.get(name);
            try {
                if (c == null) {
                    System.out.println("== service created: " + name.getClassName());
                    Service service = Class.forName(name.getClassName()).asSubclass(Service.class).getDeclaredConstructor().newInstance();
                    c = ServiceController.of(service, intent);
                    services.put(name, c);
                    c.create();
                }
                int id = startIds.merge(name, 1, Integer::sum);
                System.out.println("== service started: " + describe(intent));
                ReflectionHelpers.setField(Shadow.extract(c.get()), "selfStopped", false);
                c.withIntent(intent).startCommand(0, id);
            } catch (Exception | LinkageError e) {
                System.out.println("== service " + name.getClassName() + " failed: " + e);
                e.printStackTrace(System.out);
                services.remove(name);
            }
        }
        List<ComponentName> stopped = new ArrayList<>();
        while ((next = shadowOf(application).getNextStoppedService()) != null) {
            ResolveInfo found = application.getPackageManager().resolveService(next, 0);
            if (found != null) stopped.add(new ComponentName(application, found.serviceInfo.name));
        }
        for (Map.Entry<ComponentName, ServiceController<? extends Service>> e : services.entrySet()) {
            Object s = Shadow.extract(e.getValue().get());
            int stopId = ReflectionHelpers.getField(s, "stopSelfId"), last = startIds.getOrDefault(e.getKey(), 0);
            if ((Boolean) ReflectionHelpers.getField(s, "selfStopped") && (stopId <= 0 || stopId >= last)) stopped.add(e.getKey());
        }
        for (ComponentName name : stopped) {
            ServiceController<? extends Service> c = services.remove(name);
            if (c == null) continue;
            changed = true;
            System.out.println("== service stopped: " + name.getClassName());
            try {
                c.destroy();
            } catch (RuntimeException e) {
                System.out.println("== service " + name.getClassName() + " failed to stop: " + e);
            }
        }
        if (changed) { // what ActivityManager.getRunningServices reports
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            for (ComponentName name : services.keySet()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = name;
                info.process = application.getPackageName();
                info.started = true;
                running.add(info);
            }
            shadowOf((ActivityManager) application.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setServices(running);
        }
        return changed;
    }

    // ---------------------------------------------------------------- printing

    private Intent intent(Application application, String p) {
        Intent intent = new Intent();
        String action = prop(p + "action", null);
        String component = prop(p + "component", null);
        if (action != null) intent.setAction(action);
        if (prop(p + "data", null) != null) intent.setData(Uri.parse(prop(p + "data", null)));
        if (component != null) {
            intent.setComponent(new ComponentName(application, component));
        } else if (action == null && p.equals("app.")) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
        }
        String extras = prop(p + "extras", null);
        if (extras != null) {
            for (String kv : extras.split(";")) {
                int i = kv.indexOf('=');
                if (i <= 0) continue;
                String k = kv.substring(0, i), v = kv.substring(i + 1);
                if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) intent.putExtra(k, v.substring(1, v.length() - 1));
                else if (v.equals("true") || v.equals("false")) intent.putExtra(k, Boolean.parseBoolean(v));
                else if (v.matches("-?\\d{1,9}")) intent.putExtra(k, Integer.parseInt(v));
                else intent.putExtra(k, v);
            }
        }
        return intent;
    }

    private void printTop() {
        if (top() != null && !quiet) print(top().activity());
    }

    private void print(Activity activity) {
        System.out.println("== screen of " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        if (activity.getWindow() != null) printView(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = topDialog();
        if (dialog != null) {
            System.out.println("== dialog " + dialog.getClass().getName());
            printView(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private void printView(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) { // a resource id (package byte set), not a generated one
            try { line.append(" #" + v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.isFocused()) line.append(" [focused]");
        if (phone()) line.append(' ').append(bounds(v));
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printView(g.getChildAt(i), indent + "  ");
        }
    }

    /** A toast's own text, or the texts of its custom view. */
    private static String toastText(Toast toast) {
        CharSequence text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
        if (text != null && text.length() > 0) return text.toString();
        StringBuilder s = new StringBuilder();
        texts(toast.getView(), s);
        return s.toString().trim();
    }

    private static void texts(View v, StringBuilder s) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) s.append(((TextView) v).getText()).append(' ');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), s);
    }

    private void printStarted() {
        Intent next;
        while ((next = shadowOf(application).getNextStartedActivity()) != null) System.out.println("== activity started: " + describe(next));
        for (Intent b : shadowOf(application).getBroadcastIntents()) System.out.println("== broadcast: " + describe(b));
        for (ComponentName s : services.keySet()) System.out.println("== service running: " + s.getClassName());
    }

    private static String describe(Intent i) {
        StringBuilder s = new StringBuilder(i.toString());
        Bundle b = i.getExtras();
        if (b != null) for (String k : b.keySet()) s.append(' ').append(k).append('=').append(b.get(k));
        return s.toString();
    }

    /** The app's log (what android.util.Log gets) goes to $APPHOST_LOG, where the logcat stand-in reads it. */
    private static void logToFile() throws Exception {
        String path = System.getenv("APPHOST_LOG") != null ? System.getenv("APPHOST_LOG") : "target/app-log.txt";
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        OutputStream file = new FileOutputStream(path);
        boolean show = Boolean.parseBoolean(prop("app.log", "false"));
        ShadowLog.setTimeSupplier(() -> new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(new Date()));
        ShadowLog.stream = new PrintStream(new OutputStream() {
            @Override
            public void write(int b) throws java.io.IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public synchronized void write(byte[] b, int off, int len) throws java.io.IOException {
                file.write(b, off, len);
                file.flush();
                if (show) System.out.write(b, off, len);
            }
        }, true);
    }

    // ---------------------------------------------------------------- providers

    private static boolean ops() {
        return opKind("app.") != null || prop("app.1.query", null) != null || prop("app.1.insert", null) != null
                || prop("app.1.update", null) != null || prop("app.1.delete", null) != null || prop("app.1.call", null) != null;
    }

    private static String opKind(String p) {
        for (String kind : new String[]{"query", "insert", "update", "delete", "call"}) if (prop(p + kind, null) != null) return kind;
        return null;
    }

    /** Provider operations as another app makes them, through the content resolver, in order. */
    private void provider() {
        for (int n = 0; ; n++) {
            String p = n == 0 ? "app." : "app." + n + ".", kind = opKind(p);
            if (kind == null) {
                if (n == 0) continue;
                break;
            }
            // another app's call arrives on a binder thread; the main thread runs the box meanwhile
            Thread binder = new Thread(() -> {
                try {
                    provider(p, kind);
                } catch (RuntimeException e) {
                    System.out.println("== " + kind + " failed: " + e);
                }
            }, "Binder:" + android.os.Process.myPid() + "_" + (n + 1));
            binder.setDaemon(true);
            String[] keys = n == 0 || prop(p + "keys", "").isEmpty() ? new String[0] : prop(p + "keys", "").split(",");
            int before = launches, wait = Integer.parseInt(prop("app.wait", "20"));
            long end = System.currentTimeMillis() + wait * 1000L;
            binder.start();
            while (binder.isAlive() && System.currentTimeMillis() < end) {
                pump(100);
                if (keys.length > 0 && launches != before && top() != null) { // a screen the operation opened: its keys
                    pump(3000);
                    settle(10, 1000);
                    printTop();
                    for (String key : keys) {
                        if (top() != null) key(key.trim());
                    }
                    keys = new String[0];
                }
            }
            if (binder.isAlive()) System.out.println("== " + kind + " still running after " + wait + " s");
            pump(500);
        }
    }

    private void provider(String p, String kind) {
        android.content.ContentResolver resolver = application.getContentResolver();
        if (kind.equals("call")) {
            String[] c = prop(p + "call", null).split("\\|", -1);
            Bundle out = resolver.call(Uri.parse(c[0]), c[1], c.length > 2 ? c[2] : null, null);
            System.out.println("== call " + c[1] + ": " + (out == null ? "null" : out.toString()));
            return;
        }
        Uri uri = Uri.parse(prop(p + kind, null));
        String selection = prop(p + "selection", null);
        String[] args = prop(p + "args", null) == null ? null : prop(p + "args", null).split(",", -1);
        ContentValues values = new ContentValues();
        if (prop(p + "values", null) != null) {
            for (String kv : prop(p + "values", null).split(";")) {
                int i = kv.indexOf('=');
                if (i > 0) values.put(kv.substring(0, i), kv.substring(i + 1));
            }
        }
        if (kind.equals("insert")) {
            System.out.println("== insert " + uri + " " + values + ": " + resolver.insert(uri, values));
        } else if (kind.equals("update")) {
            System.out.println("== update " + uri + " " + values + ": " + resolver.update(uri, values, selection, args) + " rows");
        } else if (kind.equals("delete")) {
            System.out.println("== delete " + uri + ": " + resolver.delete(uri, selection, args) + " rows");
        } else {
            String[] projection = prop(p + "projection", null) == null ? null : prop(p + "projection", null).split(",", -1);
            try (Cursor c = resolver.query(uri, projection, selection, args, prop(p + "sort", null))) {
                System.out.println("== query " + uri + (c == null ? ": null" : ": " + c.getCount() + " rows"));
                if (c != null) c.moveToPosition(-1); // a cursor handed over binder starts before its first row
                while (c != null && c.moveToNext()) {
                    StringBuilder row = new StringBuilder("  ");
                    for (int i = 0; i < c.getColumnCount(); i++) row.append(c.getColumnName(i)).append('=').append(c.getString(i)).append(' ');
                    System.out.println(row);
                }
            }
        }
    }

    private void png(Activity activity) {
        try {
            View root = activity.getWindow().getDecorView();
            int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            Dialog dialog = topDialog();
            if (dialog != null) { // a dialog's window over the screen, in the middle (a dialog window's gravity)
                View d = dialog.getWindow().getDecorView();
                canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
                d.draw(canvas);
            }
            File file = new File(prop("app.png", "target/screen.png"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== png: " + file.getAbsolutePath() + " (" + w + "x" + h + ")");
        } catch (Exception e) {
            System.out.println("== no png: " + e);
        }
    }

    // ---------------------------------------------------------------- the stand-in server and the boot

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
            ContentValues v = new ContentValues();
            for (String key : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(key, base);
            if (prop("app.account", null) != null) v.put("UserAccount", prop("app.account", null)); // the operator's provisioning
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

    private static void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        try {
            Class.forName("stubserver.StubServer").getMethod("stop").invoke(null);
        } catch (Exception ignored) {
        }
    }
}
