/*
 * Builds one role entry: a role card plus modify and delete buttons, inflated from a layout into
 * this RelativeLayout. The card type, which must be set before initView runs, decides whether the
 * buttons show. Clicks on the card or either button are routed by view id to one
 * RoleItemActionListener, which receives this item and can read its RoleInfo. The selection flag
 * is kept both in the RoleInfo and on the card view.
 */
package com.lanvezo.ott.parentcenter.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

public class RoleItemView extends RelativeLayout implements View.OnClickListener,
		View.OnFocusChangeListener {
	public RoleItemActionListener mActionListener;
	public RoleInfo mRoleInfo;
	public RoleCardView mCardView;
	public int mCardType;

	/**
	 * The card type is assigned before initView so the card and button visibility use it; the XML
	 * constructors leave it at 0, which shows the buttons.
	 */
	public RoleItemView(Context context, int cardType) {
		super(context);
		mCardType = cardType;
		initView();
	}

	public RoleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RoleItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public final void initView() {
		setFocusable(true);
		// Children get focus first; the item itself takes focus only when none of its children
		// does.
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

		LayoutInflater.from(getContext()).inflate(R.layout.role_item_view,
				this, true);
		mCardView = (RoleCardView) findViewById(R.id.role_card);
		mCardView.setCardType(mCardType);
		mCardView.setOnClickListener(this);

		Button btnModify = (Button) findViewById(R.id.btn_modify);
		btnModify.setOnClickListener(this);
		btnModify.setOnFocusChangeListener(this);
		ImageUtils.setTintedResource(R.drawable.btn_role_action_selector,
				btnModify);
		
		Button btnDelete = (Button) findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(this);
		btnDelete.setOnFocusChangeListener(this);
		ImageUtils.setTintedResource(R.drawable.btn_role_action_selector,
				btnDelete);
		
		// Card type 0 shows the action buttons, card type 1 hides them
		if (mCardType == 0) {
			btnModify.setVisibility(View.VISIBLE);
			btnDelete.setVisibility(View.VISIBLE);
		} else if (mCardType == 1) {
			btnModify.setVisibility(View.INVISIBLE);
			btnDelete.setVisibility(View.INVISIBLE);
		}
	}

	public int getCardType() {
		return mCardType;
	}

	public RoleInfo getRoleInfo() {
		return mRoleInfo;
	}

	/**
	 * Needs setRoleInfo to have been called first, since mRoleInfo is otherwise null.
	 */
	public int getSelected() {
		return mRoleInfo.getFlag();
	}

	@Override
	public void onClick(View v) {
		LogUtils.debug("Child:RoleItemView", "onClick", new Object[0]);
		// With no listener set, every click is ignored.
		if (mActionListener != null) {
			final int id = v.getId();
			if (id == R.id.btn_modify) {
				mActionListener.onRoleModify(this);
			} else if (id == R.id.btn_delete) {
				mActionListener.onRoleDelete(this);
			} else if (id == R.id.role_card) {
				mActionListener.onRoleCardClick(this);
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		final int id = v.getId();
		LogUtils.debug("Child:RoleItemView", "v.id: " + id + ", hasFocus: "
				+ hasFocus, new Object[0]);
		if (id == R.id.btn_modify || id == R.id.btn_delete) {
			int width;
			Resources res = getResources();
			// A focused button widens to px296 and shrinks back to px242 on focus loss;
			// requestLayout makes the new width take effect.
			width = hasFocus ? res.getDimensionPixelSize(R.dimen.px296) : res
					.getDimensionPixelSize(R.dimen.px242);
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			lp.width = width;
			v.requestLayout();
		}
	}

	/**
	 * Only stores the type; the card view and buttons keep what initView already applied.
	 */
	public void setCardType(int cardType) {
		mCardType = cardType;
	}

	public void setRoleInfo(RoleInfo roleInfo) {
		mRoleInfo = roleInfo;
		mCardView.setRoleInfo(mRoleInfo);
	}

	public void setRoleItemActionListener(RoleItemActionListener listener) {
		mActionListener = listener;
	}

	/**
	 * Writes the flag into the RoleInfo and mirrors it on the card so getSelected and the card
	 * agree; needs setRoleInfo first.
	 */
	public void setSelected(int checked) {
		mRoleInfo.setFlag(checked);
		mCardView.setSelected(checked);
	}

	public static interface RoleItemActionListener {
		void onRoleCardClick(RoleItemView item);

		void onRoleModify(RoleItemView item);

		void onRoleDelete(RoleItemView item);
	}
}
