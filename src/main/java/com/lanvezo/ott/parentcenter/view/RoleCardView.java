/*
 * Shows one role as a focusable card with avatar, nickname, birthday, gender and a current-role
 * badge, or shows an "add role" card. initViews inflates the layout and finds the child views
 * once. setRoleInfo then calls updateViews, which picks background, avatar and texts from cardType
 * and the role's position, and sets the badge from the role's flag. setCardType only stores the
 * type, so it has to come before setRoleInfo to affect what is shown.
 */
package com.lanvezo.ott.parentcenter.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

public class RoleCardView extends RelativeLayout {
    public int cardType;
    public RoleInfo roleInfo;

    public ImageView avatarImage;
    public TextView currentRoleText;
    public TextView nickNameText;
    public TextView birthdayText;
    public TextView genderText;

    public RoleCardView(Context context) {
        this(context, null);

    }

    public RoleCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Blocking descendant focus makes the whole card take focus as one unit, so its selector
     * backgrounds react to D-pad focus. Inflating with attach=true puts role_card_view's views
     * under this layout.
     */
    public final void initViews() {
        this.setFocusable(true);
        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        LayoutInflater.from(this.getContext()).inflate(R.layout.role_card_view, this, true);

        this.currentRoleText = this.findViewById(R.id.tv_current_role);
        this.avatarImage = this.findViewById(R.id.iv_avatar);
        this.nickNameText = this.findViewById(R.id.tv_name);
        this.birthdayText = this.findViewById(R.id.tv_birthday);
        this.genderText = this.findViewById(R.id.tv_gender);

        ImageUtils.setTintedResource(R.drawable.ic_role_selected_bg, this.currentRoleText);
    }

    /**
     * Starts from the "add" look and overrides it for a role card. For cardType 0 with position 1,
     * this yields the red background, the girl avatar and the female label. An unknown type or
     * position is logged and keeps the matching defaults.
     */
    public final void updateViews() {
        Resources res = this.getContext().getResources();

        int bgId = R.drawable.role_card_bg_add_selector;
        int avatarId = R.drawable.ic_role_add;
        String nickName = "";
        String birthday = "";
        String gender = "";

        switch (this.cardType) {
            case 1:
                bgId = R.drawable.role_card_bg_add_selector;
                avatarId = R.drawable.ic_role_add;
                birthday = res.getString(R.string.role_add);
                break;

            case 0:
                nickName = roleInfo.getRemark();
                // Formats the role_birthday string with duration and limit, which are read from
                // the birth_year and birth_month columns.
                birthday = res.getString(R.string.role_birthday, roleInfo.getDuration(), roleInfo.getLimit());

                switch (roleInfo.getPosition()) {
                    case 0:
                        bgId = R.drawable.role_card_bg_green_selector;
                        avatarId = R.drawable.ic_role_boy;
                        gender = res.getString(R.string.gender_male);
                        break;

                    case 1:
                        bgId = R.drawable.role_card_bg_red_selector;
                        avatarId = R.drawable.ic_role_girl;
                        gender = res.getString(R.string.gender_female);
                        break;

                    default:
                        LogUtils.error("Child:RoleCardView", "updateViews, unknown gender", new Object[0]);
                        break;
                }
                break;
            default:
                LogUtils.error("Child:RoleCardView", "updateViews, unknown card type", new Object[0]);
                break;
        }

        ImageUtils.setTintedResource(bgId, this);
        ImageUtils.setTintedResource(avatarId, this.avatarImage);
        this.nickNameText.setText(nickName);
        this.birthdayText.setText(birthday);
        this.genderText.setText(gender);

        // INVISIBLE rather than GONE keeps the badge's space, so the card layout does not shift
        // when the current role changes.
        this.currentRoleText.setVisibility(roleInfo.getFlag() == 1 ? VISIBLE : INVISIBLE);
    }

    public int getCardType() {
        return this.cardType;
    }

    public RoleInfo getRoleInfo() {
        return this.roleInfo;
    }

    public int getSelected() {
        return this.roleInfo.getFlag();
    }

    public void setBirthdayDesc(String desc) {
        this.birthdayText.setText(desc);

    }

    public void setCardType(int type) {
        this.cardType = type;
    }

    public void setGenderDesc(String desc) {
        this.genderText.setText(desc);

    }

    public void setNickNameDesc(String nickName) {
        this.nickNameText.setText(nickName);

    }

    public void setRoleInfo(RoleInfo role) {
        this.roleInfo = role;
        this.updateViews();
    }

    /**
     * An int overload, separate from View.setSelected(boolean). It writes the flag into the held
     * RoleInfo and shows the badge only for 1, without re-running updateViews.
     */
    public void setSelected(int checked) {
        this.roleInfo.setFlag(checked);

        this.currentRoleText.setVisibility(checked == 1 ? VISIBLE : INVISIBLE);
    }
}
