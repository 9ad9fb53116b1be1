/*
 * Glide bitmap transformations that can resize a loaded image to a target height, cut it to a
 * target width and turn it grayscale, plus helpers that attach them to request options. Both
 * transform classes run the same three stages in order: scale, then crop, then gray. Each stage
 * draws into a bitmap taken from Glide's BitmapPool, and in the gray stage the transform hands its
 * own intermediates back to the pool. The second class only ever enlarges and crops by aspect
 * ratio. One saturation-zero color filter is shared by the gray draws of both classes.
 */
package app.countdown2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 图片转换为灰度
 */

public class GrayscaleTransforms {
    public static final ColorMatrixColorFilter grayFilter;

    static {
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps each pixel to its luminance and leaves alpha untouched.
        cm.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(cm);
    }

    /**
     * Returns a ColorMatrixColorFilter which transforms view to grayscale mode
     *
     * @return ColorMatrixColorFilter
     */
    public static ColorMatrixColorFilter getGrayscaleFilter() {
        return grayFilter;
    }

    /**
     * Returns the same instance as getGrayscaleFilter, so no filter is built per call.
     */
    public static ColorMatrixColorFilter getSharedGrayscaleFilter() {
        return grayFilter;
    }

    /**
     * 得到灰色的请求配置
     */
    public static BaseRequestOptions<?> applyGrayTransform(BaseRequestOptions<?> requestBuilder, Context context) {
        // Gray only: targetHeight -1 skips scaling and targetWidth 0 skips cropping.
        return requestBuilder.transforms(new SizeGrayBitmapTransform(context, true, -1, 0));
    }

    public static void applyGrayTransformDefault(RequestOptions cover, Context context, boolean gray, int targetHeight) {
        // Width 0 turns cropping off, so only height scaling and gray apply.
        applySizeGrayTransform(cover, context, gray, targetHeight, 0);
    }

    /**
     * 对图片进行灰度处理
     */
    public static void applySizeGrayTransform(RequestOptions cover, Context context, boolean gray, int targetHeight, int targetWidth) {
        // Null options are skipped and nothing is attached.
        if (cover == null) return;
        cover.transform(new SizeGrayBitmapTransform(context, gray, targetHeight, targetWidth));
    }

    public static void applySizeGrayTransformV2(RequestOptions cover, Context context, boolean gray, int targetHeight, int targetWidth) {
        if (cover == null) return;
        cover.transform(new SizeGrayBitmapTransform2(context, gray, targetHeight, targetWidth));
    }

    public static class SizeGrayBitmapTransform extends BitmapTransformation {
        /**
         * Fixed identity bytes that start every disk cache key of this transform.
         */
        public static final byte[] ID = "com.bumptech.glide.load.resource.bitmap.SizeGrayBitmapTransform"
                .getBytes(Key.CHARSET);
        /**
         * One paint per instance, reused by each draw in transform.
         */
        public final Paint paint = new Paint();
        public final int targetHeight;
        public final boolean grayscale;
        public final int targetWidth;

        public SizeGrayBitmapTransform(Context context, boolean grayscale, int targetHeight, int targetWidth) {
            this.grayscale = grayscale;
            this.targetHeight = targetHeight;
            this.targetWidth = targetWidth;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(ID);
            // 9 bytes: targetHeight (4), targetWidth (4) and a gray flag (1), so each parameter
            // set is cached separately.
            messageDigest.update(ByteBuffer.allocate(9).putInt(targetHeight).putInt(targetWidth)
                    .put((byte) (grayscale ? 1 : 0)).array());
        }

        public static Bitmap toArgb8888(BitmapPool pool, Bitmap bitmap) {
            // An ARGB_8888 input comes back as the same object, which the caller detects by
            // comparing references.
            if (Bitmap.Config.ARGB_8888.equals(bitmap.getConfig())) {
                return bitmap;
            }
            Bitmap result =
                    pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(result).drawBitmap(bitmap, 0f /* left */, 0f /* top */, null /* paint */);
            return result;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are ignored; size comes only from targetHeight and
            // targetWidth.
            Bitmap tempToTransform = toTransform;
            if (targetHeight > 0) {
                int srcHeight = tempToTransform.getHeight();
                int srcWidth = tempToTransform.getWidth();
                //缩放比例
                float scale = (float) targetHeight / srcHeight;

                // Any ratio other than 1 redraws, shrinking or enlarging; e.g. 400x300 with
                // targetHeight 150 gives scale 0.5 and a 200x150 bitmap.
                if (scale != 1) {
                    int dstWidth = (int) (srcWidth * scale);
                    // 指定目标图片的宽高
                    tempToTransform = pool.get(dstWidth, targetHeight, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(tempToTransform);
                    canvas.save();
                    //放大画布,放大后，dst就会根据放大化的画布进行偏移或缩放变化
                    canvas.scale(scale, scale);
                    //缩放
                    canvas.drawBitmap(toTransform, 0, 0, paint);
                    canvas.restore();
                }
            }

            //宽度裁减
            Bitmap tempToTransform1 = tempToTransform;
            // Keeps the left targetWidth columns at targetHeight rows, e.g. 200x150 with
            // targetWidth 120 becomes 120x150. The new bitmap takes its height from targetHeight,
            // so this stage expects scaling to have produced that height.
            if (targetWidth > 0 && tempToTransform1.getWidth() > targetWidth) {
                tempToTransform1 = pool.get(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(tempToTransform1);
                canvas.save();

                //参数1:最左边 参数2:最上面 参数3:最右边 参数4:最低端
                canvas.clipRect(0, 0, targetWidth, targetHeight);
                //裁剪图
                canvas.drawBitmap(tempToTransform, 0, 0, paint);
                canvas.restore();
            }

            Bitmap toTransform2 = tempToTransform1;
            if (grayscale) {
                // argbBitmap only sets the output size; the draw below reads toTransform2 through
                // the gray filter.
                Bitmap argbBitmap = toArgb8888(pool, toTransform2);
                Bitmap toReuse = pool.get(argbBitmap.getWidth(), argbBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                toReuse.setHasAlpha(true);
                paint.setColorFilter(getSharedGrayscaleFilter());
                Canvas canvas = new Canvas(toReuse);
                canvas.save();
                canvas.drawBitmap(toTransform2, 0, 0, paint);
                canvas.restore();
                // Only bitmaps this call took from the pool go back to it; the input toTransform
                // is never put back, as Glide manages it.
                if (!argbBitmap.equals(toTransform2)) {
                    pool.put(argbBitmap);
                }
                if (!toTransform2.equals(tempToTransform)) {
                    pool.put(toTransform2);
                }
                if (!tempToTransform.equals(toTransform)) {
                    pool.put(tempToTransform);
                }
                // The gray copy becomes the result in place of the scaled or cropped bitmap.
                toTransform2 = toReuse;
            }
            return toTransform2;
        }
    }

    public static class SizeGrayBitmapTransform2 extends BitmapTransformation {
        /**
         * Different identity bytes keep its cached results apart from the first transform's, even
         * with equal parameters.
         */
        public static final byte[] ID = "com.bumptech.glide.load.resource.bitmap.SizeGrayBitmapTransform2"
                .getBytes(Key.CHARSET);
        public final Paint paint = new Paint();
        public final int targetHeight;
        public final boolean grayscale;
        public final int targetWidth;

        public SizeGrayBitmapTransform2(Context context, boolean grayscale, int targetHeight, int targetWidth) {
            this.grayscale = grayscale;
            this.targetHeight = targetHeight;
            this.targetWidth = targetWidth;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(ID);
            messageDigest.update(ByteBuffer.allocate(9).putInt(targetHeight).putInt(targetWidth)
                    .put((byte) (grayscale ? 1 : 0)).array());
        }

        public static Bitmap toArgb8888(BitmapPool pool, Bitmap bitmap) {
            if (Bitmap.Config.ARGB_8888.equals(bitmap.getConfig())) {
                return bitmap;
            }
            Bitmap result =
                    pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(result).drawBitmap(bitmap, 0f /* left */, 0f /* top */, null /* paint */);
            return result;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap tempToTransform = toTransform;
            // Only enlarges: 80x40 with targetHeight 60 gives scale 1.5 and a 120x60 bitmap, while
            // taller images keep their size.
            if (targetHeight > 0) {
                int srcHeight = tempToTransform.getHeight();
                int srcWidth = tempToTransform.getWidth();
                //缩放比例
                float scale = (float) targetHeight / srcHeight;
                //只对小图进行放大
                if (scale > 1) {
                    int dstWidth = (int) (srcWidth * scale);
                    // 指定目标图片的宽高
                    tempToTransform = pool.get(dstWidth, targetHeight, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(tempToTransform);
                    canvas.save();
                    //放大画布,放大后，dst就会根据放大化的画布进行偏移或缩放变化
                    canvas.scale(scale, scale);
                    //缩放
                    canvas.drawBitmap(toTransform, 0, 0, paint);
                    canvas.restore();
                }
            }

            //宽度裁减
            Bitmap tempToTransform1 = tempToTransform;
            // Crops when the width, scaled to targetHeight, exceeds targetWidth, capping the
            // aspect ratio at targetWidth:targetHeight without resizing. E.g. 300x100 with targets
            // 50 high and 100 wide: 300*50/100 = 150 > 100, so the left 200x100 is kept. Integer
            // division truncates.
            if (targetHeight > 0 && targetWidth > 0 && (tempToTransform1.getWidth() * targetHeight / tempToTransform1.getHeight() > targetWidth)) {
                tempToTransform1 = pool.get(targetWidth * tempToTransform1.getHeight() / targetHeight, tempToTransform1.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(tempToTransform1);
                canvas.save();

                //参数1:最左边 参数2:最上面 参数3:最右边 参数4:最低端
                canvas.clipRect(0, 0, targetWidth * tempToTransform1.getHeight() / targetHeight, tempToTransform1.getHeight());
                //裁剪图
                canvas.drawBitmap(tempToTransform, 0, 0, paint);
                canvas.restore();
            }

            Bitmap toTransform2 = tempToTransform1;
            if (grayscale) {
                Bitmap argbBitmap = toArgb8888(pool, toTransform2);
                Bitmap toReuse = pool.get(argbBitmap.getWidth(), argbBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                toReuse.setHasAlpha(true);
                paint.setColorFilter(getSharedGrayscaleFilter());
                Canvas canvas = new Canvas(toReuse);
                canvas.save();
                canvas.drawBitmap(toTransform2, 0, 0, paint);
                canvas.restore();
                if (!argbBitmap.equals(toTransform2)) {
                    pool.put(argbBitmap);
                }
                if (!toTransform2.equals(tempToTransform)) {
                    pool.put(toTransform2);
                }
                if (!tempToTransform.equals(toTransform)) {
                    pool.put(tempToTransform);
                }
                toTransform2 = toReuse;
            }
            return toTransform2;
        }
    }
}
