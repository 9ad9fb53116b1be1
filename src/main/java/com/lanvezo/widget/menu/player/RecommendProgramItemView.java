/*
 * Shows one recommended program as a focusable poster card. setProgram stores the Program, and
 * bindData fills the title, rating, poster, voice tag and at most one corner mark from it. Focus
 * changes scale the card and run the title marquee. They also show the rating, but only while the
 * card is focused and only when ScoreUtil accepts its text. A click hands the stored program to
 * the listener set through setOnRecommendProgramItemClickListener.
 */
package com.lanvezo.widget.menu.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.view.BestvRelativeLayout;

import app.helper.FocusScaleUtils;

import voice.VoiceRegBag;

import app.countdown2.ScoreUtil;

/** The video detail view item in recommend menu */
public class RecommendProgramItemView extends BestvRelativeLayout implements
        View.OnFocusChangeListener, View.OnClickListener {

	/**
	 * Set only through setProgram; onClick passes it on as it is.
	 */
	public Program program;

	public TextView titleText;
	public TextView ratingText;

	public ImageView posterImage;

	public ImageView leftTopMark;
	public ImageView leftBottomMark;
	public ImageView rightTopMark;
	public ImageView rightBottomMark;

	public RelativeRecommendMenuItemView.OnRecommendProgramItemClickListener itemClickListener;

	public RecommendProgramItemView(Context context) {
		this(context, null);
	}

	public RecommendProgramItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecommendProgramItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public void setProgram(Program program) {
		LogUtils.debug("ZCW:RecommendProgramItemView", "[setProgram]");
		this.program = program;

		bindData();
	}

	public void setOnRecommendProgramItemClickListener(
			RelativeRecommendMenuItemView.OnRecommendProgramItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * The card has a fixed px218 by px290 size in RelativeLayout params.
	 */
	public final void initView() {
		int width = getContext().getResources().getDimensionPixelSize(R.dimen.px218);
		int height = getContext().getResources().getDimensionPixelSize(R.dimen.px290);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		setLayoutParams(layoutParams);

		LayoutInflater.from(getContext()).inflate(R.layout.recommend_item, this, true);
		titleText = (TextView) findViewById(R.id.tv_video_name);
		ratingText = (TextView) findViewById(R.id.tv_video_score);
		posterImage = (ImageView) findViewById(R.id.iv_video_poster);
		leftTopMark = (ImageView) findViewById(R.id.iv_left_top);
		leftBottomMark = (ImageView) findViewById(R.id.iv_left_bottom);
		rightTopMark = (ImageView) findViewById(R.id.iv_right_top);
		rightBottomMark = (ImageView) findViewById(R.id.iv_right_bottom);

		// Making the card focusable is what lets it receive the focus changes handled in
		// onFocusChange.
		setFocusable(true);

		int strokeWidth = getResources().getDimensionPixelSize(R.dimen.cell_view_selector_stroke_width);
		setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_item_white_border));
		// Padding equal to the stroke width keeps the inflated content inside the white border
		// background, so the border shows around it.
		setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);

		setOnFocusChangeListener(this);
		// The view is its own focus and click listener, so both callbacks below fire for the card
		// as a whole.
		setOnClickListener(this);
	}

	public final void bindData() {
		LogUtils.debug("ZCW:RecommendProgramItemView", "[bindData]");

		// With no program, nothing is rebound and the views keep what they showed before; only an
		// error is logged.
		if (null != program) {
			titleText.setText(program.getName());
			ratingText.setText(program.getRating());

			// The program name is passed for both arguments of the voice tag.
			VoiceRegBag voiceRegBag = new VoiceRegBag(program.getName(), program.getName());
			setVoiceRegBag(voiceRegBag);

			ImageUtils.loadImageWithResource(program.getPoster(), posterImage, R.drawable.default_picture_small);

			int markPosition = program.getMarkPos();
			String markUrl = program.getMarkUrl();
			LogUtils.debug("ZCW:RecommendProgramItemView", "[bindData], markPos: " + markPosition);
			// Mark positions 0 to 3 map to the four corners. Any other value shows no mark.
			leftTopMark.setVisibility(View.GONE);
			// All four marks are hidden before the switch, so a mark from a previously bound
			// program does not stay visible when setProgram is called again.
			rightTopMark.setVisibility(View.GONE);
			leftBottomMark.setVisibility(View.GONE);
			rightBottomMark.setVisibility(View.GONE);
			switch (markPosition) {
				case 0: // 左上
					leftTopMark.setVisibility(View.VISIBLE);
					ImageUtils.loadImageView(markUrl, leftTopMark);
					break;
				case 1: // 右上
					rightTopMark.setVisibility(View.VISIBLE);
					ImageUtils.loadImageView(markUrl, rightTopMark);
					break;
				case 2: // 左下
					leftBottomMark.setVisibility(View.VISIBLE);
					ImageUtils.loadImageView(markUrl, leftBottomMark);
					break;
				case 3: // 右下
					rightBottomMark.setVisibility(View.VISIBLE);
					ImageUtils.loadImageView(markUrl, rightBottomMark);
					break;
			}
		} else {
			LogUtils.error("ZCW:RecommendProgramItemView", "[bindData], mProgram is null");
		}
	}

	@Override
	public void onClick(View v) {
		LogUtils.info("ZCW:RecommendProgramItemView", "[onClick]");

		if (null != itemClickListener) {
			itemClickListener.onProgramClick(program);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		LogUtils.debug("ZCW:RecommendProgramItemView", "[onFocusChange], hasFocus: " + hasFocus);
		if (hasFocus) {
			// The rating is read back from the TextView that bindData filled, so it reflects the
			// last bound program. Example: text that ScoreUtil rejects keeps the rating hidden
			// even while the card has focus.
			String scoreText = ratingText.getText().toString();
			if (ScoreUtil.isValidScoreText(scoreText)) {
				ratingText.setVisibility(View.VISIBLE);
			} else {
				ratingText.setVisibility(View.GONE);
			}
		} else {
			ratingText.setVisibility(View.GONE);
		}

		// Scale and marquee follow focus in both directions, so losing focus undoes both.
		FocusScaleUtils.applyFocus(this, hasFocus);
		MarqueeUtils.INSTANCE.marquee(titleText, hasFocus);
	}
}
