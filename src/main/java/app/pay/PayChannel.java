package app.pay;

public enum PayChannel {
    XIAOMI("01", "小米支付"),
    ;

    private final String payCode;

    private final String payName;

    private PayChannel(String payCode, String payName) {
        this.payCode = payCode;
        this.payName = payName;
    }

    /**
     * Matches the code case-insensitively. Returns null when nothing matches, including for null
     * input.
     */
    public static PayChannel findPayOriginal(String payOriginal) {
        for (PayChannel pay : values()) {
            if (pay.payCode.equalsIgnoreCase(payOriginal)) {
                return pay;
            }
        }
        return null;
    }

    public String getPayCode() {
        return payCode;
    }

    public String getPayName() {
        return payName;
    }

}
