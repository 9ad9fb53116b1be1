/*
 * Binds the detail screen's views into the activity's fields and routes clicks on the four
 * operation buttons to activity methods through debounced listeners. The constructor looks up
 * every view under the given root by id and assigns it to the matching activity field. It keeps
 * the raw view of each button, so `unbind` can later clear those fields and detach the listeners.
 * The activity must declare every field and handler named here. The layout must contain every id,
 * or construction fails.
 */
package com.lanvezo.online.activity;

import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;

import click.DebouncedClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.lanvezo.online.view.VideoDetailButton;
import com.lanvezo.ott.baseservices.qcxj.R;

/**
 * Binds the views of TopicBridaZoActivity and wires the four operation buttons to its handlers.
 * unbind reverses both and may be called only once.
 */
public class TopicBridaZoActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared first in unbind; a null value marks the bindings as
     * already released.
     */
    public TopicBridaZoActivity activity;
    /**
     * Button views kept only so unbind can remove their click listeners; the activity's typed
     * fields are cleared separately.
     */
    public View playButtonView;
    public View orderButtonView;
    public View episodeButtonView;
    public View favoriteButtonView;

    public TopicBridaZoActivity_ViewBinding(final TopicBridaZoActivity activity, View view) {
        this.activity = activity;

        // Each required lookup throws if the id is absent or the view has another type; the quoted
        // text names the field in that error.
        activity.mRelativeHolder = Utils.findRequiredViewAsType(view, R.id.relative_content, "field 'mRelativeHolder'", RelativeLayout.class);
        activity.mImageSwitcher = Utils.findRequiredViewAsType(view, R.id.img_switcher, "field 'mImageSwitcher'", ImageSwitcher.class);
        activity.mTvTitle = Utils.findRequiredViewAsType(view, R.id.tv_video_title, "field 'mTvTitle'", TextView.class);
        activity.mTvRating = Utils.findRequiredViewAsType(view, R.id.tv_video_rating_level, "field 'mTvRating'", TextView.class);
        activity.mTvBasic = Utils.findRequiredViewAsType(view, R.id.tv_video_basic, "field 'mTvBasic'", TextView.class);
        activity.mTvDirectors = Utils.findRequiredViewAsType(view, R.id.tv_video_directors, "field 'mTvDirectors'", TextView.class);
        activity.mTvActors = Utils.findRequiredViewAsType(view, R.id.tv_video_actors, "field 'mTvActors'", TextView.class);
        activity.mTvDesc = Utils.findRequiredViewAsType(view, R.id.tv_video_desc, "field 'mTvDesc'", TextView.class);
        activity.mLinearOperations = Utils.findRequiredViewAsType(view, R.id.linear_operations, "field 'mLinearOperations'", LinearLayout.class);
        // The button is fetched as a plain View so it can be kept for listener removal, then cast
        // for the typed field; the description names both the field and the click handler for
        // lookup errors.
        View play = Utils.findRequiredView(view, R.id.btn_play, "field 'mBtnPlay' and method 'play'");
        activity.mBtnPlay = Utils.castView(play, R.id.btn_play, "field 'mBtnPlay'", VideoDetailButton.class);

        this.playButtonView = play;
        // Play calls a no-argument handler, while the order, episode and favorite handlers receive
        // the clicked view.
        play.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                activity.play();
            }
        });

        View order = Utils.findRequiredView(view, R.id.btn_order, "field 'mBtnOrder' and method 'activateOrder'");
        activity.mBtnOrder = Utils.castView(order, R.id.btn_order, "field 'mBtnOrder'", VideoDetailButton.class);

        this.orderButtonView = order;
        order.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                activity.activateOrder(v);
            }
        });

        View episode = Utils.findRequiredView(view, R.id.btn_episode, "field 'mBtnEpisode' and method 'activateEpisodeSelect'");
        activity.mBtnEpisode = Utils.castView(episode, R.id.btn_episode, "field 'mBtnEpisode'", VideoDetailButton.class);

        this.episodeButtonView = episode;
        episode.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                activity.activateEpisodeSelect(v);
            }
        });

        View favorite = Utils.findRequiredView(view, R.id.btn_favorite, "field 'mBtnFavorite' and method 'switchFavoriteStatus'");
        activity.mBtnFavorite = Utils.castView(favorite, R.id.btn_favorite, "field 'mBtnFavorite'", VideoDetailButton.class);

        this.favoriteButtonView = favorite;
        favorite.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                activity.switchFavoriteStatus(v);
            }
        });

        activity.mTvProductInfo = Utils.findRequiredViewAsType(view, R.id.tv_product_info, "field 'mTvProductInfo'", TextView.class);
        activity.mRvItems = Utils.findRequiredViewAsType(view, R.id.rv_items, "field 'mRvItems'", HorizontalGridView.class);
    }

    @Override
    public void unbind() {
        // Reading into a local and nulling the field before clearing makes a second unbind call
        // fail fast with IllegalStateException instead of touching released views.
        TopicBridaZoActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.mRelativeHolder = null;
        activity.mImageSwitcher = null;
        activity.mTvTitle = null;
        activity.mTvRating = null;
        activity.mTvBasic = null;
        activity.mTvDirectors = null;
        activity.mTvActors = null;
        activity.mTvDesc = null;
        activity.mLinearOperations = null;
        activity.mBtnPlay = null;
        activity.mBtnOrder = null;
        activity.mBtnEpisode = null;
        activity.mBtnFavorite = null;
        activity.mTvProductInfo = null;
        activity.mRvItems = null;

        // Listeners are removed because each anonymous listener holds the activity, which would
        // otherwise stay reachable from the button views.
        this.playButtonView.setOnClickListener(null);
        this.playButtonView = null;
        this.orderButtonView.setOnClickListener(null);
        this.orderButtonView = null;
        this.episodeButtonView.setOnClickListener(null);
        this.episodeButtonView = null;
        this.favoriteButtonView.setOnClickListener(null);
        this.favoriteButtonView = null;
    }
}
