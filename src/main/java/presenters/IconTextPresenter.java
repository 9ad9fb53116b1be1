/*
 * Draws leanback row headers as a right-aligned white title with an icon to its right.
 * onCreateViewHolder builds a hidden LinearLayout holding one TextView, and IconTextViewHolder
 * picks that TextView as child 0. onBindViewHolder shows the layout and fills text and icon from
 * the Row's HeaderItem, or keeps it hidden when there is none. onUnbindViewHolder clears both so a
 * recycled holder carries nothing over.
 */
package presenters;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.ImageUtils;

public class IconTextPresenter extends RowHeaderPresenter {

    public static class IconTextViewHolder extends RowHeaderPresenter.ViewHolder {

        public TextView titleView;

        public LinearLayout container;

        public IconTextViewHolder(View view) {
            super(view);
            container = (LinearLayout) view;
            // Child 0 is the single TextView that onCreateViewHolder adds, so this holder only
            // works with layouts built there.
            titleView = (TextView) container.getChildAt(0);
        }
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // A null item and a Row with no header both lead to the hidden branch; an item that is not
        // a Row throws ClassCastException.
        HeaderItem headerItem = item == null ? null : ((Row) item).getHeaderItem();
        IconTextViewHolder vh = (IconTextViewHolder) viewHolder;

        if (headerItem != null) {
            vh.view.setVisibility(View.VISIBLE);
            vh.titleView.setText(headerItem.getName());
            // The header id selects the tinted icon placed at the right of the text. The cast
            // keeps only the low 32 bits of the long id.
            vh.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ImageUtils.getTintedDrawable((int) headerItem.getId()), null);
        } else {
            vh.view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        IconTextViewHolder vh = (IconTextViewHolder) viewHolder;
        vh.titleView.setText("");
        vh.titleView.setCompoundDrawables(null, null, null, null);
    }

    @Override
    public IconTextViewHolder onCreateViewHolder(ViewGroup parent) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        // The px121 dimension pads both sides. The top padding and the drawable padding are raw
        // pixels (8), so they do not scale with screen density.
        int offset = layout.getResources().getDimensionPixelOffset(R.dimen.px121);
        layout.setPadding(offset, 8, offset, 0);
        layout.setGravity(Gravity.RIGHT);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setVisibility(View.GONE);

        TextView view = new TextView(parent.getContext());
        view.setCompoundDrawablePadding(8);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                parent.getContext().getResources().getDimensionPixelSize(R.dimen.px30));
        layout.addView(view);
        return new IconTextViewHolder(layout);
    }

}
