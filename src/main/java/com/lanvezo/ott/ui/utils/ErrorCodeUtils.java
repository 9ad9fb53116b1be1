/*
 * Turns error enum values and numeric player codes into WelteNixInfo objects that carry a display
 * message and a mapping code, and reports playback errors to the stats service without repeating
 * them. getErrorMessage reads a "message|code" string resource for an ErrorType. getErrorInfo and
 * getErrorInfoWithArg split that string, may append a numeric code, and pass the result to
 * convertErrInfoToOperErrInfo, which either swaps in an entry from ErrorMappingProxy or prepends a
 * configured prefix. The Tencent and Youku helpers and getErrorInfoByCode all build on that same
 * path. A lazily created static PlayErrorLogger holds at most one pending play error between
 * reportPlayError and sendPlayErrorLog calls.
 */
package com.lanvezo.ott.ui.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.annotation.youku.YoukuErrorCodeMsgAnnotation;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.err.WelteNixInfo;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SecretKeyUtil;
import com.lanvezo.ott.utils.StringUtils;

import app.weltenix.ErrorMappingProxy;
import app.provider.ServiceLocator;
import app.qos.log.ErrorEvnoRio;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class ErrorCodeUtils {
	/**
	 * Shared by reportPlayError and sendPlayErrorLog, so the pending error survives across calls.
	 * It stays null until one of them calls ensureLogger.
	 */
	public static PlayErrorLogger logger = null;

    /**
     * Creates the logger on first use. Both static entry points call this first, so they never see
     * a null logger.
     */
    public static void ensureLogger(){
        if(logger == null){
            logger = new PlayErrorLogger();
        }
    }

    /**
     * Keeps the last play error and a SHA-1 of its identifying fields, so a run of identical
     * errors is sent only once. A different error, or an explicit sendLog, is what flushes it.
     */
    public static class PlayErrorLogger{
        /**
         * An empty string means nothing is pending; setPlayErrorEvnoRio branches on exactly this.
         */
        public String lastTagHash = "";
        /**
         * The error that sendLog will send; it is set together with lastTagHash and cleared
         * together with it in reset.
         */
        public ErrorEvnoRio lastErrorInfo = null;

        /**
         * Any exception, or a null result from SecretKeyUtil, falls through to the empty string.
         * An empty hash leaves lastTagHash in the "nothing pending" state.
         */
        public final String sha1(String input) {
            try {
                String hashValue = SecretKeyUtil.SHA1(input);
                if (hashValue != null) {
                    return hashValue;
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return "";
        }

        /**
         * The error's identity is package name, item code, error code and message. Two reports
         * that match on all four count as the same error, whatever else differs.
         */
        public final String buildTagString(ErrorEvnoRio errorLog){
            String packageName = errorLog.getAppPackageName();
            String assetId = errorLog.getItemCode();
            String errCode = errorLog.getErrorCode();
            String errMsg = errorLog.getErrorMsg();
            // Each part is joined with "_", and null parts become the text "null" through string
            // concatenation. For example, package "p", item "42", code "E1" and message "m" give
            // "p_42_E1_m".
            String tagString = packageName+"_"+assetId+"_"+errCode+"_"+errMsg;
            LogUtils.debug("ErrorCodeUtils", "tagString:"+tagString, new Object[0]);
            return tagString;
        }

        /**
         * Computes the hash before storing the info, so the two fields always describe the same
         * error.
         */
        public final void recordError(ErrorEvnoRio errorlog){
            String tag = buildTagString(errorlog);
            lastTagHash = sha1(tag);
            lastErrorInfo = errorlog;
        }

        /**
         * Clears both fields together, so the next reported play error is treated as new.
         */
        public final void reset(){
            LogUtils.debug("ErrorCodeUtils", "reset", new Object[0]);
			lastErrorInfo = null;
			lastTagHash = "";
        }

        /**
         * Sends only when an error is pending, but always resets afterwards. Calling it twice in a
         * row sends at most once.
         */
        public void sendLog(){
            LogUtils.debug("ErrorCodeUtils", "sendPlayErrorLog", new Object[0]);
            if(lastErrorInfo != null){
                ServiceLocator.getInstance().getStatsService().sendErrorEvnoRio(lastErrorInfo);
            }
            reset();
        }
        /**
         * Deduplicates against the last pending error only. For the sequence A, A, B, A: the first
         * A is recorded and the second is ignored; B sends A and records B; the final A sends B
         * and records A.
         */
        public void setPlayErrorEvnoRio(ErrorEvnoRio errorEvnoRio) {
			LogUtils.debug("ErrorCodeUtils", "setPlayErrorEvnoRio", new Object[0]);

            // Errors whose getErrorType is not 1 are dropped here and leave the pending state
            // untouched.
            if (null != errorEvnoRio
                && 1 != errorEvnoRio.getErrorType()) {
                LogUtils.debug("ErrorCodeUtils", "Not Play ErrorEvnoRio, return", new Object[0]);
                return;
            }

			// With nothing pending, the error is stored without sending anything.
			if(StringUtils.isNull(lastTagHash)){
                LogUtils.debug("ErrorCodeUtils", "New Play ErrorEvnoRio...", new Object[0]);
				recordError(errorEvnoRio);
			}else{
                // Rebuilds the tag the same way recordError does, so the hash comparison below
                // matches on identical fields.
                String tag = buildTagString(errorEvnoRio);
				String tagHash = sha1(tag);
				// On a different hash the old error must be sent before recordError overwrites
				// lastErrorInfo, otherwise it would be lost.
				if(!lastTagHash.contentEquals(tagHash)){
                    LogUtils.debug("ErrorCodeUtils", "Another Play ErrorEvnoRio...", new Object[0]);
					sendLog();
					recordError(errorEvnoRio);
				}else{
                    LogUtils.debug("ErrorCodeUtils", "The Same Play ErrorEvnoRio", new Object[0]);
				}
			}
        }
    }

	/**
	 * Each value selects a string resource in getErrorMessage. ERROR_TYPE_GET_TEMPLATE_FAIL,
	 * ERROR_TYPE_ORDER_FAIL and ERROR_TYPE_GET_PORDER_FAIL have no case there, so they resolve to
	 * an empty message.
	 */
	public enum ErrorType {
		ERROR_TYPE_OPEN_THIRD_CONTENT_FAIL, /**第三方内容拉起失败*/
		ERROR_TYPE_GET_PLAY_URL_TIME_OUT,/**获取播放地址接口超时*/
		ERROR_TYPE_PLAY_URL_INVALID,/** 播放地址非法 */
		ERROR_TYPE_PLAY_URL_EMPTY,
		ERROR_TYPE_GET_ITEMDETAIL_FAIL,
		ERROR_TYPE_GET_INVALID_PROTOCOL,
		ERROR_TYPE_GET_AUTH_RESULT_FAIL,
		ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR,/**鉴权用户或设备未在同一bipid 下*/
		ERROR_TYPE_VIDEOCLIP_EMPTY,
		ERROR_TYPE_INVALID_URI, /** uri 不合法*/
		ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL,
		ERROR_TYPE_VERSION_NOT_SUPPORTED,
		ERROR_TYPE_GET_PLAY_URLS_FAIL,
		ERROR_TYPE_PROGRAMME_OFFLINE,/** 节目已下线*/
		ERROR_TYPE_QUERY_CATEGORY_INFO_FAIL,/** 查询已定制分类信息失败*/
		ERROR_TYPE_URI_LENGTH_NOT_ENOUGH,/** uri 长度不足*/
		ERROR_TYPE_TEMPLATE_NOT_DEFINED,/** getTemplateCode 未定义*/
		ERROR_TYPE_GET_CATEGORY_LIST_FAIL,
		ERROR_TYPE_GET_PROGRAMME_FAIL,
		ERROR_TYPE_GET_RETRIEVE_CONDITION_FAIL, /**获取检索条件失败, 获取检索条件内部异常*/
		ERROR_TYPE_GET_RETRIEVE_DATA_FAIL,      /** 按条件检索数据失败*/
		ERROR_TYPE_GET_VIDEO_RECOMMEND_FAIL,  /**获取推荐视频数据失败*/
		ERROR_TYPE_GET_TEMPLATE_FAIL, /** 获取模板属性失败*/
		ERROR_TYPE_GET_TOPIC_CATEGORY_FAIL,
		ERROR_TYPE_GET_TOPIC_ITEMS_FAIL,
		ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL,
		ERROR_TYPE_TOPIC_NO_LIVE,         /**当前专题尚未进入直播时刻*/
		ERROR_TYPE_TOPIC_LIVE_END,       /**当前专题直播时刻结束*/
		ERROR_TYPE_SEARCH_DATA_FAIL,
		ERROR_TYPE_SEARCH_RESULT_FAIL,
		ERROR_TYPE_SEARCH_RESULT_CATEGORY_LIST_EMPTY,/** 没有定制分类*/
		ERROR_TYPE_AUTH_FAIL, /** 鉴权失败*/
		ERROR_TYPE_JS_AUTH_PARAM_ERROR, /** authParam 错误*/
		ERROR_TYPE_JS_USER_PARAM_ERROR,/** userParam 错误*/
		ERROR_TYPE_JS_PRODUCT_PARAM_ERROR,/** 产品统一编码、产品价格错误*/
		ERROR_TYPE_AUTH_TIME_OUT, /** 鉴权超时*/
		ERROR_TYPE_GET_AUTH_ADDRESS_FAIL,/** 获取鉴权地址失败*/
		ERROR_TYPE_MAKE_PROD_FROM_PARAM_FAIL,/**根据 js 参数生成 BesProduct 失败*/
		ERROR_TYPE_INVALID_WEB_URL, /** 非法的 webUrl*/
		ERROR_TYPE_ORDER_FAIL, /** 下单失败*/
		ERROR_TYPE_GET_ORDER_URL_TIMEOUT,/** 获取鉴权地址超时*/
		ERROR_TYPE_GET_PORDER_FAIL, /** 获取鉴权结果失败*/
		ERROR_TYPE_PLAY_DL_M3U_FAIL,/** 动态订阅 M3U 文件出错*/
		ERROR_TYPE_PLAY_DL_M3U_TIMEOUT,/** 动态订阅 M3U 文件超时*/
		ERROR_TYPE_PLAY_PARSE_M3U_FAIL,/** 解析 M3U 文件出错*/
		ERROR_TYPE_PLAY_DL_VOD_FAIL,/** 下载视频连接地址出错*/
		ERROR_TYPE_PLAY_DL_VOD_TIMEOUT,/** 下载视频连接地址超时*/
		ERROR_TYPE_PLAY_UNKNOW_FAIL,/** 播放时未知错误*/
		ERROR_TYPE_YOUKU_PLAY_FAIL,/** 第三方优酷播放时错误*/
		ERROR_TYPE_TENCENT_PLAY_FAIL,/** 第三方腾讯播放时错误*/
		ERROR_TYPE_PLAY_SOURCE_ERR,/** 播放源时错误*/
		ERROR_ALL_CATEGORY_LOAD_FAIL,/*** 自定义分类页载入失败 */
		ERROR_ALL_CATEGORY_GET_LAYOUT_INFO_FAIL,/** 获取分类页 UI 数据失败*/
		ERROR_ALL_CATEGORY_GET_DATA_FAIL,/** 根据分类查询分类数据失败*/
		ERROR_TYPE_QUERY_HISTORY_AND_FAVORITE_TIMEOUT,  /**观看历史和我的收藏查询超时*/
		ERROR_TYPE_QUERY_HISTORY_AND_FAVORITE_DETAIL_TIMEOUT,  /**历史记录或我的收藏的视频详情查询超时*/
		ERROR_TYPE_QUERY_HISTORY_SERVER_ERROR,  /**查询观看历史服务器返回错误码*/
		ERROR_TYPE_QUERY_FAVORITE_SERVER_ERROR,  /**查询我的收藏服务器返回错误码*/
		ERROR_TYPE_QUERY_DETAIL_SERVER_ERROR,   /**查询视频详情服务器返回错误码*/
		ERROR_TYPE_DELETE_HISTORY_SERVER_ERROR,   /**删除观看历史服务器返回错误码*/
		ERROR_TYPE_DELETE_FAVORITE_SERVER_ERROR,   /**删除我的收藏服务器返回错误码*/
		ERROR_TYPE_INIT_ADDRESS_SERVER_ERROR,   /**地域更新接口失败*/
		ERROR_TYPE_MULTISCREEN_NETWORK_ERROR,   /**网络异常*/
		ERROR_TYPE_MULTISCREEN_CONNECT_TIMEOUT,             /**等待超时*/
		ERROR_TYPE_PHONELOGON_BIZ_EMPTY_7049,                                    /** 下发认证验证码业务编码不存在*/
		ERROR_TYPE_PHONELOGON_BIZ_ABNORMAL_7050,                                        /** 下发认证验证码业务编码异常*/
		ERROR_TYPE_PHONELOGON_PHONE_INVALID_7051,                                /** 手机号码非法*/
		ERROR_TYPE_PHONELOGON_SMS_FREQUENCY_7052,                                       /** 下发验证码短信频次异常*/
		ERROR_TYPE_PHONELOGON_SMS_FREQUENCY_IN_HOUR_7053,               /** 手机号码单小时下发达到上限*/
		ERROR_TYPE_PHONELOGON_SMS_FREQUENCY_IN_DAY_7054,               /** 手机号码一天下发达到上限*/
		ERROR_TYPE_PHONELOGON_SMS_TIMEOUT_7055,                           /** 登录验证码不存在,超时*/
		ERROR_TYPE_PHONELOGON_SMS_EXPIRE_7056,                                        /** 登录验证码不在规定时间内使用*/
		ERROR_TYPE_PHONELOGON_SMS_WRONG_7057,                              /** 登录验证码错误*/
		ERROR_TYPE_PHONELOGON_EXCEPTION_9999,                              /** 系统异常*/
		ERROR_TYPE_PHONELOGON_DEFAULT,                                     /** 默认错误码*/
		ERROR_LAUNCHER_GET_UI_DATA_FAIL,
		ERROR_LAUNCHER_GET_PAGE_DATA_FAIL,
		ERROR_VIDEOSTREAM_CHANNEL_PARAMS_ERROR,   /**频道页传入参数不匹配*/
		ERROR_VIDEOSTREAM_CHANNELPACKAGE_DATA_FAIL,    /**从管理中心获取频道包数据失败*/
		ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL,    /**从管理中心获取频道数据失败*/
		ERROR_VIDEOSTREAM_PROGRAM_DATA_FAIL,    /**获取节目单数据失败*/
		ERROR_VIDEOSTREAM_CHANNELPKG_PLAY_DATA_FAIL,  /** 频道包放播获取其第一个频道的播放地址失败*/
		ERROR_VIDEOSTREAM_CHANNEL_PLAY_DATA_FAIL,   /** 频道放播从检索获取数据或者获取播放地址失败*/
		ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL,   /**运营推荐弹出页获取数据失败*/
		ERROR_LAUNCHER_NOT_EXIST_MODE_CODE,     /**个性化启动页式样不存在*/
		ERROR_PERSONALITY_PARAM_ERROR,     /**个性化启动页参数不完整*/
		ERROR_LAUNCHER_CHOOSE_MENU_ERROR,     /**启动菜单不存在*/
		ERROR_MARKET_GET_OSS_DATA_FAIL,                      /**引导页信息本地获取异常*/
		ERROR_MARKET_INIT_OSS_DATA_FAIL,                      /**引导页信息刷新失败*/
		ERROR_MARKET_GET_RULE_DATA_FAIL,                      /**引导页规则获取异常*/
		ERROR_MARKET_DATA_INVALID,                      /**引导页数据无效*/
		ERROR_TYPE_DNS_ERROR,                      /**dns解析失败*/
		ERROR_WEB_GET_URL_ERROR;                   /**获取webview链接失败*/
	}

	/**
	 * The result is either the entry ErrorMappingProxy holds for the code, or the same object with
	 * its MappingCode prefixed. The caller must use the returned object, because in the first case
	 * it is a different instance.
	 */
	public static WelteNixInfo convertErrInfoToOperErrInfo(WelteNixInfo orginalErrInfo) {
		try {
			// Exceptions from the mapping lookup are caught so that the code falls back to the
			// prefix path.
			String errCode = orginalErrInfo.MappingCode;
			if (StringUtils.isNotNull(errCode)) {
				WelteNixInfo errorInfo = findMappingInfo(errCode);
				if (null != errorInfo) {
					return errorInfo;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached when there is no code, no mapping, or an exception. For example, prefix "TM" and
		// code "E0112" give "TME0112". A null code would become the text "null" after the prefix.
		orginalErrInfo.MappingCode = getErrorCodePrefix() + orginalErrInfo.MappingCode;
		LogUtils.showLog("ErrorCodeUtils", "after convertErrInfoToOperErrInfo,errCode = " + orginalErrInfo.MappingCode, new Object[0]);
		return orginalErrInfo;
	}

    /**
     * Entry point for play errors. It goes through the shared logger, so a repeated error is held
     * rather than sent again.
     */
    public static void reportPlayError(ErrorEvnoRio errorEvnoRio) {
        ensureLogger();
        logger.setPlayErrorEvnoRio(errorEvnoRio);
    }

    /**
     * Flushes whatever play error is pending and clears the logger.
     */
    public static void sendPlayErrorLog() {
        ensureLogger();
        logger.sendLog();
    }

	/**
	 * An entry counts as found only if its own MappingCode is non-empty. Otherwise null is
	 * returned, which sends convertErrInfoToOperErrInfo to the prefix path.
	 */
	public static WelteNixInfo findMappingInfo(String mappingCode) {
		WelteNixInfo welteNixInfo = ErrorMappingProxy.getInstance().getWelteNixInfo2(mappingCode);
		if (null != welteNixInfo && StringUtils.isNotNull(welteNixInfo.MappingCode)) {
			return welteNixInfo;
		} else {
			return null;
		}
	}

	/**
	 * 新拓展码前缀
	 */
	public static String getErrorCodePrefix() {
        // The prefix comes from the authentication proxy's local module setting
        // "TM_ERR_CODE_PREFIX", so it can differ by deployment without a code change.
        String errcodePrefix = AuthenProxy.getInstance().getLocalModuleService("TM_ERR_CODE_PREFIX");
		String prefix = StringUtils.safeString(errcodePrefix);
		LogUtils.showLog("ErrorCodeUtils", "getErrorCodePrefix,errcodePrefix=" + prefix, new Object[0]);
		return prefix;
	}

	/**
	 * Builds the info from the resource text, appends the absolute value of errorCode when it is
	 * non-zero, and then maps or prefixes the code. Exceptions from getErrorMessage itself are
	 * thrown to the caller, since that call sits outside the try.
	 */
	public static WelteNixInfo getErrorInfo(Context context, ErrorType errorType,int errorCode) {
		WelteNixInfo errorInfo = new WelteNixInfo();
		String errorMessage = getErrorMessage(context, errorType);
        // The resource is expected as "message|code", and the pipe is escaped because split takes
        // a regex. An empty message, as for types without a case, splits into a single element.
        String[] messageAndCode = errorMessage.split("\\|");
        try
        {
            errorInfo.Message = messageAndCode[0];
            // With fewer than two parts this throws ArrayIndexOutOfBoundsException, and the catch
            // below returns the info with only Message set.
            errorInfo.MappingCode = messageAndCode[1];
            // The sign is dropped before appending. For example, code "E01" with errorCode -12
            // becomes "E0112"; errorCode 0 leaves "E01" unchanged.
            if (errorCode != 0) {
                errorInfo.MappingCode = errorInfo.MappingCode + Math.abs(errorCode);
            }
            LogUtils.showLog("ErrorCodeUtils", "getErrorInfo,errorType=" + errorType + ",errCode = " + errorInfo.MappingCode, new Object[0]);
            return convertErrInfoToOperErrInfo(errorInfo);
        } catch (Exception e) {
            e.printStackTrace();
            // This fallback skips convertErrInfoToOperErrInfo, so the code is neither mapped nor
            // prefixed.
            return errorInfo;
        }
	}

	/**
	 * A plain lookup from type to localized resource text, with an empty string for unlisted
	 * types. Some types share a resource: ALL_CATEGORY_GET_LAYOUT_INFO_FAIL with
	 * LAUNCHER_GET_UI_DATA_FAIL, ALL_CATEGORY_GET_DATA_FAIL with LAUNCHER_GET_PAGE_DATA_FAIL, and
	 * MAKE_PROD_FROM_PARAM_FAIL with JS_PRODUCT_PARAM_ERROR. Each pair therefore yields the same
	 * message and code.
	 */
	public static String getErrorMessage(Context context, ErrorType errorType) {
		String errorMessage = "";
		// Switching on a null errorType throws NullPointerException before any case is checked.
		switch (errorType) {
			case ERROR_ALL_CATEGORY_LOAD_FAIL:
				errorMessage = context.getString(R.string.err_msg_all_category_load_fail);
				break;
			case ERROR_ALL_CATEGORY_GET_LAYOUT_INFO_FAIL:
				errorMessage = context.getString(R.string.err_msg_launcher_get_ui_data_fail);
				break;
			case ERROR_ALL_CATEGORY_GET_DATA_FAIL:
				errorMessage = context.getString(R.string.err_msg_launcher_get_page_data_fail);
				break;
			case ERROR_LAUNCHER_GET_UI_DATA_FAIL:
				errorMessage = context.getString(R.string.err_msg_launcher_get_ui_data_fail);
				break;
			case ERROR_LAUNCHER_GET_PAGE_DATA_FAIL:
				errorMessage = context.getString(R.string.err_msg_launcher_get_page_data_fail);
				break;
			case ERROR_VIDEOSTREAM_CHANNEL_PARAMS_ERROR:
				errorMessage = context.getString(R.string.err_videostream_channel_params_error_msg);
				break;
			case ERROR_VIDEOSTREAM_CHANNELPACKAGE_DATA_FAIL:
				errorMessage = context.getString(R.string.err_videostream_channelpkg_data_fail_msg);
				break;
			case ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL:
				errorMessage = context.getString(R.string.err_videostream_channel_data_fail_msg);
				break;
			case ERROR_VIDEOSTREAM_PROGRAM_DATA_FAIL:
				errorMessage = context.getString(R.string.err_videostream_program_data_fail_msg);
				break;
			case ERROR_VIDEOSTREAM_CHANNELPKG_PLAY_DATA_FAIL:
				errorMessage = context.getString(R.string.err_videostream_channelpkg_playdata_fail_msg);
				break;
			case ERROR_VIDEOSTREAM_CHANNEL_PLAY_DATA_FAIL:
				errorMessage = context.getString(R.string.err_videostream_channel_playdata_fail_msg);
				break;
			case ERROR_TYPE_GET_AUTH_RESULT_FAIL:
				errorMessage = context.getString(R.string.err_msg_get_auth_result_fail);
				break;
			case ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR:
				errorMessage = context.getString(R.string.err_msg_get_auth_result_fail_ps_error);
				break;
			case ERROR_TYPE_GET_INVALID_PROTOCOL:
				errorMessage = context.getString(R.string.err_msg_get_play_url_invalid_protocol);
				break;
			case ERROR_TYPE_GET_ITEMDETAIL_FAIL:
				errorMessage = context.getString(R.string.err_msg_get_item_detail_fail);
				break;
			case ERROR_TYPE_GET_PROGRAMME_FAIL:
				errorMessage = context.getString(R.string.err_msg_get_programme_fail);
				break;
			case ERROR_TYPE_GET_PLAY_URLS_FAIL:
				errorMessage = context.getString(R.string.err_msg_get_batch_play_url_fail);
				break;
			case ERROR_TYPE_GET_PLAY_URL_TIME_OUT:
				errorMessage = context.getString(R.string.err_msg_get_play_url_net_error);
				break;
			case ERROR_TYPE_GET_RETRIEVE_CONDITION_FAIL:
				errorMessage = context.getString(R.string.err_msg_get_retrieve_condition_fail);
				break;
			case ERROR_TYPE_GET_RETRIEVE_DATA_FAIL:
				errorMessage = context.getString(R.string.err_msg_get_retrieve_data_fail);
				break;
			case ERROR_TYPE_GET_TOPIC_CATEGORY_FAIL:
				errorMessage = context.getString(R.string.err_msg_get_topic_category_fail);
				break;
			case ERROR_TYPE_GET_TOPIC_ITEMS_FAIL:
				errorMessage = context.getString(R.string.err_msg_get_topic_items_fail);
				break;
			case ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL:
				errorMessage = context.getString(R.string.err_msg_get_topic_video_detail_fail);
				break;
			case ERROR_TYPE_GET_VIDEO_RECOMMEND_FAIL:
				errorMessage = context.getString(R.string.err_msg_get_recommend_items_fail);
				break;
			case ERROR_TYPE_INVALID_URI:
				errorMessage = context.getString(R.string.err_msg_invalid_uri);
				break;
			case ERROR_TYPE_PLAY_URL_EMPTY:
				errorMessage = context.getString(R.string.err_msg_get_play_url_empty);
				break;
			case ERROR_TYPE_PLAY_URL_INVALID:
				errorMessage = context.getString(R.string.err_msg_get_play_url_invalid);
				break;
			case ERROR_TYPE_PROGRAMME_OFFLINE:
				errorMessage = context.getString(R.string.err_msg_programme_offline);
				break;
			case ERROR_TYPE_QUERY_CATEGORY_INFO_FAIL:
				errorMessage = context.getString(R.string.err_msg_query_category_info_fail);
				break;
			case ERROR_TYPE_TEMPLATE_NOT_DEFINED:
				errorMessage = context.getString(R.string.err_msg_uri_template_code_not_defined);
				break;
			case ERROR_TYPE_GET_CATEGORY_LIST_FAIL:
				errorMessage = context.getString(R.string.err_msg_load_category_list_fail);
				break;
			case ERROR_TYPE_URI_LENGTH_NOT_ENOUGH:
				errorMessage = context.getString(R.string.err_msg_uri_length_not_enough);
				break;
			case ERROR_TYPE_VIDEOCLIP_EMPTY:
				errorMessage = context.getString(R.string.err_msg_video_clip_empty);
				break;

			case ERROR_TYPE_AUTH_FAIL:
				errorMessage = context.getString(R.string.err_msg_order_fail_auth_fail);
				break;
			case ERROR_TYPE_AUTH_TIME_OUT:
				errorMessage = context.getString(R.string.err_msg_order_fail_time_out);
				break;
			case ERROR_TYPE_GET_AUTH_ADDRESS_FAIL:
				errorMessage = context.getString(R.string.err_msg_order_fail_get_wag_adress_fail);
				break;
			case ERROR_TYPE_GET_ORDER_URL_TIMEOUT:
				errorMessage = context.getString(R.string.err_msg_order_fail_wag_time_out);
				break;
			case ERROR_TYPE_INVALID_WEB_URL:
				errorMessage = context.getString(R.string.err_msg_order_fail_url_invalid);
				break;
			case ERROR_TYPE_JS_AUTH_PARAM_ERROR:
				errorMessage = context.getString(R.string.err_msg_order_fail_auth_param_error);
				break;
			case ERROR_TYPE_JS_PRODUCT_PARAM_ERROR:
				errorMessage = context.getString(R.string.err_msg_order_fail_product_param_error);
				break;
			case ERROR_TYPE_JS_USER_PARAM_ERROR:
				errorMessage = context.getString(R.string.err_msg_order_fail_user_param_error);
				break;
			case ERROR_TYPE_MAKE_PROD_FROM_PARAM_FAIL:
				errorMessage = context.getString(R.string.err_msg_order_fail_product_param_error);
				break;
			case ERROR_TYPE_PLAY_DL_M3U_FAIL:
				errorMessage = context.getString(R.string.err_msg_play_dl_m3u_fail);
				break;
			case ERROR_TYPE_PLAY_DL_M3U_TIMEOUT:
				errorMessage = context.getString(R.string.err_msg_play_dl_m3u_timeout);
				break;
			case ERROR_TYPE_PLAY_PARSE_M3U_FAIL:
				errorMessage = context.getString(R.string.err_msg_play_parse_m3u_fail);
				break;
			case ERROR_TYPE_PLAY_DL_VOD_FAIL:
				errorMessage = context.getString(R.string.err_msg_play_dl_vod_fail);
				break;
			case ERROR_TYPE_PLAY_DL_VOD_TIMEOUT:
				errorMessage = context.getString(R.string.err_msg_play_dl_vod_timeout);
				break;
			case ERROR_TYPE_PLAY_UNKNOW_FAIL:
				errorMessage = context.getString(R.string.err_msg_play_unknow_fail);
				break;
			case ERROR_TYPE_YOUKU_PLAY_FAIL:
				errorMessage = context.getString(R.string.err_msg_youku_play_fail);
				break;
			case ERROR_TYPE_TENCENT_PLAY_FAIL:
				errorMessage = context.getString(R.string.err_msg_tencent_play_fail);
				break;
			case ERROR_TYPE_OPEN_THIRD_CONTENT_FAIL:
				errorMessage = context.getString(R.string.err_msg_third_content_open_fail);
				break;
			case ERROR_TYPE_VERSION_NOT_SUPPORTED:
				errorMessage = context.getString(R.string.err_msg_version_not_spported);
				break;
			case ERROR_TYPE_SEARCH_RESULT_CATEGORY_LIST_EMPTY:
				errorMessage = context.getString(R.string.err_msg_get_search_result_category_list_empty);
				break;
			case ERROR_TYPE_SEARCH_RESULT_FAIL:
				errorMessage = context.getString(R.string.err_msg_get_search_result_data_fail);
				break;
			case ERROR_TYPE_SEARCH_DATA_FAIL:
				errorMessage = context.getString(R.string.err_msg_get_search_default_data_fail);
				break;
			case ERROR_TYPE_PLAY_SOURCE_ERR:
				errorMessage = context.getString(R.string.err_msg_play_source_error);
				break;
			case ERROR_TYPE_TOPIC_NO_LIVE:
				errorMessage = context.getString(R.string.err_msg_topic_no_live);
				break;
			case ERROR_TYPE_TOPIC_LIVE_END:
				errorMessage = context.getString(R.string.err_msg_topic_live_end);
				break;
			case ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL:
				errorMessage = context.getString(R.string.err_msg_get_auth_result_fail_op_auth_fail);
				break;
			case ERROR_TYPE_MULTISCREEN_CONNECT_TIMEOUT:
				errorMessage = context.getString(R.string.err_msg_multiscreen_connect_timeout);
				break;
			case ERROR_TYPE_QUERY_HISTORY_AND_FAVORITE_TIMEOUT:
				errorMessage = context.getString(R.string.err_msg_query_history_and_favorite_timeout);
				break;
			case ERROR_TYPE_QUERY_HISTORY_AND_FAVORITE_DETAIL_TIMEOUT:
				errorMessage = context.getString(R.string.err_msg_init_history_and_favorite_detail_fail);
				break;
			case ERROR_TYPE_QUERY_HISTORY_SERVER_ERROR:
				errorMessage = context.getString(R.string.err_msg_query_history_error);
				break;
			case ERROR_TYPE_QUERY_FAVORITE_SERVER_ERROR:
				errorMessage = context.getString(R.string.err_msg_query_favorite_error);
				break;
			case ERROR_TYPE_QUERY_DETAIL_SERVER_ERROR:
				errorMessage = context.getString(R.string.err_msg_query_detail_error);
				break;
			case ERROR_TYPE_DELETE_HISTORY_SERVER_ERROR:
				errorMessage = context.getString(R.string.err_msg_delete_history_error);
				break;
			case ERROR_TYPE_DELETE_FAVORITE_SERVER_ERROR:
				errorMessage = context.getString(R.string.err_msg_delete_favorite_error);
				break;
			case ERROR_TYPE_INIT_ADDRESS_SERVER_ERROR:
				errorMessage = context.getString(R.string.err_msg_init_address_fail);
				break;
			case ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL:
				errorMessage = context.getString(R.string.err_msg_launcher_get_recommend_pool_fail);
				break;
			case ERROR_LAUNCHER_NOT_EXIST_MODE_CODE:
				errorMessage = context.getString(R.string.err_msg_launcher_not_exist_mode_code);
				break;
			case ERROR_PERSONALITY_PARAM_ERROR:
				errorMessage = context.getString(R.string.err_msg_personality_param_error);
				break;
			case ERROR_LAUNCHER_CHOOSE_MENU_ERROR:
				errorMessage = context.getString(R.string.err_msg_launcher_not_exist_choose_mode_menu);
				break;
			case ERROR_MARKET_GET_OSS_DATA_FAIL:
				errorMessage = context.getString(R.string.err_msg_market_get_oss_data_fail);
				break;
			case ERROR_MARKET_INIT_OSS_DATA_FAIL:
				errorMessage = context.getString(R.string.err_msg_market_init_oss_data_fail);
				break;
			case ERROR_MARKET_GET_RULE_DATA_FAIL:
				errorMessage = context.getString(R.string.err_msg_market_get_rule_data_fail);
				break;
			case ERROR_MARKET_DATA_INVALID:
				errorMessage = context.getString(R.string.err_msg_market_data_invalid);
				break;
			case ERROR_TYPE_DNS_ERROR:
				errorMessage = context.getString(R.string.err_msg_dns_error);
				break;
			case ERROR_TYPE_PHONELOGON_BIZ_EMPTY_7049:
				errorMessage = context.getString(R.string.err_msg_phonelogon_7049);
				break;
			case ERROR_TYPE_PHONELOGON_BIZ_ABNORMAL_7050:
				errorMessage = context.getString(R.string.err_msg_phonelogon_7050);
				break;
			case ERROR_TYPE_PHONELOGON_PHONE_INVALID_7051:
				errorMessage = context.getString(R.string.err_msg_phonelogon_7051);
				break;
			case ERROR_TYPE_PHONELOGON_SMS_FREQUENCY_7052:
				errorMessage = context.getString(R.string.err_msg_phonelogon_7052);
				break;
			case ERROR_TYPE_PHONELOGON_SMS_FREQUENCY_IN_HOUR_7053:
				errorMessage = context.getString(R.string.err_msg_phonelogon_7053);
				break;
			case ERROR_TYPE_PHONELOGON_SMS_FREQUENCY_IN_DAY_7054:
				errorMessage = context.getString(R.string.err_msg_phonelogon_7054);
				break;
			case ERROR_TYPE_PHONELOGON_SMS_TIMEOUT_7055:
				errorMessage = context.getString(R.string.err_msg_phonelogon_7055);
				break;
			case ERROR_TYPE_PHONELOGON_SMS_EXPIRE_7056:
				errorMessage = context.getString(R.string.err_msg_phonelogon_7056);
				break;
			case ERROR_TYPE_PHONELOGON_SMS_WRONG_7057:
				errorMessage = context.getString(R.string.err_msg_phonelogon_7057);
				break;
			case ERROR_TYPE_PHONELOGON_EXCEPTION_9999:
				errorMessage = context.getString(R.string.err_msg_phonelogon_9999);
				break;
			case ERROR_TYPE_PHONELOGON_DEFAULT:
				errorMessage = context.getString(R.string.err_msg_phonelogon_def);
				break;
			case ERROR_TYPE_MULTISCREEN_NETWORK_ERROR:
				errorMessage = context.getString(R.string.err_msg_multiscreen_network_error);
				break;
			case ERROR_WEB_GET_URL_ERROR:
				errorMessage = context.getString(R.string.err_msg_web_appservice);
			default:
				break;
		}
		// Still the empty string for any type that matched no case.
		return errorMessage;
	}

	/**
	 * Reduces the two player codes to an ErrorType and builds info with no appended code and no
	 * argument. Any Throwable is logged and gives null, so callers must check for it.
	 */
	public static WelteNixInfo getErrorInfoByCode(Context context, int errorCode, int MDDErrCode) {
		try {
			// Together with toErrorType this yields only two types: 50296 becomes PLAY_SOURCE_ERR,
			// while 50102, 50103 and 50299 all fall to PLAY_UNKNOW_FAIL.
			int errorType = convertErrorCode(errorCode,MDDErrCode);
			return getErrorInfoWithArg(context, toErrorType(errorType), 0, "");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Normalizes codes to a small set. 50296 passes through; 1 and every unlisted code become
	 * 50299; 200 becomes 50102 when MDDErrCode is -1010, and 50103 otherwise.
	 */
	public static int convertErrorCode(int errorCode, int MDDErrCode) {
		if (50296 == errorCode) {
			return errorCode;
		}else if(errorCode == 1){
			//MDD内部异常统一用50299
			return 50299;
		}else if(errorCode == 200){
			//urlconnect内部错误
			if(MDDErrCode == -1010){
				// MDDErrCode is consulted only in the errorCode 200 branch.
				return 50102;
			}else{
				return 50103;
			}
		}

		return 50299;
	}

	/**
	 * Only the two channel play-data types use arg. Every other type goes straight to
	 * getErrorInfo, and arg is ignored.
	 */
	public  static WelteNixInfo getErrorInfoWithArg(Context context, ErrorType errorType,
			int errorCode, String arg) {
		// For example, ERROR_TYPE_PLAY_UNKNOW_FAIL with arg "x" returns the same result as
		// getErrorInfo with the same errorCode.
		if (errorType != ErrorType.ERROR_VIDEOSTREAM_CHANNELPKG_PLAY_DATA_FAIL
			&& errorType != ErrorType.ERROR_VIDEOSTREAM_CHANNEL_PLAY_DATA_FAIL) {
			return getErrorInfo(context, errorType, errorCode);
		}
		WelteNixInfo errorInfo = new WelteNixInfo();
		String errorMessage = getErrorMessage(context, errorType);
		String[] messageAndCode = errorMessage.split("\\|");
		try {
			errorInfo.Message = messageAndCode[0];
			errorInfo.MappingCode = messageAndCode[1];
			if (errorCode != 0) {
				errorInfo.MappingCode += Math.abs(errorCode);
			}
			// The resource message is used as a String.format pattern here, so it needs a
			// specifier that takes arg. A format exception lands in the catch below.
			if(!TextUtils.isEmpty(arg)){
				errorInfo.Message = String.format(errorInfo.Message,arg);
			}
			LogUtils.showLog("ErrorCodeUtils", "getErrorInfo,errorType=" + errorType
					+ ",errCode = " + errorInfo.MappingCode, new Object[0]);
			return convertErrInfoToOperErrInfo(errorInfo);
		} catch (Exception e) {
			e.printStackTrace();
			// As in getErrorInfo, this fallback returns the code unmapped and unprefixed, even if
			// the code was already appended.
			return errorInfo;
		}
	}

	/**
	 * Code 50296 goes through the generic player-code path. All other codes use the Tencent
	 * resource, with the raw code shown in brackets.
	 */
	public static WelteNixInfo getTencentErrorInfo(Context context, int errorCode) {
		if(errorCode == 50296){
			return getErrorInfoByCode(context, errorCode, 0);
		}
		
		// Passing 0 keeps the numeric Tencent code out of MappingCode; it appears only in the
		// message.
		WelteNixInfo info = getErrorInfo(context, ErrorType.ERROR_TYPE_TENCENT_PLAY_FAIL,0);
		if(info != null){
			String tencentErrMsg = "";
			// Known codes replace the resource message entirely. For example, 1300083 gives
			// "付费视频，需要付费(1300083)", while an unlisted 12345 gives the resource message followed by
			// "(12345)".
			switch(errorCode){
			case 1300061:
				tencentErrMsg = "vid 不合法（已下架）";
				break;
			case 1300062:
				tencentErrMsg = "视频状态不合法（已下架）";
				break;
			case 1300080:
				tencentErrMsg = "播放限制（版权限制、牌照方限制）";
				break;
			case 1300083:
				tencentErrMsg = "付费视频，需要付费";
				break;
			case 1300085:
				tencentErrMsg = "初始化 SDK 的 appKey 参数非法（appkey 是产品对接分配的）";
				break;
			case 1810101:
				tencentErrMsg = "腾讯虚拟账号（vuId）获取失败";
				break;
			case 1810102:
				tencentErrMsg = "极智鉴权失败";
				break;
			case 1810103:
				tencentErrMsg = "腾讯vusession获取失败";
				break;
			case 66962:
				tencentErrMsg = "视频解密失败";
				break;
			}
			// The Message field is overwritten on the object returned by getErrorInfo, which may
			// be the instance from ErrorMappingProxy.
			if(StringUtils.isNotNull(tencentErrMsg)){
				tencentErrMsg = tencentErrMsg + "(" + errorCode + ")";
				info.Message = tencentErrMsg;
			}else{
				info.Message = info.Message + "(" + errorCode + ")";
			}
		}
		return info;
	}

	/**
	 * Code 50296 again goes through the generic path; otherwise the Youku resource message gets
	 * the text from getYoukuErrorMsg appended to it.
	 */
	public static WelteNixInfo getYoukuErrorInfo(Context context, int errorCode) {
		if(errorCode == 50296){
			return getErrorInfoByCode(context, errorCode, 0);
		}
		
		WelteNixInfo info = getErrorInfo(context, ErrorType.ERROR_TYPE_YOUKU_PLAY_FAIL,0);
		if(info != null){
			// Text is appended only when StringUtils.isNotNull accepts it. Unlike the Tencent
			// path, the raw code is not added.
			String youkuErrMsg = getYoukuErrorMsg(errorCode);
			if(StringUtils.isNotNull(youkuErrMsg)){
				info.Message = info.Message + youkuErrMsg;
			}
		}
		return info;
	}

	/**
	 * Codes outside the six listed all map to ERROR_TYPE_PLAY_UNKNOW_FAIL, including the 50102,
	 * 50103 and 50299 that convertErrorCode produces.
	 */
	public static ErrorType toErrorType(int errorType) {
		ErrorType type = ErrorType.ERROR_TYPE_PLAY_UNKNOW_FAIL;
		switch (errorType) {
		case 50296:
			type = ErrorType.ERROR_TYPE_PLAY_SOURCE_ERR;
			break;
		case 50200:
			type = ErrorType.ERROR_TYPE_PLAY_DL_M3U_FAIL;
			break;
		case 50201:
			type = ErrorType.ERROR_TYPE_PLAY_DL_M3U_TIMEOUT;
			break;
		case 50100:
			type = ErrorType.ERROR_TYPE_PLAY_DL_VOD_FAIL;
			break;
		case 50101:
			type = ErrorType.ERROR_TYPE_PLAY_DL_VOD_TIMEOUT;
			break;
		case 50202:
			type = ErrorType.ERROR_TYPE_PLAY_PARSE_M3U_FAIL;
			break;
		}
		return type;
	}

	/**
	 * As written, this returns an empty string for every code, so getYoukuErrorInfo returns only
	 * what getErrorInfo built, before any Youku text is appended.
	 */
	@YoukuErrorCodeMsgAnnotation
	public static String getYoukuErrorMsg(int errorCode) {
		return "";
	}
}
