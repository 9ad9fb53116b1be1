/*
 * Shows programs as movie title rows in program_movie_item, over ProgramPageAdapter's paging. Each
 * row carries the name twice, in a small and a big text view, and selection swaps which one is
 * visible.
 */
package app.channellist;

import android.content.Context;
import android.view.View;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.utils.LogUtils;

import app.ui.holder.RecyclerHolder;

public class ProgramMovieListAdapter extends ProgramPageAdapter {

    public ProgramMovieListAdapter(Context context, ProgramPage firstPage, int totalCount) {
        super(context, firstPage, totalCount);
    }

    @Override
    public void bindItem(RecyclerHolder holder, Program program, int position) {
        // Binding resets the row to the unselected look and fills both views. A recycled row
        // therefore never keeps the big title, and the swap needs no rebinding.
        holder.setVisible(R.id.tv_program_big, false);
        holder.setVisible(R.id.tv_program_small, true);
        holder.setText2(R.id.tv_program_small, program.getName());
        holder.setText2(R.id.tv_program_big, program.getName());
    }


    @Override
    public int getHeaderCount() {//item高度
        // Row height in pixels from the movie_poster_height dimension.
        return context.getResources().getDimensionPixelSize(R.dimen.movie_poster_height);
    }


    //选中动画
    @Override
    public void handleVoiceClick(RecyclerHolder holder, View v, int position, boolean selected, boolean focused) {
        LogUtils.showLog("ProgramMovieListAdapter_KEY_SELECT_RV", "onItemSelected" + " select:" + selected + " " + "position:" + position);
        if (holder != null) {
            // When selected, big becomes VISIBLE while small is hidden. When
            // unselected, big is GONE and small is shown.
            holder.getView(R.id.tv_program_big).setVisibility(selected ? View.VISIBLE : View.GONE);
            holder.setVisible(R.id.tv_program_small, !selected);
        }
    }


    @Override
    public int getItemLayoutId() {
        return R.layout.program_movie_item;
    }
}
