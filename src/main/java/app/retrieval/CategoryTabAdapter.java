/*
 * Draws each Category as a focusable TextView tab and styles the tab at selectedPosition, which
 * BaseListAdapter holds, with a checked background, a selected text color and the view id
 * checkedId. The four focus id fields set where remote-control focus moves out of each tab.
 * getView reads them and checkedId on every bind, so they must be set before the list draws or
 * changed followed by a redraw. selectItem turns a Category into its list index and passes it to
 * setSelection.
 */
package app.retrieval;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.Category;
import com.lanvezo.ott.ui.utils.ImageUtils;

import adapter.BaseListAdapter;
import app.ui.focus.HoverFocusListener;

public class CategoryTabAdapter<T> extends BaseListAdapter<T> {
    /**
     * -1 is the value of View.NO_ID, so the default means no id; for leftFocusId, -1 also selects
     * the fallback in getView.
     */
    public int checkedId = -1;
    public int leftFocusId = -1;
    public int rightFocusId = -1;
    public int upFocusId = -1;
    public int downFocusId = -1;

    public final HoverFocusListener hoverListener;

    public CategoryTabAdapter() {
        super(null);
        // One listener instance is shared by every tab view this adapter binds.
        hoverListener = new HoverFocusListener(1);
    }

    @Override
    public void selectItem(Object obj) {
        if (obj instanceof Category) {
            // A Category that is not in items gives -1, which is passed to setSelection unchanged.
            int position = items.indexOf(obj);
            setSelection(position);
        }
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
    }

    public void setCheckedId(int checkedId) {
        this.checkedId = checkedId;
    }

    public void setLeftFocusId(int leftFocusId) {
        this.leftFocusId = leftFocusId;
    }

    public void setRightFocusId(int rightFocusId) {
        this.rightFocusId = rightFocusId;
    }

    public void setUpFocusId(int upFocusId){this.upFocusId=upFocusId;}

    public void setDownFocusId(int downFocusId) { this.downFocusId = downFocusId; }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.detail_sub_title_text, null);
            convertView.setFocusable(true);
            convertView.setFocusableInTouchMode(false);
        }
        // A recycled view may still carry checkedId from an earlier bind, so its id is cleared
        // before the selection check sets it again.
        convertView.setId(View.NO_ID);
        convertView.setOnHoverListener(hoverListener);
        tv = (TextView) convertView;
        Category albumGroup = (Category) items.get(position);
        String name = albumGroup.getName();
        tv.setGravity(Gravity.CENTER);
        tv.setText(name);
        // Above API 17 the relative variant clears start/end drawables; older versions clear them
        // with the absolute call. Either way a recycled tab shows no drawables.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            tv.setCompoundDrawables(null, null, null, null);
        }
        convertView.setTag(albumGroup);
        if (position == selectedPosition) {
            // Only the checked tab takes checkedId, so other views can point their focus at the
            // current tab by that id.
            convertView.setId(checkedId);
            ImageUtils.setTintedResource(R.drawable.sub_category_checked_text_bg_selector, tv);
        } else {
            convertView.setId(View.NO_ID);
            ImageUtils.setTintedResource(R.drawable.sub_category_unchecked_text_bg_selector, tv);
        }

        convertView.setNextFocusRightId(rightFocusId);
        // Without a left target, left focus points at the tab's own id. For the checked tab with
        // checkedId 5, left focus stays on 5; other tabs get NO_ID and the system picks.
        if (leftFocusId != -1) {
            convertView.setNextFocusLeftId(leftFocusId);
        } else {
            convertView.setNextFocusLeftId(convertView.getId());
        }
        // Only the first tab leads up to upFocusId; later tabs get NO_ID so focus search decides.
        if (position == 0) {
            convertView.setNextFocusUpId(upFocusId);
        } else {
            convertView.setNextFocusUpId(View.NO_ID);
        }
        convertView.setNextFocusDownId(downFocusId);

        if (position == selectedPosition) {
            tv.setTextColor(parent.getContext().getResources().getColor(R.color.sub_category_selected));
        } else {
            tv.setTextColor(parent.getContext().getResources().getColor(R.color.sub_category_unselected));
        }

        return convertView;
    }
}
