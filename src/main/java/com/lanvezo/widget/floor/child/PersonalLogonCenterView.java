/*
 * Personal center card built on LogonStatusView that shows the account, tags itself with the first
 * recommended item's uri, and reflects phone logon and membership. initView inflates the layout,
 * shows the configured account, sets the tag and then calls registerObserver. onUserLogonChanged
 * runs at start-up, on each bind and wherever the superclass calls it. It parses the inherited
 * user-info JSON on the calling thread and posts the result to the main looper, where
 * updateUserInfo sets the button label, VIP icon and account text. An optional
 * FocusSearchInterceptor can redirect D-pad focus before the normal search.
 */
package com.lanvezo.widget.floor.child;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.ConfigManager;

import focus.FocusSearchInterceptor;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.userlogon.LogonStatusView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cell.CellView;
import cell.PageVisibilityInterface;

/**
 * Personal center widget. Enhanced with userlogon capabilities.
 */
public class PersonalLogonCenterView extends LogonStatusView implements CellView {
    public TextView accountText;
    public TextView centerButton;
    public ImageView accountImage;
    public Recommend recommend;
    public Floor floor;
    public ImageView vipIcon;
    public FocusSearchInterceptor focusSearchInterceptor;

    public PersonalLogonCenterView(Context context) {
        this(context, null);
    }

    public PersonalLogonCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalLogonCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Floor getFloor() {
        return floor;
    }

    public final void initView(Context context) {
        View rootView = inflate(context, R.layout.personal_logon_center_layout, this);
        setFocusable(true);
        setFocusableInTouchMode(false);
        accountText = (TextView) rootView.findViewById(R.id.personal_account_text);
        accountImage = (ImageView) rootView.findViewById(R.id.personal_account_image);
        centerButton = (TextView) rootView.findViewById(R.id.personal_center_btn);
        ImageUtils.setTintedResource(R.drawable.person_center_button_selector, centerButton);
        // Looked up before refreshAccount so the first logon update can use it; if it is null,
        // updateUserInfo sets only the button label and leaves the account text alone.
        vipIcon = (ImageView) findViewById(R.id.vip);
        refreshAccount();
        updateRecommendTag();
        registerObserver();
    }

    @Override
    public int getShowType() {
        return 17;
    }

    @Override
    public Recommend getRecommendBean() {
        return recommend;
    }

    /**
     * Returns the first recommended item, or null when nothing is bound or the list is null or
     * empty.
     */
    public RecommendItem getItem() {
        if (recommend != null) {
            List<RecommendItem> items = recommend.getItems();
            if (items != null && !items.isEmpty()) {
                return items.get(0);
            }
        }
        return null;
    }

    @Override
    public void setPageVisibilityInterface(PageVisibilityInterface pageVisibilityInterface) {

    }

    @Override
    public void bindRecommend(Recommend recommend) {
        this.recommend = recommend;
        updateRecommendTag();
        // Reruns the logon update so the button and VIP state match the newly bound card.
        onUserLogonChanged();
    }

    public void refreshAccount() {
        // Runs first, but its view work is posted to the main looper. It therefore lands after the
        // account text set below and, when vipIcon exists, replaces that text with the user phone.
        onUserLogonChanged();//刷新登录状态
        ImageUtils.setTintedResource(R.drawable.person_center_bg, this);
        accountText.setText(ConfigManager.getInstance()
                .getAuthConfig()
                .getUserAccount());
        ImageUtils.setTintedResource(R.drawable.person_center, accountImage);
    }

    @Override
    public void setFloor(Floor floor) {
        this.floor = floor;
    }

    @Override
    public void onUserLogonChanged() {
        boolean support = ConfigManager.getInstance().getLocalConfig().supportPhoneLogon();
        // Without phone-logon support nothing is parsed or posted, and the button text is left as
        // it is.
        if (!support) {
            LogUtils.debug("PersonalCenterView", "is Not designed for platform v3");
            return;
        }

        String userPhone = getUserPhone();
        int userLoginStatus = 0;

        LogUtils.debug("PersonalCenterView", "updateUserInfo:" + userPhone);
        JSONArray memberArray = null;
        try {
            // Missing or empty info leaves the state at 0 and no member list. Fields are read in
            // order, so if LoginState is 2 but MemberInfo is absent, getJSONObject throws after
            // the state was read; 2 is kept with a null list and the normal icon is shown.
            if(!TextUtils.isEmpty(getUserInfo())) {
                JSONObject info = new JSONObject(getUserInfo());
                userLoginStatus = info.getInt("LoginState");
                JSONObject memberInfo = info.getJSONObject("MemberInfo");
                memberArray = memberInfo.getJSONArray("orderMembers");
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        // the lambda needs effectively final copies
        final int loginState = userLoginStatus;
        final JSONArray members = memberArray;
        // The view update is posted to the main thread, so this method may be called from any
        // thread. The phone captured above is the one shown as account text.
        new Handler(Looper.getMainLooper()).post(
                () -> updateUserInfo(userPhone, loginState, members));
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (null != focusSearchInterceptor){
            View view = focusSearchInterceptor.interceptFocusSearch(focused,this,direction);
            if(null != view)
                return view;
        }
        return super.focusSearch(focused, direction);
    }

    public void setFocusSearchInterceptor(FocusSearchInterceptor focusSearchInterceptor) {
        this.focusSearchInterceptor = focusSearchInterceptor;
    }

    public final void updateRecommendTag(){
        String tag = "";
        if (null != recommend &&
                null != recommend.getItems() &&
                recommend.getItems()
                        .size() > 0) {
            tag = recommend.getItems()
                    .get(0)
                    .getUri();
        }

        setTag(tag);
    }

    private void updateUserInfo(String userPhone,int memberCode, JSONArray memberInfo) {
        // The label follows the inherited logon status and phone, not the parsed LoginState that
        // arrives here as memberCode.
        if (getUserLogonStatue() == 1 && !TextUtils.isEmpty(userPhone)) {
            centerButton.setText(R.string.userlogon_logout);
        } else {
            centerButton.setText(R.string.userlogon_login);
        }

        if (vipIcon != null) {
            // Only LoginState 2 with a phone shows the icon. A non-empty orderMembers array picks
            // the VIP image, otherwise the normal one is used. Example: state 2, phone set and two
            // members gives a visible icon_vip; state 1 hides the icon and shows userPhone as it
            // is.
            if (memberCode == 2 &&
                    !TextUtils.isEmpty(getUserPhone())) {
                if(memberInfo != null && memberInfo.length() > 0)
                    ImageUtils.setTintedResource(R.drawable.icon_vip, vipIcon);
                else
                    ImageUtils.setTintedResource(R.drawable.icon_normal, vipIcon);
                if (!TextUtils.isEmpty(userPhone))
                    accountText.setText(userPhone);
                else
                    accountText.setText("");
                LogUtils.debug("PersonalCenterView", "updateUserInfo:" + accountText.getText());
                vipIcon.setVisibility(View.VISIBLE);
            }else{
                vipIcon.setVisibility(View.INVISIBLE);
                accountText.setText(userPhone);
            }
        }
    }
}
