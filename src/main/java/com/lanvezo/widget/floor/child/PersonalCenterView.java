/*
 * Shows a focusable card with the account from the auth config, a tinted background and icon, and
 * a button whose label comes from a bound Recommend. All three constructors lead into initView,
 * which inflates the layout, looks up the child views, applies tints and fills content once before
 * any recommendation is bound. bindRecommend later stores the Recommend and reruns updateContent,
 * which takes the button title and the view tag from the first item. floor is only stored and
 * returned for the CellView contract.
 */
package com.lanvezo.widget.floor.child;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.ConfigManager;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.ui.utils.ImageUtils;

import cell.CellView;
import cell.PageVisibilityInterface;

/**
 * Personal center widget.
 */
public class PersonalCenterView extends RelativeLayout implements CellView {

    public TextView accountText;
    public TextView centerButton;
    public ImageView accountImage;
    public Recommend recommend;
    public Floor floor;


    public PersonalCenterView(Context context) {
        this(context, null);
    }

    public PersonalCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalCenterView(Context context, AttributeSet attrs, int defStyle) {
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
        View rootView = inflate(context, R.layout.personal_center_layout, this);
        setFocusable(true);
        setFocusableInTouchMode(false);
        accountText = (TextView)rootView.findViewById(R.id.personal_account_text);
        accountImage = (ImageView)rootView.findViewById(R.id.personal_account_image);
        centerButton = (TextView)rootView.findViewById(R.id.personal_center_btn);

        ImageUtils.setTintedResource(R.drawable.person_center_button_selector,centerButton);

        // Runs before any bindRecommend, so recommend is still null here and updateContent only
        // sets an empty tag.
        refreshView();
        updateContent();
    }

    public void refreshView() {
        ImageUtils.setTintedResource(R.drawable.person_center_bg, this);
        // The account text is read once here and changes only if refreshView is called again.
        accountText.setText(ConfigManager.getInstance()
                                 .getAuthConfig()
                                 .getUserAccount());
        ImageUtils.setTintedResource(R.drawable.person_center, accountImage);
    }

    @Override
    public int getShowType() {
        // A fixed type code, returned whatever recommendation is bound.
        return 17;
    }

    @Override
    public Recommend getRecommendBean() {
        return recommend;
    }

    @Override
    public void bindRecommend(Recommend recommend) {
        this.recommend = recommend;
        updateContent();
    }

    public final void updateContent() {
        // Starts empty so that a recommendation with no items clears any earlier tag instead of
        // leaving it in place.
        String tag = "";
        if (null != recommend &&
                null != recommend.getItems() &&
                recommend.getItems()
                .size() > 0) {
            tag = recommend.getItems()
                    .get(0)
                    .getUri();
            String txt = recommend
                    .getItems()
                    .get(0)
                    .getTitle();
            // A null or empty title keeps the button's current text; e.g. a single item with uri
            // "a" and an empty title sets the tag to "a" but leaves the label unchanged.
            if (!TextUtils.isEmpty(txt) && centerButton != null) {
                centerButton.setText(txt);
            }
        }

        setTag(tag);
    }

    @Override
    public void setPageVisibilityInterface(PageVisibilityInterface pageVisibilityInterface) {

    }

    @Override
    public void setFloor(Floor floor) {
        this.floor = floor;
    }
}
