package callback

import app.rows.RowItem

interface ChooseDataListener {
    /**
     * Replaces the whole key-to-rows map (null clears it); putChooseList supplies one key's list.
     */
    fun setChooseData(dataMap: HashMap<String, List<RowItem>>?)

    fun putChooseList(key: String, data: List<RowItem>)
}
