package adapters;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.search.SearchItem;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallMode;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.ListPosterWall;

import grid.GridConfig;
import posterwall.MultiPosterWallAdapter;

/**
 * Poster wall adapter of the voice search results: one poster (image, title) per search item;
 * the item is the poster's tag, which the result screen reads on click.
 */
public class PosterWallAdapter implements MultiPosterWallAdapter<SearchItem> {
    private final GridConfig gridConfig;
    private int pageStartIndex;
    private SparseArray<SearchItem> pageData;

    public PosterWallAdapter(GridConfig gridConfig) {
        this.gridConfig = gridConfig;
    }

    @Override
    public GridConfig getGridConfig() {
        return gridConfig;
    }

    /** The items of the wall and the index of the first one on the current page. */
    public void setPageData(int startIndex, SparseArray<SearchItem> data) {
        this.pageStartIndex = startIndex;
        this.pageData = data;
    }

    public int getPageStartIndex() {
        return pageStartIndex;
    }

    public SparseArray<SearchItem> getPageData() {
        return pageData;
    }

    @Override
    public View bindView(View convertView, ViewGroup parent, PosterWallMode mode, SearchItem data) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_poster_item, parent, false);
        }
        view.setTag(data);
        TextView title = view.findViewById(R.id.item_poster_title);
        ImageView poster = view.findViewById(R.id.poster_img);
        Glide.with(poster).clear(poster);
        if (data == null) {
            title.setText("");
            poster.setImageResource(R.drawable.default_picture_small);
            return view;
        }
        title.setText(data.getTitle());
        String url = !TextUtils.isEmpty(data.getBigImage1()) ? data.getBigImage1() : data.getSmallImage1();
        if (TextUtils.isEmpty(url)) {
            poster.setImageResource(R.drawable.default_picture_small);
        } else {
            Glide.with(poster).load(url).placeholder(R.drawable.default_picture_small).into(poster);
        }
        return view;
    }

    @Override
    public void onItemFocused(SearchItem data, ListPosterWall<SearchItem> listWall) {
    }
}
