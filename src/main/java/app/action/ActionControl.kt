/*
 * Routes an incoming launch Intent to the right screen: jump resets all per-launch state, reads
 * the Intent's extras, shows a progress dialog and then picks a route from the action name. Topic
 * URIs and the rank list start activities directly, or after one album request. Online video URIs
 * are parsed into a CategoryInfo; a missing category code is first resolved through an item
 * lookup, and then the category's template code picks a movie, detail, poster or news launch.
 * Every route ends either in startIntent, which closes dialogs and finishes the DeliverActivity,
 * or in an error dialog whose buttons also finish it. The two EPG callbacks share the mutable
 * fields set during extraction, and both return early while finished is true.
 */
package app.action

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.countdown.ConfirmDialog
import app.order.OttDataManager
import app.util.TimeCounter
import com.lanvezo.ott.baseservices.DeliverActivity
import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult
import com.lanvezo.ott.data.entity.onlinevideo.Category
import com.lanvezo.ott.data.entity.onlinevideo.CategoryPath
import com.lanvezo.ott.ui.utils.DialogFacade
import com.lanvezo.ott.ui.utils.DialogUtilsImpl
import com.lanvezo.ott.ui.utils.ErrorCodeUtils
import com.lanvezo.ott.ui.utils.ErrorDlgConfig
import com.lanvezo.ott.utils.AppUtils
import com.lanvezo.ott.utils.DiagnosisLogUtils
import com.lanvezo.ott.utils.EpgErrorCode
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.uiutils
import com.lanvezo.ott.web.env.OttContext
import epg.callback.EpgVarargsListener

class ActionControl {

    /**
     * Intent from the latest jump; its flags seed createBaseIntent, and the extraction steps read
     * extras from this field, not from the method parameter.
     */
    private var intent: Intent? = null
    /**
     * Context from the latest jump; resolveTopContext is called on it with !!, so any dialog or
     * launch after reset and before the next jump would throw.
     */
    private var context: Context? = null
    /**
     * When true, both EPG callbacks drop their results; reset sets it back to false.
     */
    private var finished = false
    /**
     * Raw URI from the "param" extra; parsed by uriParse or parseTopicUri depending on the action
     * name.
     */
    private var extraUri: String? = null
    /**
     * Play instruction from the "operation" extra, or from "activityId" when that is empty;
     * parsePlayParams reads it.
     */
    private var operation: String? = null

    private var actionName: String? = ""

    private var itemTitle: String? = ""

    private var parsedUri: CategoryInfo? = null

    /**
     * Both stay -1 unless parsePlayParams reads a "play" or "seek" instruction with numeric
     * fields.
     */
    private var autoPlayIndex = -1
    private var seekTime = -1

    private var autoPlay = false
    private var fromSearch = false
    private var recId: String? = ""
    private var recommendQosParam: String? = ""
    private var nextParam: String? = ""
    /**
     * hasEpisodeNum becomes true for any LaunchEpisodeNum >= 0, so episode 0 counts, while an
     * absent extra leaves -1 and false.
     */
    private var hasEpisodeNum = false
    private var episodeNum = -1
    /**
     * Main-thread handler that posts the progress dialog; clearing it before a dialog or launch
     * drops a progress post that has not run yet.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Called with the getSingleCategory result; logs the time elapsed since getCategory stored
     * startTime, then hands the result to handleCategoryResult.
     */
    private val categoryCallback = EpgVarargsListener { result, _ ->
        TimeCounter.getInstance().logStepEnd("categoryCallBack cost", startTime)
        TimeCounter.getInstance().logStep("ActionControlUtils categoryCallBack start")
        if (finished) {
            return@EpgVarargsListener
        }
        handleCategoryResult(result)
        TimeCounter.getInstance().logStep("ActionControlUtils categoryCallBack end")
    }

    /**
     * Set by getCategory just before the request so the callback can log the round-trip cost; -1
     * after reset.
     */
    private var startTime = -1L

    /**
     * Called with the result of getItemAndReport, which is used when the URI carries no category
     * code.
     */
    private val categoryPathCallback = EpgVarargsListener { result, _ ->
        if (finished) {
            return@EpgVarargsListener
        }
        handleCategoryPath(result)
    }


    /**
     * Deal with doAutoReport category path result
     * @param result result of doAutoReport category path
     * @see [BesTVResult] && [CategoryPath]
     */
    private fun handleCategoryPath(result: BesTVResult) {
        // On success with a non-empty category code, the code is written into parsedUri and the
        // flow joins the same getCategory path that a URI with a code takes directly.
        if (result.isSuccessed) {
            val categoryPath = result.resultObj as CategoryPath
            LogUtils.showLog(TAG, "onReceiveCategoryPath,categoryPath=$categoryPath")
            if (TextUtils.isEmpty(categoryPath.categoryCode)) {
                showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_PROGRAMME_OFFLINE, result.traceId, result.requestUrl)
            } else {
                // Writing the code back matters because handleCategoryResult later passes
                // parsedUri.categoryCode on to parseMovie and parseNews.
                parsedUri!!.categoryCode = categoryPath.categoryCode
                getCategory(parsedUri!!.categoryCode!!)
            }
        } else {
            //查询所有上级目录失败
            val item_failed = ErrorCodeUtils.ErrorType.ERROR_TYPE_QUERY_CATEGORY_INFO_FAIL
            // A failed lookup shows the server's code and message, converted by EpgErrorCode,
            // together with the trace id and URL.
            showErrorDialogWithMessage(item_failed, EpgErrorCode.convertErrorMsg(result.resultCode, result.resultMsg), result.traceId, result.requestUrl)
            return
        }
    }

    /**
     * Turns the category response into a launch: an empty template code means the programme is
     * offline, otherwise the template code picks the handler.
     */
    private fun handleCategoryResult(result: BesTVResult) {
        if (result.isSuccessed) {
            val category = result.resultObj as Category
            if (TextUtils.isEmpty(category.templateCode)) {
                showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_PROGRAMME_OFFLINE, result.traceId, result.requestUrl)
                return
            }
            // MOVIE and EPISODE both go to parseMovie, which branches again on the URI's
            // categoryType; NEWS goes to parseNews; any other template shows the
            // template-not-defined error.
            when (category.templateCode) {
                "MOVIE" -> parseMovie(parsedUri!!.categoryType, parsedUri!!.categoryName, parsedUri!!.categoryCode)
                "EPISODE" -> parseMovie(parsedUri!!.categoryType, parsedUri!!.categoryName, parsedUri!!.categoryCode)
                "NEWS" -> parseNews(parsedUri)
                else -> {
                    LogUtils.showLog(TAG, "getCategoryTemplate  onReceiveResult template is not Define! ")
                    showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_TEMPLATE_NOT_DEFINED, result.traceId, result.requestUrl)
                }
            }

        } else {
            val item_failed = ErrorCodeUtils.ErrorType.ERROR_TYPE_QUERY_CATEGORY_INFO_FAIL
            showErrorDialogWithMessage(item_failed, EpgErrorCode.convertErrorMsg(result.resultCode, result.resultMsg), result.traceId, result.requestUrl)
        }
    }


    /**
     * Clears every per-launch field so a reused instance carries no autoplay, episode or
     * recommendation values from an earlier launch, and drops any pending handler posts.
     */
    private fun reset() {
        intent = null
        extraUri = null
        operation = null
        itemTitle = ""
        autoPlayIndex = -1
        seekTime = -1
        actionName = ""
        parsedUri = null
        finished = false
        autoPlay = false
        fromSearch = false
        nextParam = ""
        recId = ""
        recommendQosParam = ""
        mainHandler.removeCallbacksAndMessages(null)
        hasEpisodeNum = false
        episodeNum = -1
        context = null
        startTime = -1
    }

    /**
     * Public entry point. reset must run first, and context and intent must be stored before
     * extraction, because extractIntentParams reads this.intent and later steps use this.context.
     */
    fun jump(context: Context, intent: Intent) {
        TimeCounter.getInstance().logStep("ActionControlUtils jump start")
        reset()
        this.context = context
        this.intent = intent
        this.extractIntentParams(intent)
        TimeCounter.getInstance().logStep("ActionControlUtils jump end")
    }

    /**
     * Extract intent params and decide what to do next.
     * @param intent intent containing params to deal with
     */
    private fun extractIntentParams(intent: Intent) {
        TimeCounter.getInstance().logStep("ActionControlUtils extractIntentParam start")
        // The progress dialog is posted rather than shown, so a later removeCallbacksAndMessages
        // can cancel it while it is still queued; once shown, DialogFacade.dismissAll in
        // startIntent closes it.
        mainHandler.post {
            DialogFacade.getInstance().showProgress(context)
        }
        // An empty action name, or one not matched in startParseUri, falls back to online video
        // URI parsing.
        this.actionName = this.intent!!.action

        extraUri = this.intent!!.getStringExtra("param")
        operation = this.intent!!.getStringExtra("operation")
        this.itemTitle = this.intent!!.getStringExtra("item_title")
        this.fromSearch = this.intent!!.getBooleanExtra("isFromSearch", false)
        this.nextParam = this.intent!!.getStringExtra("next")
        this.recId = this.intent!!.getStringExtra("RecID")
        this.recommendQosParam = this.intent!!.getStringExtra("RecommendQosParam")


        if (TextUtils.isEmpty(operation)) {
            operation = this.intent!!.getStringExtra("activityId")
        }
        // Example: LaunchEpisodeNum=3 gives episodeNum 3 and hasEpisodeNum true; an absent extra
        // leaves -1 and false.
        this.episodeNum = this.intent!!.getIntExtra("LaunchEpisodeNum", -1)
        if (episodeNum >= 0) {
            this.hasEpisodeNum = true
        }

        LogUtils.showLog(TAG, "extractIntentParam(),," + "mInputExtraUri  =" + extraUri +
                ",mInputOperationParam=" + operation + ",mInputItemTitle = " + itemTitle +
                ",isFromSearch = " + fromSearch + ",mInputActionName=" + actionName + ",mRecommendQosParam=" + recommendQosParam)

        // Play parameters are parsed before routing, so autoplay fields are already set when any
        // launch intent is built.
        parsePlayParams(operation)
        OttContext.getInstance().setJxCacheUrl(this.intent!!.getStringExtra("jxCacheUrl"))
        startParseUri()
        TimeCounter.getInstance().logStep("ActionControlUtils extractIntentParam end")
    }


    /**
     * Routes on actionName: the topic action goes to parseTopicUri, the rank list action starts
     * its activity without parsing any URI, and every other case, including an empty name, goes to
     * uriParse.
     */
    private fun startParseUri() {
        TimeCounter.getInstance().logStep("ActionControlUtils startParseUri start")

        if (TextUtils.isEmpty(actionName)) {
            uriParse(extraUri)
        } else if (actionName == "bestv.ott.action.online.topic") {
            //Only called online topic homepage
            parseTopicUri(extraUri)
        } else if (actionName == "bestv.ott.action.ranklist") {
            startRankListMain()
        } else {
            uriParse(extraUri)
        }
        TimeCounter.getInstance().logStep("ActionControlUtils startParseUri end")

    }


    /**
     * Trim the uri and parse it as an online video uri
     * @param uriStr raw uri from the intent
     */
    private fun uriParse(uriStr: String?) {
        TimeCounter.getInstance().logStep("ActionControlUtils uriParse start")
        // A missing URI is reported with code -1, which sendUriInvalidMessage maps to the
        // URI-length error.
        if (uriStr == null) {
            sendUriInvalidMessage(-1)
            return
        }
        // Drops leading and trailing characters at or below a space, which includes control
        // characters, not just blanks.
        val trimmedUri = uriStr.trim { it <= ' ' }
        LogUtils.showLog(TAG, "uriParse(),mInputActionName=$actionName, uriStr =$trimmedUri")
        parseOnlineVideoUri(trimmedUri)
        TimeCounter.getInstance().logStep("ActionControlUtils uriParse end")
    }


    /**
     * Start rank list activity
     */
    private fun startRankListMain() {

        // The rank list launch carries no extras except the "next" value that startIntent adds.
        startIntent(Intent("bestv.ott.action.ranklist.main").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }


    /**
     * Parse topic uri and open the matching topic page
     * @param uriStr topic identify
     */
    private fun parseTopicUri(uriStr: String?) {
        LogUtils.showLog(TAG, "parseTopicUri, paramUri= $uriStr")
        val topicContent = ParsedItem(uriStr)
        // A non-zero errorCode from ParsedItem is reported as an invalid URI; only code 0
        // continues.
        if (topicContent.errorCode != 0) {
            sendUriInvalidMessage(topicContent.errorCode)
        } else {
            val index = topicContent.index
            // index 1 needs an album request before launching; 2 and 3 pick the news and mix
            // pages, and any other value opens the topic main page.
            if (index == 1) {
                //Show topic detail page
                requestTopicDetail(topicContent)
            } else {
                var topicAction = "bestv.ott.action.topicmain"
                if (index == 2) {
                    topicAction = "bestv.ott.action.topicnews"
                } else if (index == 3) {
                    topicAction = "bestv.ott.action.topicmix"
                }
                startTopicActivity(topicContent, topicAction)
            }
        }
    }


    /**
     * Request topic detail
     * @param uriContent parsed topic content of original topic uri
     */
    private fun requestTopicDetail(uriContent: ParsedItem) {
        LogUtils.debug(TAG, "uriContent=$uriContent")
        // The parsed item's url field is the album code for the request; the result goes to
        // onVideoTopicResult together with the parsed item.
        val category_code = uriContent.url
        OttDataManager.getAlbumPage(category_code, 1, 0, 1) { result ->
            onVideoTopicResult(result, uriContent)
        }

    }

    /**
     * Deal with request topic detail result
     * @param result result of topic detail request
     * @param uriContent uri info to launch topic detail page
     */
    fun onVideoTopicResult(result: BesTVResult?, uriContent: ParsedItem) {
        // A null result shows the error without a trace id, a failed result shows the server
        // message, and a successful result without an album also shows the error.
        LogUtils.debug(TAG, "onVideoTopicResult=$uriContent, result=$result")
        if (null == result || !result.isSuccessed) {
            if (null == result) {
                showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL, null, null)
            } else {
                showErrorDialogWithMessage(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL, EpgErrorCode.convertErrorMsg(result.resultCode, result.resultMsg), result.traceId, result.requestUrl)
            }
            return
        }

        val itemListResult = result.resultObj as AlbumItemListResult
        if (null == itemListResult.album) {
            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL, result.traceId, result.requestUrl)
            return
        }

        // extendTemplateType 1 selects the plus variant of the topic video page; any other value
        // uses the plain one.
        val actionType = if (1 == itemListResult.album.extendTemplateType)
            "bestv.ott.action.topicvideo.plus"
        else
            "bestv.ott.action.topicvideo"

        startTopicActivity(uriContent, actionType)
    }


    /**
     * Start topic activity
     * @param uriContent uri info to launch the target activity
     * @param action type of target activity to launch
     */
    private fun startTopicActivity(uriContent: ParsedItem, action: String) {
        // The parsed item's name, url and extra become the clip code, album code and album
        // category code extras.
        val topicIntent = Intent()
        topicIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        topicIntent.action = action
        topicIntent.putExtra("videoClipCode", uriContent.name)
        topicIntent.putExtra("AlbumCode", uriContent.url)
        topicIntent.putExtra("AlbumCategoryCode", uriContent.extra)
        LogUtils.debug(TAG, "topicIntent=$topicIntent")
        startIntent(topicIntent)
    }



    /**
     * Parses the trimmed URI into parsedUri, which the EPG callbacks read later; a non-zero
     * errorCode ends the flow with an invalid-URI dialog.
     */
    @Suppress("ConstantConditionIf")
    internal fun parseOnlineVideoUri(uri: String) {
        TimeCounter.getInstance().logStep("ActionControlUtils parseOnlineVideoUri start")
        LogUtils.showLog(TAG, "parseOnlineVideoUri(), UriStr =$uri")
        this.parsedUri = CategoryInfo(uri)
        LogUtils.debug(TAG, "parseOnlineVideoUri(), inputUri.errCode =${parsedUri?.errorCode}")
        if (this.parsedUri!!.errorCode != 0) {
            sendUriInvalidMessage(parsedUri!!.errorCode)
            return
        }

        LogUtils.showLog(TAG, "inputUri.categoryCode=%s,inputUri.itemCode=%s, inputUri.filter=%s", this.parsedUri!!.categoryCode, this.parsedUri!!.categoryName, this.parsedUri!!.extra)
        // Without a category code, look the item up first to find its category
        if (TextUtils.isEmpty(this.parsedUri!!.categoryCode)) {
            // The URI's categoryName is used as the item code here; it is force-unwrapped, so it
            // must be non-null whenever the category code is empty.
            getItemByCode(this.parsedUri!!.categoryName!!)
        } else {
            getCategory(this.parsedUri!!.categoryCode!!)
        }
        TimeCounter.getInstance().logStep("ActionControlUtils parseOnlineVideoUri end")
    }


    /**
     * A null CategoryInfo only clears pending handler posts and shows no dialog.
     */
    private fun parseNews(categoryInfo: CategoryInfo?) {
        if (categoryInfo == null) {
            mainHandler.removeCallbacksAndMessages(null)
            return
        }
        val launchIntent = Intent()
        // The prefix before the first '#' plus '#' becomes CategoryCode; for example "A#B" gives
        // "A#", and "A" without '#' also gives "A#".
        val categoryCodeArray = categoryInfo.categoryCode!!.split("#").toTypedArray()
        launchIntent.putExtra("CategoryCode", categoryCodeArray[0] + "#")
        launchIntent.putExtra("CategoryItemCode", categoryInfo.categoryCode)
        launchIntent.putExtra("ItemCode", categoryInfo.categoryName)
        // seekTime is sent as both recordTime and SeekTime; it is -1 unless play parameters
        // supplied a value.
        launchIntent.putExtra("recordTime", seekTime)
        launchIntent.putExtra("ItemIndex", autoPlayIndex)
        launchIntent.putExtra("SeekTime", seekTime)

        // categoryType 1 replaces CategoryCode with the full code and opens the tips page; every
        // other type opens the chain-broadcast page with the split code.
        if (1 == categoryInfo.categoryType) {
            launchIntent.putExtra("CategoryCode", categoryInfo.categoryCode)
            launchIntent.action = "com.lanvezo.online.tipsactivity"
            launchIntent.putExtra("SeekTime", seekTime)
            launchIntent.putExtra("DisposePlayRecord", false)
            launchIntent.putExtra("CanSelectItem", false)
            if (fromSearch) {
                launchIntent.putExtra("item_title", itemTitle)
            }
            if (!TextUtils.isEmpty(recommendQosParam)) {
                launchIntent.putExtra("RecommendQosParam", recommendQosParam)
            }
        } else {
            launchIntent.action = "com.lanvezo.online.chainbroadcast"
        }

        // Flags are set outright here, so the flags of the incoming Intent are not carried over to
        // news launches.
        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

        startIntent(launchIntent)

    }

    /**
     * Builds the launch intent for movie and episode templates from the URI's categoryType,
     * starting from createBaseIntent so the flags of the incoming Intent carry over.
     */
    private fun parseMovie(categoryType: Int, categoryName: String, categoryCode: String) {
        TimeCounter.getInstance().logStep("ActionControlUtils movieParse start")
        var launchIntent: Intent = createBaseIntent(intent)
        when (categoryType) {
        //Start Player by package
            2 -> try {
                launchIntent = buildPackageIntent(categoryName)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

        //Detail entrance
            1 -> {
                launchIntent = buildOnlineDetailIntent(categoryCode, categoryName, categoryType)

                if (!TextUtils.isEmpty(recId)) {
                    launchIntent.putExtra("RecID", recId)
                }
                if (!TextUtils.isEmpty(recommendQosParam)) {
                    launchIntent.putExtra("RecommendQosParam", recommendQosParam)
                }

                // MULTIPLE_TASK is added only when NEW_TASK is present, because the base intent
                // may have taken over incoming flags that lack NEW_TASK.
                if (launchIntent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0) {
                    launchIntent.flags = launchIntent.flags or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                }
            }

        //Poster page entrance
            4 -> {
                // Example: "C1#X" sends CategoryCode "C1#" and CategoryItemCode "C1#X", plus the
                // URI's extra as the filter.
                val categoryCodeArray = categoryCode.split("#").toTypedArray()
                val code = categoryCodeArray[0]
                launchIntent.putExtra("CategoryCode", code + "#")
                launchIntent.putExtra("CategoryItemCode", categoryCode)
                launchIntent.putExtra("filterParam", parsedUri!!.extra)
                LogUtils.debug(TAG, "MovieParse", "MovieParse code=" + code +
                        "categoryCode=" + categoryCode)

                if (launchIntent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0) {
                    launchIntent.flags = launchIntent.flags or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                }

                launchIntent.action = "com.lanvezo.online.onlineposter"
            }
        }

        startIntent(launchIntent)
        TimeCounter.getInstance().logStep("ActionControlUtils movieParse end")
    }

    /**
     * Treats categoryName as a package name; when no launch intent exists for it, the base intent
     * is returned instead.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun buildPackageIntent(categoryName: String): Intent {
        val launchIntent = context!!.packageManager.getLaunchIntentForPackage(categoryName) ?: return createBaseIntent(intent)

        return launchIntent
    }

    /**
     * Adds the autoplay extras only when autoPlay is set; for example, "play#2#300" gives
     * autoPlayIndex 2 and autoPlaySeekTime 300, while "playwithbookmark#" sends -1 for both.
     */
    private fun buildOnlineDetailIntent(categoryCode: String?, itemCode: String?, itemType: Int): Intent {
        var intent = newOnlineDetailIntent(categoryCode, itemCode, itemType)
        intent.action = "com.lanvezo.online.detail"
        intent.putExtra("autoPlay", autoPlay)
        if (autoPlay) {
            intent.putExtra("autoPlayIndex", autoPlayIndex)
            intent.putExtra("autoPlaySeekTime", seekTime)
        }
        if (hasEpisodeNum) {
            intent.putExtra("LaunchEpisodeNum", episodeNum)
        }
        return intent
    }

    @Suppress("ComplexRedundantLet")
    private fun newOnlineDetailIntent(categoryCode: String?, itemCode: String?, itemType: Int): Intent {
        var intent = createBaseIntent(intent)
        intent.putExtra("CategoryCode", categoryCode)
        intent.putExtra("ItemCode", itemCode)
        intent.putExtra("ItemType", itemType)
        return intent
    }

    /**
     * Defaults to NEW_TASK, but any positive incoming flag value replaces it entirely; incoming
     * flags of only CLEAR_TOP, for example, give an intent without NEW_TASK.
     */
    private fun createBaseIntent(inputIntent: Intent?): Intent {
        val targetIntent = Intent()
        targetIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // If the original intent flag is set, use it.
        if (inputIntent != null) {
            if (inputIntent.flags > 0) {
                targetIntent.flags = inputIntent.flags
            }
        }
        return targetIntent
    }

    /**
     * Records startTime before the asynchronous request so categoryCallback can log how long it
     * took.
     */
    private fun getCategory(categoryCode: String) {
        TimeCounter.getInstance().logStep("ActionControlUtils getCategory start")
        startTime = System.currentTimeMillis()
        OttDataManager.getSingleCategory(categoryCode, categoryCallback)
        TimeCounter.getInstance().logStep("ActionControlUtils getCategory end")
    }

    /**
     * Get program info by program code, and will do report playing info
     * @param code target program code
     * @see [OttDataManager.getItemAndReport]
     */
    private fun getItemByCode(code: String) {
        // The result arrives on categoryPathCallback and is handled by handleCategoryPath.
        OttDataManager.getItemAndReport(code, categoryPathCallback)
    }


    /**
     * Show error dialog
     * @param errorType condition of current error
     * @param traceId param to feedback error
     */
    private fun showErrorDialog(errorType: ErrorCodeUtils.ErrorType, traceId: String?, requestUrl: String?) {
        // Clears any pending progress post before showing the dialog; the confirm button starts
        // the diagnosis log upload, and both buttons dismiss the dialog and finish a
        // DeliverActivity context.
        mainHandler.removeCallbacksAndMessages(null)
        val topContext = resolveTopContext(context!!)
        if (null != topContext) {
            val cancelDialogListener = ConfirmDialog.DialogCallback { materialDialog ->
                materialDialog.dismiss()
                finishDeliverActivity(topContext)
            }

            val confirmDialogListener = ConfirmDialog.DialogCallback { materialDialog ->
                DiagnosisLogUtils.startRecordAndUploadLogService(topContext, DialogUtilsImpl.createExtendUploadParamBean(ErrorCodeUtils.getErrorInfoWithArg(topContext, errorType, 0, ""), EpgErrorCode.convertErrorMsg(0, "")))
                materialDialog.dismiss()
                finishDeliverActivity(topContext)
            }

            val config = ErrorDlgConfig.Builder(topContext)
                    .setErrorType(errorType)
                    .setTraceId(traceId)
                    .setErrorUrl(requestUrl)
                    .setConfirmListener(confirmDialogListener)
                    .setCancelListener(cancelDialogListener)
                    .build()
            DialogFacade.getInstance().showErrorDialogByConfig(config)
        }
    }

    /**
     * Show error dialog
     * @param errorType condition of current error
     * @param errorMessage message shown in the dialog
     * @param traceId param to feedback error
     */
    private fun showErrorDialogWithMessage(errorType: ErrorCodeUtils.ErrorType, errorMessage: String, traceId: String, requestUrl: String?) {
        mainHandler.removeCallbacksAndMessages(null)
        // Same flow as showErrorDialog, but the dialog also shows errorMessage after passing it
        // through convertErrorMsg with code 0.
        val topContext = resolveTopContext(context!!)
        if (null != topContext) {
            val cancelDialogListener = ConfirmDialog.DialogCallback { materialDialog ->
                materialDialog.dismiss()
                finishDeliverActivity(topContext)
            }

            val confirmDialogListener = ConfirmDialog.DialogCallback { materialDialog ->
                DiagnosisLogUtils.startRecordAndUploadLogService(topContext, DialogUtilsImpl.createExtendUploadParamBean(ErrorCodeUtils.getErrorInfoWithArg(topContext, errorType, 0, ""), EpgErrorCode.convertErrorMsg(0, "")))
                materialDialog.dismiss()
                finishDeliverActivity(topContext)
            }

            val config = ErrorDlgConfig.Builder(topContext)
                    .setErrorType(errorType)
                    .setTraceId(traceId)
                    .setErrorUrl(requestUrl)
                    .setErrorMsg(EpgErrorCode.convertErrorMsg(0, errorMessage))
                    .setConfirmListener(confirmDialogListener)
                    .setCancelListener(cancelDialogListener)
                    .build()

            DialogFacade.getInstance().showErrorDialogByConfig(config)
        }
    }


    /**
     * Order matters: the "next" extra is added before launch, dialogs and pending posts are
     * cleared so no progress dialog appears after the launch, and the DeliverActivity is finished
     * after the new activity is started.
     */
    private fun startIntent(intent: Intent) {
        TimeCounter.getInstance().logStep("ActionControlUtils startIntent start")
        addNextExtra(intent)
        DialogFacade.getInstance().dismissAll()
        mainHandler.removeCallbacksAndMessages(null)
        val topContext = resolveTopContext(context!!)

        if (null != topContext) {
            uiutils.startActivitySafely(topContext, intent)
        }

        finishDeliverActivity(topContext)
        TimeCounter.getInstance().logStep("ActionControlUtils startIntent end")
    }


    /**
     * Only a DeliverActivity is finished; any other context, or null, is left alone.
     */
    private fun finishDeliverActivity(context: Context?) {
        LogUtils.debug(TAG, "context=$context")
        if (context is DeliverActivity) {
            context.finish()
        }
    }

    private fun sendUriInvalidMessage(errorCode: Int) {
        LogUtils.showLog(TAG, "sendUriInvalidMessage, errorCode=$errorCode")
        // -1 maps to the URI-length error; -2 and every other non-zero code map to the invalid-URI
        // error.
        when (errorCode) {
            -2 -> showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_INVALID_URI, null, null)
            -1 -> showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_URI_LENGTH_NOT_ENOUGH, null, null)
            else -> showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_INVALID_URI, null, null)
        }
    }

    /**
     * Keeps the given context if it is an Activity that is not finishing; otherwise it uses the
     * current top activity, or falls back to the given context when there is none.
     */
    private fun resolveTopContext(context: Context): Context? {
        var topContext: Context? = context

        if (context !is Activity || context.isFinishing) {
            val topActivity: FragmentActivity? = AppUtils.getTopActivity()
            if (topActivity != null) {
                topContext = topActivity
            }
        }

        return topContext
    }


    private fun addNextExtra(intent: Intent) {
        // The "next" extra is always added, even when the launch Intent supplied no value.
        intent.putExtra("next", nextParam)
    }

    /**
     * Reads "type#index#seek", or the same with '|', checking '#' first; for example, "seek|3|120"
     * gives index 3, seek 120 and autoPlay true. A value without a separator, such as a bare
     * "playwithbookmark", is ignored.
     */
    internal fun parsePlayParams(playParams: String?) {
        if (TextUtils.isEmpty(playParams)) {
            return
        }
        try {
            val param = when {
                playParams!!.contains("#") -> playParams.split("#").toTypedArray()
                playParams.contains("|") -> playParams.split("|").toTypedArray()
                else -> return
            }

            val type = param[0]
            if (type.equals("play", true) || type.equals("seek", true)) {
                // Fields are assigned in turn, so "play#2#x" sets autoPlayIndex to 2, then fails
                // on the seek field, leaving seekTime -1 and autoPlay false.
                autoPlayIndex = Integer.parseInt(param[1])
                seekTime = Integer.parseInt(param[2])
                autoPlay = true
            } else if (type.equals("playwithbookmark", true)) {
                autoPlay = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    companion object {
        private const val TAG = "ActionControl_JDOE"
    }
}
