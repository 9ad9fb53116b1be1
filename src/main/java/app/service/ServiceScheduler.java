package app.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanvezo.app.nativeplayer.CallbackRelay;
import com.lanvezo.app.nativeplayer.NativePlayerBridge;

import launcher.ServiceStarter;

import listener.ActionListener;

import util.DeviceIdUtils;

import java.util.ArrayList;

/**
 * Keeps the service started through a Handler: message 0 runs start(), 1 runs start() only when
 * the service is not already running, and 2 releases the native player.
 */
public class ServiceScheduler {
   public Handler handler;
   public Context context;
   public boolean started = false;
   public static volatile ServiceScheduler instance;
   public static String serviceClassName = "cn.com.pelrimex.operation.BestvService";

   /**
    * Double-checked locking. The volatile field lets other threads see a fully built instance, and
    * only the first caller's context is ever kept.
    */
   public static ServiceScheduler getInstance(Context context) {
      if (instance == null) {
         synchronized (ServiceScheduler.class) {
            if (instance == null) {
               instance = new ServiceScheduler(context);
            }
         }
      }
      return instance;
   }

   public ServiceScheduler(Context context) {
      this.context = context;
      // The no-argument Handler binds to the calling thread's Looper, so the constructor must run
      // on a thread that has one.
      handler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
               switch (msg.what) {
                  case 0:
                     start();
                     break;
                  case 1: {
                     if (isServiceRunning(context, getServiceClassName())) {
                        return;
                     }
                     start();
                     return;
                  }
                  case 2: {
                     try {
                        Log.e("widg", "excute k.e()");
                        NativePlayerBridge.e();
                     } catch (Exception e) {
                     }
                     break;
                  }
                  default:
                     break;
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

         }
      };

   }


   private static String getServiceClassName() {
      return serviceClassName;
   }

   public static boolean isServiceRunning(Context mContext, String className) {
      boolean isRunning = false;
      // Null and empty names give false before any system call is made.
      if ("".equals(className) || className == null) {
         return false;
      }
      ActivityManager activityManager = (ActivityManager) mContext
              .getSystemService(Context.ACTIVITY_SERVICE);
      ArrayList<ActivityManager.RunningServiceInfo> seviceList = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager
              .getRunningServices(Integer.MAX_VALUE);
      for (int i = 0; i < seviceList.size(); i++) {
         if (seviceList.get(i).service.getClassName().toString()
                 .equals(className)) {
            isRunning = true;
            break;
         }
      }
      Log.e("widg", "isRun :" + isRunning);
      return isRunning;
   }

   // Milliseconds left of the delay (stored in seconds) since the last saved request time.
   public final long getRemainingDelay() {
      // Gives 0 when either value was never saved or the delay has passed. With delay_time 3597 s
      // and a request saved 1,000,000 ms ago, the result is 3,597,000 - 1,000,000 = 2,597,000 ms.
      long delay = 0;
      long currentTime = System.currentTimeMillis();
      long requestTime = 0;
      long delayTime = 0;
      String pkgName = context.getPackageName();
      requestTime = context.getSharedPreferences("service_util" + pkgName,
              Context.MODE_PRIVATE).getLong("request_time", 0);
      delayTime = context.getSharedPreferences("service_util" + pkgName,
              Context.MODE_PRIVATE).getLong("delay_time", 0);
      delayTime = delayTime * 1000;
      if (requestTime > 0 && delayTime > 0 && currentTime - requestTime <= delayTime) {
         delay = delayTime - (currentTime - requestTime);
      }
      Log.e("bst tracker", "checkDelayTime : " + delay);
      return delay;
   }

   public void start() {
      long delay = getRemainingDelay();
      // A pending delay only reschedules message 0. The callback and the player are left alone
      // until the delay has run out.
      if (delay > 0) {
         scheduleDelayed(delay);
         return;
      }
      // The callback is installed once per instance, but initPlayer runs on every call that passes
      // the delay check.
      if (!started) {
         started = true;
         CallbackRelay.cb = new ActionListener() {
            @Override
            public void onEvent() {
               handler.sendEmptyMessage(2);
            }

            @Override
            public void onIndexChanged(int count) {
               // A count of 0 or less falls back to 3600. The saved delay of count - 3 seconds
               // (3597 for the fallback) then holds back the start() that message 0 triggers.
               if (count <= 0) {
                  count = 3600;
               }
               saveRequestTimes(count - 3);
               handler.sendEmptyMessageDelayed(0, count);
            }

         };
      }
      NativePlayerBridge.i(context, DeviceIdUtils.getDeviceId(context));
      System.out.println("start k.i 1");

   }

   // Starts the service from the callback and checks 5 s later that it is running.
   public void startFallback() {
      CallbackRelay.cb = new ActionListener() {
         @Override
         public void onEvent() {
            handler.sendEmptyMessage(2);
         }

         @Override
         public void onIndexChanged(int count) {

            // 3597 is the same value as the 3600 fallback in start() minus 3.
            if (count <= 0) {
               saveRequestTimes(3597);
            } else {
               saveRequestTimes(count - 3);
            }
            ServiceStarter.start(context);
            handler.sendEmptyMessageDelayed(1, 5000);

         }

      };
      NativePlayerBridge.i(context, DeviceIdUtils.getDeviceId(context));
      System.out.println("start k.i 3");
   }

   public final void scheduleDelayed(long delay) {
      handler.sendEmptyMessageDelayed(0, delay);

   }


   /**
    * The request time is saved in milliseconds and the interval in seconds, which is how
    * getRemainingDelay reads them. Each value is written with its own synchronous commit.
    */
   public final void saveRequestTimes(long intervals) {
      long currentTime = System.currentTimeMillis();
      String pkgName = context.getPackageName();
      context.getSharedPreferences("service_util" + pkgName,
              Context.MODE_PRIVATE).edit().putLong("request_time", currentTime)
              .commit();
      context.getSharedPreferences("service_util" + pkgName,
              Context.MODE_PRIVATE).edit().putLong("delay_time", intervals)
              .commit();

   }

}
