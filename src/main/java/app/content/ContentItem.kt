/*
 * Display item with a title, optional icon, description and extra text; the type parameter is not
 * stored.
 */
package app.content

import android.graphics.drawable.Drawable

class ContentItem(val title:String,
                  type:String,
                  var icon: Drawable? = null,
                  var descritpion:String= "",
                  var extra:String?="") {
}
