/*
 * Builds the tab row for first-level categories, styling the entry at selectedPosition larger, in
 * the selected colour and with checkedId so neighbouring views can target it for focus. Text sizes
 * and paddings are read once in the constructor from dimension resources. Each tab also gets a key
 * listener that moves left by sibling index and swallows right presses on the last tab.
 */
package app.retrieval;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryEntry;

/**
 * 一级分类 的adapter
 */
public class FirstCategoryAdapter extends CategoryTabAdapter<CategoryEntry> {
	public int focusTextPadding = 0;
	public int textPadding = 0;
	public float focusTextSize = 0;
	public float normalTextSize = 0;

	/**
	 * Paint of the most recently bound selected tab; null until one has been bound.
	 */
	public Paint paint;

	public FirstCategoryAdapter(Context context) {
		textPadding = context.getResources().getDimensionPixelOffset(R.dimen.category_text_padding);
		focusTextSize = context.getResources().getDimensionPixelSize(R.dimen.firstcategory_title_focus_size);
		normalTextSize = context.getResources().getDimensionPixelSize(R.dimen.firstcategory_title_normal_size);
		focusTextPadding = context.getResources().getDimensionPixelOffset(R.dimen.category_focus_text_padding);
	}

	@Override
	public void selectItem(Object item) {
		if (item instanceof CategoryEntry) {
			// indexOf uses equals and yields -1 when the entry is absent; that value is passed on
			// unchanged.
			int index = items.indexOf(item);
			setSelectedPosition(index);
		}
	}

    @Override
	public View getView(final int position, View view, final ViewGroup parent) {
		if (null == view) {
			view = View.inflate(parent.getContext(), R.layout.detail_sub_title_text, null);
		}
		// Cleared first because a recycled view may still carry checkedId from an earlier selected
		// bind.
		view.setId(View.NO_ID);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		final TextView subTitle = (TextView) view;
		subTitle.setCompoundDrawablePadding(0);

		final CategoryEntry entry = items.get(position);
        String title = entry.getName();
		subTitle.setGravity(Gravity.CENTER);
		subTitle.setText(title);

		view.setTag(entry);
		if (position == selectedPosition) {
			view.setId(checkedId);
			Resources res = parent.getContext().getResources();
			subTitle.setTextColor(parent.getContext().getResources().getColor(R.color.first_category_selected));
			subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, focusTextSize);
			// Selected tabs use focusTextPadding vertically and textPadding horizontally; others
			// use textPadding on all sides.
			subTitle.setPadding(textPadding, focusTextPadding, textPadding, focusTextPadding);
			paint = subTitle.getPaint();

		} else {
			view.setId(View.NO_ID);
			subTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			subTitle.setTextColor(parent.getContext().getResources().getColor(R.color.first_category_unselected));
			subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
			subTitle.setPadding(textPadding, textPadding, textPadding, textPadding);
		}
		view.setNextFocusRightId(rightFocusId);
		view.setNextFocusDownId(downFocusId);
		view.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event){
				if((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)&&(event.getAction()==KeyEvent.ACTION_DOWN)){
					// Relies on the parent's child index matching the adapter position; on the
					// first tab left presses fall through to default handling.
					if(position>0){
						parent.getChildAt(position-1).requestFocus();
						return true;
					}
				}
				// Consumes both down and up of DPAD_RIGHT on the last tab so focus cannot move
				// right past it; other keys return false here.
				return position==getCount()-1&&event.getKeyCode()==KeyEvent.KEYCODE_DPAD_RIGHT;
			}
		});
		return view;
	}

	public Paint getPaint() {
		return paint;
	}

}
