/*
 * Contract for a video detail row: binds a row bean with its index, refreshes, and supplies a
 * context.
 */
package app.ui.detail;

import com.lanvezo.online.model.VideoDetailRowBean;

import context.ContextProvider;

public  interface VideoDetailRowView extends ContextProvider {
    void bindRow(VideoDetailRowBean rowBean, int rowIndex);
    void refresh();
}
