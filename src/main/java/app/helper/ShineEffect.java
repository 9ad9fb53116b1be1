package app.helper;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import java.util.Map;

/**
 * A light sweep drawn over a focused item's rect by DoubleScaleMoveDrawView: the parameters are
 * applied and the rect prepared before each draw, and invalidate keeps the host redrawing while the
 * sweep runs. reset starts the sweep over.
 */
public interface ShineEffect {

    void applyParams(Map<String, Object> params);

    void prepare(RectF rect);

    void draw(Canvas canvas, RectF rect);

    void invalidate(View host);

    void reset();
}
