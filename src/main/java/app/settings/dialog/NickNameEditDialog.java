/*
 * Edits a nickname in a text field and reports the final text when the dialog closes. The field
 * starts with the given name and the cursor at its end. An input filter limits typed text to
 * letters, digits or the listed Chinese range, with 8 characters at most. Back (on key down) and
 * the IME Done action both dismiss, and dismiss hands the text to the listener when it is 8
 * characters or fewer. A toast warns whenever the text reaches 8 characters.
 */
package app.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.regex.Pattern;

public class NickNameEditDialog extends Dialog implements TextWatcher {
    private static final String CHILD_TAG = "Child:NickNameEditDialog";
    public OnNickNameChangeListener nickNameListener;
    public EditText nickEditText;
    public String nickName;

    public NickNameEditDialog(Context context, String nickName) {
        super(context, R.style.FullScreenDialog);
        this.nickName = nickName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_nick_name);
        setupEditText();
    }

    public void setOnNickNameChangeListener(OnNickNameChangeListener listener) {
        this.nickNameListener = listener;
    }

    public final void setupEditText() {
        nickEditText = findViewById(R.id.et_nick_name);
        // The initial name is loaded before the filter is installed below, so the filter does not
        // check it.
        nickEditText.setText(nickName);
        nickEditText.addTextChangedListener(this);
        // Setting the selection to the length puts the cursor after the last character. This is
        // skipped for a null or empty name.
        if (!TextUtils.isEmpty(nickName)) {
            nickEditText.setSelection(nickName.length());
        }
        nickEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LogUtils.debug(CHILD_TAG, "onKey : " + keyCode);
                // Acting only on ACTION_DOWN makes one press dismiss once. Returning true consumes
                // the key so it goes no further.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        nickEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        // Accept only letters, digits or Chinese characters, up to 8 characters in total
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // At 8 characters in the whole current text, input that would replace a selection
                // is also rejected. Otherwise input is rejected if the result would exceed 8.
                String curText = nickEditText.getText().toString();
                // An empty source means a deletion, and returning "" still applies it. For the
                // length check, a 6-character text with 1 character selected and replaced by 3
                // gives 6 - 1 + 3 = 8, which is allowed. Replacing it with 4 gives 9, which is
                // rejected.
                if (source.length() <= 0 || curText.length() >= 8
                        || curText.length() - (dend - dstart) + (end - start) > 8) {
                    return "";
                }
                boolean isChinese = Pattern.matches("^[\u4E00-\u9FA5]+$", source.toString());
                // isLetterOrDigit tests every inserted character, while the pattern tests
                // the whole source. Returning null keeps the input unchanged.
                if (isChinese) {
                    return null;
                }
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };

        // setFilters replaces any filters set earlier on the field, so this one filter is the only
        // check on typed input.
        nickEditText.setFilters(new InputFilter[]{filter});
        TextView tipView = (TextView) findViewById(R.id.tv_tips);
        // The tip text is white when gray mode is on and a fixed hex color otherwise.
        if (ImageUtils.isGrayModeEnabled()) {
            tipView.setTextColor(Color.WHITE);
        } else {
            tipView.setTextColor(Color.parseColor("#ffde42"));
        }
    }

    @Override
    public void dismiss() {
        // Text over 8 characters is not reported, but the dialog still closes. This can only
        // happen when the initial name was already longer, since the filter blocks longer typed
        // input.
        String nickName = nickEditText.getText().toString();
        if (nickNameListener != null && nickName != null && nickName.length() <= 8) {
            nickNameListener.onNickNameChanged(nickName);
        }
        super.dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The toast appears after any change that leaves 8 or more characters, including a
        // deletion from a longer initial name.
        if (s.toString().length() >= 8) {
            Toast nickWarnToast = Toast.makeText(getContext(), "昵称最多只能输入8个字", Toast.LENGTH_SHORT);
            nickWarnToast.setGravity(Gravity.CENTER, 0, 0);
            nickWarnToast.show();
        }
    }

    public interface OnNickNameChangeListener {
        void onNickNameChanged(String nickName);
    }
}
