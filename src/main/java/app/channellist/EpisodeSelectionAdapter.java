/*
 * Feeds a classic AdapterView with one cell per video clip, using either a numbered layout or a
 * title-and-description layout chosen by numberMode. getView binds each clip and looks up a corner
 * mark picture by the clip's mark id through findMarkPicById. It highlights the cell whose episode
 * index equals selectedEpisodeIndex.
 */
package app.channellist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.EpisodeMark;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.ui.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class EpisodeSelectionAdapter extends BaseAdapter {

    /**
     * Compared with each clip's episode index, not with its list position.
     */
    public int selectedEpisodeIndex = -1;
    public List<VideoClip> clips = new ArrayList<>();
    public List<EpisodeMark> marks = new ArrayList<>();
    public boolean numberMode = true;

    public Context context;

    public EpisodeSelectionAdapter(Context context, List<VideoClip> clips, List<EpisodeMark> marks,
                                   int selectedIndex, boolean numberMode){
        this.context = context;
        this.clips = clips;
        this.marks = marks;
        this.selectedEpisodeIndex = selectedIndex;
        this.numberMode = numberMode;
    }

    @Override
    public int getCount() {
        return clips.size();
    }

    @Override
    public Object getItem(int position) {
        return clips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is chosen only when a view is inflated; a recycled view keeps the layout it
        // was inflated with, so numberMode should not change once views exist.
        if(convertView == null){
            if(numberMode){
                convertView = LayoutInflater.from(context).inflate(R.layout.episode_selection_item_num, parent, false);
            }
            else{
                convertView = LayoutInflater.from(context).inflate(R.layout.episode_selection_item_desc, parent, false);
            }
        }

        VideoClip clip = clips.get(position);
        int episodeIndex = clip.getEpisodeIndex();
        // The cell's view id carries the episode index rather than the list position.
        convertView.setId(episodeIndex);

        if(numberMode){
            TextView tv = (TextView)convertView.findViewById(R.id.tv_num);
            tv.setText(String.valueOf(episodeIndex));
        }
        else{
            TextView tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
            TextView tvDesc = (TextView)convertView.findViewById(R.id.tv_desc);
            tvTitle.setText(clip.getVideoTitle());
            tvDesc.setText(clip.getVideoDesc());
        }

        ImageView imgFeeMark = (ImageView)convertView.findViewById(R.id.img_fee_mark);
        // Cleared first so a recycled cell does not keep the previous clip's mark while the new
        // one loads, or when there is none.
        imgFeeMark.setImageDrawable(null);
        String picUrl = findMarkPicById(clip.getMarkId());
        if(!TextUtils.isEmpty(picUrl)){
            ImageUtils.loadImage(picUrl, imgFeeMark);
            imgFeeMark.setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE keeps the mark's space, so cells line up whether or not they carry a mark.
            imgFeeMark.setVisibility(View.INVISIBLE);
        }

        if(selectedEpisodeIndex == episodeIndex){
            convertView.setBackgroundResource(R.drawable.episode_selection_num_watched);
        }
        else {
            convertView.setBackgroundResource(R.color.transparent);
        }

        return convertView;
    }

    /**
     * Returns the pic of the first mark whose id equals id. It returns an empty string when id is
     * empty, marks is null or empty, or no mark matches, and getView treats the empty string as no
     * mark.
     */
    public final String findMarkPicById(String id){
        if(!TextUtils.isEmpty(id)){
            if(marks != null && marks.size() > 0){
                for(EpisodeMark mark : marks){
                    if(id.equals(mark.getId())){
                        return mark.getPic();
                    }
                }
            }
        }

        return "";
    }
}
