package app.http;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求失败时的重试机制
 */
public class RetryInterceptor implements Interceptor{
    public int retryCount = 0;
    /**
     * Only maxRetries limits the loop.
     */
    public int initialRetries = 2;
    public int maxRetries = 2;// 最大重试次数
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // Retries unsuccessful responses, except the recommend endpoint and 304 replies, which are
        // returned at once.
        while (!response.isSuccessful() && !request.url().toString().contains("epgService/v6/programs/recommend") && response.code() != HttpURLConnection.HTTP_NOT_MODIFIED) {
            if (retryCount >= maxRetries) {
                break;
            } else {

                retryCount++;
            }
            // 重试
            response = chain.proceed(request);
        }
        return response;
    }
}
