/*
 * Translucent logon status cell on LogonStatusView that shows an account image, a member badge
 * with the phone number, a not-logged-in hint and one login/logout button that holds the cell's
 * focus. The constructor inflates the layout and wires the button; initViews then runs the first
 * onUserLogonChanged before registerObserver is called. onUserLogonChanged sets the button label
 * and hint from the inherited status and phone, then parses the inherited user-info JSON to choose
 * the badge. Focus entering the cell goes to the button, and focusSearch keeps it from leaving
 * sideways. Click and focus-change listeners set on the cell are also applied to the button or
 * forwarded from it.
 */
package com.lanvezo.widget.floor.child;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.ConfigManager;

import focus.FocusSearchInterceptor;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.userlogon.LogonStatusView;

import app.countdown2.ShakeFocusUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cell.CellView;
import cell.PageVisibilityInterface;

public class PersonalLogonStatusCellView extends LogonStatusView implements CellView, View.OnFocusChangeListener {

    public Recommend recommend;

    public Floor floor;
    public TextView rightButton;
    /**
     * Receives the button's focus changes through onFocusChange as well as the cell's own.
     */
    public OnFocusChangeListener focusChangeListener;
    public ImageView accountImage;
    public TextView accountText;
    public TextView notLogonTip;
    public ImageView vipIcon;
    public FocusSearchInterceptor focusSearchInterceptor;
    public View.OnClickListener clickListener;

    public PersonalLogonStatusCellView(Context context) {
        super(context);
        new RecommendViewJumpUtil(context);

        inflate(getContext(), R.layout.personal_logon_status, this);
        // Alpha 0x4D over black, about 30% opaque.
        setBackgroundColor(0x4D000000);
        setPadding(getResources().getDimensionPixelOffset(R.dimen.px50), 0, 0, 0);
        rightButton = (TextView) findViewById(R.id.person_right);
        ImageUtils.setTintedResource(R.drawable.person_center_button_selector,rightButton);
        rightButton.setOnFocusChangeListener(this);
        TextView phone = (TextView) findViewById(R.id.person_mobile);
        vipIcon = (ImageView) findViewById(R.id.vip);
        notLogonTip = (TextView) findViewById(R.id.not_logon_tip);
        // Must follow the lookups above because onUserLogonChanged writes to rightButton and
        // notLogonTip; initViews looks up accountText itself before refreshing.
        initViews();
        registerObserver();
    }

    @Override
    public void onUserLogonChanged() {
        boolean support = ConfigManager.getInstance().getLocalConfig().supportPhoneLogon();
        if (!support) {
            LogUtils.debug("PersonalLogonStatusCellView", "is Not designed for platform v3");
            return;
        }

        String userPhone = getUserPhone();
        // Logged in means status 1 and a non-empty phone, which hides the hint; otherwise the hint
        // shows next to a login label.
        if (getUserLogonStatue() == 1
                && !TextUtils.isEmpty(getUserPhone())) {
            rightButton.setText(R.string.userlogon_logout);
            notLogonTip.setVisibility(INVISIBLE);
        } else {
            rightButton.setText(R.string.userlogon_login);
            notLogonTip.setVisibility(VISIBLE);
        }
        JSONArray memberInfo = null;
        int memberCode = 0;
        try {
            // Empty info leaves the code at 0 and no list. Fields are read in order, so LoginState
            // 2 without MemberInfo keeps code 2 with a null list, and the normal icon is shown.
            if(!TextUtils.isEmpty(getUserInfo())) {
                JSONObject info = new JSONObject(getUserInfo());
                memberCode = info.getInt("LoginState");
                JSONObject memberObject = info.getJSONObject("MemberInfo");
                if(memberObject != null){
                    memberInfo = memberObject.getJSONArray("orderMembers");
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        if(vipIcon != null){
            // Code 2 with a phone shows the badge and the phone, e.g. orderMembers of length 1
            // picks icon_vip and length 0 icon_normal. Any other code hides both the badge and the
            // account text.
            if (memberCode == 2 &&
                    !TextUtils.isEmpty(getUserPhone())) {
                if(memberInfo != null && memberInfo.length() > 0)
                    ImageUtils.setTintedResource(R.drawable.icon_vip, vipIcon);
                else
                    ImageUtils.setTintedResource(R.drawable.icon_normal, vipIcon);
                vipIcon.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(userPhone))
                    accountText.setText(userPhone);
                else
                    accountText.setText("");
                accountText.setVisibility(VISIBLE);
            }else{
                accountText.setVisibility(INVISIBLE);
                vipIcon.setVisibility(INVISIBLE);
            }
        }
    }

    public final void initViews() {
        accountText = (TextView) findViewById(R.id.person_account);
        accountImage = (ImageView) findViewById(R.id.person_image);
        refresh();
    }

    public void refresh() {
        onUserLogonChanged();
        ImageUtils.setTintedResource(R.drawable.person_center,accountImage);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (null != focusSearchInterceptor){
            View view = focusSearchInterceptor.interceptFocusSearch(focused,this,direction);
            if(null != view)
                return view;
        }
        // Searches only among this cell's descendants, so a null result means focus is at the
        // cell's edge.
        View nextFocusView = FocusFinder.getInstance().findNextFocus(this,focused,direction);
        LogUtils.debug("PersonalCellView", "focusSearch nextFocusView = " + nextFocusView);
        // At a left or right edge the focused view shakes and keeps focus, so horizontal moves
        // leave the cell only when the interceptor redirects them; up and down fall through to the
        // parent search.
        if((direction == View.FOCUS_RIGHT || direction == FOCUS_LEFT) && nextFocusView == null){
            ShakeFocusUtil.shakeFocus(focused, direction == FOCUS_RIGHT ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
            return focused;
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public Floor getFloor() {
        return floor;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Returns the first recommended item, or null when nothing is bound or the list is null or
     * empty.
     */
    public RecommendItem getItem(){
         if(recommend != null){
             List<RecommendItem> items = recommend.getItems();
             if(items != null && !items.isEmpty()){
                 return items.get(0);
             }
         }
         return null;
    }

    @Override
    public Recommend getRecommendBean() {
        return this.recommend;
    }

    @Override
    public int getShowType() {
        // Unlike the fixed-type cards, reports the bound recommendation's own type, or -1 before
        // any bind.
        if(null != recommend)
            return recommend.getShowType();
        return -1;
    }

    @Override
    public void setPageVisibilityInterface(PageVisibilityInterface pageVisibilityInterface) {

    }

    @Override
    public void bindRecommend(Recommend recommend) {
        this.recommend = recommend;
        // Only the button label is refreshed here; the badge, hint and account text keep their
        // last values until onUserLogonChanged runs.
        getUserLogonInfo();

        if (getUserLogonStatue() == 1
                && !TextUtils.isEmpty(getUserPhone())) {
            rightButton.setText(R.string.userlogon_logout);
        } else {
            rightButton.setText(R.string.userlogon_login);
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (null != focusChangeListener) {
            focusChangeListener.onFocusChange(view, b);
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Hands focus to the button and reports success whether or not the button accepted it.
        if (null != rightButton){
            rightButton.requestFocus();
            return true;
        }else {
            return super.requestFocus(direction,previouslyFocusedRect);
        }
    }

    @Override
    public void setFloor(Floor floor) {
        this.floor = floor;
    }

    public void setFocusSearchInterceptor(FocusSearchInterceptor focusSearchInterceptor) {
        this.focusSearchInterceptor = focusSearchInterceptor;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
        rightButton.setOnClickListener(listener);
        // The same listener goes to the button and to the cell, so a click on either one reaches
        // it.
        super.setOnClickListener(listener);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        super.setOnFocusChangeListener(l);
        focusChangeListener = l;
    }
}
