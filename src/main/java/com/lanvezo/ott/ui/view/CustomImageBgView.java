/*
 * Image view that draws up to two text lines over its image: index 0 is the title and index 1 is
 * the tip. Style, size, colour and layout values are read from XML attributes in the constructor,
 * then one paint is built per line. At draw time getTextX places a line by horizontal gravity.
 * getTextY stacks the title above the tip, either centred as a block or from the top padding and
 * margin. Drawing skips a line whose text is empty and skips all text when textHidden is set.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvezo.ott.baseservices.qcxj.R;

public class CustomImageBgView extends ImageView {
    private static final int DEFAULT_TITLE_TEXT_SIZE = 36;
    private static final int DEFAULT_TIP_TEXT_SIZE = 30;
    private static final int DEFAULT_INTERVAL = 10;
    private static final String TAG = "CustomImageBgView";

    /**
     * Both arrays have two slots; index 0 is the title and index 1 is the tip, and each paint
     * matches the config at the same index.
     */
    public TextConfig[] textConfigs = new TextConfig[2];
    public Paint[] textPaints = new Paint[2];

    /**
     * Vertical gap in pixels between the title's line box and the tip's line box.
     */
    public int interval = 0;

    /**
     * 0 = left, 1 = right, 2 = centre; setViewGravity resets any other value to 0.
     */
    public int viewGravity = 0;
    public int textLeftPadding = 0;

    public int textTopPadding = 0;

    public boolean textHidden = false;

    /**
     * Each getter index is a position in the array passed to obtainStyledAttributes, e.g. 11 is
     * titleText and 4 is tipColor. The array must be recycled at the end.
     */
    public final void initTextAttributes(Context context, AttributeSet attrs) {
        Log.d(TAG, "init");

        // Indices below refer to positions in this attribute array
        TypedArray types = context.obtainStyledAttributes(attrs,
                new int[]{R.attr.textGravity, R.attr.textInterval, R.attr.textLeft, R.attr.textTop,
                        R.attr.tipColor, R.attr.tipSize, R.attr.tipStyle, R.attr.tipText,
                        R.attr.titleColor, R.attr.titleSize, R.attr.titleStyle, R.attr.titleText});

        // null when the attribute is missing; onDraw then skips this line.
        String title = types.getString(11);

        int titleColor = types.getColor(
                8,
                Color.parseColor("#ffc778"));

        int titleSize = types.getDimensionPixelSize(
                9,
                DEFAULT_TITLE_TEXT_SIZE);

        int titleStyle = types.getInteger(
                10,
                0);

        textConfigs[0] = new TextConfig(title, titleColor, titleSize, titleStyle);

        String tip = types.getString(7);

        int tipColor = types.getColor(
                4,
                Color.parseColor("#ffc778"));
        int tipSize = types.getDimensionPixelSize(
                5,
                DEFAULT_TIP_TEXT_SIZE);
        int tipStyle = types.getInteger(
                6,
                0);

        textConfigs[1] = new TextConfig(tip, tipColor, tipSize, tipStyle);

        interval = types.getDimensionPixelSize(
                1,
                DEFAULT_INTERVAL);

        viewGravity = types.getInteger(
                0,
                0);

        textLeftPadding = types.getDimensionPixelSize(
                2,
                0);

        textTopPadding = types.getDimensionPixelSize(
                3,
                0);

        types.recycle();
    }

    /**
     * The constructor fills both configs first, so both paints are built here. A slot whose config
     * is null keeps a null paint.
     */
    public final void initPaints() {
        for (int i = 0; i < 2; i++) {
            if(textConfigs[i] != null) {
                textPaints[i] = createPaint(textConfigs[i]);
            }
        }
    }

    public CustomImageBgView(Context context) {
        this(context, null);
    }

    public CustomImageBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTextAttributes(context, attrs);
        initPaints();
    }

    /**
     * Values outside 0 to 2 become 0, which is left alignment.
     */
    public void setViewGravity(int gravity) {
        if(gravity > 2 || gravity < 0) {
            viewGravity = 0;
        } else {
            viewGravity = gravity;
        }
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setTextLeftPadding(int textLeftPadding) {
        this.textLeftPadding = textLeftPadding;
    }

    public void setTextTopPadding(int textTopPadding) {
        this.textTopPadding = textTopPadding;
    }

    /**
     * Full line height, including leading. A null paint counts as 0 height, so a missing line
     * takes no space in getTextY.
     */
    public final float getTextHeight(Paint paint) {
        if(paint == null) {
            return 0;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom - fm.top + fm.leading;
    }

    /**
     * Left alignment uses 3 plus textLeftPadding; right and centre ignore that padding. For
     * example, a view 300 wide with text 100 wide gives x = 200 when right-aligned and x = 100
     * when centred. A negative result, from text wider than the view, is clamped to 0.
     */
    public final float getTextX(int index) {
        float x = 3 + textLeftPadding;


        if (viewGravity == 1) {//Right
            x =getWidth() - textPaints[index].measureText(TextConfig.getText(textConfigs[index]));

        } else if (viewGravity == 2) {//Center
            x = (getWidth() - textPaints[index].measureText(TextConfig.getText(textConfigs[index]))) / 2.0f;
        }
        Log.d(TAG, "getViewX:"+ x);
        return x < 0 ? 0 : x;
    }

    /**
     * Returns a y coordinate for drawText, built from half line heights.
     */
    public final float getTextY(int index) {
        float y;

        if (viewGravity == 2) {
            // Centres the block made of both lines and the gap. For example, with height 200, line
            // heights 40 and 30 and interval 10, the block starts at (200 - 80) / 2 = 60. The
            // title then gets 60 + 20 = 80 and the tip gets 60 + 15 + 40 + 10 = 125.
            y = ((getHeight() - getTextHeight(textPaints[0]) - getTextHeight(textPaints[1]) - interval) / 2.0f)+ getTextHeight(textPaints[index])/ 2;
            if (index == 1) {
                y +=  getTextHeight(textPaints[0]) + interval;
            }
        } else {
            // The layout params must be MarginLayoutParams or this cast throws; topMargin is added
            // to the top offset.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            // The title's half height is used for both lines; the tip is then moved down by the
            // interval plus the title's full height.
            y = textTopPadding + getPaddingTop() + params.topMargin + getTextHeight(textPaints[0]) / 2.0f;
            if (index == 1) {
                y += interval + getTextHeight(textPaints[0]);
            }
        }
        Log.d(TAG, "getViewY:"+ y);
        return y;
    }

    public final Paint createPaint(TextConfig textConfig) {
        // Anti-aliasing is set by the constructor flag and again by setAntiAlias; the colour goes
        // through getColor, which replaces 0 with the default.
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textConfig.getColor());
        textPaint.setTextSize(textConfig.getTextSize());
        textPaint.setAntiAlias(true);
        applyTextStyle(textPaint, textConfig);
        return textPaint;
    }

    public void setTextHidden(boolean hidden) {
        this.textHidden = hidden;
    }

    /**
     * The hidden flag is stored before the image changes, so the redraw that follows the new image
     * already uses it.
     */
    public void setImageAndTextHidden(int resId, boolean hidden) {
        setTextHidden(hidden);
        setImageResource(resId);
    }

    /**
     * Bit 1 turns on fake bold and bit 2 turns on a -0.25 skew. Style 3 gives both, and 0 or a
     * negative value clears both.
     */
    public final void applyTextStyle(Paint paint, TextConfig config) {
        Log.d(TAG, "setTextStyle" + ",style:" + TextConfig.getStyle(config));
        if (TextConfig.getStyle(config) > 0) {
            paint.setFakeBoldText((TextConfig.getStyle(config) & 1) != 0);
            paint.setTextSkewX((TextConfig.getStyle(config) & 2) != 0 ? -0.25f : 0);
        } else {
            paint.setFakeBoldText(false);
            paint.setTextSkewX(0);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The image is drawn first and the text over it; each line is drawn at the position computed
     * from the current size.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(textHidden) {
            return;
        }
        for(int i = 0; i < 2; i++) {
            if(textConfigs[i] == null || TextUtils.isEmpty(TextConfig.getText(textConfigs[i]))) {
                continue;
            }
            canvas.drawText(TextConfig.getText(textConfigs[i]), getTextX(i), getTextY(i), textPaints[i]);
        }
    }

    /**
     * Holds one line's text, colour, size and style. The static getText and getStyle take the
     * config as an argument.
     */
    public static class TextConfig {
        public String text;
        public int color;
        public int textSize = 20;
        public int style;

        public static String getText(TextConfig config) {
            return config.text;
        }

        public static int getStyle(TextConfig config) {
            return config.style;
        }

        public TextConfig(String text, int color, int textSize, int style) {
            this.text = text;
            this.color = color;
            this.textSize = textSize;
            this.style = style;
        }

        /**
         * A stored colour of 0 is replaced by the default colour, so a value of 0 cannot be used
         * as a text colour.
         */
        public int getColor() {
            return color == 0 ? Color.parseColor("#ffc778"): color;
        }

        public int getTextSize() {
            return textSize;
        }
    }
}
