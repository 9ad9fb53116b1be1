/*
 * Wraps either a play item (SmartPlayItemBean) or a spotlight entry (SpotLight) and answers
 * playback questions about it: codes, titles, types, live status and charging state. initTask
 * chooses the task type from whether a spotlight was given. Most getters branch on that type, read
 * from the play item or the spotlight, and fall back to an empty string or a default number when
 * the source is null. Charging answers come from the play item's AuthResult, using its charge type
 * (0 or 1) and its return code.
 */
package com.lanvezo.ott.ui.model;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.SpotLight;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.authen.UserOrder;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

public class PlayTask {

	public static final int PLAY_CONTENT_TYPE_SPOT = 11003;
	public static final int PLAY_CONTENT_TYPE_PLAY_ITEM = 11005;

	public SmartPlayItemBean mPlayItemBean;

	public SpotLight mSpotLight;

	/**
	 * Set only by initTask, so it holds one of the two constants above.
	 */
	private int mTaskType;

	private final String TAG = PlayTask.class.getSimpleName();

	public PlayTask(SmartPlayItemBean smartPlayItemBean, SpotLight spotLight) {
		this.initTask(smartPlayItemBean, spotLight);
	}

	/**
	 * Builds a semicolon-terminated list of product codes for a charged result (charge type 1):
	 * return code 0 takes the ordered products, return code 1 or 2 takes the user orders' product
	 * codes, and any other case gives an empty string. Example: ordered products A and B give
	 * "A;B;".
	 */
	private String getProductCodeForQos(AuthResult authResult) {
		if (authResult == null) {
			return "";
		}
		String payAuthProductCode = "";
		LogUtils.debug(
				TAG,
				"[getProductCodeForQos] " + authResult.getChargeType() + "|"
						+ authResult.getReturnCode(), new Object[0]);
		if (authResult.getChargeType() == 1) {
			if (authResult.getReturnCode() == 0) {
				List<Product> orderProductList = authResult.getOrderProduct();
				for (Product product : orderProductList) {
					payAuthProductCode += product.getCode() + ";";
				}
			} else if (authResult.getReturnCode() == 1
					|| authResult.getReturnCode() == 2) {
				List<UserOrder> orderList = authResult.getOrderList();
				for (UserOrder userOrder : orderList) {
					payAuthProductCode += userOrder.getProductCode() + ";";
				}
			}

		}
		return payAuthProductCode;
	}

	/**
	 * Play items report their channel code, and spotlights report their category path.
	 */
	public String getChannelCode() {
		String channelCode = "";
		if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
			if (mPlayItemBean != null) {
				channelCode = mPlayItemBean.channelCode;
			}

		} else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
			if (mSpotLight != null) {
				channelCode = mSpotLight.getCategoryPath();
			}

		} else {
			LogUtils.error(TAG, "[getChannelCode] wrong taskType",
					new Object[0]);
			channelCode = "";
		}
		return channelCode;
	}

	/**
	 * Both task types read the name from the play item, so a spotlight task gets a name only when
	 * a play item was also supplied.
	 */
	public String getChannelName() {
		if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM
				|| mTaskType == PLAY_CONTENT_TYPE_SPOT) {
			return mPlayItemBean == null ? "" : mPlayItemBean.channelName;
		} else {
			LogUtils.error(TAG, "[getProgramTitle] wrong taskType",
					new Object[0]);
			return "";
		}
	}

	public String getEndDuration() {
		return "";
	}

	/**
	 * Without a play item this returns 3, whatever the task type.
	 */
	public int getPlayStartAction() {
		return mPlayItemBean == null ? 3
				: mPlayItemBean.startPlayAction;
	}

	/**
	 * Spotlight tasks always report play type 1, and so does a play-item task that has no bean.
	 */
	public int getPlayType() {
		if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
			return mPlayItemBean == null ? 1 : mPlayItemBean.playType;
		} else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
			return 1;
		} else {
			LogUtils.error(TAG, "[getProgramType] wrong taskType",
					new Object[0]);
			return 0;
		}
	}

	/**
	 * Only play-item tasks whose AuthResult has charge type 1 produce codes. Charge type 0, other
	 * charge types, spotlight tasks and missing data all return an empty string.
	 */
	public String getProductCode() {
		String payAuthProductCode = "";
		if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
			if (mPlayItemBean != null) {
				AuthResult authResult = mPlayItemBean.authResult;
				if (authResult != null) {
					if (authResult.getChargeType() == 0) {
						payAuthProductCode = "";
					} else if (mPlayItemBean.authResult.getChargeType() == 1) {
						payAuthProductCode = getProductCodeForQos(mPlayItemBean.authResult);
					} else {
						LogUtils.error(TAG, "[isOrderTypeFree] wrong charge type", new Object[0]);
					}
				}
			}
		}
		return payAuthProductCode;
	}

	public String getProgramCode() {
		String code = "";
		if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
			if (mPlayItemBean != null && mPlayItemBean.program != null) {
				code = mPlayItemBean.program.getCode();
			}
		} else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
			if (mSpotLight != null) {
				code = mSpotLight.getCode();
			}
		} else {
			LogUtils.error(TAG, "[getChannelCode] wrong taskType",
					new Object[0]);
			code = "";
		}
		return code;
	}

	/**
	 * A non-empty programTitle is used first; otherwise the program's name is used, or an empty
	 * string when there is no program.
	 */
	public String getProgramTitle() {
		String title = "";
		if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
			if (mPlayItemBean == null) {
				return "";
			}
			title = TextUtils.isEmpty(mPlayItemBean.programTitle) ? (mPlayItemBean.program == null ? ""
					: mPlayItemBean.program.getName())
					: mPlayItemBean.programTitle;
		} else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
			if (mSpotLight != null) {
				title = mSpotLight.getTitle();
			}
		} else {
			LogUtils.error(TAG, "[getProgramTitle] wrong taskType",
					new Object[0]);
			title = "";
		}
		return title;
	}

	/**
	 * Only a play item that has a program reports a real type; every other case gives 0.
	 */
	public int getProgramType() {
		int type = 0;
		if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
			type = (mPlayItemBean == null || mPlayItemBean.program == null) ? 0 : mPlayItemBean.program.getType();
		} else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
			type = 0;
		} else {
			LogUtils.error(TAG, "[getProgramType] wrong taskType",
					new Object[0]);
			type = 0;
		}
		return type;
	}

	public String getStartDuration() {
		return "";
	}

	/**
	 * Only play items carry a video clip code, and spotlight tasks always give an empty string.
	 */
	public String getVideoClipCode() {
		if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
			return mPlayItemBean == null ? "" : mPlayItemBean.playVideoClipCode;
		} else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
			return "";
		} else {
			LogUtils.error(TAG, "[getChannelCode] wrong taskType",
					new Object[0]);
			return "";
		}
	}

	/**
	 * Play items map to video type 1 and spotlights map to 3.
	 */
	public int getVideoType() {
		if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
			return 1;
		} else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
			return 3;
		} else {
			LogUtils.error(TAG, "[getProgramType] wrong taskType",
					new Object[0]);
			return 1;
		}
	}

	/**
	 * A non-null spotlight makes this a spotlight task even when a play item is also passed. Both
	 * references are kept either way, and calling this again re-targets the task.
	 */
	public void initTask(SmartPlayItemBean smartPlayItemBean,
			SpotLight spotLight) {

		mTaskType = spotLight == null ? PLAY_CONTENT_TYPE_PLAY_ITEM
				: PLAY_CONTENT_TYPE_SPOT;
		mPlayItemBean = smartPlayItemBean;
		mSpotLight = spotLight;
	}

	/**
	 * Spotlights are never live; play items defer to the bean's isLiveChannel().
	 */
	public boolean isLive() {
		if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
			return mPlayItemBean == null ? false : mPlayItemBean
					.isLiveChannel();
		} else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
			return false;
		} else {
			LogUtils.error(TAG, "[isLiveChannel] wrong taskType",
					new Object[0]);
			return false;
		}
	}

	/**
	 * Defaults to free, so only a play item whose AuthResult has charge type 1 is reported as not
	 * free. Unknown charge types are logged and left as free.
	 */
	public boolean isOrderTypeFree() {
		boolean isOrderTypeFree = true;
		if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
			if (mPlayItemBean != null) {
			    AuthResult authResult = mPlayItemBean.authResult;
				if (authResult != null) {
					if (authResult.getChargeType() == 0) {
					    isOrderTypeFree = true;
					} else if (mPlayItemBean.authResult.getChargeType() == 1) {
					    isOrderTypeFree = false;
					} else {
						LogUtils.error(TAG, "[isOrderTypeFree] wrong charge type", new Object[0]);
					}
				}
			}
		}
		LogUtils.debug(TAG,"[isTrySee] " + isOrderTypeFree,new Object[0]);
		return isOrderTypeFree;
	}
	
	/**
	 * Returns 1 only for a play item whose AuthResult has charge type 1 and a return code other
	 * than 1 or 2. Example: charge type 1 with return code 0 gives 1, while charge type 1 with
	 * return code 2 gives 0.
	 */
	public int isPay(){
	    int isPay = 0;
	    if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
	        if (mPlayItemBean != null) {
                AuthResult authResult = mPlayItemBean.authResult;
                if (authResult != null) {
                    isPay = (authResult
                            .getChargeType() == 1
                            && mPlayItemBean.authResult
                                    .getReturnCode() != 2 && mPlayItemBean.authResult
                            .getReturnCode() != 1) ? 1 : 0;
                }
	        }
        }
	    LogUtils.debug(TAG,"[isPay] " + isPay,new Object[0]);
	    return isPay;
	}

	/**
	 * True for play-item tasks and false for spotlight tasks.
	 */
	public boolean isPlayFilmOrTrysee() {
		return mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM;
	}

	/**
	 * True only for a play item whose AuthResult has return code 0 and is not limited free, so
	 * spotlight tasks are never try-see.
	 */
	public boolean isTrySee() {
		boolean isTrySee = false;
		if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
			isTrySee = mPlayItemBean != null && mPlayItemBean.authResult != null
			        && mPlayItemBean.authResult.getReturnCode() == 0
					&& !mPlayItemBean.authResult.isLimitedFree();
		}
		LogUtils.debug(TAG,"[isTrySee] " + isTrySee,new Object[0]);
		return isTrySee;
	}

}
