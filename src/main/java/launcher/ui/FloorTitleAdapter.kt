/*
 * Supplies floor tab title views to a CenterFocusScrollView and tracks which tab is selected.
 * setFloorTabs and clearTabs replace the tab beans and ask the view to rebuild. createView
 * inflates and sizes a tab, and bindView fills it from the bean at its position and keeps the bean
 * as the view's tag. Focus changes on each tab come back to this adapter, which selects the
 * focused tab, restyles its title and then passes the event to an optional outside listener.
 */
package launcher.ui

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.floor.BlockFloorTabBean
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.CenterFocusScrollView
import app.helper.DisplayUtil

class FloorTitleAdapter(context: Context) : CenterFocusScrollView.Adapter(), View.OnFocusChangeListener {

    private val mFloorTabBeans: ArrayList<BlockFloorTabBean>
    private var mTitleFocusListener: View.OnFocusChangeListener? = null
    private var mSelectedTitle: View? = null

    private val screenWidth: Int = DisplayUtil.getScreenWidth(context)
    /**
     * Sizes are given for a 1920-pixel-wide screen and scaled to the actual width. On a 1280-wide
     * screen the 48 px title becomes 48 * 1280 / 1920 = 32 px. Multiplying before dividing means
     * integer rounding truncates only once.
     */
    private val marginSmall: Int = 6 * screenWidth / 1920
    private val mHorizontalPadding = 15 * screenWidth / 1920
    private val top_padding = 12 * screenWidth / 1920
    private val mTitleSize = 48 * screenWidth / 1920
    private val mTabHeight = 98 * screenWidth / 1920

    init {
        mFloorTabBeans = ArrayList()
    }

    /**
     * 清除掉底层分类数据
     */
    fun clearTabs() {
        mFloorTabBeans.clear()
        notifyDataSetChanged()
    }

    /**
     * 返回当前选中的标签页
     */
    fun getSelectedTitle(): View? {
        return mSelectedTitle
    }

    /**
     * 得到分类的高度
     */
    fun getTabHeight(): Int {
        return mTabHeight
    }

    /**
     * 设置当前选中的楼层tab
     */
    fun setSelectedTab(titleView: View) {
        LogUtils.debug(TAG, "before setSelectedTab $titleView")

        // Keeps a single selected title by deselecting the previous one before marking the new
        // one. Passing the already selected view does nothing.
        if (titleView != mSelectedTitle) {
            if (mSelectedTitle != null) {
                mSelectedTitle!!.isSelected = false
            }
            mSelectedTitle = titleView
            mSelectedTitle!!.isSelected = true
            LogUtils.debug(TAG, "after setSelectedTab " + mSelectedTitle?.isSelected + " " + mSelectedTitle)
        }
    }

    /**
     * 加载数据
     */
    fun setFloorTabs(floorTabBeen: List<BlockFloorTabBean>) {
        mFloorTabBeans.clear()
        // The old selected view belongs to the previous tab set, so the reference is dropped
        // before the new beans are loaded.
        mSelectedTitle = null
        mFloorTabBeans.addAll(floorTabBeen)
        notifyDataSetChanged()
    }

    override fun createView(position: Int, parent: ViewGroup): View {
        val itemView = View.inflate(parent.context,
                R.layout.floor_title_tab_layout, null)
        itemView.onFocusChangeListener = this

        val textView = itemView.findViewById<TextView>(R.id.floor_tab_title)
        textView.setPadding(mHorizontalPadding, top_padding, mHorizontalPadding, 0)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize.toFloat())
        textView.setSingleLine()
        textView.ellipsize = TextUtils.TruncateAt.END

        val underlineView = itemView.findViewById<View>(R.id.floor_tab_title_underline)
        val layoutParams = underlineView.layoutParams as LinearLayout.LayoutParams
        // The underline is inset slightly more than the text on each side and sits marginSmall
        // below it.
        layoutParams.setMargins(mHorizontalPadding + marginSmall, marginSmall, mHorizontalPadding + marginSmall, 0)
        return itemView
    }

    override fun bindView(position: Int, childView: View) {
        val bean = mFloorTabBeans[position]
        childView.tag = bean

        val textView = childView.findViewById<TextView>(R.id.floor_tab_title)
        // A reused tab view may still be marked selected from an earlier bind, so selection is
        // cleared here, and focus sets it again through setSelectedTab.
        childView.isSelected = false
        textView.text = bean.tabTitle
    }

    override fun getCount(): Int {
        return mFloorTabBeans.size
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val title = v.findViewById<View>(R.id.floor_tab_title)
        if (title is TextView) {
            val textView = title as TextView
            if (hasFocus) {
                //如果onFocus说明是为了记录刚刚选中tab
                setSelectedTab(v)
                textView.paint.isFakeBoldText = true// 获取焦点时加粗
                title.ellipsize = TextUtils.TruncateAt.MARQUEE// 自动滚动
                // -1 makes the marquee repeat for as long as the tab keeps focus.
                title.marqueeRepeatLimit = -1// 设置滚动次数
            } else {
                textView.paint.isFakeBoldText = false
                title.ellipsize = TextUtils.TruncateAt.END
                title.marqueeRepeatLimit = 0// 设置滚动次数
            }
        }
        // The outside listener runs after this adapter's own styling, so it sees the tab already
        // marked as selected.
        if (mTitleFocusListener != null) {
            mTitleFocusListener!!.onFocusChange(v, hasFocus)
        }
    }

    /**
     * 设置标题焦点变化的监听
     */
    fun setOnTitleFocusChangeListener(onTitleFocusChangeListener: View.OnFocusChangeListener) {
        mTitleFocusListener = onTitleFocusChangeListener
    }

    companion object {

        private const val TAG = "FloorTitleAdapter"
    }
}
