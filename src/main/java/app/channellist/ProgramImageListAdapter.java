/*
 * Shows programs as poster cards in program_img_item rows, on top of the paged loading in
 * ProgramPageAdapter. Each row gets the program name and its horizontal poster. A focus overlay
 * view is shown only while the row is selected.
 */
package app.channellist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;

import app.ui.holder.RecyclerHolder;

public class ProgramImageListAdapter extends ProgramPageAdapter {

    public ProgramImageListAdapter(Context context, ProgramPage firstPage, int totalCount) {
        super(context, firstPage, totalCount);
    }

    @Override
    public void bindItem(RecyclerHolder holder, Program program, int position) {
        holder.setText2(R.id.channel_title, program.getName());
        // TextUtils.isEmpty covers both null and empty poster URLs, and both fall back to the
        // default small picture. That picture is also the placeholder while a URL loads.
        if (TextUtils.isEmpty(program.getHorizPoster())) {
            holder.setImageResource2(R.id.channel_img,
                    R.drawable.default_picture_small);
        } else {
            holder.setImageUrlWithDefault(R.id.channel_img, program.getHorizPoster(),
                    R.drawable.default_picture_small);
        }
    }


    @Override
    public int getHeaderCount() {//item高度
        // Uses the inherited context to return the poster height dimension in pixels.
        return context.getResources().getDimensionPixelSize(R.dimen.program_poster_height);
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    //选中动画
    @Override
    public void handleVoiceClick(RecyclerHolder holder, View v, int position, boolean selected, boolean focused) {
        if (selected) {
            holder.setVisible(R.id.item_focus_view, true);
        } else {
            holder.setVisible(R.id.item_focus_view, false);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.program_img_item;
    }



}
