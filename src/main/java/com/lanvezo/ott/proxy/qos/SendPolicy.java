/*
 * Pairs each send policy with an integer code and converts a code back to its constant.
 */
package com.lanvezo.ott.proxy.qos;

public enum SendPolicy {
    POLICY_SEND_NOW(1), POLICY_SEND_ON_IDLE(2);
    private int policy;

    private SendPolicy(int policy) {
        this.policy = policy;
    }

    public int value() {
        return this.policy;
    }

    /**
     * Returns null for any code other than 1 or 2, such as 0, so callers must check the result.
     */
    public static SendPolicy valueOf(int policy) {
        SendPolicy[] policies = SendPolicy.values();
        for (SendPolicy policy_t : policies) {
            if (policy_t.value() == policy) {
                return policy_t;
            }
        }
        return null;
    }
}
