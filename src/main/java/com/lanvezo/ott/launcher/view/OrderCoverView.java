/*
 * Fills an order cover panel with a Program's details, or with an empty-state panel, and passes
 * its button clicks to one OrderActionListener. showProgramInfo and showOrderInfo both store the
 * given program in the program field, and onOrderClick later hands that field to the listener, so
 * the listener gets whichever program was shown last. A program counts as empty when it is null or
 * has neither a category code nor a code. That test picks the layout and sets programEmpty. The
 * listener is set through setCallback; while it is null, clicks are only logged.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.player.VideoOrderCoverView;

import com.google.gson.Gson;

public class OrderCoverView extends VideoOrderCoverView<Program> {
    /**
     * Holds the last non-null program passed to either show method, even one that counts as empty.
     */
    public Program program;
    public final String logTag2 = OrderCoverView.class.getSimpleName() + "_WANCG";

    @Override
    public void onOrderClick() {
        LogUtils.debug(logTag2, "onOrderBtnClick", new Object[0]);
        if (listener != null) {
            listener.onOrder(program);
        }
    }

    @Override
    public void onListClick() {
        LogUtils.debug(logTag2, "onShowListBtnClick", new Object[0]);
        if (listener != null) {
            listener.onShowList();
        }
    }

    /**
     * Turns a semicolon-separated list into a slash-separated one: "Drama;Comedy;" becomes "Drama
     * Comedy ", then "Drama Comedy", then "Drama/Comedy". Spaces inside a name also become
     * slashes, so "Tom Hanks" gives "Tom/Hanks", and "a;;b" gives "a//b". Null or empty input
     * returns "".
     */
    public final String formatList(String strInfo) {
        if (TextUtils.isEmpty(strInfo)) {
            return "";
        }
        return strInfo.replace(";", " ").trim().replace(" ", "/");
    }

    public final boolean isEmptyProgram(Program info) {
        if (info == null) {
            return true;
        }
        // Both codes must be empty. One filled code is enough to treat the item as a real program.
        return TextUtils.isEmpty(info.getCategoryCode()) && TextUtils.isEmpty(info.getCode());
    }

    public OrderCoverView(Context context) {
        super(context);
    }

    public OrderCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showProgramInfo(Program itemInfo, boolean showList) {
        // A null item returns before program is updated, so the previous program and layout stay
        // as they were.
        if (itemInfo == null) {
            return;
        }
        LogUtils.debug(logTag2, "itemInfo=" + new Gson().toJson(itemInfo, Program.class), new Object[0]);
        program = itemInfo;
        if (isEmptyProgram(itemInfo)) {
            programEmpty = true;
            emptyInfoView.setVisibility(VISIBLE);
            emptyOrderBtn.setVisibility(VISIBLE);
            emptyListBtn.setVisibility(VISIBLE);
            infoView.setVisibility(GONE);
        } else {
            programEmpty = false;
            infoView.setVisibility(VISIBLE);
            ImageUtils.loadImage(itemInfo.getPoster(), coverImage);

            titleView.setText(itemInfo.getName());
            // Each optional row is hidden when its field is empty, so text left over from an
            // earlier program is never visible.
            if (TextUtils.isEmpty(itemInfo.getGenre())) {
                categoryView.setVisibility(GONE);
            } else {
                categoryView.setVisibility(VISIBLE);
                categoryView.setText(formatList(itemInfo.getGenre()));
            }
            if (TextUtils.isEmpty(itemInfo.getDirector())) {
                directorView.setVisibility(GONE);
            } else {
                directorView.setVisibility(VISIBLE);
                directorView.setText(formatList(itemInfo.getDirector()));
            }
            if (TextUtils.isEmpty(itemInfo.getActor())) {
                actorView.setVisibility(GONE);
            } else {
                actorView.setVisibility(VISIBLE);
                actorView.setText(formatList(itemInfo.getActor()));
            }

            descriptionView.setText(itemInfo.getDesc());

            emptyInfoView.setVisibility(GONE);
            upDownTipView.setVisibility(VISIBLE);
        }
        // The emptiness test is run again here, giving the same result as the branch above.
        if (showList) {
            requestOrderView(isEmptyProgram(itemInfo));
        }
        // The view becomes visible in both branches, and also when showList is false.
        setVisibility(VISIBLE);
    }

    /**
     * Acts on the layout only for an empty program, and then hides the order and list buttons. For
     * a real program, only the program field changes and visibility stays as it was.
     */
    public void showOrderInfo(Program itemInfo) {
        if (itemInfo == null) {
            return;
        }
        LogUtils.debug(logTag2, "itemInfo=" + new Gson().toJson(itemInfo, Program.class), new Object[0]);
        program = itemInfo;
        if (isEmptyProgram(itemInfo)) {
            programEmpty = true;
            emptyInfoView.setVisibility(VISIBLE);
            emptyOrderBtn.setVisibility(GONE);
            emptyListBtn.setVisibility(GONE);
            infoView.setVisibility(GONE);

            setVisibility(VISIBLE);
        }
    }

    public void setCallback(OrderActionListener listener) {
        this.listener = listener;
    }

    public OrderActionListener listener;

    public interface OrderActionListener {
        void onOrder(Program item);
        void onShowList();
    }
}
