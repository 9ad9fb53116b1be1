/*
 * Rotates a view in 3D about its X, Y or Z axis with a Camera, moving from a start angle to an end
 * angle. Each pivot is held as a unit type plus a raw value, taken from XML attributes or
 * constructor arguments. resolvePivot copies absolute pivots right away, while initialize creates
 * the Camera and converts every pivot type to pixels against the view or parent size.
 * applyTransformation uses that Camera, so initialize must run first, as the animation framework
 * does before drawing.
 */
package com.lanvezo.ott.ui.SweetAlert;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.lanvezo.ott.baseservices.qcxj.R;

public class Rotate3dAnimation extends Animation {
    public int rollType;
    public float fromDegrees;
    public float toDegrees;
    public float resolvedPivotX;
    public float resolvedPivotY;
    public Camera camera;
    public int pivotXType = Animation.ABSOLUTE;
    public int pivotYType = Animation.ABSOLUTE;
    public float pivotXRaw = 0.0f;
    public float pivotYRaw = 0.0f;


    public Rotate3dAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TypedArray indexes follow this array's order: 0 fromDeg, 1 pivotX, 2 pivotY, 3 rollType,
        // 4 toDeg; missing angles and rollType default to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.fromDeg,R.attr.pivotX,R.attr.pivotY,R.attr.rollType, R.attr.toDeg});
        fromDegrees = a.getFloat(0,0.0f);
        toDegrees = a.getFloat(4,0.0f);
        rollType = a.getInt(3, 0);
        PivotValue tempValue = parseTypedValue(a.peekValue(1));
        pivotXType = tempValue.unitType;
        pivotXRaw = tempValue.value;
        tempValue = parseTypedValue(a.peekValue(2));
        pivotYType = tempValue.unitType;
        pivotYRaw = tempValue.value;
        a.recycle();
        resolvePivot();
    }

    public Rotate3dAnimation(int rollType, float fromDegrees, float toDegrees) {
        this.rollType = rollType;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.resolvedPivotX = 0.0f;
        this.resolvedPivotY = 0.0f;

    }

    public Rotate3dAnimation(int rollType, float fromDegrees, float toDegrees, float pivotX, float pivotY) {
        this.rollType = rollType;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotXType = Animation.ABSOLUTE;
        this.pivotYType = Animation.ABSOLUTE;
        this.pivotXRaw = pivotX;
        this.pivotYRaw = pivotY;
        resolvePivot();
    }

    /**
     * Types are Animation.ABSOLUTE, RELATIVE_TO_SELF or RELATIVE_TO_PARENT; relative values are
     * fractions, e.g. RELATIVE_TO_SELF 0.5 on a view 200 pixels wide becomes a pivot of 100 in
     * initialize.
     */
    public Rotate3dAnimation(int rollType, float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        this.rollType = rollType;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotXRaw = pivotXValue;
        this.pivotXType = pivotXType;
        this.pivotYRaw = pivotYValue;
        this.pivotYType = pivotYType;
        resolvePivot();
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        // Linear blend of the two angles, e.g. 0 to 90 degrees at interpolatedTime 0.5 gives 45.
        float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
        final Matrix matrix = t.getMatrix();
        // Saving and restoring around the rotation makes every frame start from an unrotated
        // camera instead of adding up angles.
        camera.save();
        // 0: X轴, 1: Y轴, 2: Z轴
        switch (rollType) {
            case 0:
                camera.rotateX(degrees);
                break;
            case 1:
                camera.rotateY(degrees);
                break;
            case 2:
                camera.rotateZ(degrees);
                break;
        }
        // A rollType other than 0, 1 or 2 matches no case, so the matrix gets the camera transform
        // with no rotation.
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before the rotation and back after it makes the view turn
        // about the pivot rather than its top-left corner.
        matrix.preTranslate(-resolvedPivotX, -resolvedPivotY);
        matrix.postTranslate(resolvedPivotX, resolvedPivotY);
    }

    /**
     * Only absolute pivots are filled in here; relative ones keep their earlier value until
     * initialize, which knows the sizes.
     */
    public final void resolvePivot()
    {
        if (pivotXType == Animation.ABSOLUTE)
            resolvedPivotX = pivotXRaw;
        if(pivotYType == Animation.ABSOLUTE)
            resolvedPivotY = pivotYRaw;
    }
    /**
     * Turns an XML pivot value into a unit type and number: "50%" becomes RELATIVE_TO_SELF 0.5,
     * "50%p" RELATIVE_TO_PARENT 0.5, floats and integer-typed values are absolute, and null or any
     * other type falls back to absolute 0.
     */
    public PivotValue parseTypedValue(TypedValue value) {
        PivotValue result = new PivotValue();
        if (value == null) {
            result.unitType = Animation.ABSOLUTE;
            result.value = 0.0F;
            return result;
        }
        if (value.type == TypedValue.TYPE_FRACTION) {
            int unit = value.data & TypedValue.COMPLEX_UNIT_MASK;
            result.unitType = unit == TypedValue.COMPLEX_UNIT_FRACTION_PARENT
                    ? Animation.RELATIVE_TO_PARENT : Animation.RELATIVE_TO_SELF;
            result.value = TypedValue.complexToFloat(value.data);
            return result;
        } else if (value.type == TypedValue.TYPE_FLOAT) {
            result.unitType = Animation.ABSOLUTE;
            result.value = value.getFloat();
            return result;
        } else if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
            result.unitType = Animation.ABSOLUTE;
            result.value = value.data;
            return result;
        }
        result.unitType = Animation.ABSOLUTE;
        result.value = 0.0F;
        return result;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
        this.camera = new Camera();
        // resolveSize returns absolute values as they are and scales relative fractions by the
        // view's own size or the parent's size.
        this.resolvedPivotX = resolveSize(pivotXType, pivotXRaw, width,parentWidth);
        this.resolvedPivotY = resolveSize(pivotYType, pivotYRaw, height, parentHeight);
    }

    public static class PivotValue {
        public int unitType;
        public float value;
    }
}
