package epay;

/**
 * Notified once the pay service is bound, and handed the proxy for sending requests.
 */
public interface ConnectionListener {
    /**
     * epay代理建立成功
     */
    public void onProxyReady(EpayServiceClient.ServiceCallbackProxy proxy);
}
