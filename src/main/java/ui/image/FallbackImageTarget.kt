/*
 * A Glide target that puts the loaded drawable into a referenced ImageView. On failure it hides
 * that view and shows fallback text in a referenced TextView. Any of the refs may be null.
 * Int.MIN_VALUE for both sizes asks Glide for the original size.
 */
package ui.image

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import kotlin.jvm.internal.Ref
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class FallbackImageTarget(private val imageRef: Ref.ObjectRef<ImageView>?, private val text: String?, private val textRef: Ref.ObjectRef<TextView>?) : SimpleTarget<Drawable>(Int.MIN_VALUE, Int.MIN_VALUE) {

    override fun onLoadFailed(drawable: Drawable?) {
        // With null or empty text, a failure leaves both views as they were.
        if (TextUtils.isEmpty(text)) {
            return
        }
        imageRef?.element?.visibility = View.GONE
        textRef?.element?.visibility = View.VISIBLE
        textRef?.element?.text = text
    }

    override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
        imageRef?.element?.setImageDrawable(drawable)
    }
}
