/*
 * Derives a background drawable and a title text color from a poster bitmap's palette and hands
 * them to a caller's callback. Each setPosterImage method hashes its key with md5 and starts
 * asynchronous Palette generation with a PaletteListener holding that hash. It then stores the
 * callback under the same hash in the shared callbacks map. When the palette is ready, the
 * listener looks up the callback, calls it and removes it. Registering again under a key that is
 * still waiting replaces the earlier callback.
 */
package app.countdown2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.lanvezo.ott.utils.LogUtils;

import java.util.WeakHashMap;

import app.util.DigestUtils;

import androidx.palette.graphics.Palette;

/**
 * 海报图片
 */
public class PosterImageCache {
    public static PosterImageCache instance;

    public WeakHashMap<String, PosterCallback> callbacks = new WeakHashMap<>();

    public static PosterImageCache getInstance() {
        // Created on first use and then kept in the static field.
        if (instance == null) {
            instance = new PosterImageCache();
        }
        return instance;
    }

    /**
     * 左右渐变效果
     */
    public final Drawable createGradientDrawable(int color) {
        // The left edge is the darkened color and the right edge is fully transparent.
        int rgb = toDarkerColor(color);
        LogUtils.debug("setPosterImageFinal", "rgb=" + rgb);
        GradientDrawable gradientDrawable
                = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{rgb, 0x00000000});
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return gradientDrawable;
    }

    /**
     * 颜色加深
     */
    public final int toDarkerColor(int color) {
        // Alpha is dropped and each channel is scaled by 0.8 and floored, so 0x80FF6432 gives
        // rgb(204, 80, 40), fully opaque.
        double r = (color >> 16) & 0xff;
        double g = (color >> 8) & 0xff;
        double b = color & 0xff;

        r = Math.floor(r * 0.8);
        g = Math.floor(g * 0.8);
        b = Math.floor(b * 0.8);

        return Color.rgb((int) r, (int) g, (int) b);
    }

    public final Drawable createSolidDrawable(int color) {
        int rgb = toDarkerColor(color);
        return new ColorDrawable(rgb);
    }

    public class PaletteListener implements Palette.PaletteAsyncListener {
        public String key;
        public boolean gradient;

        public PaletteListener(String key, boolean gradiant) {
            this.key = key;
            this.gradient = gradiant;
        }

        @Override
        public synchronized void onGenerated(Palette palette) {
            // -1 in both values marks that no swatch was found.
            int colorEasy = -1;
            int titlecolor = -1;
            LogUtils.debug("setPosterImageFinal", "onGenerated");

            if (palette != null) {
                // Swatch order is vibrant, then muted, then dominant; the first present supplies
                // both color and title color.
                Palette.Swatch easyColor = palette.getVibrantSwatch();
                Palette.Swatch depthColor = palette.getMutedSwatch();
                Palette.Swatch countColor = palette.getDominantSwatch();
                if (null != easyColor) {
                    colorEasy = easyColor.getRgb();
                    titlecolor = easyColor.getTitleTextColor();
                } else if (null != depthColor) {
                    colorEasy = depthColor.getRgb();
                    titlecolor = depthColor.getTitleTextColor();
                } else if (null != countColor) {
                    colorEasy = countColor.getRgb();
                    titlecolor = countColor.getTitleTextColor();
                }
            }

            // 无法从palette中获取足够信息，使用默认的几个颜色列表
            if (colorEasy == titlecolor && colorEasy == -1) {
                // Fallback pairs rotate across calls through the shared colorPalette.
                int[] pair = colorPalette.nextColorPair();
                colorEasy = pair[0];
                titlecolor = pair[1];
            }

            LogUtils.debug("setPosterImageFinal", "colorEasy=" + colorEasy + ",titlecolor=" + titlecolor);
            if (callbacks != null) {
                // Looks up the callback by the hashed key; if the entry is gone, nothing is
                // delivered.
                PosterCallback callback = callbacks.get(key);
                if (callback != null) {
                    LogUtils.debug("setPosterImageFinal", "callback");
                    // The gradient flag comes from the registering method: setPosterImageWithIndex
                    // asks for a solid color, the other two ask for a gradient.
                    if (!gradient) {
                        callback.onPosterReady(createSolidDrawable(colorEasy), titlecolor);
                    } else {
                        callback.onPosterReady(createGradientDrawable(colorEasy), titlecolor);
                    }

                    // Removing the entry makes each registration fire at most once.
                    callbacks.remove(key);
                }
            }
        }
    }

    public interface PosterCallback {
        void onPosterReady(Drawable drawable, int titlecolor);
    }

    public synchronized void setPosterImageFromResource(Resources resources, int drawableId,
                                                        String key,
                                                        PosterCallback callback) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, drawableId);
        //生成指定的key键，来访问值。
        String keyShadou = DigestUtils.md5(key);
        // 从位图中提取颜色
        Palette.from(bitmap).generate(new PaletteListener(keyShadou, true));
        callbacks.put(keyShadou, callback);

    }

    public synchronized void setPosterImage(Bitmap bitmap, String key,
                                            PosterCallback callback) {
        String keyShadou = DigestUtils.md5(key);
        // 从位图中提取颜色
        Palette.from(bitmap).generate(new PaletteListener(keyShadou, true));

        callbacks.put(keyShadou, callback);
    }

    /**
     * 设置背景图片
     */
    public synchronized void setPosterImageWithIndex(Bitmap bitmap, String key,
                                                     int id,
                                                     PosterCallback callback) {
        // Appending id lets one key hold separate callbacks per index.
        String keyShadou = DigestUtils.md5(key + id);
        // 从位图中提取颜色
        Palette.from(bitmap).generate(new PaletteListener(keyShadou, false));

        callbacks.put(keyShadou, callback);
    }

    public static class ColorPalette {
        /**
         * COLORS and ALPHA_COLORS are read at the same index, so they need equal length; size is
         * taken from COLORS.
         */
        public static final int[] COLORS = {
                -1525672, -13059888, -2050040,
                -2615280, -12543776, -2080672
        };
        public static final int[] ALPHA_COLORS = {
                -1929379840, -2030043136, -1946157056,
                -1325400065, -2113929216, -1862270976
        };

        public int index = 0;
        public int size = COLORS.length;

        /**
         * checkIndex runs before the read, so a fresh palette returns indices 1, 2, 3, 4, 5, then
         * 0, and then starts the cycle again.
         */
        public int[] nextColorPair() {
            checkIndex();
            int colorEasy = COLORS[index];
            int titlecolor = ALPHA_COLORS[index];
            return new int[]{colorEasy, titlecolor};
        }

        private void checkIndex() {
            // A negative index resets to 0, an index below the last advances by one, and the last
            // index wraps to 0.
            if (index < 0) {
                index = 0;
            } else if (index < size - 1) {
                ++index;
            } else if (index == size - 1) {
                index = 0;
            }
        }
    }

    public final ColorPalette colorPalette = new ColorPalette();
}
