/*
 * Shows seek preview thumbnails cut from grid images. setData stores the grid images, the grid
 * shape, the per-thumbnail interval and the total thumbnail count, and derives one cell's size
 * from the first image. Each bind crops cell i from the matching image. The row at currentIndex is
 * drawn larger with its time label, while the others are smaller with the label hidden.
 * setCurrentIndex moves that highlight by rebinding the old and new rows.
 */
package app.launcher.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.baseservices.qcxj.R;

import java.util.List;

import app.helper.TimeFormatUtils;

public class SeekPreviewAdapter extends RecyclerView.Adapter<SeekPreviewAdapter.SeekViewHolder> {
    public List<Bitmap> bitmaps;
    public int columnCount;
    public int thumbWidth;
    public int thumbHeight;
    public int thumbsPerImage;
    public int currentIndex = 0;
    public Context context = null;
    public int interval;
    public int totalCount = 0;

    public SeekPreviewAdapter(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }


    /**
     * With 10 columns and 10 rows per image, index 257 lies on image 2 at offset 57, which is row
     * 5, column 7, and is cropped at (7 × thumbWidth, 5 × thumbHeight). A zero thumbsPerImage, a
     * missing image or a crop past the image edge throws, which is caught and gives null.
     */
    public final Bitmap getThumbnail(int index) {

        Bitmap vb = null;
        try {
            // 定位缩略图所在的大图及行列
            int imageIndex = index / thumbsPerImage;
            int mod = index % thumbsPerImage;
            int rowIndex = mod / columnCount;
            int columnIndex = mod % columnCount;
            vb = bitmaps.get(imageIndex);
            vb = Bitmap.createBitmap(vb, columnIndex * thumbWidth, rowIndex * thumbHeight,
                    thumbWidth, thumbHeight);
        } catch (Throwable e) {
            e.printStackTrace();
            vb = null;
        }
        return vb;
    }

    @Override
    public void onBindViewHolder(SeekViewHolder seekViewHolder, int i) {
        // A null thumbnail clears the image view instead of keeping the recycled row's old
        // picture.
        seekViewHolder.image.setImageBitmap(getThumbnail(i));
        ViewGroup.LayoutParams lp = seekViewHolder.image.getLayoutParams();
        if (i == currentIndex) {
            lp.width = context.getResources().getDimensionPixelOffset(R.dimen.px360);
            lp.height = context.getResources().getDimensionPixelOffset(R.dimen.px203);
            seekViewHolder.image.setLayoutParams(lp);

            // Passes the thumbnail's offset and the full span, each computed as count × interval ×
            // 1000; index 6 with interval 10 gives 60000.
            String time = TimeFormatUtils.formatDuration(i * 1000 * interval, getItemCount() * 1000 * interval);
            seekViewHolder.time.setText(time);
            seekViewHolder.time.setVisibility(View.VISIBLE);
        } else {
            lp.width = context.getResources().getDimensionPixelOffset(R.dimen.px240);
            lp.height = context.getResources().getDimensionPixelOffset(R.dimen.px135);
            seekViewHolder.image.setLayoutParams(lp);
            // INVISIBLE keeps the label's space, so the row keeps the same height.
            seekViewHolder.time.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public SeekViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The context captured here is what binding later uses for dimensions.
        context = viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.seek_preview_item, null);
        return new SeekViewHolder(v);
    }

    public void setCurrentIndex(int index) {
        // Indexes past the end are clamped to the last item. A count of 0 gives -1, and negative
        // indexes pass through unchanged.
        if(index >= getItemCount()) {
            index = getItemCount() - 1;
        }
        // The old position is notified before the field changes and the new one after, so both
        // rows are rebound and read the new currentIndex.
        notifyItemChanged(currentIndex);
        this.currentIndex = index;
        notifyItemChanged(this.currentIndex);
    }

    public void setData(List<Bitmap> bs, int columnCount, int rowCount, int interval, int totalCount) {
        this.bitmaps = bs;
        this.interval = interval;
        this.totalCount = totalCount;
        // A zero column count falls back to 10 to avoid dividing by zero below. A zero row count
        // gives a thumbsPerImage of 0, which makes every getThumbnail return null.
        if (columnCount == 0) {
            columnCount = 10;
        }
        this.columnCount = columnCount;
        thumbsPerImage = columnCount * rowCount;
        // 按第一张图计算单个缩略图的尺寸
        if (bs != null && !bs.isEmpty()) {
            Bitmap bitmap = bitmaps.get(0);
            if (bitmap != null) {
                // A 1600-pixel-wide image with 10 columns gives cells 160 pixels wide. An empty
                // list or a null first image leaves the old cell sizes in place.
                thumbWidth = bitmap.getWidth() / columnCount;
                thumbHeight = rowCount != 0 ? bitmap.getHeight() / rowCount : 0;
            }

        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The row count comes from totalCount, not from the number of images, so indexes past the
        // last image show no picture.
        return totalCount;
    }

    public static class SeekViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView time;

        public SeekViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.seek_preview_item_img);
            time = (TextView) itemView.findViewById(R.id.seek_preview_item_time);
        }
    }
}
