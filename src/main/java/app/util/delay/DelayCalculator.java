/*
 * Resolves a delay in milliseconds. A non-negative delay passes through unchanged, while a
 * negative one is replaced by a negative value built from a per-type base delay plus the magnitude
 * of extra.
 */
package app.util.delay;

/**
 * 延时机制：
 * 1.正数时，表示延时时间(ms)。上层指定延时。
 * 2.负数时，表示基础延时时间(ms)和波动延时时间(ms)。缺省延时。
 */
public class DelayCalculator {

    public static int resolveDelay(int type, int delay, int extra) {
        if (delay >= 0) {
            return delay;
        }

        // Every branch, default included, calls computeDelay with the same arguments.
        switch (type) {
            case 0:
                return computeDelay(type, delay, extra);
            case 1:
                return computeDelay(type, delay, extra);

            case 16:
                return computeDelay(type, delay, extra);
            case 17:
                return computeDelay(type, delay, extra);

            case 256:
                return computeDelay(type, delay, extra);
            case 257:
                return computeDelay(type, delay, extra);
            case 512:
                return computeDelay(type, delay, extra);
            case 513:
                return computeDelay(type, delay, extra);
            default:
                return computeDelay(type, delay, extra);
        }
    }

    public static int computeDelay(int type, int delay, int extra) {
        if (delay >= 0) {
            return delay;
        }

        int base = baseDelay(type);
        int range = Math.abs(extra);
        // The result stays negative; e.g. type 17 with extra 3000 gives -(10000 + 3000) = -13000,
        // and an unlisted type gives -|extra|.
        return 0 - (base + range);
    }

    public static int baseDelay(int type) {
        // K is one second in milliseconds, so 10*K is 10000 ms; unlisted types get 0.
        final int K = 1000;
        switch (type) {
            case 0:
                return 0*K;
            case 1:
                return 0*K;
            case 16:
                return 0*K;
            case 17:
                return 10*K;
            case 32:
                return 120*K;
            case 256:
                return 20*K;
            case 257:
                return 20*K;
            case 512:
                return 20*K;
            case 513:
                return 20*K;
            case 768:
                return 20*K;
            case 769:
                return 20*K;
            default:
                return 0*K;
        }
    }
}
