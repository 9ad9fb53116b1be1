/*
 * Turns clicks on recommendation cells and floor items into navigation and click statistics.
 * onNormalFloorItemClick is the entry point: it hands playable views to onVideoStreamViewClicked,
 * and otherwise branches on the view's tag to choose a jump through RecommendViewJumpUtil. Clicks
 * are then reported through RecommendEvnoRioUtil, mostly via logRecommendClick, which walks up the
 * view parents to find the owning floor. Helpers build web action URIs from cached channel and
 * category data, package play parameters as URL-encoded JSON for a player action, and start logon
 * or logout. startUserLogon refreshes the shared userLogonStatus and userPhone fields through
 * loadUserLogonInfo before it reads them.
 */
package app.error

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.TintContextWrapper
import androidx.recyclerview.widget.RecyclerView
import app.countdown2.HisOrFavObserver
import app.config.ConfigManager
import app.helper.JxParamUtils
import app.provider.ServiceLocator
import app.recommend2.ExtraDataSource
import app.util.TimeCounter
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.jx.JxProgram
import com.lanvezo.ott.data.entity.jx.JxSchedule
import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.Program
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.data.entity.stream.RecommendItem
import com.lanvezo.ott.data.entity.stream.Tab
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil
import com.lanvezo.ott.launcher.GuideVideoPlayerActivity
import com.lanvezo.ott.proxy.data.BaseDatabaseEntity
import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.Favorite
import com.lanvezo.ott.proxy.data.Schedule
import com.lanvezo.ott.smart.log.RecommendEvnoRioUtil
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.OnlineVideoUriUtil
import com.lanvezo.ott.utils.StringUtils
import com.lanvezo.ott.utils.uiutils
import com.lanvezo.widget.cell.ListVideoViewGroup
import com.lanvezo.widget.cell.ListVideoViewWithTitle
import com.lanvezo.widget.cell.LoopPosterCellViewGroup
import com.lanvezo.widget.cell.SimpleRecommendView
import com.lanvezo.widget.cell.SimpleVideoListItemView
import com.lanvezo.widget.cell.TimeLineItemView
import com.lanvezo.widget.cell.TypeChangeCellViewGroup
import com.lanvezo.widget.floor.FloorScrollView
import com.lanvezo.widget.floor.FloorView
import com.lanvezo.widget.floor.TimeLineFloorView
import com.lanvezo.widget.floor.child.AudioScrollView
import com.lanvezo.widget.floor.child.PersonalLogonCenterView
import com.lanvezo.widget.video.VideoStreamView
import com.lanvezo.widget.view.AudioMediaView
import focus.FloorHolder
import org.json.JSONObject
import stream.PlayRequest
import stream.VideoStreamViewData
import widget.PlayableView
import cell.CellView
import widget.TipHost
import java.net.URLEncoder

/**
 * Declared as a Kotlin object, so the logon fields below are one process-wide copy shared by every
 * caller.
 */
object RecommendClickUtils {
    /**
     * Holds the provider's UserLogonStatus column; it is 0 before any load or when the column is
     * absent. Only this object writes it, and startUserLogon treats 1 as logged in.
     */
    var userLogonStatus = 0
        private set
    /**
     * Null until loadUserLogonInfo reads a row, and "" when that row has no UserPhone column.
     */
    var userPhone: String? = null
        private set
    private var providerAuthority = "com.lanvezo.ott.qcxj.provider.userlogon"
    /**
     * Computed once when the object initializes, so a later change to providerAuthority would not
     * change this URI.
     */
    private val userInfoUri = Uri.parse("content://$providerAuthority/info")

    @JvmStatic
    fun onNormalFloorItemClick(view: View?, recommendViewJumpUtil: RecommendViewJumpUtil, tabName: String?) {
        // Each type check is false for a null view, so the !! below only sees a non-null view. A
        // PlayableView takes this path only while isPlayable() returns true.
        if (view is VideoStreamView || view is ListVideoViewGroup || view is PlayableView && view.isPlayable() || view is AudioMediaView) {
            onVideoStreamViewClicked(view!!, recommendViewJumpUtil, tabName)
            return
        }
        if (view == null || view.context == null) return
        var context = view.context
        // A view inflated through appcompat can carry a TintContextWrapper, so the wrapper is
        // unwrapped before the Activity cast.
        if (context is TintContextWrapper) {
            context = context.baseContext
        }
        val activity = context as Activity
        val tag = view.tag
        LogUtils.debug("MST:RecommendClickUtils", "[normalFloorItemClickListener.onClick], normal item click， tag: " + tag)
        LogUtils.debug("MST:RecommendClickUtils", "[normalFloorItemClickListener.onClick], normal item click view: " + view + ", " + view.parent + ", " + view.parent.parent)
        // Bookmark, favorite and schedule records arrive here. The click is logged first,
        // converting the entity with toRecommendItem, and only a CellView parent gets a log.
        if (tag is BaseDatabaseEntity) {
            val parentForLogClick = view.parent
            if (parentForLogClick is CellView) {
                val cellDataBean = parentForLogClick.recommendBean
                val item = toRecommendItem(tag)
                RecommendEvnoRioUtil.sendRecommendItemClickLog(parentForLogClick.floor, Tab(tabName, "", ""), cellDataBean, item)
            }
            val databaseData = tag
            val uri = databaseData.uri
            // An entity with intentParam but no uri opens a detail page from intentParam. The
            // lambda deletes the matching local record, matched by itemCode and also by type for
            // bookmarks and favorites, and returns false. When the lambda runs is decided by
            // jumpToCPDetailPage.
            if (StringUtils.isNotNull(databaseData.intentParam) && StringUtils.isNull(uri)) {
                RecommendViewJumpBuilder.INSTANCE.recommendViewJumpInstance.jumpToCPDetailPage(databaseData) {
                    LogUtils.debug("RecommendClickUtils", "delete third data,tag:" + databaseData.javaClass
                            + ",code:" + databaseData.itemCode)

                    if (tag is Bookmark) {
                        ServiceLocator.getInstance().dataService.deleteBookmark(databaseData.itemCode, databaseData.type)
                    }
                    if (tag is Favorite) {
                        ServiceLocator.getInstance().dataService.deleteFavorite(databaseData.itemCode, databaseData.type)
                    }
                    if (tag is Schedule) {
                        ServiceLocator.getInstance().dataService.deleteSchedule(databaseData.itemCode)
                    }
                    return@jumpToCPDetailPage false

                }
            } else {
                // Entities with a uri jump to it after OnlineVideoUriUtil resets its category
                // code.
                recommendViewJumpUtil.jump(OnlineVideoUriUtil(uri).resetCategoryCode().toUri())
            }
        } else {
            var cellDataBean: Recommend? = null
            var item: RecommendItem? = null

            // A String tag is a jump target in its own right, except on PersonalLogonCenterView,
            // where it opens logon instead. The jump happens before the log is sent.
            val isString = tag is String
            if (isString) {
                if (view is PersonalLogonCenterView) {
                    startUserLogon(activity)
                    return
                }
                val data = tag as String
                recommendViewJumpUtil.jump(data)
                val parent = view.parent
                if (parent is CellView) {
                    cellDataBean = parent.recommendBean
                    item = toRecommendItem(tag)
                    RecommendEvnoRioUtil.sendRecommendItemClickLog(parent.floor, Tab(tabName, "", ""), cellDataBean, item)
                } else if (parent is FloorHolder<*> || parent.parent is FloorHolder<*>) {
                    // The FloorHolder may be the parent or the grandparent. The log then uses the
                    // floor's first Recommend and that Recommend's first item, because the string
                    // carries no item of its own.
                    val holder = if (parent is FloorHolder<*>) parent else parent.parent as FloorHolder<*>
                    val floor = holder.floorBean as Floor
                    val cellDatas = floor.recmds
                    var tempBean: Recommend? = null
                    if (cellDatas != null) {
                        // No log is sent when the floor has no recmds or an empty list.
                        if (!cellDatas.isEmpty()) {
                            tempBean = cellDatas[0]
                            if (tempBean!!.items.isNotEmpty()) {
                                item = tempBean!!.items[0]
                            }
                            RecommendEvnoRioUtil.sendRecommendItemClickLog(floor, Tab(tabName, "", ""), tempBean, item)
                        }
                    }
                }
            } else if (tag is RecommendItem) {
                item = tag as RecommendItem
                recommendViewJumpUtil.jump(item.uri)
                val parent = view.parent
                if (parent is CellView) {
                    cellDataBean = parent.recommendBean
                    RecommendEvnoRioUtil.sendRecommendItemClickLog(parent.floor, Tab(tabName, "", ""), cellDataBean, item)
                } else if (parent.parent is CellView) {
                    cellDataBean = (parent.parent as CellView).recommendBean
                    RecommendEvnoRioUtil.sendRecommendItemClickLog((parent.parent as CellView).floor, Tab(tabName, "", ""), cellDataBean, item)
                }
            } else {
                // Views without a String, entity or RecommendItem tag land here. A
                // TypeChangeCellViewGroup supplies both a program and a recommendation id; a
                // Program tag supplies only the program, so recId stays null.
                val SUPPORT_RECOMMEND = view is TypeChangeCellViewGroup
                var program: Program? = null
                var recId: String? = null
                if (SUPPORT_RECOMMEND) {
                    program = (view as TypeChangeCellViewGroup).program
                    recId = (view as TypeChangeCellViewGroup).programRecmdId
                } else if (tag is Program) {
                    program = tag as Program
                }
                // The program path jumps through jumpRecommend and returns early, which skips the
                // dispatch and logRecommendClick below. The AI click log is sent only for
                // TypeChangeCellViewGroup, whose parent must be a FloorView for the cast to hold.
                if (program != null) { // 智能推荐点击统计逻辑
                    program.recommendStatus.evnoRioParam
                    // The RecID extra is null when the program came from a Program tag.
                    val paramIntent = Intent()
                    // RecID
                    paramIntent.putExtra("RecID", recId)
                    recommendViewJumpUtil.jumpRecommend(program, paramIntent)

                    if (view is TypeChangeCellViewGroup) {
                        val parentView = view.parent as FloorView<*>
                        RecommendEvnoRioUtil.sendAiRecommendClickLog(parentView.floorBean, Tab(tabName, "", ""),
                                (view as TypeChangeCellViewGroup).recommendBean, program, recId)
                    }
                    return
                } else {
                    // Cell groups expose their Recommend and item directly. Other views fall back
                    // to a Recommend tag, then a FloorScrollView parent's first Recommend, then a
                    // CellView parent's recommendBean. Each fallback takes the first item, so an
                    // empty items list leaves item null.
                    if (view is TypeChangeCellViewGroup) {
                        cellDataBean = (view as TypeChangeCellViewGroup).recommendBean
                        item = (view as TypeChangeCellViewGroup).item
                    } else if (view is LoopPosterCellViewGroup) {
                        cellDataBean = (view as LoopPosterCellViewGroup).recommendBean
                        item = (view as LoopPosterCellViewGroup).item
                    } else if (view is SimpleRecommendView) {
                        cellDataBean = (view as SimpleRecommendView).recommendBean
                        item = (view as SimpleRecommendView).item
                    } else {
                        if (tag is Recommend) {
                            cellDataBean = tag as Recommend
                            if (cellDataBean!!.items.isNotEmpty()) {
                                item = cellDataBean!!.items[0]
                            }
                        } else if (view.parent is FloorScrollView) {
                            val ccv = view.parent as FloorScrollView
                            val cellDatas = ccv.floor.recmds
                            if (cellDatas != null) {
                                if (!cellDatas.isEmpty()) {
                                    cellDataBean = cellDatas[0]
                                    if (cellDataBean!!.items.isNotEmpty()) {
                                        item = cellDataBean!!.items[0]
                                    }
                                }
                            }
                        } else if (view.parent is CellView) {
                            cellDataBean = (view.parent as CellView).recommendBean
                            if (cellDataBean!!.items.isNotEmpty()) {
                                item = cellDataBean!!.items[0]
                            }
                        }
                    }
                    LogUtils.warn("RecommendClickUtils", "[onClick] cellDataBean=$cellDataBean, item=$item")
                }
                // Both values are needed for any jump. In the chain below the first matching case
                // wins. For example, an item with linkType 16 inside a cell with showType 28 opens
                // startJingXuanActivity and never reaches the logon case.
                if (cellDataBean != null && item != null) {
                    // 直播频道条目：直接打开直播播放页
                    if (view is SimpleRecommendView && view.isPlayable() && view.isSpecialLinkType) {
                        val channelCode = view.item.itemCode
                        if (TextUtils.isEmpty(channelCode)) {
                            LogUtils.warn("RecommendClickUtils", "[onClick] can't start live video, activity=$activity, channelCode=$channelCode")
                            return
                        }
                        val videoIntent = Intent(activity, GuideVideoPlayerActivity::class.java)
                        videoIntent.putExtra("channel_code", channelCode)
                        videoIntent.putExtra("is_live", true)
                        uiutils.startActivitySafely(activity, videoIntent)
                    } else if (view.id == R.id.time_line_head_view && view.tag is Recommend) {
                        LogUtils.debug("RecommendClickUtils", "normalFloorItemClickListener.onClick add or delete follow the ")
                        // A checked box means the item is followed, so the click cancels the
                        // follow; an unchecked box adds it. Each click toggles the follow state.
                        HisOrFavObserver.instance.triggerSchedule((view.findViewById<View>(R.id.time_line_box) as Checkable).isChecked, view.tag as Recommend)
                    } else if (item!!.linkType == 16) {
                        LogUtils.debug("RecommendClickUtils", "[normal recommend] startJingXuanActivity")
                        startJingXuanActivity(recommendViewJumpUtil, item, 0)
                    } else if (cellDataBean!!.showType == 29 || cellDataBean!!.showType == 28) {
                        // 个人中心类型的格子打开用户登录
                        startUserLogon(activity)
                    } else {
                        // The TimeCounter steps bracket the jump so that its duration can be
                        // measured.
                        TimeCounter.getInstance().logStep("recommendViewJumpUtil.jump start")
                        recommendViewJumpUtil.jump(item)
                        TimeCounter.getInstance().logStep("recommendViewJumpUtil.jump end")
                    }
                } else {
                    // The tip appears only if the activity implements TipHost; otherwise only the
                    // error log records the miss.
                    showTip(activity, activity.resources.getString(R.string.no_channel_info))
                    LogUtils.error("RecommendClickUtils", "[onClick] activity=$activity , no recommend item")
                }
                // Runs for every path in this branch that did not return, including the no-data
                // case, where it logs null values.
                logRecommendClick(view, tabName, cellDataBean, item)
            }
        }
    }

    /**
     * Builds a RecommendItem from positional arguments. An entity supplies its title, secondName,
     * big icon, uri, item code, category code and content type, with nulls turned into "" except
     * secondName, which passes through unchanged. A String goes into the same position as the
     * entity's uri. Any other input gives null, and callers pass that null on to the click log.
     */
    fun toRecommendItem(databaseData: Any?): RecommendItem? {
        val recommendItem: RecommendItem
        if (databaseData is BaseDatabaseEntity) {
            recommendItem = RecommendItem(
                    databaseData.itemTitle ?: "",
                    "",
                    databaseData.secondName,
                    "",
                    databaseData.bigIcon ?: "",
                    "",
                    1,
                    0,
                    databaseData.uri ?: "",
                    databaseData.itemCode ?: "",
                    databaseData.categoryCode ?: "",
                    ArrayList(),
                    ArrayList(),
                    databaseData.contentType ?: "",
                    ""
            )
        } else if (databaseData is String) {
            recommendItem = RecommendItem(
                    "",
                    ", ",
                    "",
                    "",
                    "",
                    "",
                    5,
                    0,
                    databaseData,
                    "",
                    "",
                    ArrayList(),
                    ArrayList(),
                    "",
                    ""
            )
        } else {
            return null
        }
        return recommendItem
    }

    fun buildWebUri(url: String?): String {
        if (!TextUtils.isEmpty(url)) {
            val convertUrl = url!!
            val convertUriPre = StringBuilder("bestv.ott.action.web")
            convertUriPre.append(":")
            convertUriPre.append(convertUrl.replace(":", "%3a"))
            LogUtils.debug("RecommendClickUtils", "convertUriPre =" + convertUriPre)
            return convertUriPre.toString()
        }
        return ""
    }

    /**
     * Uses only the first program. When index lies inside that program's schedules, the schedule's
     * encoded code is appended as a data parameter. With three schedules, index 2 appends the
     * third code, while index 3 falls back to the plain web URI.
     */
    fun buildScheduleWebUri(url: String?, programs: ArrayList<JxProgram>, index: Int): String {
        if (programs.isEmpty() || index >= programs.get(0).schedules.size) {
            return buildWebUri(url)
        }

        val program = programs.get(0)
        val schedule = program.schedules.get(index) as JxSchedule
        // The data parameter is joined with '&', so url is expected to already hold a '?' query.
        val urlWithSchedule = url + "&data=" + Uri.encode(schedule.scheduleCode)
        return buildWebUri(urlWithSchedule)
    }

    fun appendUrlOptions(flashUrl: String?, options: String?): String? {
        var newFlashUrl = flashUrl
        if(!flashUrl.isNullOrEmpty()){
            val sb = StringBuilder(flashUrl)
            if(flashUrl.contains("?")){
                sb.append("&")
                sb.append(options);
            }else{
                sb.append("?");
                sb.append(options);
            }
            newFlashUrl = sb.toString();
        }

        LogUtils.debug("RecommendClickUtils", "getFlashUrlWithOptions newFlashUrl=$newFlashUrl")
        return newFlashUrl
    }

    /**
     * Reads logon state from the user-info content provider into the shared fields. Every row
     * overwrites the fields, so the last row wins. A query that returns no rows keeps the previous
     * values, and a null or column-less cursor changes nothing.
     */
    fun loadUserLogonInfo(context: Context) {
        val resolver = context.contentResolver
        val cursor: Cursor? = resolver.query(userInfoUri, null, null, null, null)
        if (cursor != null && cursor.columnCount > 0) {
            try {
                while (cursor.moveToNext()) {
                    var index = cursor.getColumnIndex("UserLogonStatus")
                    // A missing column resets the status to 0 and the phone below to "", rather
                    // than keeping the old value.
                    userLogonStatus = if ((index > -1)) cursor.getInt(index) else 0
                    index = cursor.getColumnIndex("UserInfo")
                    if ((index > -1)) {
                        cursor.getString(index)
                    }
                    index = cursor.getColumnIndex("UserId")
                    if ((index > -1)) {
                        cursor.getString(index)
                    }
                    index = cursor.getColumnIndex("UserPhone")
                    userPhone = if ((index > -1)) cursor.getString(index) else ""
                }
            } catch (e: Throwable) {
                // Exceptions are printed and swallowed, so the close that follows still runs after
                // a failed read.
                e.printStackTrace()
            }
            cursor.close()
        }
    }

    /**
     * Does nothing unless the local config supports phone logon. The logout action needs both
     * status 1 and a non-empty phone, so status 1 with phone "" still opens logon. Both intents
     * carry only an action, so the system resolves the target.
     */
    fun startUserLogon(activity: Activity) {
        val config = ConfigManager.getInstance().localConfig
        if (config.supportPhoneLogon()) {
            loadUserLogonInfo(activity)
            val phonelogonstatus = userLogonStatus
            val target = Intent()
            LogUtils.debug("RecommendClickUtils", "normalFloorItemClickListener.onClick type PERSONAL_CENTER_HOR phonelogonstatus:" + phonelogonstatus)
            if (1 == phonelogonstatus && !TextUtils.isEmpty(userPhone)) {
                target.action = "bestv.ott.action.phonelogout"
                uiutils.startActivitySafely(activity, target)
            } else {
                target.action = "bestv.ott.action.userlogon"
                uiutils.startActivitySafely(activity, target)
            }
        } else {
            LogUtils.debug("RecommendClickUtils", "current platform is v3[false], can not start UserLoginActivity")
        }
    }

    fun showTip(activity: Activity, tip: CharSequence) {
        // Activities that are not a TipHost ignore the tip.
        if (activity is TipHost) (activity as TipHost).showTip(tip)
    }

    /**
     * Unlike onNormalFloorItemClick, this does not unwrap a TintContextWrapper; a context that is
     * not directly an Activity ends the click. A ListVideoViewGroup reports its last clicked
     * child's data. Without a Recommend, nothing jumps and nothing is logged.
     */
    fun onVideoStreamViewClicked(view: View, jumpUtil: RecommendViewJumpUtil, tabName: String?) {
        val activity = view.context as? Activity ?: return
        var data: VideoStreamViewData?
        var cellDataBean: Recommend?
        if (view is VideoStreamView) {
            cellDataBean = view.recommendBean
            data = view.viewData
        } else if (view is ListVideoViewGroup) {
            cellDataBean = view.getLastClickedRecommendBean()
            data = view.getLastClickedViewData()
        } else if (view is SimpleRecommendView) {
            cellDataBean = view.recommendBean
            data = null
        } else if (view is SimpleVideoListItemView) {
            cellDataBean = view.backgroundPlayItem
            data = view.videoStreamViewData
        } else if (view is AudioMediaView) {
            data = view.viewData
            cellDataBean = view.recommend
        } else {
            data = null
            cellDataBean = null
        }
        if (cellDataBean == null) {
            return
        }

        LogUtils.debug("RecommendClickUtils", "[onVideoStreamViewClicked] showType=" + cellDataBean.showType)
        // The jump is chosen by showType, and logging follows in the run block at the end for
        // every case that does not return early.
        when (cellDataBean.showType) {
            // 直播视频
            9 -> {
                // Needs either the badge, used as the play URL, or a channelCode extra. When both
                // are empty it returns before the click log.
                val playUrl = data?.badge
                val channelCode = data?.getExtra("channelCode")
                LogUtils.debug("RecommendClickUtils", "[onVideoStreamViewClicked] start live video, playUrl=$playUrl, channelCode=$channelCode")
                if (TextUtils.isEmpty(playUrl) && TextUtils.isEmpty(channelCode)) {
                    return
                }
                val videoIntent = Intent(activity, GuideVideoPlayerActivity::class.java)
                videoIntent.putExtra("channel_code", channelCode)
                videoIntent.putExtra("play_url", playUrl)
                videoIntent.putExtra("is_live", true)
                uiutils.startActivitySafely(activity, videoIntent)
            }
            // 智能播放
            10 -> {
                // Jumps only when both the item and programCode are present, but the click is
                // still logged afterwards.
                val recommendItem = data?.recommendItem
                val programCode = data?.getExtra("programCode")
                LogUtils.debug("RecommendClickUtils", "[onVideoStreamViewClicked] jumpToSmartPlay, recommendItem=$recommendItem, programCode=$programCode")
                if (recommendItem != null && programCode != null) {
                    jumpUtil.jumpToSmartPlay(recommendItem, programCode)
                }
            }
            // 优酷视频
            24 -> {
                // Only a VideoStreamView carries videoData, so other views with this showType
                // start nothing.
                val videoView = if(view is VideoStreamView)  view as VideoStreamView else null
                val videoData = videoView?.videoData
                LogUtils.debug("RecommendClickUtils", "[onVideoStreamViewClicked] startYoukuVideoActivity, data=$data, videoData=$videoData")
                if (data != null && videoData != null) {
                    startYoukuPlayerActivity(activity, data, videoData)
                }
            }
            // 音频分类
            25 -> {
                // Reads the cell's first item instead of data. An empty list or a null first item
                // shows the start error tint. linkType 16 opens startJingXuanActivity at index 0.
                // A uri matched by JxParamUtils.matchesUmai goes to the live player as
                // channel_code with an empty play_url, and anything else uses a generic jump.
                val items = cellDataBean.items
                if (items.isEmpty()) {
                    jumpUtil.showStartActivityErrorTint()
                } else {
                    val item = items[0]
                    if (item == null) {
                        jumpUtil.showStartActivityErrorTint()
                    } else {
                        val linkType = cellDataBean.items[0]?.linkType
                        if (linkType == 16) {
                            LogUtils.debug("RecommendClickUtils", "[onVideoStreamViewClicked] BACKGROUND_PLAY_VIDEO")
                            startJingXuanActivity(jumpUtil, item, 0)
                        } else {
                            val playUrl = item.uri
                            if (JxParamUtils.matchesUmai(playUrl)) {
                                val videoIntent = Intent(activity, GuideVideoPlayerActivity::class.java)
                                videoIntent.putExtra("channel_code", playUrl)
                                videoIntent.putExtra("play_url", "")
                                videoIntent.putExtra("is_live", true)
                                uiutils.startActivitySafely(activity, videoIntent)
                            } else {
                                jumpUtil.jump(item)
                            }
                        }
                    }
                }
            }
            // 音频媒资
            30 -> {
                // The cast requires an AudioMediaView here. A present episodeIndex extra is parsed
                // to an Int and sent as LaunchEpisodeNum.
                run {
                    val items = cellDataBean.items
                    if (!items.isEmpty()) {
                        val target = Intent()
                        if (data != null) {
                            val episodeIndex = data.getExtra("episodeIndex")
                            if (episodeIndex != null) {
                                target.putExtra("LaunchEpisodeNum", Integer.parseInt(episodeIndex))
                            }
                        }
                        LogUtils.debug("cdd", "extra=" + (if (data != null) data.getExtra("episodeIndex") else null) + ", " + (if (data != null) data.getExtra("videoTitle") else null))
                        jumpUtil.startActivitySafelyByUri((view as AudioMediaView).uri, target, true)
                    }
                }
            }
            else -> {
                // Covers every other showType through the item's linkType: 15 opens smart play
                // with programCode, and 16 opens startJingXuanActivity at indicatorIndex. With
                // null data, linkType is null, so the last branch runs and, having no item, jumps
                // nowhere.
                val item = data?.recommendItem
                val linkType = item?.linkType
                if (linkType == 15) {
                    val programCode = data!!.getExtra("programCode")
                    LogUtils.debug("RecommendClickUtils", "[onVideoStreamViewClicked] jumpToSmartPlay, programCode=$programCode")
                    jumpUtil.jumpToSmartPlay(data.recommendItem, programCode)
                } else if (linkType == 16) {
                    val indicator = data!!.indicatorIndex
                    LogUtils.debug("RecommendClickUtils", "[onVideoStreamViewClicked] startJingXuanActivity, indicator=$indicator")
                    startJingXuanActivity(jumpUtil, data.recommendItem, indicator)
                } else {
                    LogUtils.debug("RecommendClickUtils", "[onVideoStreamViewClicked] normal recommend item jump, recommendItem=$item")
                    val uri = item?.uri
                    if (uri != null && JxParamUtils.matchesUmai(uri)) {
                        val videoIntent = Intent(activity, GuideVideoPlayerActivity::class.java)
                        videoIntent.putExtra("channel_code", uri)
                        videoIntent.putExtra("play_url", "")
                        videoIntent.putExtra("is_live", true)
                        uiutils.startActivitySafely(activity, videoIntent)
                    } else {
                        if (item != null) {
                            jumpUtil.jump(item)
                        }
                    }
                }
            }
        }
        run {
            // For showType 25 the logged item is the cell's first item, matching the jump above;
            // otherwise it is data's recommendItem. A null item means no log.
            val recommendItem = if (cellDataBean.showType == 25) cellDataBean.items.getOrNull(0) else data?.recommendItem
            if (recommendItem != null) {
                // The isSxk path expects the parent to be a RecyclerView tagged with its Floor. It
                // logs the title and the adapter position as well.
                if (cellDataBean.isSxk) {
                    val listVideoRecycleView = ((view.parent) as RecyclerView)
                    val floor = listVideoRecycleView.tag as Floor
                    RecommendEvnoRioUtil.sendRecommendItemClickLog(floor, Tab(tabName, "", ""),
                            cellDataBean, recommendItem, data?.title, listVideoRecycleView.getChildAdapterPosition(view))
                } else {
                    logRecommendClick(view, tabName, cellDataBean, recommendItem)
                }
            }
        }
    }

    /**
     * Finds the floor that owns the view by checking the parent and grandparent shapes in a fixed
     * order, and the first match is logged. A view matching none of them sends no log.
     */
    fun logRecommendClick(view: View, tabName: String?, cellDataBean: Recommend?, item: RecommendItem?) {
        val parentView = view.parent
        if (parentView is FloorHolder<*>) {
            RecommendEvnoRioUtil.sendRecommendItemClickLog(parentView.floorBean as Floor, Tab(tabName, "", ""), cellDataBean, item)
        } else if (parentView is TimeLineItemView && parentView.getParent() is TimeLineFloorView) {
            val timeLineFloorView = parentView.getParent() as TimeLineFloorView
            val floor = timeLineFloorView.floor as Floor
            RecommendEvnoRioUtil.sendRecommendItemClickLog(floor, Tab(tabName, "", ""), cellDataBean, item)
        } else if (parentView is ListVideoViewGroup || parentView.getParent() is ListVideoViewGroup) {
            val listVideoRecycleView = if ((parentView is ListVideoViewGroup)) (parentView as ListVideoViewGroup) else ((parentView.getParent()) as ListVideoViewGroup)
            RecommendEvnoRioUtil.sendRecommendItemClickLog(listVideoRecycleView.floor, Tab(tabName, "", ""), cellDataBean, item)
        } else if (parentView is CellView) {
            RecommendEvnoRioUtil.sendRecommendItemClickLog(parentView.floor, Tab(tabName, "", ""), cellDataBean, item)
        } else if (parentView is FloorScrollView) {
            RecommendEvnoRioUtil.sendRecommendItemClickLog(parentView.floor, Tab(tabName, "", ""), cellDataBean, item)
        } else if (parentView.getParent() is AudioScrollView) {
            RecommendEvnoRioUtil.sendRecommendItemClickLog((parentView.getParent() as AudioScrollView).getFloor(), Tab(tabName, "", ""), cellDataBean, item)
        } else if (parentView is ListVideoViewWithTitle) {
            val lvg = parentView.listVideoViewGroup
            RecommendEvnoRioUtil.sendRecommendItemClickLog(lvg.floor, Tab(tabName, "", ""), cellDataBean, item)
        }
    }

    /**
     * 启动精选能力
     */
    fun startJingXuanActivity(jumpUtil: RecommendViewJumpUtil, recommendItem: RecommendItem, currentIndex: Int) {
        // Does nothing when parseExt returns null. For each parsed type it looks up the cached
        // channel or category by code. A cache miss, a channel without schedules, a category
        // without programs, or any other type opens the fixed fallback web action.
        val parseResult = JxParamUtils.parseExt(recommendItem.uri)
        if (parseResult == null) return
        val jxCategoryCode = parseResult!!.code
        val type = parseResult!!.type
        val uri: String
        when (type) {
            // 精选频道
            1 -> {
                val jxChannel = ExtraDataSource.getInstance().findCachedChannel(jxCategoryCode)
                uri = if (jxChannel != null && jxChannel.schedules.size > 0)
                    if (parseResult!!.options.isNullOrEmpty())
                        buildWebUri(jxChannel.flashUrl)
                    else
                        buildWebUri(appendUrlOptions(jxChannel.flashUrl, parseResult!!.options))
                else "bestv.ott.action.web:SERVICE_H5JINGXUAN"

            }
            // 精选栏目
            2 -> {
                val jxCategory = ExtraDataSource.getInstance().findCachedCategory(jxCategoryCode)
                uri = if (jxCategory != null && jxCategory.programs != null)
                    if (parseResult!!.options.isNullOrEmpty())
                        // The category's first program and currentIndex pick the schedule code
                        // that buildScheduleWebUri appends.
                        buildScheduleWebUri(jxCategory.flashUrl, jxCategory.programs, currentIndex)
                    else
                        buildScheduleWebUri(appendUrlOptions(jxCategory.flashUrl, parseResult!!.options), jxCategory.programs, currentIndex)
                else "bestv.ott.action.web:SERVICE_H5JINGXUAN"
            }
            else -> uri = "bestv.ott.action.web:SERVICE_H5JINGXUAN"
        }

        LogUtils.debug("RecommendClickUtils", "startJingXuanActivity uri=$uri")
        jumpUtil.startActivitySafelyByUri(uri, false)
    }

    /**
     * Collects play data into JSON. vid and fid come from the request params, the badge supplies
     * the play URL, and fields 3, 0 and 5 of the item uri supply itemCode, itemType (default 0)
     * and episodeIndex (default 1). Play time, duration and episode counters are fixed values. The
     * JSON is URL-encoded as UTF-8 and sent as the param extra of the player action.
     */
    fun startYoukuPlayerActivity(activity: Activity, viewData: VideoStreamViewData, videoData: PlayRequest) {
        var playJson = ""
        val broadData = videoData.params
        val videoID = broadData?.getString("vid") ?: ""
        val showID = videoData.params?.getString("fid") ?: ""
        val playUrl = viewData.badge ?: ""
        val posterImgPath = ImageUtils.toFullUrl(viewData.recommendItem.poster)
        val params = RecommendViewJumpUtil.getUriParams(viewData.recommendItem.uri)
        val assetId = params?.getOrNull(3) ?: ""
        val itemType = params?.getOrNull(0)?.toIntOrNull() ?: 0
        val episodeIndex = params?.getOrNull(5)?.toIntOrNull() ?: 1
        try {
            val playMessage = JSONObject()
            playMessage.put("title", viewData.recommendItem.title)
            playMessage.put("vid", videoID)
            playMessage.put("fileId", showID)
            playMessage.put("playurl", playUrl)
            playMessage.put("itemCode", assetId)
            playMessage.put("itemType", itemType)
            playMessage.put("posterImgPath", posterImgPath)
            playMessage.put("uri", viewData.recommendItem.uri)
            playMessage.put("episodeIndex", episodeIndex)
            playMessage.put("playTime", 0)
            playMessage.put("duration", 0)
            playMessage.put("totalEpisodeNum", 1)
            playMessage.put("updateEpisodeNum", 1)
            playMessage.put("limitFreeNum", 1)
            val rawPlayJson = playMessage.toString()
            playJson = URLEncoder.encode(rawPlayJson, "UTF-8")
        } catch (e: Exception) {
            LogUtils.warn("RecommendClickUtils", "[RecommendClickUtils.buildYoukuItemClickedIntent] " + Log.getStackTraceString(e))
        }
        val target = Intent("bestv.ott.action.youkuPlayer")
        target.putExtra("param", playJson)
        uiutils.startActivitySafely(activity, target)
    }
}
