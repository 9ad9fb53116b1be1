/*
 * Describes one tab in a block: blockCode, tabCode and tabTitle form the data-class identity,
 * while three optional picture URLs are set only through the secondary constructor.
 */
package com.lanvezo.ott.data.entity.floor

data class BlockFloorTabBean(
        val blockCode: String,
        val tabCode: String,
        val tabTitle : String
        ) {

    /**
     * Declared in the body, so these are left out of equals, hashCode, toString and copy; beans
     * that differ only in pictures compare equal, and copy loses them.
     */
    private var defaultPicUrl: String? = null
    private var focusPicUrl: String? = null
    private var selectedPicUrl: String? = null

    constructor(blockCode: String,
                tabCode: String,
                tabTitle : String,
                defaultPicUrl : String?,
                focusPicUrl : String?,
                selectedPicUrl : String?) : this(blockCode, tabCode, tabTitle) {
        this.defaultPicUrl = defaultPicUrl
        this.focusPicUrl = focusPicUrl
        this.selectedPicUrl = selectedPicUrl
    }

}
