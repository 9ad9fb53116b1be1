/*
 * Receives the chosen row key along with the selected RowItem.
 */
package callback

import app.rows.RowItem

interface ChooseResultCallback {
    fun onChooseResult(selectedRow: String, item: RowItem)
}
