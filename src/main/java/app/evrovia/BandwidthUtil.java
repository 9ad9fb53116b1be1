/*
 * Measures download throughput by streaming one URL for a fixed number of seconds and converting
 * the bytes read into megabits per second. measureSpeed drives the whole test; measureCdnSpeed
 * only resolves the test-server address and hands it to measureSpeed. The static testing flag is
 * shared with callers: it is raised at the start, guards the read loop so clearing it from outside
 * ends the test, and is reset in the finally block. The result is also left in the static
 * lastSpeed, where -1 means failure.
 */
package app.evrovia;

import android.content.Context;
import android.os.SystemClock;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class BandwidthUtil
{
    /**
     * Guard of the read loop; clearing it from another thread ends the measurement early.
     */
    public static volatile boolean testing = false;
    public static double lastSpeed = -1.0D;

    /**
     * Blocks the calling thread for the whole test and returns megabits per second, or -1 on a bad
     * address or any failure.
     */
    public static double measureSpeed(String address, int durationSeconds)
    {
        testing = true;
        URL url = null;
        try
        {
            url = new URL(address);
        }
        catch (MalformedURLException localMalformedURLException)
        {
            localMalformedURLException.printStackTrace();
        }
        if (url == null) {
            return -1.0D;
        }
        InputStream in = null;
        HttpURLConnection conn = null;
        byte[] buff = new byte[32768];
        long costTime = 0L;
        long beginTime = SystemClock.elapsedRealtime();
        long numTimeDisconnected = 0L;
        long totalBytesTransferred = 0L;

        try
        {
            LogUtils.error("TestBindwidthUtil", "------bandWidth time start----", new Object[0]);
            conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(5000);
            in = conn.getInputStream();
            boolean timeUp = false;
            while (testing)
            {
                long bytesReadInReadCall = in.read(buff);
                totalBytesTransferred += Math.max(bytesReadInReadCall, 0L);
                // End of stream: the URL is fetched again, and the reconnect time is added to
                // numTimeDisconnected so that it is left out of costTime.
                if (bytesReadInReadCall == -1L)
                {
                    long timeReconnectStarts = SystemClock.elapsedRealtime();
                    in.close();
                    conn.disconnect();
                    conn = (HttpURLConnection)url.openConnection();
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(5000);
                    in = conn.getInputStream();
                    long timeReconnectEnds = SystemClock.elapsedRealtime();
                    numTimeDisconnected += timeReconnectEnds - timeReconnectStarts;
                }
                // Whole seconds, so with durationSeconds 5 the loop stops only once 6000 ms have
                // passed (5999 ms gives 5, which is not above 5).
                long elapsedSeconds = (SystemClock.elapsedRealtime() - beginTime) / 1000L;
                if (elapsedSeconds > durationSeconds) {
                    timeUp = true;
                    break;
                }
            }
            // when stopped from outside, the connection is only released in the finally block
            if (timeUp)
            {
                LogUtils.error("TestBindwidthUtil", "------bandWidth time end----", new Object[0]);
                in.close();
                conn.disconnect();
            }
            long endTime = SystemClock.elapsedRealtime();
            costTime = endTime - beginTime - numTimeDisconnected;
            // Bytes times 8, per millisecond times 1000, divided by 1048576: 6291456 bytes in 6000
            // ms gives 6291456*8000/(1048576*6000) = 8.0.
            lastSpeed = (totalBytesTransferred * 1000.0D * 8.0D / (1048576L * costTime));

            LogUtils.error("TestBindwidthUtil", "------bandWidth is " + lastSpeed, new Object[0]);
        }
        catch (Exception e)
        {
            // Any failure, including a read that stalls past the 5000 ms timeout, reports -1.
            e.printStackTrace();
            lastSpeed = -1.0D;
        }
        finally
        {
            try
            {
                if (conn != null) {
                    conn.disconnect();
                }
                if (in != null) {
                    in.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            testing = false;
        }

        try
        {
            // Fifteen seconds later, on the io scheduler, clears testing if the last result is
            // still -1; the method returns without waiting for this check.
            Observable.just("start_check").delay(15L, TimeUnit.SECONDS,
                    Schedulers.io()).subscribe(new Consumer<String>()
            {
                @Override
                public void accept(String result) throws Exception
                {
                    if (lastSpeed == -1.0D) {
                        testing = false;
                        LogUtils.error("TestBindwidthUtil", "---bandWidth----Interrupt",
                                new Object[0]);
                    }
                }
            });
            LogUtils.error("TestBindwidthUtil", "--------return bandWidth is " + lastSpeed,
                    new Object[0]);
            return lastSpeed;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
            testing = false;
            return lastSpeed;
        }
    }

    public static double measureCdnSpeed(Context context, String name, int durationSeconds )
    {
        // Looks up the test-server address under the module-service key TM_CDN_TEST_ADDR and runs
        // measureSpeed against it.
        String cdnTestServerAddress = AuthenProxy.getInstance().getLocalModuleService("TM_CDN_TEST_ADDR");
        LogUtils.debug("TestBindwidthUtil",
                "get cdn speed test server url from module service = " + cdnTestServerAddress,
                new Object[0]);
        String finalAddress = cdnTestServerAddress;
        LogUtils.debug("TestBindwidthUtil", "the final cdn speed test server url = " + finalAddress,
                new Object[0]);
        return measureSpeed(finalAddress, durationSeconds);
    }
}
