/*
 * Translates an Android KeyEvent key code into a number and a label, packed into a JSKeyInfo by
 * one switch in convertKeyToJsKey. Each listed key has its code replaced by a fixed number and
 * gets a name. The volume and mute keys, and any code the switch does not list, come back with
 * their original number. Instances normally come from JSKeyUtilBuilder, which can supply a
 * registered subclass instead. Because the method is an instance method, such a subclass can
 * override it.
 */
package com.lanvezo.ott.utils;

import android.view.KeyEvent;

public class JSKeyUtil {
    private static final String TAG = "JSKeyUtil";
    /**
     * Public no-argument constructor: JSKeyUtilBuilder calls it directly as its fallback, and a
     * registered subclass needs one of its own for Class.newInstance to succeed.
     */
    public JSKeyUtil() {
    }

    /**
     * The keyCode parameter is overwritten in place by the matching case, so JSKeyInfo receives
     * either the mapped number or, for volume and unlisted keys, the original Android code; for
     * example KEYCODE_DPAD_LEFT becomes 37 named "Left".
     */
    public JSKeyInfo convertKeyToJsKey(int keyCode) {
        boolean knownKeyCode = true;
        // Stays empty unless a case assigns a label, so volume, mute and unlisted keys return an
        // empty name.
        String keyName = "";
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                keyCode = 27;
                keyName = "Home";
                break;
            case KeyEvent.KEYCODE_BACK:
                keyCode = 18;
                keyName = "Cancel";
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_MUTE:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                // volume and mute keys keep their code and name and are flagged false
                knownKeyCode = false;
                break;
            // The digit keys 0 to 9 map in order onto 48 through 57, each named "num" plus the
            // digit.
            case KeyEvent.KEYCODE_0:
                keyCode = 48;
                keyName = "num 0";
                break;
            case KeyEvent.KEYCODE_1:
                keyCode = 49;
                keyName = "num 1";
                break;
            case KeyEvent.KEYCODE_2:
                keyCode = 50;
                keyName = "num 2";
                break;
            case KeyEvent.KEYCODE_3:
                keyCode = 51;
                keyName = "num 3";
                break;
            case KeyEvent.KEYCODE_4:
                keyCode = 52;
                keyName = "num 4";
                break;
            case KeyEvent.KEYCODE_5:
                keyCode = 53;
                keyName = "num 5";
                break;
            case KeyEvent.KEYCODE_6:
                keyCode = 54;
                keyName = "num 6";
                break;
            case KeyEvent.KEYCODE_7:
                keyCode = 55;
                keyName = "num 7";
                break;
            case KeyEvent.KEYCODE_8:
                keyCode = 56;
                keyName = "num 8";
                break;
            case KeyEvent.KEYCODE_9:
                keyCode = 57;
                keyName = "num 9";
                break;
            // The four direction keys occupy 37 to 40 in the order Left, Up, Right, Down.
            case KeyEvent.KEYCODE_DPAD_UP:
                keyCode = 38;
                keyName = "Up";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                keyCode = 40;
                keyName = "Down";
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                keyCode = 37;
                keyName = "Left";
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                keyCode = 39;
                keyName = "Right";
                break;
            // The D-pad center and Enter keys both produce 13 "Enter", so the returned JSKeyInfo
            // cannot tell them apart.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                keyCode = 13;
                keyName = "Enter";
                break;
            case KeyEvent.KEYCODE_SPACE:
                keyCode = 60;
                keyName = "Space";
                break;
            case KeyEvent.KEYCODE_DEL:
                keyCode = 46;
                keyName = "Del";
                break;
            case KeyEvent.KEYCODE_MENU:
                keyCode = 194;
                keyName = "Menu";
                break;
            // The transport keys land on 111 to 116: Play/Pause 111, Play 112, Pause 113, FR 114,
            // FF 115, Stop 116.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                keyCode = 111;
                keyName = "Play/Pause";
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                keyCode = 116;
                keyName = "Stop";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            // Shares the Next result with KEYCODE_MEDIA_NEXT.
            case 250:
                keyCode = 78;
                keyName = "Next";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                keyCode = 86;
                keyName = "Prev";
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                keyCode = 114;
                keyName = "FR";
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                keyCode = 115;
                keyName = "FF";
                break;
            // The raw codes 92 and 93 are matched as plain numbers and share the results of
            // PROG_RED and PROG_BLUE; the four colour keys span 180 to 183 as Red, Green, Yellow,
            // Blue.
            case 92:
            case KeyEvent.KEYCODE_PROG_RED:
                keyCode = 180;
                keyName = "Red";
                break;
            case 93:
            case KeyEvent.KEYCODE_PROG_BLUE:
                keyCode = 183;
                keyName = "Blue";
                break;
            // Gives the same result as KEYCODE_BACK.
            case KeyEvent.KEYCODE_ESCAPE:
                keyCode = 18;
                keyName = "Cancel";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                keyCode = 112;
                keyName = "Play";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                keyCode = 113;
                keyName = "Pause";
                break;
            case KeyEvent.KEYCODE_PROG_GREEN:
                keyCode = 181;
                keyName = "Green";
                break;
            case KeyEvent.KEYCODE_PROG_YELLOW:
                keyCode = 182;
                keyName = "Yellow";
                break;
            // Codes 500, 501 and 502 are matched as plain numbers and become 90, 91 and 92, named
            // Search, Favorite and Bookmark.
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
            // Any other code is only logged; keyCode and the empty keyName pass through unchanged.
            default:
                LogUtils.debug("JSKeyUtil", "Unknown key -- " + keyCode, new Object[0]);
        }

        return new JSKeyInfo(keyCode, keyName, knownKeyCode);
    }


}
