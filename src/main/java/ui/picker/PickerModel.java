/*
 * Holds a numeric picker's range, current value and labels as plain public fields with setters.
 * getCount spans min to max inclusively, so min 1 and max 12 give 12. Labels come from
 * displayedValues when those are set, and otherwise from applying format to the index.
 */
package ui.picker;

public class PickerModel {


    public String format;
    public int min;
    public int max;
    public CharSequence[] displayedValues;
    public int current;

    public int getCount() {
        return max - min + 1;
    }

    public int getValue() {
        return current;
    }

    public CharSequence getDisplayedValue(int index) {
        if(displayedValues == null) {
            // With format "%02d", index 3 yields "03"; format must be set whenever displayedValues
            // is null.
            return String.format(format, index);
        }
        // The index is used directly as an array position, so it must lie between 0 and
        // displayedValues.length minus 1.
        return displayedValues[index];
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public void setValue(int value) {
        current = value;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;

    }

    public void setDisplayedValues(CharSequence[] displayedValues) {
        this.displayedValues = displayedValues;
    }
}
