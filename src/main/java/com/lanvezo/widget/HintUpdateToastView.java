/*
 * Shows a bottom-right panel listing schedule updates: a fixed title row with an icon, followed by
 * up to five text rows. setUpdateSchedule turns schedules into message strings, and updateItems
 * reuses, inflates or removes the rows after the title so the panel matches them.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.proxy.data.UpdateSchedule;

import java.util.ArrayList;
import java.util.List;

import app.helper.DisplayUtil;

public class HintUpdateToastView extends RelativeLayout {

    public final LinearLayout container;

    public HintUpdateToastView(Context context) {
        this(context, null);
    }

    public HintUpdateToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HintUpdateToastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Child 0 of container is this title row; updateItems treats indices from 1 upward as text
        // rows.
        container = (LinearLayout) View.inflate(context, R.layout.hint_update_toast_layout, null);
        View item = View.inflate(context, R.layout.hint_update_toast_item_layout, null);
        item.findViewById(R.id.hint_update_toast_item_icon).setVisibility(View.VISIBLE);
        TextView title = (TextView) item.findViewById(R.id.hint_update_toast_item_title);
        title.setText(R.string.the_schedule_has_updated);
        container.addView(item);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        lp.addRule(ALIGN_PARENT_RIGHT, TRUE);
        // Margins scale with screen width from a 1920-pixel base. On a 1280-pixel screen the right
        // margin is 16*1280/1920 = 10 and the bottom margin 20*1280/1920 = 13 after integer
        // division.
        int sw = DisplayUtil.getScreenWidth(context);
        lp.setMargins(0, 0, (16 * sw / 1920), 20 * sw / 1920);
        addView(container, lp);
    }

    /**
     * Fills rows 1 to size from texts, capped at five. When more than five items exist overall,
     * row 5 shows the more-items string instead of its own text. Every row after size is then
     * removed; for example, 6 children and 3 texts removes 2 rows starting at index 4.
     */
    public final void updateItems(List<String> texts, int totalSize) {
        int size = Math.min(5, texts.size());

        for (int i = 1; i <= size; i++) {
            String text = texts.get(i - 1);
            View item = container.getChildAt(i);
            if (item == null) {
                item =
                        View.inflate(container.getContext(), R.layout.hint_update_toast_item_layout, null);
                container.addView(item);
            }
            if (i == 5 && totalSize > 5) {
                TextView title = (TextView) item.findViewById(R.id.hint_update_toast_item_title);
                title.setText(R.string.the_schedule_has_more);
            } else {
                TextView title = (TextView) item.findViewById(R.id.hint_update_toast_item_title);
                title.setText(text);
            }

        }
        container.removeViews(size + 1, container.getChildCount() - size - 1);
    }

    /**
     * Builds at most five messages from schedules. Null entries are skipped without counting.
     * Other entries count toward the five even when their type matches no branch and adds no text,
     * so fewer than five strings can result. The totalSize passed on is the full list size, nulls
     * included.
     */
    public void setUpdateSchedule(List<UpdateSchedule> schedules) {
        List<String> list = new ArrayList<>();

        int size = 0;
        for (UpdateSchedule schedule : schedules) {
            if (size >= 5) {
                break;
            }
            if (schedule == null) {
                continue;
            }
            if (schedule.getType() == 0 && schedule.getRelease() == 1) {
                list.add(String
                        .format(getResources().getString(R.string.single_schedule_update), schedule.getTitle()));
            } else if (schedule.getType() == 1) {
                if (schedule.isFinished() == 1) {
                    list.add(String.format(getResources().getString(R.string.episode_schedule_finished),
                            schedule.getTitle()));
                } else {
                    if (schedule.getLastEpisodeDisplayType() == 2) {
                        list.add(String.format(getResources().getString(R.string.episode_schedule_update_fun),
                                schedule.getTitle(), schedule.getUpdateEpisodeNum()));
                    } else {
                        list.add(String.format(getResources().getString(R.string.episode_schedule_update),
                                schedule.getTitle(), schedule.getUpdateEpisodeNum()));
                    }
                }
            }
            size++;
        }

        updateItems(list, schedules.size());
    }
}
