/*
 * Shows a menu of titled icons. Each bound row puts its MenuItem title in the text view, tags the
 * row with the item id, and loads the icon asynchronously through ImageUtils. When the bitmap
 * arrives, the row gets a state drawable above the text, built from the original icon and a
 * color-inverted, rounded copy. All rows share one click listener, read from the field when each
 * holder is created, so setClickListener must run before rows exist to reach all of them.
 */
package app.launcher.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.holder.RecyclerHolder;
import app.helper.StateDrawableFactory;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.ui.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class MenuAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {

    public Context context;
    /**
     * Holds the list that the constructor or setItems received, without copying it, so clearItems
     * empties that same list object.
     */
    public List<T> items = new ArrayList<>();
    public View.OnClickListener clickListener;
    /**
     * A null data list keeps the empty list created at the field.
     */
    public MenuAdapter(Context ctx, List<T> data) {

        if(data!=null)
            items = data;
        context = ctx;
        RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Inverts each color channel onto a new white ARGB_8888 bitmap of the same size while keeping
     * alpha. A pixel with red 200, green 100 and blue 0 becomes 55, 155 and 255. Fully transparent
     * source pixels leave the white background showing. If anything throws, the input bitmap is
     * returned unchanged.
     */
    public Bitmap invertBitmap(Bitmap bitmap) {
        try {
            Bitmap bitmapResult = null;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // 创建一个新的和SRC长度宽度一样的位图
            bitmapResult = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmapResult.eraseColor(Color.WHITE);
            Canvas canvasTemp = new Canvas(bitmapResult);
            Paint p = new Paint();
            ColorMatrix satMatrix = new ColorMatrix();
            // Saturation 1 leaves colors as they are, so the pre-concatenated matrix amounts to
            // the inversion alone.
            satMatrix.setSaturation(1);

            // 颜色反转矩阵
            ColorMatrix optionMatrix = new ColorMatrix();
            // Each of red, green and blue becomes 255 minus its value, and the fourth row copies
            // alpha unchanged.
            optionMatrix.set(new float[] { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255,
                    0, 0, -1, 0, 255, 0, 0, 0, 1, 0 });
            optionMatrix.preConcat(satMatrix);
            p.setColorFilter(new ColorMatrixColorFilter(optionMatrix));

            canvasTemp.drawBitmap(bitmap, 0, 0, p);
            return bitmapResult;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerHolder holder, int position) {
        // Items must be MenuItem instances; any other element type fails this cast with
        // ClassCastException.
        final MenuItem item = (MenuItem) items.get(position);
        holder.setText2(R.id.text, item.title);

        // The plain tag carries the item id, where the shared click listener can read it from the
        // clicked view.
        holder.itemView.setTag(item.id);
        final String imageUrl = item.imageUrl;
        // Marks which binding the pending load belongs to, so a load for an earlier binding is ignored.
        holder.itemView.setTag(R.id.text, imageUrl);

        ImageUtils.loadBitmap(context, imageUrl, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull final Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                // Returns without touching the row when its tag is no longer the same String
                // object stored at bind time, so a recycled row does not get another item's icon.
                if (holder.itemView.getTag(R.id.text) != imageUrl) {
                    return;
                }
                Bitmap invert = invertBitmap(Bitmap.createBitmap(bitmap));
                RoundedBitmapDrawable iconInvert = RoundedBitmapDrawableFactory.create(context.getResources(), invert);
                // The radius is in pixels and is applied to the inverted copy only.
                iconInvert.setCornerRadius(42);
                iconInvert.setAntiAlias(true);
                iconInvert.setDither(true);

                // The original bitmap becomes the plain icon, and the factory combines it with the
                // inverted one into a single drawable.
                BitmapDrawable icon = new BitmapDrawable(context.getResources(),bitmap);

                Drawable stateIcon = StateDrawableFactory.createStateDrawable(context, icon, iconInvert);
                // setCompoundDrawables uses the drawable's own bounds, so they must be set first;
                // width and height both come from the px84 dimension.
                stateIcon.setBounds(0,0,(int)context.getResources().getDimension(R.dimen.px84),(int)context.getResources().getDimension(R.dimen.px84));
                ((TextView)holder.getView(R.id.text)).setCompoundDrawables(null,stateIcon,null,null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        }, R.drawable.transparent);

    }



    /**
     * A null argument clears the current list in place, and any other list replaces it by
     * reference; either way the whole list is redrawn.
     */
    public void setItems(List<T> item) {
        if (item == null)
            items.clear();
        else
            this.items = item;
        notifyDataSetChanged();
    }
    public static Context getContext(MenuAdapter menuAdapter) {
        return menuAdapter.context;
    }
    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerHolder holder = RecyclerHolder.create(context, parent, R.layout.function_menu_item);
        attachClickListener(holder);
        return holder;
    }

    /**
     * Uses clickListener as it is at this moment, so a later setClickListener does not reach
     * holders that already exist.
     */
    public void attachClickListener(RecyclerHolder holder) {
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }


    public static class MenuItem {

        public MenuItem(int id, String title, String image, String contentType, String adsId) {
            this.id = id;
            this.title = title;
            this.imageUrl = image;
        }

        public int id;

        public String title;

        public String imageUrl;
    }

}
