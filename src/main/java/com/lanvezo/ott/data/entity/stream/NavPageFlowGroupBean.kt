/*
 * Describes one group card of navigation page flows and turns its raw fields into values ready for
 * display: ARGB colors, whether to show the name, whether the card can collapse, and the first
 * non-empty corner image with its index. Every getter recomputes from the constructor values on
 * each access, and no state changes after construction. Color strings count only if they start
 * with '#' and are 7 or 9 characters long. Anything else falls back to Color.TRANSPARENT.
 */
package com.lanvezo.ott.data.entity.stream

import android.graphics.Color
import android.text.TextUtils

class NavPageFlowGroupBean (

    /**
     * 卡片id
     */
    private val id: String = "",

    /**
     * 卡片名称
     */
    private val name: String = "",

    /**
     * 卡片名称是否需要展示 0：不展示、1：展示（默认）
     */
    private val displayName: Int = 1,

    /**
     * 卡片是否可以折叠,0:可折叠;1:不可折叠(默认)
     */
    private val expand: Int = 1,
    /**
     * 卡片角标
     */
    private val markImages: List<String> = emptyList(),

    /**
     * 背景色，如果为空，卡片背景色透明(默认)
     */
    private val bgColor: String = "",
    /**
     * 边框色
     */
    private val borderColor: String = "",

    /**
     * 透明度 0-1
     */
    private val transparency: Float = 1.0f,
    /**
     * NavPageFlow List
     * */
    val pageFlows: List<NavPageFlow> = emptyList<NavPageFlow>().toMutableList()
    ){


    fun content(): String {
        return "NavPageFlowGroupBean(id=$id, name=$name, displayName=$displayName, expand=$expand, " +
                "markImages=$markImages, bgColor=$bgColor, borderColor=$borderColor, " +
                "transparency=$transparency, pageFlows=$pageFlows)"
    }
    fun getNavPageFlow(index: Int): NavPageFlow? {
        return pageFlows.getOrNull(index)
    }
    // 卡片个数
    val navPageFlowSize:Int
        get() = pageFlows.size

    /**
     * tab背景色，7位色值时拼接透明度
     */
    val tabBackground: Int
        get() {
            if (!TextUtils.isEmpty(bgColor) && bgColor[0] == '#') {
                if (bgColor.length == 7) {
                    // The transparency value is scaled to the 0–255 range and hex-encoded, then
                    // inserted after the '#' to form an ARGB value. For example, 0.5f gives 127,
                    // which is "7f", so "#112233" becomes "#7f112233".
                    val transString = java.lang.Long.toHexString((255L * transparency).toLong()).padStart(2, '0')
                    return Color.parseColor(bgColor[0].toString() + transString + bgColor.substring(1))
                }
                // A 9-character value already carries its own alpha, so it is parsed as is and
                // transparency is ignored.
                if (bgColor.length == 9) {
                    return Color.parseColor(bgColor)
                }
            }
            // An empty string, a missing '#', or any length other than 7 or 9 all end here.
            return Color.TRANSPARENT
        }

    /**
     * tab边框色
     */
    val tabBorderColor: Int
        get() {
            // Unlike the background color, the border color never has transparency applied.
            return if (!TextUtils.isEmpty(borderColor) && borderColor[0] == '#'
                && (borderColor.length == 7 || borderColor.length == 9)) {
                Color.parseColor(borderColor)
            } else {
                Color.TRANSPARENT
            }

        }
    // 是否显示卡片名称
    val isTabGroupNameShow: Boolean
        get() {
          return  displayName == 1
        }


    // 卡片名称
    val tabGroupName: String
        get() {
            return name
        }
    // 是否支持折叠
    val isTabGroupCouldCollapse: Boolean
        get() {
            // The card can collapse only when expand is not 1 and the name is non-empty. For
            // example, expand 0 with an empty name gives false.
            return if ( expand == 1) false else !TextUtils.isEmpty(
                tabGroupName
            )
        }
    // 卡片角标
    val  tabGroupConnerImage: String?
        get() {
            for ( index in markImages) {
                if (!TextUtils.isEmpty(index)) {
                    return  index
                }
            }
            return null;
        }
    // 卡片角标位置
    val  tabGroupConnerImagePosition: Int
        get() {
            for ( index in markImages) {
                if (!TextUtils.isEmpty(index)) {
                    // indexOf returns the first equal element, which is this first non-empty
                    // entry, so the result matches tabGroupConnerImage. The getter returns -1 when
                    // every entry is empty.
                    return markImages.indexOf(index)
                }
            }
            return -1;
        }
    /**
     * @return 卡片code
     */
    val tabGroupCode: String
        get() {
            return id
        }



}
