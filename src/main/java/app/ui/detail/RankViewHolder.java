/*
 * Wraps an item view together with a type code. Only type 1 is bound, and it is treated as a rank
 * list poster.
 */
package app.ui.detail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.online.view.RankListPosterView;
import com.lanvezo.ott.ui.model.BaseViewBean;

public class RankViewHolder extends RecyclerView.ViewHolder {
    public View view = null;
    public int type;
    public RankViewHolder(View itemView,int type) {
        super(itemView);
        this.view = itemView;
        this.type = type;
    }

    /**
     * A type-1 holder must wrap a RankListPosterView, or the cast throws. A null view or bean
     * skips binding. The bean is set both as the view's tag and as its data before bindData runs.
     */
    public void bind(BaseViewBean bean){
        if (view != null&&bean!=null&&type==1) {
            RankListPosterView rankListPosterView = ((RankListPosterView) view);
            if (rankListPosterView != null) {
                rankListPosterView.setTag(bean);
                rankListPosterView.setBean(bean);
                rankListPosterView.bindData();
            }
        }
    }
}
