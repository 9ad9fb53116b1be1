package com.lanvezo.ott.utils;

/**
 * Translates an Android key code into the code and name carried by a JSKeyInfo, e.g. 19 (up)
 * becomes 38 "Up".
 */
public class JSKeyUtil {
    private static final String TAG = "JSKeyUtil";
    public JSKeyUtil() {
    }

    /**
     * Codes with no case come back unchanged with an empty name and knownKeyCode still true; only
     * the volume and mute cases set it false.
     */
    public JSKeyInfo convertKeyToJsKey(int keyCode) {
        boolean knownKeyCode = true;
        String keyName = "";
        switch (keyCode) {
            case 3:
                keyCode = 27;
                keyName = "Home";
                break;
            case 4:
                keyCode = 18;
                keyName = "Cancel";
                break;
            case 24:
            case 25:
            case 91:
            case 164:
                // volume and mute keys keep their code and name and are flagged false
                knownKeyCode = false;
                break;
            // Digit keys 7..16 map to 48..57, so each output is the input plus 41, e.g. 7 gives 48
            // "num 0".
            case 7:
                keyCode = 48;
                keyName = "num 0";
                break;
            case 8:
                keyCode = 49;
                keyName = "num 1";
                break;
            case 9:
                keyCode = 50;
                keyName = "num 2";
                break;
            case 10:
                keyCode = 51;
                keyName = "num 3";
                break;
            case 11:
                keyCode = 52;
                keyName = "num 4";
                break;
            case 12:
                keyCode = 53;
                keyName = "num 5";
                break;
            case 13:
                keyCode = 54;
                keyName = "num 6";
                break;
            case 14:
                keyCode = 55;
                keyName = "num 7";
                break;
            case 15:
                keyCode = 56;
                keyName = "num 8";
                break;
            case 16:
                keyCode = 57;
                keyName = "num 9";
                break;
            case 19:
                keyCode = 38;
                keyName = "Up";
                break;
            case 20:
                keyCode = 40;
                keyName = "Down";
                break;
            case 21:
                keyCode = 37;
                keyName = "Left";
                break;
            case 22:
                keyCode = 39;
                keyName = "Right";
                break;
            // Both input codes produce the same Enter result, so callers cannot tell which key was
            // pressed.
            case 23:
            case 66:
                keyCode = 13;
                keyName = "Enter";
                break;
            case 62:
                keyCode = 60;
                keyName = "Space";
                break;
            case 67:
                keyCode = 46;
                keyName = "Del";
                break;
            case 82:
                keyCode = 194;
                keyName = "Menu";
                break;
            case 85:
                keyCode = 111;
                keyName = "Play/Pause";
                break;
            case 86:
                keyCode = 116;
                keyName = "Stop";
                break;
            case 87:
            // Shares the Next result with case 87.
            case 250:
                keyCode = 78;
                keyName = "Next";
                break;
            case 88:
                keyCode = 86;
                keyName = "Prev";
                break;
            case 89:
                keyCode = 114;
                keyName = "FR";
                break;
            case 90:
                keyCode = 115;
                keyName = "FF";
                break;
            case 92:
            case 183:
                keyCode = 180;
                keyName = "Red";
                break;
            // An input of 183 yields Red, while Blue's output is also 183; input and output codes
            // are separate number spaces.
            case 93:
            case 186:
                keyCode = 183;
                keyName = "Blue";
                break;
            // Gives the same result as case 4.
            case 111:
                keyCode = 18;
                keyName = "Cancel";
                break;
            case 126:
                keyCode = 112;
                keyName = "Play";
                break;
            case 127:
                keyCode = 113;
                keyName = "Pause";
                break;
            case 184:
                keyCode = 181;
                keyName = "Green";
                break;
            case 185:
                keyCode = 182;
                keyName = "Yellow";
                break;
            case 500:
                keyCode = 90;
                keyName = "Search";
                break;
            case 501:
                keyCode = 91;
                keyName = "Favorite";
                break;
            case 502:
                keyCode = 92;
                keyName = "Bookmark";
                break;
            // Logs the code and lets it pass through as is.
            default:
                LogUtils.debug("JSKeyUtil", "Unknown key -- " + keyCode, new Object[0]);
        }

        return new JSKeyInfo(keyCode, keyName, knownKeyCode);
    }


}
