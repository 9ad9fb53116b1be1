/*
 * Declares one init step that receives a possibly null Context.
 */
package plugin

import android.content.Context

interface Initializable {
    fun init(context:Context?)
}
