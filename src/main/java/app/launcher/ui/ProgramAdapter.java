/*
 * Adapts a list of Program objects into RecommendProgramItemView rows created in code, one per
 * program. Each bind hands the view the current click listener and its program. Because of this, a
 * listener changed through the setter reaches a row the next time that row is bound. A null list
 * gives zero rows.
 */
package app.launcher.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.menu.player.RecommendProgramItemView;
import com.lanvezo.widget.menu.player.RelativeRecommendMenuItemView;

import java.util.List;

public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ProgramViewHolder> {
    public List<Program> programs;

    public RelativeRecommendMenuItemView.OnRecommendProgramItemClickListener itemClickListener;

    public ProgramAdapter(List<Program> programs, RelativeRecommendMenuItemView.OnRecommendProgramItemClickListener listener) {
        this.programs = programs;
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ProgramViewHolder viewHolder, int i) {

        // An empty or null list only logs an error and leaves the row as it was, so programs.get
        // is never reached in that case.
        if (programs != null && programs.size() > 0) {
            final Program program = programs.get(i);

            if (viewHolder.itemView instanceof RecommendProgramItemView) {
                LogUtils.debug("ZCW:RecommendProgramsAdapter", "[onBindViewHolder], i: " + i, new Object[0]);
                final RecommendProgramItemView view = (RecommendProgramItemView) viewHolder.itemView;
                view.setOnRecommendProgramItemClickListener(itemClickListener);
                view.setProgram(program);
            }

        } else {
            LogUtils.error("ZCW:RecommendProgramsAdapter", "[onBindViewHolder], mProgramsData is null or empty !", new Object[0]);
        }
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View v = new RecommendProgramItemView(viewGroup.getContext());
        return new ProgramViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return (programs != null) ? programs.size() : 0;
    }

    public static final class ProgramViewHolder extends RecyclerView.ViewHolder {
        public ProgramViewHolder(View itemView) {
            super(itemView);
        }
    }


    public void setOnRecommendProgramItemClickListener(RelativeRecommendMenuItemView.OnRecommendProgramItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Every position reports the same type, equal to the list's current size; onCreateViewHolder
     * ignores the type and builds the same view each time.
     */
    @Override
    public int getItemViewType(int position) {
        return programs.size();
    }


}
