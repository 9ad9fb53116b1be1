package callback

import app.rows.RowItem

interface ChooseDataListener {
    /**
     * Replaces the whole key-to-rows map; putChooseList supplies one key's list.
     */
    fun setChooseData(dataMap: HashMap<String, MutableList<RowItem>>)

    fun putChooseList(key: String, data: MutableList<RowItem>)
}
