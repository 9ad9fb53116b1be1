/*
 * Builds a focusable icon-and-label control from custom XML attributes. initAttributes reads the
 * image size, resource, margins, text, boldness, colour and text size into fields. initViews then
 * inflates the layout and positions the image, with the text below it, from those values. The
 * label turns to a white focus colour while the view has focus and back to its configured colour
 * otherwise. Each constructor calls initAttributes before initViews, because the layout is built
 * from those fields.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.voice.view.BestvFrameLayout;

public class VideoImageTextView extends BestvFrameLayout {
    public ImageView imageView;
    public TextView textView;
    public int imageHeight;
    public int imageWidth;
    public int imageResId;
    public String text;
    public int textSize;
    public int textImageMargin;
    public int imageTopMargin;
    public int textColor;
    public int focusTextColor;
    public boolean textBold;

    public VideoImageTextView(Context context) {
        super(context);
        initAttributes(context, null, 0);
        initViews(context);
    }

    public VideoImageTextView(Context context, AttributeSet attrs
    ) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
        initViews(context);
    }

    public VideoImageTextView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
        initViews(context);
    }

    public final void initAttributes(Context context, AttributeSet attrs,
                                  int defStyle) {
        // Each getter below takes its attribute's position in this array as the index, so the
        // array order and those indices must change together.
        int[] attrsArray = {R.attr.imageHeight, R.attr.imageSrc, R.attr.imageTopMargin, R.attr.imageWidth, R.attr.text, R.attr.textBold, R.attr.textColor, R.attr.textImageMargin, R.attr.textSize};
        TypedArray a = context.obtainStyledAttributes(attrs, attrsArray,
                defStyle, 0);
        // Unset dimensions default to 0, so a missing imageWidth or imageHeight gives a zero-sized
        // image.
        imageHeight = a.getDimensionPixelOffset(0, 0);
        imageResId = a.getResourceId(1, 0);
        imageTopMargin = a.getDimensionPixelOffset(2, 0);
        imageWidth = a.getDimensionPixelOffset(3, 0);
        text = a.getString(4);
        textBold = a.getBoolean(5, false);
        textColor = a.getColor(6, getResources().getColor(R.color.video_tip_view_subchannel_name_color));
        textImageMargin = a.getDimensionPixelOffset(7, 0);
        textSize = a.getDimensionPixelOffset(8, 0);
        a.recycle();

        // The focus colour comes from a fixed resource, not from an attribute.
        focusTextColor = getResources().getColor(R.color.white);
    }


    public void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.video_image_text_view, this,
                true);

        imageView = (ImageView) findViewById(R.id.video_image_view);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageHeight);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.topMargin = imageTopMargin;
        imageView.setLayoutParams(params);
        // imageResId is 0 when imageSrc is unset, and Resources.getDrawable throws for id 0, so
        // the attribute must be supplied.
        imageView.setImageDrawable(getResources().getDrawable(imageResId));

        textView = (TextView) findViewById(R.id.video_text_view);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        textView.getPaint().setFakeBoldText(textBold);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Places the text right under the image; for example, a top margin of 10, an image height
        // of 40 and a gap of 8 put the text's top at 58 px.
        textParams.topMargin = imageTopMargin + imageHeight + textImageMargin;
        textView.setLayoutParams(textParams);

        // A view holds one focus-change listener, so a later setOnFocusChangeListener call
        // replaces this one and ends the colour switch. VideoExitOpView.setupListeners makes such
        // a call on its exit and favorite buttons.
        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                textView.setTextColor(hasFocus ? focusTextColor : textColor);
            }
        });
    }

}
