/*
 * Presents a full-screen parental check that asks for the product of two random numbers and
 * reports the outcome through ValidationCallback. onCreate inflates the layout and wires each
 * number-board button to this dialog for clicks and focus changes. It then starts the home-key
 * watcher and draws the operands. Digits from the board or from the 0–9 keys go through
 * onNumberInput, which counts them in clickCount and schedules checkAnswer 400 ms after the second
 * digit. A correct answer calls onSuccess and dismisses, a wrong one shakes the answer field and
 * clears it for another try, and the back and home keys report onFailed. A static weak reference
 * lets show() dismiss any instance shown earlier.
 */
package app.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Random;

public class ParentValidatorDialog extends Dialog implements View.OnFocusChangeListener, View.OnClickListener {

    private static final String TAG = "Child:ParentValidatorDialog";

    /**
     * Text for the values 0 through 10, indexed by the value itself; numberToText uses it for the
     * operands, which generateOperands keeps within 1 to 10.
     */
    private static final String[] digitNames = new String[]{"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒",
            "捌", "玖", "拾"};
    private TextView titleView;
    private TextView operand1View;
    private TextView operand2View;
    private TextView resultView;

    private int operand1;
    private int operand2;

    /**
     * Digits entered toward the current answer: 1 sets the field, 2 appends and triggers the
     * delayed check, and anything higher is rejected until resetInput sets it back to 0.
     */
    private int clickCount;
    private HomeKeyWatcher homeKeyWatcher;
    /**
     * -1 keeps the layout's own title; a value from setTitleResId only takes effect if it is set
     * before onCreate, because initViews is the only place it is applied.
     */
    private int dialogTitleId = -1;

    private ValidationCallback validationCallback;
    /**
     * The instance most recently shown; show() dismisses whatever this still holds, and dismiss()
     * clears it. Being weak, it does not by itself keep a dialog reachable.
     */
    private static WeakReference<ParentValidatorDialog> currentDialog = null;

    public ParentValidatorDialog(Context context) {
        super(context, R.style.FullScreenDialog);
        // super.onBackPressed only closes the dialog because it is cancelable.
        setCancelable(true);
    }

    //////////////////////////////////////////////////////////////////////////////////////
    //                                  OVERRIDE METHODS                                //
    //////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parents_validator);

        // Order matters: initViews must assign operand1View and operand2View before
        // generateOperands writes the numbers into them.
        initViews();
        initHomeKeyWatcher();
        generateOperands();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (homeKeyWatcher != null) {
            // Ends the home-key watching that initHomeKeyWatcher started in onCreate.
            homeKeyWatcher.stopWatch();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.debug(TAG, "onKeyDown keyCode=" + keyCode + ", event=" + event.toString());
        // Only the ten digit keys are handled here; when handleNumberKey refuses a digit (a third
        // one before a reset), the key falls through to default handling, as do all other keys.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            if (handleNumberKey(keyCode)) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back counts as a failed check: the callback hears onFailed before the dialog closes.
        ValidationCallback callback = validationCallback;
        if (callback != null) {
            callback.onFailed();
        }
        super.onBackPressed();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        int id = v.getId();
        Resources resources = getContext().getResources();

        int width;
        int margin;
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Focused buttons get the px160 width and px29 side margins, unfocused ones px108 and
        // px55; the margins are applied only when the layout params support them.
        if (hasFocus) {
            width = resources.getDimensionPixelSize(R.dimen.px160);
            margin = resources.getDimensionPixelSize(R.dimen.px29);
        } else {
            width = resources.getDimensionPixelSize(R.dimen.px108);
            margin = resources.getDimensionPixelSize(R.dimen.px55);
        }

        params.width = width;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = margin;
            ((ViewGroup.MarginLayoutParams) params).rightMargin = margin;
        }
        // The params object was changed in place, so a new layout pass is needed for the width and
        // margins to show.
        v.requestLayout();

    }

    @Override
    public void onClick(View view) {

        if (!(view instanceof Button)) {
            LogUtils.error(TAG, "onClick, the clicked view is not the number button");
            return;
        }

        // Undo clears the whole answer field but lowers clickCount by only one, clamped at zero.
        if (view.getId() == R.id.btn_undo) {

            // 退格
            clickCount --;
            if (clickCount < 0) {
                clickCount = 0;
            }

            resultView.setText("");

        } else {

            // 数字
            clickCount ++;
            // The digit comes from the button's tag, cast to String; clickCount is raised first so
            // that onNumberInput sees this digit's position.
            onNumberInput(((String) view.getTag()).toString());

        }

    }

    //////////////////////////////////////////////////////////////////////////////////////
    //                                   PRIVATE METHODS                                //
    //////////////////////////////////////////////////////////////////////////////////////

    private void initHomeKeyWatcher() {
        homeKeyWatcher = new HomeKeyWatcher(getContext());
        // Pressing home dismisses the dialog and then reports onFailed; a long press is only
        // logged.
        homeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug(TAG, "[initHomeKeyWatcher], onHomePressed ");
                dismiss();
                if (validationCallback != null) {
                    validationCallback.onFailed();
                }
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug(TAG, "[initHomeKeyWatcher], onHomeLongPressed ");
            }
        });
        homeKeyWatcher.startWatch();
    }

    private void initViews() {

        ImageUtils.setTintedResource(R.drawable.bg_child, findViewById(R.id.root_view));

        titleView = (TextView) findViewById(R.id.tv_title);
        if (dialogTitleId != -1) {
            titleView.setText(dialogTitleId);
        }

        operand1View = (TextView) findViewById(R.id.tv_operand1);
        operand2View = (TextView) findViewById(R.id.tv_operand2);
        resultView = (TextView) findViewById(R.id.tv_result);

        GridLayout numberBoard = (GridLayout) findViewById(R.id.gl_number_board);
        Button numberBtn;
        Drawable numberBtnDrawable;
        int childCount = numberBoard.getChildCount();
        // Every child is cast to Button, and the index i chooses its images, so child 0 gets the
        // ic_num_btn1 pair, child 9 the ic_num_btn0 pair and child 10 the undo pair.
        for (int i = 0; i < childCount; i++) {
            numberBtn = (Button) numberBoard.getChildAt(i);
            numberBtnDrawable = createButtonDrawable(i);
            ImageUtils.setTintedDrawable(numberBtnDrawable, numberBtn);
            numberBtn.setOnClickListener(this);
            numberBtn.setOnFocusChangeListener(this);
        }

    }

    /**
     * Maps a board position to a focus-aware background: index 0–8 gives suffix "1"–"9", 9 gives
     * "0", 10 gives "_undo", and any later index returns null. For index 4 the names are
     * ic_num_btn5_selected and ic_num_btn5_normal, looked up by name among this package's
     * drawables.
     */
    private Drawable createButtonDrawable(int index) {

        String suffix;
        if (index + 1 < 10) {
            suffix = String.valueOf(index + 1);
        } else if (index + 1 == 10) {
            suffix = String.valueOf("0");
        } else if (index + 1 == 11) {
            suffix = "_undo";
        } else {
            return null;
        }

        Context context = getContext();
        Resources resources = context.getResources();
        String packageName = context.getPackageName();

        String selectedDrawableName = String.format(Locale.PRC, "ic_num_btn%s_selected", suffix);
        String normalDrawableName = String.format(Locale.PRC, "ic_num_btn%s_normal", suffix);

        Drawable selectedDrawable = resources.getDrawable(
                resources.getIdentifier(selectedDrawableName, "drawable", packageName));
        Drawable normalDrawable = resources.getDrawable(
                resources.getIdentifier(normalDrawableName, "drawable", packageName));

        StateListDrawable drawable = new StateListDrawable();
        // The focused state is added before the empty state set, because a StateListDrawable uses
        // the first entry that matches and the empty set matches every state.
        drawable.addState(new int[] {android.R.attr.state_focused}, selectedDrawable);
        drawable.addState(new int[] {}, normalDrawable);

        return drawable;
    }

    /**
     * Rejects three ordered pairs, 6×4, 8×8 and 8×9; the reversed 4×6 still passes because
     * operand1 and operand2 are checked in this order.
     */
    private boolean isBannedPair() {

        if (operand1 == 6 && operand2 == 4) {
            // 6 * 4
            return true;
        }

        if (operand1 == 8 && (operand2 == 8 || operand2 == 9)) {
            // 8 * 8 和 8 * 9
            return true;
        }

        return false;
    }

    private String numberToText(int num) {
        // Values 0 to 10 use digitNames; any other value falls back to plain decimal digits.
        if (num >= 0 && num <= 10) {
            return digitNames[num];
        } else {
            return String.valueOf(num);
        }
    }

    /**
     * Draws both operands from 1 to 10 and calls itself again until the pair is allowed and the
     * product has exactly two digits. For example, 2×3=6 and 10×10=100 are redrawn, while 3×4=12
     * is kept. The two-digit product is what lets onNumberInput judge the answer after exactly two
     * digits.
     */
    private void generateOperands() {
        operand1 = randomInt(1, 10);
        operand2 = randomInt(1, 10);

        LogUtils.debug(TAG, "[generateOperands], mOperand1: " + operand1 + ", mOperand2: " + operand2);
        if (isBannedPair()) {
            generateOperands();
            return;
        }

        int result = operand1 * operand2;
        if (result < 10 || result >= 100) {
            generateOperands();
            return;
        }

        // Only an accepted pair reaches the views, because each redraw returns right after its
        // recursive call.
        operand1View.setText(numberToText(operand1));
        operand2View.setText(numberToText(operand2));
    }

    /**
     * 生成[min, max]随机数
     *
     * @param min 随机数下限
     * @param max 随机数上限
     * @return 随机数
     */
    private static int randomInt(int min, int max) {
        Random random = new Random();
        // nextInt(max - min + 1) yields 0..max-min, so adding min gives the inclusive range; for
        // (1, 10) that is nextInt(10)+1, i.e. 1 to 10.
        return random.nextInt(max - min + 1) + min;
    }

    private boolean onNumberInput(String number) {
        // The caller has already raised clickCount, so 1 here means this is the first digit of the
        // answer.
        if (clickCount == 1) {
            resultView.setText(number);

        } else if (clickCount == 2) {
            String pre = resultView.getText().toString();
            resultView.setText(pre + number);

            // 延迟后校验结果
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkAnswer();
                }
            }, 400L);

        } else {
            LogUtils.error(TAG, "checkNumberResult, mNumberBoardClickedCount is invalid");
            // A third digit is refused, and onKeyDown then passes the key to default handling;
            // clickCount stays above 2 until resetInput, so every further digit is refused too.
            return false;
        }
        return true;
    }

    /**
     * Translates KEYCODE_0–9 to the digits 0–9; any other code returns false without touching
     * clickCount.
     */
    private boolean handleNumberKey(int keyCode) {
        int number;
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                number = 0;
                break;
            case KeyEvent.KEYCODE_1:
                number = 1;
                break;
            case KeyEvent.KEYCODE_2:
                number = 2;
                break;
            case KeyEvent.KEYCODE_3:
                number = 3;
                break;
            case KeyEvent.KEYCODE_4:
                number = 4;
                break;
            case KeyEvent.KEYCODE_5:
                number = 5;
                break;
            case KeyEvent.KEYCODE_6:
                number = 6;
                break;
            case KeyEvent.KEYCODE_7:
                number = 7;
                break;
            case KeyEvent.KEYCODE_8:
                number = 8;
                break;
            case KeyEvent.KEYCODE_9:
                number = 9;
                break;
            default:
                return false;
        }

        // Counted the same way as a board click before the digit is passed on.
        clickCount++;
        return onNumberInput(String.valueOf(number));
    }

    /**
     * The callback runs before dismiss(), and dismiss() also clears the static currentDialog
     * reference.
     */
    private void onValidated() {
        ValidationCallback callback = validationCallback;
        if (callback != null) {
            callback.onSuccess();
        }
        dismiss();
    }

    private void checkAnswer() {

        String result = resultView.getText().toString();
        // An empty field means undo cleared it during the 400 ms wait, so nothing is checked.
        if (TextUtils.isEmpty(result)) {
            return;
        }

        // Integer.valueOf is unboxed for the comparison; a leading zero such as "07" parses as 7,
        // which can never match a product of at least 10.
        if (Integer.valueOf(result) == operand1 * operand2) {
            onValidated();
        } else {

            // 不正确，结果抖动
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 重置
                    resetInput(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            resultView.startAnimation(animation);
        }

    }

    public void setCallback(ValidationCallback callback) {
        validationCallback = callback;
    }

    @Override
    public void show() {
        // Dismissing the earlier instance nulls the static reference through its dismiss(), and
        // only then is this one stored, so a new validator replaces an earlier one instead of
        // stacking on it.
        if (currentDialog != null && currentDialog.get() != null) {
            currentDialog.get().dismiss();
        }
        currentDialog = new WeakReference<>(this);
        super.show();
    }

    @Override
    public void dismiss() {
        currentDialog = null;
        super.dismiss();
    }

    /**
     * Touches resultView, so it may only be called after onCreate has run; passing true also draws
     * a fresh operand pair.
     */
    public void resetInput(boolean newOperands) {
        resultView.setText("");
        clickCount = 0;
        if (newOperands) {
            generateOperands();
        }
    }

    public void setTitleResId(int titleResId) {
        dialogTitleId = titleResId;
    }

    /**
     * onFailed comes from the back and home keys, not from a wrong answer, which only resets the
     * input.
     */
    public interface ValidationCallback {

        void onSuccess();

        void onFailed();
    }

}
