/*
 * Chooses and runs the Leanback presenters for tab actions: getPresenter sends each Action with an
 * id of 2000 or more to one shared SecondActionPresenter and every other Action to one
 * FirstActionPresenter. Each presenter holds a selection value, set through selectFirstTab or
 * selectSecondTab, that onBindViewHolder compares against each action to mark its view selected,
 * so a change affects only views bound afterwards. Each presenter wraps the outer focus listener
 * given to the constructor in its own listener, which restyles the focused view before forwarding
 * the event. A voice click on a title moves focus onto the item.
 */
package valtaria.presenter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import app.ui.focus.OnVoiceClickListener;
import app.ui.focus.VoiceManager;
import voice.VoiceResult;

public class ActionPresenter extends PresenterSelector {

    /**
     * Built once per selector, so every row using this selector shares these two presenters and
     * their selection state.
     */
    public final BaseActionPresenter firstPresenter = new FirstActionPresenter();
    public final BaseActionPresenter secondPresenter = new SecondActionPresenter();

    /**
     * The same outer listener goes to both presenters; it may be null, because each presenter
     * checks it before forwarding.
     */
    public ActionPresenter(View.OnFocusChangeListener focusListener){
        firstPresenter.setFocusListner(focusListener);
        secondPresenter.setFocusListner(focusListener);
    }

    @Override
    public Presenter getPresenter(Object o) {
        LogUtils.debug("cdd","actionpresenter getpresenter="+o,new Object[0]);
        // Items must be Actions or the cast throws. Example: id 2005 gets secondPresenter, while
        // id 1003 gets firstPresenter.
        if(((Action) o).getId()>=2000){
            return secondPresenter;
        }else
        return firstPresenter;
    }

    /**
     * Holds state read at bind and focus time: only the first presenter reads selectedId, only the
     * second reads selectedTitle, and both use focusListener to forward focus changes after
     * restyling.
     */
    public static abstract class BaseActionPresenter extends Presenter{
        public View.OnFocusChangeListener focusListener;
        public int selectedId;
        public String selectedTitle;
        public void setSelectedId(int selectedId) {
            this.selectedId = selectedId;
        }

        public void setSelectedTitle(String selectedTitle) {
            this.selectedTitle = selectedTitle;
        }

        public void setFocusListner(View.OnFocusChangeListener focusListner) {
            this.focusListener = focusListner;
        }
    }

    public static class FirstActionPresenter extends BaseActionPresenter{

        /**
         * Bottom dividers that are swapped on focus; their bounds are set up front because
         * setCompoundDrawables draws each drawable at the bounds it already has.
         */
        public Drawable focusedDivider;
        public Drawable unfocusedDivider;
        public FirstActionPresenter() {
             unfocusedDivider = ImageUtils.getTintedDrawable(R.drawable.bottom_line_shape_unfocus);
            unfocusedDivider.setBounds(0,0,unfocusedDivider.getIntrinsicWidth(),unfocusedDivider.getIntrinsicHeight());
             focusedDivider = ImageUtils.getTintedDrawable(R.drawable.bottom_line_shape);
            focusedDivider.setBounds(0,0,focusedDivider.getIntrinsicWidth(),focusedDivider.getIntrinsicHeight());
        }

        /**
         * Keeps the left, top and right compound drawables and replaces only the bottom one, then
         * forwards to the outer listener. The dividers and focusListener are read when focus
         * changes, so a listener set after construction still takes effect.
         */
        public View.OnFocusChangeListener focusListener2 = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TextView textView = (TextView)v;
                Drawable[] drawables = textView.getCompoundDrawables();
                if(hasFocus){
                    textView.setCompoundDrawables(drawables[0],drawables[1],drawables[2],focusedDivider);

                }else{
                    textView.setCompoundDrawables(drawables[0],drawables[1],drawables[2],unfocusedDivider);
                }
                if(focusListener!=null){
                    focusListener.onFocusChange(v,hasFocus);
                }
            }
        };

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object o) {
            // Expects the FirstTabViewHolder made by onCreateViewHolder and an Action that carries
            // an icon.
            Action action = (Action) o;
            FirstTabViewHolder vh = (FirstTabViewHolder) viewHolder;
            vh.item = action;
            vh.titleView.setText(action.getLabel2());
            LogUtils.debug("cdd","action onBindViewHolder "+action.getIcon(),new Object[0]);
            Drawable drawable = action.getIcon();
            // The icon needs bounds at its intrinsic size for setCompoundDrawables; every bind
            // starts with the unfocused divider.
            drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
            vh.titleView.setCompoundDrawables(drawable,null,null,unfocusedDivider);
            vh.view.setOnFocusChangeListener(focusListener2);
            View filterView = vh.titleView;
            if(filterView instanceof VoiceManager){
                ((VoiceManager) filterView).setVoiceClickListener(new OnVoiceClickListener() {
                    @Override
                    public VoiceResult onClick(View view, String s, Intent intent) {
                        LogUtils.debug("cdd","FirstActionPresenter onClick",new Object[0]);
                        view.requestFocus();
                        return VoiceResult.ofText(true,s);
                    }
                });
            }
            vh.view.setTag(action);
            // selectedId is counted from 1000: with selectedId 3, the action with id 1003 is
            // marked selected. Every other view is unselected explicitly, so a recycled view drops
            // an old mark.
            if(selectedId==action.getId()-1000){
                vh.view.setSelected(true);
            }else{
                vh.view.setSelected(false);
            }
        }


        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
            LogUtils.debug("cdd","FirstActionPresenter onCreateViewHolder",new Object[0]);
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.his_fav_first_tab,viewGroup,false);
            ColorStateList textColor = null;

            // ColorStateList uses the first state set that matches, so focused takes precedence
            // over selected, and the empty default set must stay last.
            int[][] states = {
                    new int[]{android.R.attr.state_focused}, // focused
                    new int[]{android.R.attr.state_selected}, // selected
                    new int[]{} // default
            };

            int[] colors = new int[]{
                    ImageUtils.toGrayColor(Color.parseColor("#FFB300")), //设置获得焦点时的字体颜色
                    ImageUtils.toGrayColor(Color.parseColor("#FFB300")), //设置选中时的字体颜色
                    ImageUtils.toGrayColor(Color.parseColor("#FFFFFF"))  //设置默认情况下的字体颜色
            };
            textColor = new ColorStateList(states, colors);

            // The root of the inflated layout must itself be a TextView; FirstTabViewHolder relies
            // on the same cast.
            TextView textView = (TextView) v;
            textView.setTextColor(textColor);

            return new FirstTabViewHolder(v);
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
            // Detaching the listener stops a recycled view from forwarding focus changes under a
            // stale binding.
            viewHolder.view.setOnFocusChangeListener(null);
            FirstTabViewHolder vh = (FirstTabViewHolder) viewHolder;
        }
    }

    /**
     * The whole item view is the title, so titleView and view are the same object.
     */
    public static class FirstTabViewHolder extends Presenter.ViewHolder{
        public TextView titleView;
        public Action item;

        public FirstTabViewHolder(View v){
            super(v);
            titleView = (TextView)v;
        }
    }

    public static class SecondActionPresenter extends BaseActionPresenter {

        /**
         * Looks up the title inside the item view on each change, makes it bold while focused and
         * normal otherwise, then forwards to the outer listener.
         */
        public View.OnFocusChangeListener focusListener3 = new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                TextView title = (TextView) v.findViewById(R.id.first_tab);
                title.setTypeface(hasFocus ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
                if (focusListener != null)
                {
                    focusListener.onFocusChange(v, hasFocus);
                }
            }
        };

        public SecondActionPresenter()
        {
        }

        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup)
        {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.his_fav_second_tab,viewGroup,false);
            // The tinted background is applied once at creation; bind does not touch it, so
            // recycled holders keep it.
            ImageUtils.setTintedResource(R.drawable.history_fav_second_tab_bg,
                    v.findViewById(R.id.first_tab));
            return new SecondTabViewHolder(v);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object o)
        {
            Action action = (Action) o;
            SecondTabViewHolder vh = (SecondTabViewHolder) viewHolder;
            vh.item = action;
            // Shows label2 by default; a TitledAction replaces the text with its own title, but
            // the selection check below still compares selectedTitle with label2.
            vh.titleView.setText(action.getLabel2());
            if(action instanceof TitledAction){
                vh.titleView.setText(((TitledAction) action).getTitle());
            }
            // label1 goes into the count view.
            vh.countView.setText(action.getLabel1());
            vh.view.setTag(action);
            vh.view.setSelected(TextUtils.equals(selectedTitle, action.getLabel2()));
            vh.view.setOnFocusChangeListener(focusListener3);

            View filterView = vh.titleView;
            if(filterView instanceof VoiceManager){
                ((VoiceManager) filterView).setVoiceClickListener(new OnVoiceClickListener() {
                    @Override
                    public VoiceResult onClick(View view, String s, Intent intent) {
                        LogUtils.debug("cdd","SecondActionPresenter onClick",new Object[0]);
                        ((ViewGroup)view.getParent()).requestFocus();
                        return VoiceResult.ofText(true,s);
                    }
                });
            }

        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder)
        {
            viewHolder.view.setOnFocusChangeListener(null);
            SecondTabViewHolder vh = (SecondTabViewHolder) viewHolder;
        }
    }

    /**
     * Title and count are child views looked up by id in the inflated layout.
     */
    public static class SecondTabViewHolder extends Presenter.ViewHolder{
        public TextView titleView;
        public TextView countView;
        public Action item;

        public SecondTabViewHolder(View v){
            super(v);
            titleView = (TextView)v.findViewById(R.id.first_tab);
            countView = (TextView)v.findViewById(R.id.tab_count);
        }
    }


    /**
     * Takes the id minus 1000 of the tab to mark; it is read on the next bind.
     */
    public void selectFirstTab(int id){
        firstPresenter.setSelectedId(id);
    }

    /**
     * Takes the label2 of the tab to mark; it is read on the next bind.
     */
    public void selectSecondTab(String title){
        secondPresenter.setSelectedTitle(title);
    }


}
