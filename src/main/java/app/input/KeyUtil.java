/*
 * Turns remote-control key releases into service intents. Digits build a channel number that is
 * sent after each key, then sent again as a refresh request once no key has arrived for two
 * seconds; any other key is forwarded as a shortcut and clears the digit state. All work runs on
 * one HandlerThread owned by the singleton, and postKeyEvent, the timeout and the service check
 * all post to that handler. The constructor starts the service and schedules a one-time check ten
 * minutes later that restarts it if absent.
 */
package app.input;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.KeyEvent;

import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

public class KeyUtil {
    private static final String TAG = "BesTVKeyUtil";
    /**
     * When true, digits accumulate without being sent after each key, up to four.
     */
    public boolean numKeyEnabled = false;
    /**
     * Set once a digit has been sent, so the timeout knows to send the refresh intent.
     */
    public boolean channelKeyEnabled = false;
    public String channelNumber;
    public StringBuffer numBuffer = null;
    public final Handler handler;
    /**
     * Guards the digit fields between handleKey and timeoutRunnable, including calls to handleKey
     * made from other threads.
     */
    public final Object lock = new Object();
    // Sends the collected channel number once digit input has timed out, then resets the input state
    public final Runnable timeoutRunnable = new Runnable() {
        public void run() {
            synchronized (lock) {
                // If the last key was not a digit, only the reset below happens.
                if (channelKeyEnabled) {
                    Intent intent = new Intent();
                    intent.setAction("bestv.ott.action.sysex.inside");
                    intent.setPackage(appContext().getPackageName());
                    intent.putExtra("action", "com.lanvezo.inside.refreshdata");
                    intent.putExtra("channel", channelNumber);
                    startSysExService(appContext(), intent);
                    channelKeyEnabled = false;
                }
                numKeyEnabled = false;
                numBuffer = null;
                channelNumber = null;
            }
        }
    };
    /**
     * Runs the check once and does not reschedule itself.
     */
    public final Runnable sysExCheckRunnable = () -> this.startSysExIfNotRunning();
    public static KeyUtil instance;

    public class KeyEventTask implements Runnable {
        public final KeyEvent event;

        public KeyEventTask(KeyEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            handleKey(event);
        }
    }

    /**
     * Created on first call; creating it starts the service and a new handler thread.
     */
    public static KeyUtil getInstance() {
        if (null == instance) {
            instance = new KeyUtil();
        }
        return instance;
    }

    public KeyUtil() {
        Intent intent = new Intent("bestv.ott.action.sysex.inside");
        intent.setPackage(appContext().getPackageName());
        startSysExService(appContext(), intent);
        HandlerThread thread = new HandlerThread(TAG);
        // Must start before getLooper, which waits until the thread's looper is ready.
        thread.start();
        handler = new Handler(thread.getLooper());
        scheduleSysExCheck();
    }

    public final void scheduleSysExCheck() {
        LogUtils.info(TAG, "checkSysExService !", new Object[]{});
        handler.removeCallbacks(sysExCheckRunnable);
        // 600 * 1000 ms is ten minutes; removing the pending check first keeps at most one queued.
        handler.postDelayed(sysExCheckRunnable, 600 * 1000);
    }

    private void startSysExIfNotRunning() {
        if (!isSysExServiceRunning(appContext())) {
            Intent intent = new Intent("bestv.ott.action.sysex.inside");
            intent.setPackage(appContext().getPackageName());
            startSysExService(appContext(), intent);
        }
    }

    public final Context appContext() {
        return GlobalContext.getInstance().getContext();
    }

    public final void sendChannelNumber(String channel) {
        Intent intent = new Intent();
        intent.setAction("bestv.ott.action.sysex.inside");
        intent.putExtra("action", "com.lanvezo.inside.dischannel");
        intent.putExtra("dischannel", channel);
        intent.setPackage(appContext().getPackageName());
        startSysExService(appContext(), intent);
    }

    public final void sendShortcutKey(int keyCode) {
        Intent intent = new Intent();
        intent.setAction("bestv.ott.action.sysex.inside");
        intent.putExtra("action", "com.lanvezo.inside.shortcutkey");
        intent.putExtra("shortcutkey", keyCode);
        intent.setPackage(appContext().getPackageName());
        startSysExService(appContext(), intent);
    }

    /**
     * Uses startForegroundService on Android O and later; any Throwable is caught and printed, so
     * callers never see a failed start.
     */
    public final void startSysExService(Context context, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isSysExServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 30 running services and matches by exact class name; an empty result
        // means not running.
        List<ActivityManager.RunningServiceInfo> infos = manager.getRunningServices(0x1E);
        if (infos.size() <= 0) {
            return false;
        }
        boolean running = false;
        for (int i = 0; i < infos.size(); ++i) {
            String clzName = infos.get(i).service.getClassName();
            if (clzName.equals("com.lanvezo.ott.sysex.inside.services.DaemonService")) {
                running = true;
                break;
            }
        }
        return running;
    }

    public final void scheduleTimeout() {
        LogUtils.info(TAG, "waitForTimeout !", new Object[]{});
        handler.removeCallbacks(timeoutRunnable);
        // Fires two seconds after the last key; each new key pushes it back.
        handler.postDelayed(timeoutRunnable, 1000 * 2);
    }

    /**
     * Queues the key on the handler thread, so handleKey runs in order with the timeout runnable.
     */
    public void postKeyEvent(KeyEvent event) {
        handler.post(new KeyEventTask(event));
    }

    public final void handleKey(KeyEvent event) {
        // Key-down events are ignored, so each press counts once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            LogUtils.info(TAG, "get KeyEvent : " + event.getKeyCode(), new Object[0]);
            boolean pressNumKey = false;
            int keyCode = event.getKeyCode();
            String keyNum = null;
            synchronized (lock) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_0:
                        keyNum = new String("0");
                        pressNumKey = true;
                        break;
                    case KeyEvent.KEYCODE_1:
                        keyNum = new String("1");
                        pressNumKey = true;
                        break;
                    case KeyEvent.KEYCODE_2:
                       keyNum = new String("2");
                        pressNumKey = true;
                        break;
                    case KeyEvent.KEYCODE_3:
                       keyNum = new String("3");
                        pressNumKey = true;
                        break;
                    case KeyEvent.KEYCODE_4:
                       keyNum = new String("4");
                        pressNumKey = true;
                        break;
                    case KeyEvent.KEYCODE_5:
                     keyNum = new String("5");
                        pressNumKey = true;
                        break;
                    case KeyEvent.KEYCODE_6:
                      keyNum = new String("6");
                        pressNumKey = true;
                        break;
                    case KeyEvent.KEYCODE_7:
                        keyNum = new String("7");
                        pressNumKey = true;
                        break;
                    case KeyEvent.KEYCODE_8:
                      keyNum = new String("8");
                        pressNumKey = true;
                        break;
                    case KeyEvent.KEYCODE_9:
                    keyNum = new String("9");
                        pressNumKey = true;
                        break;
                    default:
                        // Any non-digit key is forwarded, ends digit entry and cancels the pending
                        // timeout.
                        sendShortcutKey(keyCode);
                        numKeyEnabled = false;
                        channelKeyEnabled = false;
                        channelNumber = null;
                        numBuffer = null;
                        handler.removeCallbacks(timeoutRunnable);
                        break;
                }
                LogUtils.debug(TAG, "numKeyEnable is " + numKeyEnabled + ", pressNumKey is " + pressNumKey
                        + ", channelKeyEnable is " + channelKeyEnabled);
                // Example: pressing 1, 2, 3 sends "1", "12" and "123" as each key is released; two
                // seconds after the 3, timeoutRunnable sends "123" as a refresh request and clears
                // the buffer.
                if (pressNumKey && !numKeyEnabled) {
                    if (null == numBuffer) {
                        numBuffer = new StringBuffer();
                    }
                    numBuffer.append(keyNum);
                    channelNumber = numBuffer.toString();
                    LogUtils.debug(TAG, "numBuffer: " + channelNumber);
                    channelKeyEnabled = true;
                    sendChannelNumber(channelNumber);
                }
                // Exclusive with the branch above, which needs numKeyEnabled false, and neither
                // branch sets it true.
                if (numKeyEnabled) {
                    if (pressNumKey) {
                        if (null == numBuffer) {
                            numBuffer = new StringBuffer();
                        }
                        numBuffer.append(keyNum);
                        channelNumber = numBuffer.toString();
                        LogUtils.debug(TAG, "numBuffer: " + channelNumber);
                        // A fifth digit ends entry and cancels the timeout; at exactly four
                        // digits, any number but "9999" clears the buffer so the next digit starts
                        // afresh.
                        if (channelNumber.length() > 4) {
                            numKeyEnabled = false;
                            channelNumber = null;
                            numBuffer = null;
                            handler.removeCallbacks(timeoutRunnable);
                        } else if (channelNumber.length() == 4) {
                            if (channelNumber.equals("9999")) {
                                try {
                                    LogUtils.debug(TAG, "get 4 9999");
                                    // The sleep holds the lock and blocks the handler thread for
                                    // 200 ms.
                                    Thread.sleep(200);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                channelNumber = null;
                                numBuffer = null;
                            }
                        }
                    }
                }
                // Reached for every key release, non-digits included, so after a non-digit the
                // re-posted timeout only clears state.
                scheduleTimeout();
            }
        }
    }
}
