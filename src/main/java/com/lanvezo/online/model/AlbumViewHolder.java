/*
 * Holds one album entry in a horizontal list and scales its text size, box size, padding and
 * margins from the screen width. The sizes are designed for a 1924-pixel-wide row. The constructor
 * fixes the text size, item size and padding once per holder. `bindView` sets the margin by
 * position, writes the title, and picks text color and background from the selected and focused
 * states. It then tags the item view with its album so the album can be read back from the view.
 */
package com.lanvezo.online.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.ui.utils.ImageUtils;

public class AlbumViewHolder extends RecyclerView.ViewHolder {

  private static final int DEFAULT_ITEM_TEXT_SIZE = 30;//专辑文本size
  private static final int DEFAULT_ITEM_RELATIVE_WIDTH = 380;//每一个专辑的最大宽度
  private static final int DEFAULT_ITEM_HORIZONTAL_PADDING = 27;//专辑左右的padding
  private static final int DEFAULT_ITEM_RELATIVE_HEIGHT = 150;//专辑的高度
  private static final int DEFAULT_ITEM_PAGESIZE = 5;
  private static final int DEFAULT_ITEM_RELATIVE_MARGIN = 4;

  private final TextView textView;
  private final int width;
  private final int relativeTotalWidth;

  public AlbumViewHolder(View itemView) {
    super(itemView);

    // Focusable only by key or D-pad focus, since touch mode focus is disabled.
    itemView.setFocusable(true);
    itemView.setFocusableInTouchMode(false);

    textView = itemView.findViewById(R.id.topic_top_item_text);
    //默认设置为2行
    textView.setLines(2);
    textView.setMinLines(2);
    textView.setMaxLines(2);
    textView.setEllipsize(TextUtils.TruncateAt.END);
    textView.setGravity(Gravity.CENTER_VERTICAL);

    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
    //专辑栏的默认总长度
    relativeTotalWidth = 1924;
    WindowManager wm = (WindowManager)itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(dm);
    width = dm.widthPixels;

    // Integer math truncates: on a 1920-pixel screen, 1920*30/1924 gives text size 29 px.
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * DEFAULT_ITEM_TEXT_SIZE / relativeTotalWidth);

    //按窗口宽度等比换算专辑的尺寸
    int actualItemWidth = width * DEFAULT_ITEM_RELATIVE_WIDTH / relativeTotalWidth;
    int actualItemHeight = width * DEFAULT_ITEM_RELATIVE_HEIGHT / relativeTotalWidth;
    int actualPadding = width * DEFAULT_ITEM_HORIZONTAL_PADDING / relativeTotalWidth ;

    layoutParams.width = actualItemWidth;
    layoutParams.height = actualItemHeight;
    textView.setPadding(actualPadding, 0, actualPadding, 0);

  }

  /**
   * Call with the album to show, the currently selected album, and the adapter and focus
   * positions; focusPosition decides the focused style by position, not by view focus.
   */
  public void bindView(AlbumItem album, AlbumItem selected, int position, int focusPosition) {

    // Design margin 4 scales to 3 px on a 1920-pixel screen.
    int m = width * DEFAULT_ITEM_RELATIVE_MARGIN / relativeTotalWidth;

    // Only the first item gets a left margin, so the row starts indented and each later gap is one
    // right margin.
    if (position == 0) {
      ((FrameLayout.LayoutParams) textView.getLayoutParams()).setMargins(m, 0, m, 0);
    } else {
      ((FrameLayout.LayoutParams) textView.getLayoutParams()).setMargins(0, 0, m, 0);
    }

    textView.setText(album.getTitle());
    // Selection is tested by reference, so an equal but distinct AlbumItem object counts as not
    // selected.
    if(selected==album){

      textView.setTextColor(Color.WHITE);
      if(focusPosition==position){

        ImageUtils.setTintedResource(R.drawable.ic_full_play_item_focused_selected,textView);
      }
      else{
        ImageUtils.setTintedResource(R.drawable.ic_full_play_item_selected,textView);
      }

    }
    else{

      if(focusPosition==position) {
        textView.setTextColor(Color.WHITE);
        ImageUtils.setTintedResource(R.drawable.ic_full_play_item_focused,textView);

      }
      else{

        // Only the unselected, unfocused case uses the color state list; the other three states
        // force white text.
        ColorStateList csl = itemView.getResources().getColorStateList(R.color.topic_item_text_color);
        textView.setTextColor(csl);

        ImageUtils.setTintedResource(R.drawable.ic_full_play_item_normal,textView);
      }
    }
    itemView.setTag(album);
  }
}
