/*
 * Presents leanback row headers as a single LineTextView. onCreateViewHolder makes it with side
 * padding and a fixed height and starts it hidden. onBindViewHolder shows it with the header name
 * when the Row has a HeaderItem and hides it otherwise, and onUnbindViewHolder empties its text.
 */
package presenters;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.uniform.valtaria.views.LineTextView;
import com.lanvezo.ott.utils.LogUtils;

public class LineTextPresenter extends RowHeaderPresenter {

    public static class LineTextViewHolder extends RowHeaderPresenter.ViewHolder {

        public LineTextViewHolder(View view) {
            super(view);
            // Fails fast if the view is not a LineTextView
            LineTextView lineTextView = (LineTextView) view;

        }
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // A null item gives a null header, so the view is hidden; any item that is not a Row
        // throws ClassCastException.
        HeaderItem headerItem = item == null ? null : ((Row) item).getHeaderItem();
        LogUtils.debug("cdd", "-------item=" + headerItem, new Object[0]);
        LineTextViewHolder vh = (LineTextViewHolder) viewHolder;

        if (headerItem != null) {
            vh.view.setVisibility(View.VISIBLE);
            ((LineTextView) vh.view).setText(headerItem.getName());
        } else {
            vh.view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        LineTextViewHolder vh = (LineTextViewHolder) viewHolder;
        if (vh.view instanceof LineTextView) {
            ((LineTextView) vh.view).setText("");
        }

    }

    @Override
    public LineTextViewHolder onCreateViewHolder(ViewGroup parent) {
        LineTextView view = new LineTextView(parent.getContext());

        int offset = view.getResources().getDimensionPixelOffset(R.dimen.px121);
        view.setPadding(offset, 0, offset, 0);
        // The height is fixed at the px104 dimension instead of wrapping the content, so every
        // shown header takes the same height whatever its text, while a GONE header takes no
        // space.
        view.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getResources().getDimensionPixelSize(R.dimen.px104)));
        view.setVisibility(View.GONE);
        return new LineTextViewHolder(view);
    }
}
