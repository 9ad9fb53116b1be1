package voiceutil;

/**
 * Spoken forms of numbers in voice commands: "第3集" is also registered as "第三集".
 */
public class VoiceTextUtils {
    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /** True when the word holds an Arabic number that has a spoken form. */
    public static boolean canConvert(String word) {
        if (word == null) {
            return false;
        }
        for (int i = 0; i < word.length(); i++) {
            if (Character.isDigit(word.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Replaces every run of Arabic digits by its Chinese reading. */
    public static String convert(String word) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < word.length()) {
            char c = word.charAt(i);
            if (Character.isDigit(c)) {
                int j = i;
                while (j < word.length() && Character.isDigit(word.charAt(j))) {
                    j++;
                }
                String run = word.substring(i, j);
                if (run.length() > 9) {
                    out.append(run);
                } else {
                    out.append(numberToText(Integer.parseInt(run)));
                }
                i = j;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    /** Chinese reading of a non-negative number: 12 -> 十二, 105 -> 一百零五. */
    public static String numberToText(int num) {
        if (num < 0) {
            return "负" + numberToText(-num);
        }
        if (num < 10) {
            return DIGITS[num];
        }
        if (num < 20) {
            return "十" + (num % 10 == 0 ? "" : DIGITS[num % 10]);
        }
        String[] units = {"", "十", "百", "千"};
        if (num >= 100000000) {
            int high = num / 100000000;
            int rest = num % 100000000;
            return numberToText(high) + "亿" + (rest == 0 ? "" : (rest < 10000000 ? "零" : "") + numberToText(rest));
        }
        if (num >= 10000) {
            int high = num / 10000;
            int rest = num % 10000;
            return numberToText(high) + "万" + (rest == 0 ? "" : (rest < 1000 ? "零" : "") + numberToText(rest));
        }
        StringBuilder sb = new StringBuilder();
        String s = String.valueOf(num);
        boolean zero = false;
        for (int i = 0; i < s.length(); i++) {
            int d = s.charAt(i) - '0';
            int unit = s.length() - 1 - i;
            if (d == 0) {
                zero = true;
            } else {
                if (zero) {
                    sb.append(DIGITS[0]);
                    zero = false;
                }
                sb.append(DIGITS[d]).append(units[unit]);
            }
        }
        return sb.toString();
    }
}
