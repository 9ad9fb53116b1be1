/*
 * A focusable cell that shows the current child role as a poster, a name line and a status line,
 * and zooms and rises when it gains focus. bindRecommend stores the recommend and registers the
 * cell with ChildInfoObserverUtils. It then sets the type, which reapplies the corner radius, sets
 * the code, and rebuilds the views from role record 1 read through RoleInfoManager. When the
 * observer calls onCompleted, only the role binding is posted again to the main-thread handler.
 * The corner radius comes from three sources in priority order: a custom radius, the
 * round_conner_radius resource, or a default derived from a module setting or the screen width.
 */
package com.lanvezo.widget.cell;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.view.BestvRelativeLayout;
import com.lanvezo.widget.FocusBackgroundView;
import com.lanvezo.widget.RoundImageView;

import java.util.List;

import app.callback.CompletionListener;
import app.helper.FocusScaleHelper;
import app.roleinfo.RoleInfoManager;
import app.util.time.ChildInfoObserverUtils;

import cell.CellView;
import cell.PageVisibilityInterface;
import wa.RoundConnerView;

/**
 * 儿童角色
 */
public class ChildInfoCellViewGroup extends BestvRelativeLayout implements CellView,
        CompletionListener, RoundConnerView {

    /**
     * Set from recommend.getUniqueCode() in bindRecommend; null until then.
     */
    public String cellCode;
    /**
     * Stays -1 until bindRecommend copies the recommend's show type; getShowType returns the same
     * value.
     */
    public int cellType = -1;
    public Floor floor;
    public Recommend recommend;
    /**
     * Scales this view itself; applyFocusState calls zoomIn or zoomOut on it when focus changes.
     */
    public FocusScaleHelper focusScaleHelper = new FocusScaleHelper(this);
    public RoundImageView defaultImage;
    public RoundImageView rolePoster;
    public TextView nameText;
    public TextView roleInfoText;
    public FocusBackgroundView focusBackground;

    /**
     * true时使用round_conner_radius圆角，否则使用默认圆角，默认false
     */
    public boolean roundConner = false;
    /**
     * A negative value means no custom radius; any value of 0 or more, including 0 for square
     * corners, overrides the roundConner flag in setAllImageViewRound.
     */
    public float customRadius = -1;
    /**
     * The radius last pushed to the two images and the focus background.
     */
    public float currentRadius;

    /**
     * Bound to the main looper so the work posted from onCompleted touches the views on the UI
     * thread, whatever thread the callback arrives on.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * inflateLayout must run before findViews, because findViews looks up children that only exist
     * once the layout is inflated into this group.
     */
    public ChildInfoCellViewGroup(Context context) {
        super(context);
        inflateLayout();
        findViews();
        setupView(context);
    }

    /**
     * 获取默认圆角大小，按屏幕宽度换算为PX
     * @return
     */
    private float getDefaultRoundConnerSize(){
        // A non-empty module setting wins and is used as the radius as given, after trimming; a
        // value that is not a number makes Float.parseFloat throw NumberFormatException.
        String launcherRadius = AuthenProxy.getInstance().getLocalModuleService("TM_LAUNCHER_DEFAULT_ROUND_CONNER");
        if(!TextUtils.isEmpty(launcherRadius)){
            return Float.parseFloat(launcherRadius.trim());
        }else{
            int screenWidth = DisplayUtils.getScreenWidth(getContext());
            // Without the setting, the radius is 4 scaled by screen width: 4 px at 1920 wide, 8 px
            // at 3840, and about 2.67 px at 1280.
            return Float.parseFloat("4") * screenWidth / 1920;
        }
    }

    private void setCellCode(String cellCode) {
        this.cellCode = cellCode;
    }

    /**
     * Changing the type also reapplies the corner radius with the current roundConner flag.
     */
    private void setCellType(int cellType) {
        this.cellType = cellType;
        setAllImageViewRound(roundConner);
    }

    public void applyFocusState(boolean focus) {
        if (focus) {
            focusScaleHelper.zoomIn();
        } else {
            focusScaleHelper.zoomOut();
        }
    }

    /**
     * Puts the cell back in its placeholder state: the default image shows, the poster is cleared
     * and hidden, and both texts are emptied and hidden until bindRoleInfo shows them again.
     */
    public void resetViews() {
        defaultImage.setVisibility(VISIBLE);
        defaultImage.setVisibility(VISIBLE);
        rolePoster.setImageDrawable(null);
        nameText.setText("");
        roleInfoText.setText("");
        rolePoster.setVisibility(GONE);
        nameText.setVisibility(GONE);
        roleInfoText.setVisibility(GONE);
        focusBackground.setRadiusWork(true);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // Children added without their own params fill the whole cell.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void inflateLayout() {
        inflate(getContext(), R.layout.cell_view_child_type_layout, this);
    }

    public void setupView(Context context) {
        // ViewGroups skip their own drawing by default, so this is needed for this group's onDraw
        // to run; the second call makes the framework ask getChildDrawingOrder for the child
        // order.
        setWillNotDraw(false);
        setChildrenDrawingOrderEnabled(true);
    }

    public void findViews() {
        // Reachable by remote-control focus but not by touch; clipping is turned off so zoomed
        // content can draw outside the cell's bounds.
        setFocusable(true);
        setFocusableInTouchMode(false);
        setClipToPadding(false);
        setClipChildren(false);

        defaultImage = findViewById(R.id.default_img);
        rolePoster = findViewById(R.id.cell_child_role_poster);
        nameText = findViewById(R.id.cell_child_name);
        roleInfoText = findViewById(R.id.cell_child_role_info);
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        // Both text sizes are in pixels and proportional to screen width: 30 px at 1920 wide, 60
        // px at 3840.
        roleInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth * 30f / 1920));
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth * 30f / 1920));

        focusBackground = findViewById(R.id.focus_background);
    }

    public final void registerObserver() {
        // Called on every bindRecommend; after this, the observer reports child-info changes
        // through onCompleted.
        ChildInfoObserverUtils.Companion.getInstance().registerChildInfoObserver(this);
    }

    public void refreshView() {
        resetViews();
        bindRoleInfo();
    }

    /**
     * Shows the poster and status line first, then picks the content from role record 1: position
     * 1 gives the girl poster, position 0 the boy poster, and both show the name and the
     * current_role text.
     */
    public final void bindRoleInfo() {
        setTag("bestv.ott.action.ROLE_MANAGE");
        rolePoster.setImageDrawable(null);
        rolePoster.setVisibility(VISIBLE);
        roleInfoText.setVisibility(VISIBLE);
        boolean isSetRole = false;
        RoleInfo mRoleInfo = RoleInfoManager.Companion.getInstance().getRoleDao().getRoleInfo(1);
        if (mRoleInfo != null) {
            String nickName = mRoleInfo.getRemark();
            int gender = mRoleInfo.getPosition();
            LogUtils.debug(TAG, "setChildInfoToView nickName is " + nickName + " gender = " + gender);

            // Any other position, or a missing record, leaves isSetRole false. That path hides the
            // name, shows the boy poster and uses the role_add text instead.
            if (gender == 1) {
                isSetRole = true;
                nameText.setVisibility(VISIBLE);
                ImageUtils.setTintedResource(R.drawable.pic_role_girl, rolePoster);
                roleInfoText.setText(R.string.current_role);
            } else if (gender == 0) {
                isSetRole = true;
                nameText.setVisibility(VISIBLE);
                ImageUtils.setTintedResource(R.drawable.pic_role_boy, rolePoster);
                roleInfoText.setText(R.string.current_role);
            }

            // An empty remark falls back to a gender label; only position 0 gets the male label,
            // and every other value gets the female one. With an unknown position the name is set
            // here but hidden again below.
            if (!TextUtils.isEmpty(nickName)) {
                nameText.setText(nickName);
            } else{
                if (gender == 0) {
                    nameText.setText(R.string.gender_male);
                } else {
                    nameText.setText(R.string.gender_female);
                }
            }
        }

        if (!isSetRole) {
            nameText.setVisibility(View.GONE);
            ImageUtils.setTintedResource(R.drawable.pic_role_boy, rolePoster);
            roleInfoText.setText(R.string.role_add);
        }
    }

    public String getCellCode() {
        return cellCode;
    }

    public int getCellType() {
        return cellType;
    }

    @Override
    public Floor getFloor() {
        return floor;
    }

    /**
     * Returns the first item of the bound recommend, or null when there is no recommend or its
     * item list is null or empty.
     */
    public RecommendItem getItem() {
        Recommend recommend = this.recommend;
        if (recommend != null) {
            List<RecommendItem> items = recommend.getItems();
            if (items != null && !items.isEmpty()) {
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
        return cellType;
    }

    @Override
    public void bindRecommend(Recommend recommend) {
        this.recommend = recommend;
        registerObserver();
        setCellType(recommend.getShowType());
        setCellCode(recommend.getUniqueCode());
        refreshView();
    }

    public View getCellView() {
        return this;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // setZ exists only from API 21, so older devices skip this. A focused cell sits at Z 1 and
        // draws above unfocused siblings at Z 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 有焦点的view z轴设置为1， 无焦点的恢复为0
            if (gainFocus) {
                setZ(1);
            } else {
                setZ(0);
            }
        }
        applyFocusState(gainFocus);
    }

    /**
     * Precedence example: customRadius -1, flag false, no module setting and a 1920-wide screen
     * give 4 px. With the flag true, the same cell uses the dimension resource instead.
     */
    public void setAllImageViewRound(boolean isRoundConner) {
        /**
         * 已设置自定义圆角时优先使用自定义圆角
         */
        if((customRadius>=0)){
            currentRadius = customRadius;
        }else if(isRoundConner){
            currentRadius = getResources().getDimensionPixelSize(R.dimen.round_conner_radius);
        }else{
            currentRadius = getDefaultRoundConnerSize();
        }
        LogUtils.debug(TAG, "setAllImageViewRound isRoundConner = " + isRoundConner
                + " roundConnerRadius = " + customRadius
                + " connerRadius = " + currentRadius
                + " defaultRoundConner = " + getDefaultRoundConnerSize());

        defaultImage.setRadius(currentRadius);
        rolePoster.setRadius(currentRadius);
        focusBackground.setRadius(currentRadius);
    }
    @Override
    public void onCompleted() {
        LogUtils.debug(TAG, "onChildInfoChanged");
        if (shouldRefresh()) {
            handler.post(() -> bindRoleInfo());
        }
    }

    /**
     * Returns true, so every completion callback triggers a rebind.
     */
    public final boolean shouldRefresh() {
        return true;
    }

    @Override
    public void setFloor(Floor floor) {
        this.floor = floor;
    }

    @Override
    public void setPageVisibilityInterface(PageVisibilityInterface pageVisibilityInterface) {

    }

    @Override
    public void setRoundConner(boolean isRoundConner) {
        roundConner = isRoundConner;
        setAllImageViewRound(roundConner);
    }

    @Override
    public void setRoundConnerRadius(float connerRadius) {
        LogUtils.debug(TAG, "setAllImageViewRound setRoundConnerRadius = "+connerRadius);
        customRadius = connerRadius;
        setAllImageViewRound(roundConner);
    }

    private static final String TAG = "ChildInfoCellViewGroup";
}
