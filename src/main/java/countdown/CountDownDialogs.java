package countdown;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.countdown.CountDownDialog2;

/**
 * Builds the count-down dialog offered before the home page jumps to a navigation target on its
 * own: it shows the target's title, counts down and then confirms by itself (CountDownDialog2).
 */
public final class CountDownDialogs {

    /** Count-down length before the dialog confirms by itself, in milliseconds. */
    public static final int COUNT_DOWN_MILLIS = 5000;

    private CountDownDialogs() {
    }

    public static class Builder {
        private final Context context;
        private String navTitle;
        private String previewTitle;
        private String previewPic;
        private String linkUri;
        private View.OnClickListener onConfirm;
        private View.OnClickListener onCancel;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setNavTitle(String navTitle) {
            this.navTitle = navTitle;
            return this;
        }

        /** Title (and picture) of the target; the title is shown under the navigation title. */
        public Builder setPreview(String title, String pic) {
            this.previewTitle = title;
            this.previewPic = pic;
            return this;
        }

        public Builder setLinkUri(String linkUri) {
            this.linkUri = linkUri;
            return this;
        }

        public Builder setOnConfirm(View.OnClickListener onConfirm) {
            this.onConfirm = onConfirm;
            return this;
        }

        public Builder setOnCancel(View.OnClickListener onCancel) {
            this.onCancel = onCancel;
            return this;
        }

        /**
         * Either button (or the end of the count-down, which presses confirm) runs its listener
         * and closes the dialog.
         */
        public Dialog build() {
            final CountDownDialog2 dialog = new CountDownDialog2(context);
            StringBuilder title = new StringBuilder();
            if (!TextUtils.isEmpty(navTitle)) {
                title.append(navTitle);
            }
            if (!TextUtils.isEmpty(previewTitle)) {
                if (title.length() > 0) {
                    title.append('\n');
                }
                title.append(previewTitle);
            }
            dialog.setTitleText(title);
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (onConfirm != null) {
                        onConfirm.onClick(v);
                    }
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (onCancel != null) {
                        onCancel.onClick(v);
                    }
                }
            });
            dialog.setConfirmFocused(true);
            dialog.setCountDownTime(COUNT_DOWN_MILLIS);
            return dialog;
        }
    }
}
