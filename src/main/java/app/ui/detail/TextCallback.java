/*
 * Single-method callback that receives a piece of text.
 */
package app.ui.detail;

public interface TextCallback {
    void onText(String text);
}
