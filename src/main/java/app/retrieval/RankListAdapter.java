/*
 * Binds RankListPosterBean entries into RankListPosterView cells of a RecyclerView. Every position
 * uses view type 1. The focus animation executor is handed to a cell only when it is created, so
 * setFocusAnimationExecutor must be called before the list creates cells. setPosters replaces the
 * list without notifying observers, so a refresh needs a separate notify call. A click reads the
 * poster from the clicked view's tag and passes its URI to uiutils.uriForward.
 */
package app.retrieval;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.online.model.RankListPosterBean;
import com.lanvezo.online.view.RankListPosterView;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.uiutils;

import java.util.List;

import posterwall.FocusAnimationExecutor;
import app.ui.detail.RankViewHolder;
import app.ui.focus.HoverFocusListener;

public class RankListAdapter extends RecyclerView.Adapter<RankViewHolder> {

    public FocusAnimationExecutor focusAnimationExecutor = null;
    public List<RankListPosterBean> posters = null;

    public void setFocusAnimationExecutor(FocusAnimationExecutor excutor) {
        this.focusAnimationExecutor = excutor;
    }

    public void setPosters(List<RankListPosterBean> posters) {
        this.posters = posters;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
    }

    @Override
    public int getItemViewType(int position) {
        // A single fixed type means every cell goes through the case 1 branches in both create and
        // bind.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return posters == null ? 0 : posters.size();
    }

    @Override
    public void onBindViewHolder(RankViewHolder rankViewHolder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 1:
                // Binding is skipped for a position past the list's end.
                if (position < getItemCount()) {
                    rankViewHolder.bind(posters.get(position));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // vh stays null for any view type other than 1.
        RankViewHolder vh = null;
        switch (viewType) {
            case 1:
                // Inflating with a null parent means the root layout params from the XML are not
                // applied here.
                RankListPosterView view = (RankListPosterView) View.inflate(viewGroup.getContext(),
                        R.layout.rank_list_poster_item, null);
                view.setFocusedViewAnimationExcutor(focusAnimationExecutor);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click does nothing when the view has no tag or the poster has no
                        // URI.
                        if (v.getTag() == null) {
                            return;
                        }

                        RankListPosterBean poster = (RankListPosterBean) v.getTag();
                        if (poster == null || poster.getUri() == null) {
                            return;
                        }
                        uiutils.uriForward(v.getContext(), poster.getUri());
                    }
                });
                // Each new cell gets its own hover listener.
                view.setOnHoverListener(new HoverFocusListener(1));
                vh = new RankViewHolder(view, viewType);
                break;

            default:
                break;
        }

        return vh;
    }
}
