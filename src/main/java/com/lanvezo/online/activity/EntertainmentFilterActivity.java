/*
 * Shows a filterable, paged poster wall of online video items for one category code on a TV-style
 * screen. onCreate builds the views first, then reads the category, search type and optional param
 * string from the intent and asks for the filter conditions. conditionsCallback builds one
 * vertical ListView per filter group, then either loads page 1 or first applies the preset
 * selections from the param. Each change of filter or sort calls loadPage, whose answer arrives in
 * itemsCallback and fills posterWall. selectedPositions, keyed by group type, is the state shared
 * by the lists, the adapter, the label and every request, and dispatchKeyEvent sends D-pad keys to
 * the list-navigation methods before default focus handling.
 */
package com.lanvezo.online.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.order.OttDataManager;
import epg.callback.EpgResultListener;
import app.helper.DoubleScaleHelper;
import grid.GridConfig;
import app.ui.focus.HoverFocusListener;
import app.poster.ItemPosterAdapter;
import app.qos.log.PageVisitedEvnoRio;
import app.provider.ServiceLocator;
import posterwall.FocusAnimationExecutor;
import posterwall.GridFocusAnimationExecutor;
import posterwall.OnPageIndexListener;
import posterwall.PosterClickListener;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.data.entity.onlinevideo.RetrieveConditionItem;
import com.lanvezo.ott.data.entity.onlinevideo.RetrieveConditionList;
import com.lanvezo.ott.data.entity.onlinevideo.RetrieveConditions;
import com.lanvezo.ott.data.entity.param.RetrieveRequest;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeUtils;
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.view.BestvRelativeLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntertainmentFilterActivity extends OnlineVideoBaseActivity implements View.OnClickListener,
        GridFocusAnimationExecutor, PosterClickListener, OnPageIndexListener, AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener, FocusAnimationExecutor {

    /**
     * Milliseconds that initViews waits before FilterHandler checks whether the poster wall got
     * focus.
     */
    private final static int DELAY_TO_SET_FOCUS_TO_POSTER_WALL = 300;
    /**
     * The only message FilterHandler acts on; any other message is ignored.
     */
    private final static int MESSAGE_SET_FOCUS_TO_POSTER_WALL = 1003;
    /**
     * Compared case-insensitively in parseParam but exactly in applyExtraParams, and also used as
     * a key of selectedPositions by moveLeftFocus.
     */
    private static final String KEY_PARAM_ISSUE_YEAR = "IssueYear";
    /**
     * Selected row per filter group: key is the group type set as the ListView tag, value is the
     * index into that group's item list. Index 0 is always the "All" row that addFilterGroup
     * inserts, so 0 means no constraint for that group.
     */
    public final HashMap<String, Integer> selectedPositions = new HashMap<>();
    /**
     * Cover image per group type; onItemSelected shows it once its list is scrolled and hides it
     * at the top.
     */
    public final HashMap<String, ImageView> coverViews = new HashMap<>();
    public String searchType;
    public MultiPosterWallImplWithAdapter<Item> posterWall;
    public String categoryCode;
    /**
     * Server page of the last request; onPageChanged asks for requestedPage + 1, so it must be set
     * only after a request is sent.
     */
    public int requestedPage = 1;
    /**
     * Wall page last reported by onPageIndexChanged; reset to 0 by loadPage(1) and passed as
     * displayedPageIndex + 1 to setPageData.
     */
    public int displayedPageIndex = 0;
    public DoubleScaleHelper posterFocusHelper;
    public TextView pageIndexView, filterText, newestText, hotestText, scoreText, noVideoView;
    public LinearLayout nameLayout = null, retrievalLayout = null, imagesLayout = null;
    public View forwardPageArrow, nextPageArrow;
    public RetrieveConditions conditions;
    /**
     * Sort button currently chosen; loadPage maps its id to the sort code, so it must never be
     * null once initViews has run.
     */
    public TextView selectedSortView;
    /**
     * Key code of the last event seen by dispatchKeyEvent, read by handleKeyNavigation instead of
     * a parameter.
     */
    public int keyCode;
    /**
     * True until the first item result has been shown; it makes that first result move focus into
     * the poster wall.
     */
    public boolean needsFocus = true;
    /**
     * Preset selections parsed from the intent's param string; null or empty means plain first
     * load. itemsCallback clears it after each result.
     */
    public HashMap<String, String> extraParams;
    /**
     * Receives the filter conditions requested by initFromIntent. Each failure path (null result,
     * unsuccessful or empty result, invalid conditions) reports the same condition error type and
     * stops, so no list is built.
     */
    public final EpgResultListener conditionsCallback = new EpgResultListener() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (result == null) {
                onSelectItem(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_RETRIEVE_CONDITION_FAIL);
                return;
            }

            // The message, trace id and URL are read before the success check so that the failure
            // paths below can pass them to onSelectItemDetail.
            String errorMessage = EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg());
            String errorTraceId = result.getTraceId();
            String errorRequestUrl = result.getRequestUrl();

            if (!result.isSuccessed() || result.getResultObj() == null) {
                onSelectItemDetail(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_RETRIEVE_CONDITION_FAIL, errorMessage, errorTraceId, errorRequestUrl);
                return;
            }

            RetrieveConditions itemResult = (RetrieveConditions) result.getResultObj();

            if (!isConditionsValid(itemResult)) {
                LogUtils.error("conditionsCallBack", "RetrieveConditions itemResult = " + itemResult.toString());
                onSelectItemDetail(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_RETRIEVE_CONDITION_FAIL, errorMessage, errorTraceId, errorRequestUrl);
                return;
            }

            // Adds the list views and sets selectedPositions to 0 for each group, which must
            // happen before the presets can overwrite those positions.
            buildFilters(itemResult);

            // With no presets, page 1 is loaded with every group at "All"; otherwise
            // restoreSelections applies the presets and loads page 1 itself.
            if (extraParams == null || extraParams.size() <= 0) {
                loadPage(1);
                return;
            }
            restoreSelections(itemResult);
        }
    };
    /**
     * Receives each page of items requested by loadPage. onFinish is called first so it runs on
     * every path, failure included.
     */
    public final EpgResultListener itemsCallback = new EpgResultListener() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            onFinish();
            if (result == null) {
                onSelectItem(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_RETRIEVE_DATA_FAIL);
                return;
            }

            String errorMessage = EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg());
            String errorTraceId = result.getTraceId();
            String errorRequestUrl = result.getRequestUrl();

            if (!result.isSuccessed() || result.getResultObj() == null) {
                onSelectItemDetail(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_RETRIEVE_DATA_FAIL, errorMessage, errorTraceId, errorRequestUrl);
                return;
            }
            ItemResult itemResult = (ItemResult) result.getResultObj();
            LogUtils.debug("TYPE_RETRIEVE_PROGRAMME" + " feedback " + "pageindex: " + itemResult.getPageIndex()
                           + " pagesize :" + itemResult.getPageSize() + "TotalCount " + itemResult.getTotalCount());
            if (itemResult.getTotalCount() != 0) {
                noVideoView.setVisibility(View.INVISIBLE);
                // The wall is given the next wall page number, 8 posters per wall page, the
                // server's total count and this server page's items; a server page of 40 items
                // thus fills five wall pages.
                posterWall.setPageData(displayedPageIndex + 1, 8, itemResult.getTotalCount(), itemResult.getItems());
                // Focus moves into the wall only on the first load or right after presets were
                // applied; later reloads leave focus on the filter or sort control the user is on.
                if ((extraParams != null && !extraParams.isEmpty()) || needsFocus) {
                    posterWall.post(new Runnable() {
                        @Override
                        public void run() {
                            posterWall.requestFocus();
                        }
                    });
                }
            } else {
                noVideoView.setVisibility(View.VISIBLE);
                // With no results the page label is set to page 1 of 1 directly, because the wall
                // receives no data to report an index from.
                pageIndexView.setText(String.format(getString(R.string.index_and_total), 1, 1));
            }

            // Clearing the presets here makes the focus rule above apply once; the field is not
            // set to null, so later checks see an empty map.
            if (extraParams != null) {
                extraParams.clear();
            }
            needsFocus = false;
        }
    };

    /**
     * Builds one filter column: a title, a ListView tagged with the group type, and a cover image.
     * Inserts an "All" item with no Code at index 0 of the given list itself, so the conditions
     * list and the adapter share the same indexes, e.g. a group of 5 items becomes 6 with the
     * server's first item at index 1. Returns early without adding anything when the list, name or
     * type is missing, and then the group has no selectedPositions entry.
     */
    public final void addFilterGroup(List<RetrieveConditionItem> list, String name, String type) {
        if (list == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
            return;
        }
        RetrieveConditionItem retrieveConditionItem = new RetrieveConditionItem();
        retrieveConditionItem.Name = getResources().getString(R.string.filter_all);
        list.add(0, retrieveConditionItem);

        // Views are inflated with the parent for layout params but not attached, so each addView
        // below controls the order: title, list and cover for one group occupy the same child
        // index in their three layouts.
        TextView tv = (TextView) inflateView(R.layout.entertainment_filter_type, nameLayout);
        tv.setText(name);
        nameLayout.addView(tv);
        final ListView listView = (ListView) inflateView(R.layout.entertainment_filter_item_list, retrievalLayout);
        retrievalLayout.addView(listView);
        listView.setOnItemClickListener(EntertainmentFilterActivity.this);
        // The tag is how the rest of the activity finds this list: findViewWithTag(type) in
        // moveFilterFocus, restoreSelections and the adapter.
        listView.setTag(type);
        listView.setOnItemSelectedListener(EntertainmentFilterActivity.this);
        listView.setAdapter(new FilterItemAdapter(EntertainmentFilterActivity.this,
                R.layout.filter_listview_item, list, type));
        // Restyles only the rows currently on screen when the list gains or loses focus; rows
        // scrolled out are styled by FilterItemAdapter.getView when they come back.
        listView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!(listView.getTag() instanceof String)) {
                    return;
                }
                String tag = (String) listView.getTag();
                // Unboxed to int, so this relies on the selectedPositions entry for this type,
                // which is put at the end of addFilterGroup.
                int selection = selectedPositions.get(tag);

                if (hasFocus) {
                    // Child index is position minus the first visible position, e.g. first visible
                    // 3 and position 5 is child 2.
                    for (int i = listView.getFirstVisiblePosition(); i < listView.getFirstVisiblePosition()
                            + listView.getChildCount(); i++) {
                        TextView tv = (TextView) listView.getChildAt(i - listView.getFirstVisiblePosition()).findViewById(R.id.filter_item_textview);
                        if (i == selection) {
                            ImageUtils.setTintedResource(R.drawable.filter_item_selected_selector, tv);
                            tv.setTextColor(getResources().getColorStateList(R.color.category_item_text_color));
                        } else {
                            ImageUtils.setTintedResource(R.drawable.filter_item_selector, tv);
                            tv.setTextColor(getResources().getColorStateList(R.color.category_item_text_color));
                        }
                    }
                } else {
                    for (int i = listView.getFirstVisiblePosition(); i < listView.getFirstVisiblePosition()
                            + listView.getChildCount(); i++) {
                        TextView tv = (TextView) listView.getChildAt(i - listView.getFirstVisiblePosition()).findViewById(R.id.filter_item_textview);
                        if (i == selection) {
                            ImageUtils.setTintedResource(R.drawable.filter_item_selected, tv);
                            tv.setTextColor(getResources().getColorStateList(R.color.text_color_default));
                        } else {
                            tv.setBackgroundColor(Color.TRANSPARENT);
                            tv.setTextColor(getResources().getColorStateList(R.color.text_color_default));
                        }
                    }
                }
            }
        });
        // Every new group starts at "All"; restoreSelections can overwrite this afterwards.
        selectedPositions.put(type, 0);

        ImageView iv = (ImageView) inflateView(R.layout.entertainment_filter_cover, imagesLayout);
        ImageUtils.setTintedResource(R.drawable.filter_up_cover_type, iv);
        imagesLayout.addView(iv);
        coverViews.put(type, iv);
    }

    /**
     * Reads the launch extras and asks for the filter conditions of the category. The param string
     * is parsed after the plain extras, so values from it replace CategoryCode and SearchType when
     * it holds at least two segments. Clears the old selections first so a new load starts empty.
     */
    public final void initFromIntent() {
        selectedPositions.clear();
        Intent it = getIntent();
        categoryCode = it.getStringExtra("CategoryCode");
        searchType = it.getStringExtra("SearchType");
        String param = it.getStringExtra("param");
        parseParam(param);
        // Both values are required: categoryCode goes into every request and searchType is
        // compared without a null check in loadPage.
        if (categoryCode == null || searchType == null) {
            onSelectItem(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_RETRIEVE_CONDITION_FAIL);
        } else {
            // Called before the new data request, as loadPage also does before each request.
            releaseController();
            OttDataManager
                    .INSTANCE
                    .getTagList(categoryCode, conditionsCallback);
        }
    }

    /**
     * Treats a group with no entry as position 0, the "All" row, so the three-group code works
     * when a group was not added.
     */
    private int positionOf(String type) {
        Integer position = selectedPositions.get(type);
        return position == null ? 0 : position;
    }

    /**
     * Builds the text of the current filters from the names of the selected rows, skipping groups
     * at "All". In the list layout, names are joined with single spaces, e.g. selections with
     * names "A" and "B" give "A B"; when every group is at "All" the text is empty.
     */
    public final String buildFilterLabel() {
        String filterText = "";
        if (conditions.List == null) {
            // In the three-group layout a group that was not added counts as "All".
            int tagPos = positionOf("Tag"), areaPos = positionOf("Area"), yearPos = positionOf("IssueYear");
            if (tagPos != 0) {
                // Because addFilterGroup inserted "All" at index 0 of this same list, the position
                // indexes it directly.
                filterText = filterText.concat(conditions.Tag.get(tagPos).Name);
            }

            if (areaPos != 0) {
                String name = conditions.Area.get(areaPos).Name;
                filterText = filterText.concat(" ").concat(name);
            }

            if (yearPos != 0) {
                String limitYear = conditions.IssueYear.get(yearPos).Name;
                filterText = filterText.concat(" ").concat(limitYear);
            }
        } else {
            // Groups beyond the first four were never given a list or a selectedPositions entry,
            // so positionOf returns 0 and they are skipped.
            for (RetrieveConditionList item : conditions.List) {
                int pos = positionOf(item.Type);
                if (pos != 0) {
                    filterText = filterText.concat(item.Item.get(pos).Name).concat(" ");
                }
            }
            filterText = filterText.trim();
        }
        return filterText;
    }

    /**
     * Finds the first item whose Code equals the given code, or -1 for a null or empty list or no
     * match. The "All" row has no Code, so it never matches.
     */
    public final int indexOfTagCode(List<RetrieveConditionItem> items, String code) {
        if (items == null || items.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < items.size(); i++) {
            RetrieveConditionItem item = items.get(i);
            if (item != null && item.Code != null && item.Code.equals(code)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Sends a retrieve request for one server page of 40 items using the current filter positions
     * and sort. Page 1 also resets the wall and its page index, which is what every filter or sort
     * change does; later pages are appended through onPageChanged.
     */
    public final void loadPage(int pageIndex) {
        if (pageIndex == 1) {
            posterWall.reset();
            displayedPageIndex = 0;
        }

        // The wall is reset before this check, so a call with no conditions still clears the
        // posters shown.
        if (conditions == null) {
            LogUtils.error("retrieveConditions is null.");
            return;
        }

        releaseController();
        RetrieveRequest retrieveRequest = new RetrieveRequest();
        if (conditions.List == null) {
            // In the three-group layout a list that is absent is left out of the request.
            if (conditions.Tag != null) {
                // Position 0 sends the "All" row's Code, which addFilterGroup never set, so that
                // group is sent without a value.
                retrieveRequest.setTag(conditions.Tag.get(positionOf("Tag")).Code);
            }
            if (conditions.Area != null) {
                retrieveRequest.setArea(conditions.Area.get(positionOf("Area")).Code);
            }
            if (conditions.IssueYear != null) {
                retrieveRequest.setIssueYear(conditions.IssueYear.get(positionOf("IssueYear")).Code);
            }
        } else {
            // The list layout sends one request parameter per group type, with null for groups at
            // "All" so that the key is still present.
            retrieveRequest.setReqPara(new HashMap<String, String>());
            for (RetrieveConditionList group: conditions.List) {
                if (group == null || group.Type == null) {
                    continue;
                }
                // Groups beyond the first four have no entry and are left out of the map.
                Integer selection = selectedPositions.get(group.Type);
                if (selection != null && retrieveRequest.getReqPara() != null) {
                    if (selectedPositions.get(group.Type) != 0) {
                        retrieveRequest.getReqPara().put(group.Type, group.Item.get(selection).Code);
                    } else {
                        retrieveRequest.getReqPara().put(group.Type, null);
                    }
                }
            }
        }

        // Sort codes: newest is "0", score is "1" and hottest is "2"; any other view adds no sort.
        if (selectedSortView.getId() == R.id.newest) {
            retrieveRequest.setSort("0");
        } else if (selectedSortView.getId() == R.id.hotest) {
            retrieveRequest.setSort("2");
        } else if (selectedSortView.getId() == R.id.score) {
            retrieveRequest.setSort("1");
        }
        retrieveRequest.setCategoryCode(categoryCode);
        // The search type is compared without case, so "episode" also maps to "1"; every other
        // value maps to "0".
        if (searchType.equalsIgnoreCase("EPISODE")) {
            retrieveRequest.setSearchType("1");
        } else {
            retrieveRequest.setSearchType("0");
        }

        retrieveRequest.setPageIndex(pageIndex);
        retrieveRequest.setPageSize(40);
        OttDataManager.INSTANCE.retrieveData(retrieveRequest, itemsCallback);
        // Set after the request is sent, so itemsCallback and the next onPageChanged see the page
        // that was actually asked for.
        requestedPage = pageIndex;
    }

    /**
     * Called by the wall when it moves between pages; it always fetches the server page after the
     * last one requested, whichever way the wall moved.
     */
    @Override
    public void onPageChanged(int curPage, int count, int totalPage, int gridPerPage) {
        LogUtils.debug("onNextPage = " + curPage);
        loadPage((requestedPage + 1));
    }

    /**
     * Inflates without attaching; attachToRoot false makes the caller's addView decide where the
     * view goes.
     */
    public final View inflateView(int id, ViewGroup parent) {
        return LayoutInflater.from(this).inflate(id, parent, false);
    }

    /**
     * Wires the six small up and down arrows beside the three standard groups to moveFilterFocus,
     * giving pointer users the same step as the D-pad. The arrows are found by fixed ids, so they
     * always refer to the Tag, Area and IssueYear groups, even in the list layout.
     */
    public final void bindArrowButtons() {

        ImageView down_tag = (ImageView) findViewById(R.id.filter_arrow_down_tag);
        ImageView down_area = (ImageView) findViewById(R.id.filter_arrow_down_area);
        ImageView down_issue = (ImageView) findViewById(R.id.filter_arrow_down_issueyear);
        final ImageView up_tag = (ImageView) findViewById(R.id.filter_arrow_up_tag);
        final ImageView up_area = (ImageView) findViewById(R.id.filter_arrow_up_area);
        final ImageView up_issue = (ImageView) findViewById(R.id.filter_arrow_up_issueyear);

        bindHoverBackground(down_tag, R.drawable.arrow_down_small);
        down_tag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                moveFilterFocus("Tag", 0, false);
            }
        });

        bindHoverBackground(down_area, R.drawable.arrow_down_small);
        down_area.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moveFilterFocus("Area", 1, false);

            }
        });

        bindHoverBackground(down_issue, R.drawable.arrow_down_small);
        down_issue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moveFilterFocus("IssueYear", 2, false);
            }
        });

        bindHoverBackground(up_tag, R.drawable.arrow_up_small);
        up_tag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moveFilterFocus("Tag", 0, true);

            }
        });

        bindHoverBackground(up_area, R.drawable.arrow_up_small);
        up_area.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                moveFilterFocus("Area", 1, true);

            }
        });

        bindHoverBackground(up_issue, R.drawable.arrow_up_small);
        up_issue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moveFilterFocus("IssueYear", 2, true);

            }
        });
    }

    /**
     * Creates the poster wall and places it in the content frame. The activity is its page-index,
     * page-change, click and focus-animation listener, which links the wall back to
     * onPageIndexChanged, onPageChanged, onPosterClick and onFocusChanged.
     */
    public final void initPosterWall() {

        FrameLayout posterContent = (FrameLayout) findViewById(R.id.video_post_content);
        ItemPosterAdapter adapter = new ItemPosterAdapter(new GridConfig(2,4,20,20));
        posterWall = new MultiPosterWallImplWithAdapter<>(this, adapter);
        posterWall.setPageIndexListener(this);
        posterWall.setOnPageChangedListener(this);
        posterWall.setOnItemClickListener(this);
        posterWall.setOnPageChangedListener(EntertainmentFilterActivity.this);
        posterWall.setGridFocusedViewAnimationExecutor(this);
        posterContent.addView(posterWall);
    }

    /**
     * Inflates the layout and sets up the page arrows, the three sort buttons and the three
     * containers that addFilterGroup fills later. Newest starts with the selected background and
     * white text and is stored in selectedSortView, which loadPage requires.
     */
    public final void initViews() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.entertainment_filter_layout, null);
        setContentView(rootView);
        ImageUtils.setTintedResource(R.drawable.online_video_background, rootView);
        posterFocusHelper = new DoubleScaleHelper((ViewGroup) rootView);
        posterFocusHelper.setAnimationFlag(2);
        HoverFocusListener listener = new HoverFocusListener(1);
        pageIndexView = (TextView) findViewById(R.id.page_index_in_filter);
        forwardPageArrow = findViewById(R.id.arrow_forward_page);
        forwardPageArrow.setOnHoverListener(new HoverFocusListener(1));
        nextPageArrow = findViewById(R.id.arrow_next_page);
        nextPageArrow.setOnHoverListener(new HoverFocusListener(1));
        filterText = (TextView) findViewById(R.id.filter_text);
        noVideoView = (TextView) findViewById(R.id.no_video);
        newestText = (TextView) findViewById(R.id.newest);
        ImageUtils.setTintedResource(R.drawable.filter_quick_bg_selected_selector, newestText);
        hotestText = (TextView) findViewById(R.id.hotest);
        ImageUtils.setTintedResource(R.drawable.filter_quick_bg_selector, hotestText);
        scoreText = (TextView) findViewById(R.id.score);
        ImageUtils.setTintedResource(R.drawable.filter_quick_bg_selector, scoreText);
        // Setting each sort button's up target to itself keeps the up key from leaving the row.
        newestText.setNextFocusUpId(R.id.newest);
        hotestText.setNextFocusUpId(R.id.hotest);
        scoreText.setNextFocusUpId(R.id.score);
        newestText.setOnClickListener(this);
        newestText.setOnHoverListener(listener);
        newestText.setTextColor(Color.rgb(255, 255, 255));
        hotestText.setOnClickListener(this);
        hotestText.setOnHoverListener(listener);
        scoreText.setOnClickListener(this);
        scoreText.setOnHoverListener(listener);
        selectedSortView = newestText;

        // The right and left targets chain the three buttons in order, so focus moves across them
        // directly.
        newestText.setNextFocusRightId(R.id.hotest);
        hotestText.setNextFocusRightId(R.id.score);

        hotestText.setNextFocusLeftId(R.id.newest);
        scoreText.setNextFocusLeftId(R.id.hotest);

        nameLayout = (LinearLayout) findViewById(R.id.filter_name_layout);
        retrievalLayout = (LinearLayout) findViewById(R.id.filter_retrieval_layout);
        imagesLayout = (LinearLayout) findViewById(R.id.filter_retrieval_images);
        View bottomCover = findViewById(R.id.filter_retrieval_bottom_images);
        ImageUtils.setTintedResource(R.drawable.filter_down_cover, bottomCover);
        // After 300 ms the handler focuses the newest button unless the poster wall already took
        // focus, so some control has focus while data loads. The handler holds the activity
        // weakly.
        FilterHandler handler = new FilterHandler(this);
        handler.sendEmptyMessageDelayed(MESSAGE_SET_FOCUS_TO_POSTER_WALL, DELAY_TO_SET_FOCUS_TO_POSTER_WALL);
        // Must run after setContentView, because both methods look up views in the inflated
        // layout.
        bindArrowButtons();
        initPosterWall();
    }

    /**
     * Checks the conditions before any list is built. In the list layout every group needs a
     * non-null entry, a name, a type and at least one item, and one bad group rejects the whole
     * result; an empty list passes. Without a list, at least one of Area, IssueYear or Tag must
     * hold an item.
     */
    public final boolean isConditionsValid(RetrieveConditions conditions) {
        boolean valid = conditions != null;
        if (!valid) {
            return false;
        }
        List<RetrieveConditionList> list = conditions.List;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                RetrieveConditionList conditionList = list.get(i);
                if (conditionList == null || TextUtils.isEmpty(conditionList.Name) || TextUtils.isEmpty(conditionList.Type)) {
                    return false;
                }
                List<RetrieveConditionItem> item = conditionList.Item;
                if (item == null || item.size() <= 0) {
                    return false;
                }
            }
            return true;
        } else {
            return ((conditions.Area != null && conditions.Area.size() > 0)
                    || (conditions.IssueYear != null && conditions.IssueYear.size() > 0)
                    || (conditions.Tag != null && conditions.Tag.size() > 0));
        }
    }

    /**
     * Moves focus to another list while keeping the same row on screen. Hidden rows are counted as
     * scrollY divided by the height of the first child. Example: height 50, source scrollY 100
     * gives 2 hidden rows; selection 5 is screen row 3; a target with scrollY 0 then gets
     * selection 3.
     */
    public final void moveFocusBetweenLists(ListView fromListView, ListView listView) {
        LogUtils.showLog("fromListView = " + fromListView + " " + "toListView = " + listView);
        int itemHeight = fromListView.getChildAt(0).getHeight();
        int fromListHiddenCount = fromListView.getScrollY() / itemHeight;

        int selection = fromListView.getSelectedItemPosition() - fromListHiddenCount;

        int toListHiddenCount;
        toListHiddenCount = listView.getScrollY() / itemHeight;
        // When the target list is scrolled, screen row 0 is taken as row 1.
        if (selection == 0 && toListHiddenCount != 0) {
            selection = 1;
        }
        listView.requestFocus();
        selection = toListHiddenCount + selection;
        if (selection > listView.getCount() - 1) {
            listView.setSelection(listView.getCount() - 1);
        }
        listView.setSelection(selection);
    }

    /**
     * Handles the down key inside a filter list and returns true when it consumed it. ArrayAdapter
     * ids equal positions, so the selected id is the row index. On the last row the key is
     * consumed so focus does not leave the list downward.
     */
    public final boolean moveDownInList() {
        if (retrievalLayout.indexOfChild(getCurrentFocus()) != -1) {
            ListView l = (ListView) getCurrentFocus();
            if (l != null) {
                //本身是最后一个的话就不要下滚了
                if (l.getSelectedItemId() == l.getCount() - 1) {
                    return true;
                }

                int itemHeight = l.getChildAt(0).getHeight();
                // From row 7 on, the list is scrolled by one row before selecting the next, so the
                // selection moves to a row further down the screen; rows 0 to 6 return false and
                // let default handling move the selection.
                if (l.getSelectedItemId() >= 7) {
                    l.scrollBy(0, itemHeight);
                    l.setSelection((int) l.getSelectedItemId() + 1);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sends each D-pad direction to its helper; a true result makes dispatchKeyEvent consume the
     * key.
     */
    public final boolean handleKeyNavigation() {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return moveLeftFocus();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return moveRightFocus();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return moveDownInList();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return moveUpInList();
        }

        return false;
    }

    /**
     * Handles the left key: from a poster back to the last filter list, or from one filter list to
     * the one on its left.
     */
    public final boolean moveLeftFocus() {
        for (Map.Entry<String, Integer> entry : selectedPositions.entrySet()) {
            LogUtils.debug("xixi", "key = " + entry.getKey() + ", value = " + entry.getValue());
        }

        int index = retrievalLayout.indexOfChild(getCurrentFocus());
        // Applies only when focus is outside the lists and on a poster, since posters are
        // BestvRelativeLayout views, and an IssueYear group exists.
        if (index == -1 && selectedPositions.containsKey(KEY_PARAM_ISSUE_YEAR)
                && selectedPositions.get(KEY_PARAM_ISSUE_YEAR) >= 0
                && getCurrentFocus() instanceof BestvRelativeLayout) {
            ListView listView = (ListView) retrievalLayout.getChildAt(retrievalLayout.getChildCount() - 1);
            BestvRelativeLayout preView = (BestvRelativeLayout) getCurrentFocus();


            // A poster with left 0 but top not 0 is in the first column below the first row; left
            // from there goes to the last filter list with its current selection kept.
            if (preView.getTop() != 0 && preView.getLeft() == 0) {
                LogUtils.debug("xixi", "onLeftKeyDown getFirstVisiblePosition = " + listView.getFirstVisiblePosition() + ", getSelectedItemPosition = "
                        + listView.getSelectedItemPosition() + ", lastVisiblePos = " + listView.getLastVisiblePosition() + ", index = " + index
                        + ", left = " + preView.getLeft() + ", top = " + preView.getTop());
                listView.requestFocus();
                listView.setSelection(listView.getSelectedItemPosition());
                return true;
            }
        }

        // The first list, at index 0, returns false so default handling moves focus, e.g. to the
        // sort buttons.
        if (index >= 1) {
            moveFocusBetweenLists((ListView) retrievalLayout.getChildAt(index), (ListView) retrievalLayout.getChildAt(index - 1));
            return true;
        }

        return false;
    }

    /**
     * Handles the right key between lists. The last list returns false, so default handling can
     * move focus on to the poster wall.
     */
    public final boolean moveRightFocus() {
        int index = retrievalLayout.indexOfChild(getCurrentFocus());
        if (index >= 0 && index < retrievalLayout.getChildCount() - 1) {
            moveFocusBetweenLists(((ListView) retrievalLayout.getChildAt(index)),
                    ((ListView) retrievalLayout.getChildAt(index + 1)));
            return true;
        } else {
            return false;
        }
    }

    /**
     * index is the child position in retrievalLayout when all three groups were added. The list
     * itself is found by its filterName tag.
     */
    public final void moveFilterFocus(String filterName, int index, boolean isUp) {
        // Both the stored position and the tagged list must exist; a group that was never added
        // does nothing.
        Integer selected = selectedPositions.get(filterName);
        ListView listView = (ListView) retrievalLayout.findViewWithTag(filterName);
        if (selected == null || listView == null) {
            return;
        }
        int position = selected;

        //先取消原选中纵向listview的焦点
        if (listView.getChildAt(position - listView.getFirstVisiblePosition()) != null) {
            TextView cancelTextView = (TextView) listView.getChildAt(position -
                    listView.getFirstVisiblePosition()).findViewById(R.id.filter_item_textview);
            ImageUtils.setTintedResource(R.drawable.filter_item_selector, cancelTextView);
            cancelTextView.setTextColor(getResources().getColorStateList(R.color.category_item_text_color));
        }
        int itemHeight = listView.getChildAt(0).getHeight();
        if (isUp) {
            // Up stops at row 0 and down stops at the last row, so position stays in range; the
            // list is scrolled only when already scrolled going up, or from row 7 on going down,
            // as moveDownInList does.
            if (position != 0) {
                if (listView.getScrollY() > 0) {
                    listView.scrollBy(0, -itemHeight);
                }
                position--;
            }
        } else {
            if (position != listView.getCount() - 1) {
                if (position >= 7) {
                    listView.scrollBy(0, itemHeight);
                }
                position++;
            }
        }
        // requestFocusFromTouch also gives focus in touch mode, so the selection below shows after
        // a pointer click.
        listView.requestFocusFromTouch();
        listView.setSelection(position);
        selectedPositions.put(filterName, position);
        View selectedRow = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (selectedRow != null) {
            TextView textView = (TextView) selectedRow.findViewById(R.id.filter_item_textview);
            textView.setTextColor(Color.rgb(255, 255, 255));
            ImageUtils.setTintedResource(R.drawable.filter_item_selected_selector, textView);
        }
        // Each arrow step is itself a new filter: the label is rebuilt and page 1 is reloaded.
        filterText.setText(buildFilterLabel());
        loadPage(1);
    }

    /**
     * Handles the up key. In a filter list at row 0 it returns false so default handling can move
     * focus up out of the list; otherwise it scrolls back one row when scrolled and selects the
     * previous row.
     */
    public final boolean moveUpInList() {
        if (retrievalLayout.indexOfChild(getCurrentFocus()) != -1) {
            ListView l = (ListView) getCurrentFocus();
            if (l != null) {
                //本身是第一个的话就不要上滚了
                if (l.getSelectedItemId() == 0) {
                    return false;
                }
                int itemHeight = l.getChildAt(0).getHeight();
                if (l.getScrollY() > 0) {
                    l.scrollBy(0, -itemHeight);
                }
                l.setSelection((int) l.getSelectedItemId() - 1);
                return true;
            }
        } else {
            // In the poster wall's first row with no focus target above inside the wall, the key
            // is consumed so focus cannot jump elsewhere.
            if (posterWall.isFirstRowFocused()) {
                if (FocusFinder.getInstance().findNextFocus(posterWall, getCurrentFocus(), View.FOCUS_UP) == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the given background while the pointer hovers and returns to transparent on exit;
     * other hover actions are not consumed.
     */
    public final void bindHoverBackground(final ImageView imageView, final int resId) {
        imageView.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        imageView.setBackgroundResource(resId);
                        return true;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        imageView.setBackgroundResource(R.color.transparent);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Stores the conditions and adds one filter column per group. With no List, the fixed Tag,
     * Area and IssueYear groups are added in that order where present; otherwise only the first
     * four groups are used and null groups are skipped.
     */
    public final void buildFilters(RetrieveConditions itemResult) {
        conditions = itemResult;
        if (this.conditions == null) {
            LogUtils.error("retrieveConditions is null.");
            return;
        }

        if (this.conditions.List == null) {

            if (this.conditions.Tag != null) {
                addFilterGroup(this.conditions.Tag, getString(R.string.filter_type), "Tag");
            }

            if (this.conditions.Area != null) {
                addFilterGroup(this.conditions.Area, getString(R.string.filter_area), "Area");
            }

            if (this.conditions.IssueYear != null) {
                addFilterGroup(this.conditions.IssueYear, getString(R.string.filter_year), "IssueYear");
            }

        } else {
            if (conditions.List == null) {
                return;
            }
            if (conditions.List.size() < 1) {
                return;
            }
            List<RetrieveConditionList> list = conditions.List;
            int size = list.size();
            if (size > 4) {
                // subList is a view of the same list, so the "All" row that addFilterGroup inserts
                // into each group's Item list still reaches the stored conditions.
                list = list.subList(0, 4);
                size = 4;
            }
            for (int i = 0; i < size; i++) {
                RetrieveConditionList group = list.get(i);
                if (group == null) {
                    continue;
                }
                addFilterGroup(group.Item, group.Name, group.Type);
            }
        }
    }

    @Override
    public void onPageIndexChanged(int totalPage, int totalCount, int itemsPerPage) {
        int totalPageCount = totalCount / itemsPerPage + (totalCount % itemsPerPage == 0 ? 0 : 1);
        LogUtils.debug("showindex index " + totalPage + " totalPageCount " + totalCount + " pageSize:"
                + itemsPerPage + "totalPageSize:" + totalPageCount);
        // Both arrows are shown and wired on each call, then hidden on the first or last page, so
        // their state always follows the latest page.
        forwardPageArrow.setVisibility(View.VISIBLE);
        forwardPageArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posterWall.previousPage();
            }
        });
        nextPageArrow.setVisibility(View.VISIBLE);
        nextPageArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posterWall.nextPage();
            }
        });
        if (totalPage == 1) {
            forwardPageArrow.setVisibility(View.INVISIBLE);
        }
        if (totalPage == totalPageCount) {
            nextPageArrow.setVisibility(View.INVISIBLE);
        }
        displayedPageIndex = totalPage;
        pageIndexView.setText(String.format(getString(R.string.index_and_total), totalPage, totalPageCount));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key code is stored for every action, but the navigation helpers only run on key
        // down; key-up events always go to default handling.
        this.keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (handleKeyNavigation()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Click handler of the three sort buttons only. It resets all three to unselected, marks the
     * clicked one, stores it for loadPage and reloads page 1.
     */
    @Override
    public void onClick(View v) {
        // Focusable in touch mode is set only for the requestFocus call and cleared after, so a
        // pointer click can focus the button without it keeping touch-mode focus.
        v.setFocusableInTouchMode(true);

        ImageUtils.setTintedResource(R.drawable.filter_quick_bg_selector, newestText);
        newestText.setTextColor(getResources().getColorStateList(R.color.filter_item_textcolor_selector));
        ImageUtils.setTintedResource(R.drawable.filter_quick_bg_selector, hotestText);
        hotestText.setTextColor(getResources().getColorStateList(R.color.filter_item_textcolor_selector));
        ImageUtils.setTintedResource(R.drawable.filter_quick_bg_selector, scoreText);
        scoreText.setTextColor(getResources().getColorStateList(R.color.filter_item_textcolor_selector));
        ImageUtils.setTintedResource(R.drawable.filter_quick_bg_selected_selector, v);
        TextView textView = (TextView) v;
        textView.setTextColor(Color.rgb(255, 255, 255));
        selectedSortView = textView;
        v.requestFocus();
        v.setFocusableInTouchMode(false);
        loadPage(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initFromIntent();
    }

    /**
     * Handles a click on a filter row: unmarks the old row if it is on screen, marks the clicked
     * row, stores its position, updates the label and reloads page 1. The page arrows are hidden
     * until onPageIndexChanged shows them again for the new result.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View adapterView, int position, long id) {
        String nameTag = ((FilterItemAdapter) parent.getAdapter()).groupType;
        int currentIndex = selectedPositions.get(nameTag);

        if (parent.getChildAt(currentIndex - parent.getFirstVisiblePosition()) != null) {
            TextView hisTextView = (TextView) parent.getChildAt(currentIndex -
                    parent.getFirstVisiblePosition()).findViewById(R.id.filter_item_textview);
            ImageUtils.setTintedResource(R.drawable.filter_item_selector, hisTextView);
            hisTextView.setTextColor(getResources().getColorStateList(R.color.category_item_text_color));
        }

        TextView currentTextView = (TextView) adapterView.findViewById(R.id.filter_item_textview);
        currentTextView.setTextColor(Color.rgb(255, 255, 255));
        ImageUtils.setTintedResource(R.drawable.filter_item_selected_selector, currentTextView);
        selectedPositions.put(nameTag, position);
        forwardPageArrow.setVisibility(View.INVISIBLE);
        nextPageArrow.setVisibility(View.INVISIBLE);
        filterText.setText(buildFilterLabel());
        loadPage(1);
        // Focus and selection are set again after the reload starts, so the clicked list keeps
        // focus on the clicked row.
        parent.requestFocusFromTouch();
        parent.setSelection(position);
    }

    /**
     * Uses scroll offset instead of position: the cover shows whenever the list is scrolled at all
     * and hides when it is back at the top.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
        String tag = ((FilterItemAdapter) parent.getAdapter()).groupType;
        if (parent.getScrollY() == 0) {
            coverViews.get(tag).setVisibility(View.INVISIBLE);
        } else {
            coverViews.get(tag).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Opens the detail screen for a poster whose tag is an Item, passing its parent code, type and
     * code; any other tag is ignored. The new-task and multiple-task flags start it in a separate
     * task.
     */
    @Override
    public void onPosterClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof Item)) {
            return;
        }

        Item itemResult = (Item) tag;
        Intent intent = new Intent();
        intent.putExtra("CategoryCode", itemResult.getParentCode());
        intent.putExtra("ItemType", itemResult.getType());
        intent.putExtra("ItemCode", itemResult.getCode());
        intent.setAction("com.lanvezo.online.detail");

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        uiutils.startActivitySafely(this, intent);
    }

    //QOS 页面类型
    @Override
    public void sendPageVisitedEvnoRio() {
        LogUtils.debug("Qos:EntertainmentFilterActivity", "sendPageVisitedEvnoRio");
        PageVisitedEvnoRio pageVisitedEvnoRio = new PageVisitedEvnoRio();
        pageVisitedEvnoRio.setPageName("EnterFilterPage");
        pageVisitedEvnoRio.setPageType(PageVisitedEvnoRio.PAGE_TYPE_EPG);
        pageVisitedEvnoRio.setContentType(PageVisitedEvnoRio.CONTENT_TYPE_VIDEO);
        pageVisitedEvnoRio.setContentCode(categoryCode);
        pageVisitedEvnoRio.setContentCategory(categoryCode);
        pageVisitedEvnoRio.setEnterTime(mEnterCurPageTime);
        pageVisitedEvnoRio.setLeaveTime(mLeaveCurPageTime);

        ServiceLocator.getInstance().getStatsService().sendEvnoRio(pageVisitedEvnoRio);
    }

    @Override
    public void onFocusChanged(View itemView, boolean hasFocus) {
        if (itemView == null || itemView.getContext() == null) {
            return;
        }
        TextView posterTitle = (TextView) itemView.findViewById(R.id.item_poster_title);
        if (MarqueeUtils.INSTANCE.isDeviceSupportMarquee() && posterTitle != null) {
            if (hasFocus) {
                posterTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // A repeat limit of -1 repeats the marquee forever, and setSelected below is what
                // lets TextView run it while the view is selected.
                posterTitle.setMarqueeRepeatLimit(-1);
            } else {
                posterTitle.setEllipsize(TextUtils.TruncateAt.END);
                posterTitle.setMarqueeRepeatLimit(0);
            }
            posterTitle.setSelected(hasFocus);
        }
        if (hasFocus) {
            posterFocusHelper.onFocusGained(itemView);
        } else {
            posterFocusHelper.onResume();
        }
    }

    @Override
    public boolean allowScreenSaver() {
        return true;
    }

    /**
     * Parses "category|searchType|key=value|..." and replaces the category and search type when at
     * least two segments exist. The -1 limit keeps empty segments. Each later segment must split
     * into exactly two parts on "=", e.g. "Area=X" is kept while "Area=" or "a=b=c" are skipped.
     * extraParams is created for three or more segments even when no pair is valid, leaving it
     * empty.
     */
    public final void parseParam(String param) {
        LogUtils.debug("param=" + param);
        if (TextUtils.isEmpty(param)) {
            return;
        }
        String[] segments = param.split("\\|", -1);
        if (segments.length < 2) {
            return;
        }
        categoryCode = segments[0];
        searchType = segments[1];
        if (segments.length >= 3) {
            extraParams = new HashMap<String, String>();
        } else {
            return;
        }

        for (int i = 2; i < segments.length; ++i) {
            String[] keyValuePairs = segments[i].split("=");
            if (keyValuePairs.length == 2) {
                // The key is matched without case but stored as written, so only an exact
                // "IssueYear" matches the lookups in applyExtraParams.
                if (KEY_PARAM_ISSUE_YEAR.equalsIgnoreCase(keyValuePairs[0])) {
                    extraParams.put(keyValuePairs[0], normalizeIssueYear(keyValuePairs[1]));
                } else {
                    extraParams.put(keyValuePairs[0], keyValuePairs[1]);
                }
            }
        }
    }

    /**
     * Turns an issue-year value into "from|to" form: "A,B" becomes "A|B" and a single value "A"
     * becomes "A|A". Empty input is returned unchanged.
     */
    public final String normalizeIssueYear(String originYear) {
        if (TextUtils.isEmpty(originYear)) {
            return originYear;
        }

        String[] years = originYear.split(",");
        if (years.length > 1) {
            return originYear.replace(',', '|');
        } else {
            return originYear.concat("|").concat(originYear);
        }
    }

    /**
     * List layout only: finds the first group with the given type, then the index of the first
     * item whose Code equals targetCode. Returns -1 when either is missing; the "All" row has no
     * Code and never matches.
     */
    public final int indexOfConditionItem(String type, String targetCode) {
        RetrieveConditionList targetConditions = null;
        for (RetrieveConditionList item : this.conditions.List) {
            if (item != null && type.equals(item.Type)) {
                targetConditions = item;
                break;
            }
        }

        if (targetConditions != null && targetConditions.Item != null) {
            for (RetrieveConditionItem item : targetConditions.Item) {
                if (targetCode.equals(item.Code)) {
                    return targetConditions.Item.indexOf(item);
                }
            }
        }

        return -1;
    }

    /**
     * Turns the preset codes into row positions and writes them into selectedPositions, leaving
     * groups without a match at their current position. Returns false if any non-empty value found
     * no match; empty values are skipped and do not count.
     */
    public final boolean applyExtraParams() {
        HashMap<String, Integer> applicableParams = new HashMap<>();
        boolean allParamApplicable = true;
        if (conditions.List == null) {
            for (Map.Entry<String, String> item: extraParams.entrySet()) {
                String key = item.getKey();
                String value = item.getValue();
                if (TextUtils.isEmpty(value)) {
                    continue;
                }

                // In the three-group layout a value is searched in the Area or IssueYear list when
                // its key names one, and in the Tag list otherwise. The position is stored under
                // the param's own key.
                List<RetrieveConditionItem> target = "Area".equals(key) ? conditions.Area
                        : KEY_PARAM_ISSUE_YEAR.equals(key) ? conditions.IssueYear : conditions.Tag;
                // target may be null when that list was absent, which indexOfTagCode turns into
                // -1.
                int indexApplied = indexOfTagCode(target, value);
                boolean applyThisItem = target != null && indexApplied >= 0;
                if (applyThisItem) {
                    applicableParams.put(key, indexApplied);
                }
                allParamApplicable &= applyThisItem;
            }
        } else {
            for(Map.Entry<String, String> item: extraParams.entrySet()) {
                String key = item.getKey();
                String value = item.getValue();
                if (TextUtils.isEmpty(value)) {
                    continue;
                }

                int indexApplied = indexOfConditionItem(key, value);
                boolean applyThisItem = indexApplied != -1;
                if (applyThisItem) {
                    applicableParams.put(key, indexApplied);
                }
                allParamApplicable &= applyThisItem;
            }
        }
        // All matches are written together after the loop, overwriting the 0 set by addFilterGroup
        // for those keys.
        selectedPositions.putAll(applicableParams);
        return allParamApplicable;
    }

    /**
     * Applies the presets, then scrolls and selects each list to its stored row, updates the label
     * and loads page 1. Keys with no matching list tag are skipped here.
     */
    public final void restoreSelections(RetrieveConditions itemResult) {
        applyExtraParams();
        for (Map.Entry<String, Integer> item: selectedPositions.entrySet()) {
            String type = item.getKey();
            ListView listView = (ListView) retrievalLayout.findViewWithTag(type);
            final int selectedPosition = item.getValue();
            if (listView != null) {
                final ListView list = listView;
                // Posted so that it runs after the list has laid out its rows, since it needs a
                // row height.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        int itemHeight = list.getChildAt(list.getFirstVisiblePosition()).getHeight();
                        // Rows 0 to 7 are already on screen; from row 8 the list is scrolled so
                        // the row is the eighth visible, e.g. row 10 scrolls by 3 rows.
                        if (selectedPosition >= 8) {
                            int hiddenLines = selectedPosition - 7;
                            list.scrollBy(0, hiddenLines * itemHeight);
                        }
                        list.setSelection(selectedPosition);
                    }
                });
            }
        }
        filterText.setText(buildFilterLabel());
        loadPage(1);
    }

    /**
     * Static with a weak reference, so a delayed message does not keep a finished activity alive;
     * a message arriving after the activity is gone is dropped.
     */
    public static final class FilterHandler extends Handler {
        public final WeakReference<EntertainmentFilterActivity> activityRef;

        public FilterHandler(EntertainmentFilterActivity activity) {
            activityRef = new WeakReference<EntertainmentFilterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EntertainmentFilterActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case MESSAGE_SET_FOCUS_TO_POSTER_WALL:
                    // Focus goes to the newest button only when nothing in the wall took it.
                    if (!activity.posterWall.hasFocus()) {
                        activity.newestText.requestFocusFromTouch();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adapter of one filter column. It keeps the item list and its group type so getView can find
     * its own ListView by tag and its selected row in selectedPositions.
     */
    public class FilterItemAdapter extends ArrayAdapter<RetrieveConditionItem> {
        public final int layoutId;
        public final List<RetrieveConditionItem> items;
        public final String groupType;

        public FilterItemAdapter(Context context, int layoutId, List<RetrieveConditionItem> items, String groupType) {
            super(context, layoutId, items);
            this.layoutId = layoutId;
            this.groupType = groupType;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Rows are inflated without a parent, and the hover listener is attached once per
                // new view; recycled views keep theirs.
                convertView = getLayoutInflater().inflate(layoutId, null);
                convertView.setOnHoverListener(new View.OnHoverListener() {
                    @Override
                    public boolean onHover(View v, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_HOVER_ENTER:
                                // findViewById here is the activity's, so hovering a row requests
                                // focus for the view with id title in the activity layout, not in
                                // the row.
                                findViewById(R.id.title).requestFocus();
                                v.setSelected(true);
                                return true;
                            case MotionEvent.ACTION_HOVER_EXIT:
                                v.setSelected(false);
                                return true;
                        }
                        return false;
                    }
                });
            }

            TextView tv = (TextView) convertView.findViewById(R.id.filter_item_textview);
            RetrieveConditionItem item = getItem(position);
            if (item != null) {
                tv.setText(item.Name);
            }

            LinearLayout retrievalLayout = EntertainmentFilterActivity.this.retrievalLayout;
            ListView listView = (ListView) retrievalLayout.findViewWithTag(groupType);
            // Three styles: the selected row in a focused list gets the selected selector and
            // white text, the selected row otherwise gets the plain selected background, and other
            // rows get the initial selector. selectedPositions.get is unboxed, so the group's
            // entry must exist when rows are drawn.
            if (position == selectedPositions.get(groupType) && listView.hasFocus()) {
                ImageUtils.setTintedResource(R.drawable.filter_item_selected_selector, tv);
                tv.setTextColor(Color.rgb(255, 255, 255));
            } else if (position == selectedPositions.get(groupType)) {
                ImageUtils.setTintedResource(R.drawable.filter_item_selected, tv);
                if (listView.hasFocus()) {
                    tv.setTextColor(getResources().getColorStateList(R.color.category_item_text_color));
                } else {
                    tv.setTextColor(getResources().getColorStateList(R.color.text_color_default));
                }
            } else {
                ImageUtils.setTintedResource(R.drawable.filter_item_selector_init, tv);
                if (listView.hasFocus()) {
                    tv.setTextColor(getResources().getColorStateList(R.color.category_item_text_color));
                } else {
                    tv.setTextColor(getResources().getColorStateList(R.color.text_color_default));
                }
            }
            return convertView;
        }
    }
}
