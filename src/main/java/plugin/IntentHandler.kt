/*
 * Pairs a package name and action with resolving an Intent to ProgramInfo, or null, and launching
 * it.
 */
package plugin

import android.content.Intent
import recommend.model.ProgramInfo

interface IntentHandler : Releasable {

    fun getPackageName(): String
    fun getAction(): String
    val type: String
    val requestCode: Int
    fun resolve(intent: Intent?, originalTarget: String): ProgramInfo?
    fun launch(intent: Intent?, originalTarget: String)

}
