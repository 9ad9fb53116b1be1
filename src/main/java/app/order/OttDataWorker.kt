package app.order

import app.cache.StreamDataCache
import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.entity.stream.domain.ScreenResponse
import com.lanvezo.ott.data.network.BesTVDataService
import com.lanvezo.ott.utils.LogUtils
import gi.a_2

/**
 * Each nested class wraps one call as a Kotlin function type so it can be passed as a value. It
 * holds the service or worker it was built with, passes its arguments through unchanged and
 * returns the BesTVResult as is.
 */
class OttDataWorker {

    class QueryActMsqRef(private val dataService: BesTVDataService):
        (String) -> BesTVResult {
        override fun invoke(p: String): BesTVResult {
            return dataService.queryActMsg(p)
        }

    }

    /**
     * Unlike most refs here, this goes through OttDataWorker's own queryCategory, not straight to
     * BesTVDataService.
     */
    class QueryCategoryRef(private val mArkTs: OttDataWorker):
        (String) -> BesTVResult {
        override fun invoke(p: String): BesTVResult {
            return mArkTs.queryCategory(p)
        }
    }

    class  QueryCategoryItemRef(private val mArkTs: OttDataWorker): (String) -> BesTVResult {
         override fun invoke(p: String): BesTVResult {
            return mArkTs.queryCategoryItem(p)
        }
    }

    class  FetchLauncherPagesRef(private val mArkTs: BesTVDataService): (String) -> BesTVResult {
        override fun invoke(p: String): BesTVResult {
            return mArkTs.fetchLauncherPagesData(p)
        }

    }

    class   FetchLauncherUiLayoutRef(private val mArkTs: BesTVDataService): (String, String) -> BesTVResult {
        override fun invoke(p1: String, p2: String): BesTVResult {
            return mArkTs.fetchLauncherUiLayout(p1, p2)
        }
    }

    class   FetchLoopItemsRef(private val mArkTs: BesTVDataService): (String) -> BesTVResult {
        override fun invoke(p: String): BesTVResult {
            return mArkTs.fetchLoopItemsForLauncher(p)
        }
    }

    class   QueryMessagesRef(private val mArkTs: BesTVDataService): (String) -> BesTVResult {
        override fun invoke(p: String): BesTVResult {
            return mArkTs.queryMessages(p)
        }
    }

    class   FetchPageDataHashRef(private val mArkTs: BesTVDataService): (String) -> BesTVResult {
        override fun invoke(p: String): BesTVResult {
            return mArkTs.fetchPageDataHash(p)
        }
    }


    class  QueryProgramCategoryRef(private val mArkTs: BesTVDataService):  (String) -> BesTVResult {
        override fun invoke(p: String): BesTVResult {
            return mArkTs.queryProgramCategory(p)
        }

    }

    class    QueryRetrieveConditionsRef(private val mArkTs: BesTVDataService): (String) -> BesTVResult {
        override fun invoke(p: String): BesTVResult {
            return mArkTs.queryRetrieveConditions(p)
        }
    }

    class GetUserInfoRef(private val mArkTs: BesTVDataService):
        (String, Map<String, String>) -> BesTVResult {
        override fun invoke(p1: String, p2: Map<String, String>): BesTVResult {
            return mArkTs.getUserInfo(p1, p2)
        }

    }

    /**
     * Like QueryCategoryRef, this calls back into OttDataWorker rather than BesTVDataService.
     */
    class GetPositionDataRef(private val mArkTs: OttDataWorker):(String, String) -> BesTVResult {
        override fun invoke(p1: String, p2: String): BesTVResult {
            return mArkTs.getPositionData(p1, p2)
        }
    }


    // Reloads a page's floors from the network and caches them.
    class PageCacheRefreshTask(private val funName: String, private val pageCode: String, private val mArkTs1: OttDataWorker):
        (a_2<OttDataWorker>) -> Unit {
        /**
         * The argument p is never read. pageCode, funName and the worker all come from the
         * constructor.
         */
        override fun invoke(p: a_2<OttDataWorker>) {
            LogUtils.showLog(
                "OttDataWorker", "switch tab " + funName
                        + ", has cache but cache is invalid,query epg"
            )
            // The StartTracer start/end pairs bracket the network query and the cache write
            // separately, so each step's duration shows on its own in the log.
            LogUtils.debug("StartTracer", "OttDataWorker loadFloorDataByPage query network start $pageCode")
            val result = mArkTs1.apiClient.queryNormalFloors2(pageCode)
            LogUtils.debug("StartTracer", "OttDataWorker loadFloorDataByPage query network end $pageCode")
            // On failure, or on success with a null resultObj, nothing is written, so whatever the
            // cache already held for pageCode is left in place.
            if (result.isSuccessed) {
                LogUtils.showLog(
                    "OttDataWorker", "switch tab " + funName + ", has cache,query Epg"
                            + " success...."
                )
                val res = result.resultObj
                if (res != null) {
                    LogUtils.debug("StartTracer", "OttDataWorker loadFloorDataByPage cache network start $pageCode")
                    // resultObj is cast to ScreenResponse?, so a result object of any other type
                    // throws ClassCastException here and the floors are not cached.
                    StreamDataCache.cacheNormalFloor(pageCode, res as ScreenResponse?)

                    LogUtils.debug("StartTracer", "OttDataWorker loadFloorDataByPage cache network end $pageCode")
                }
            }
        }

    }


    // Reloads a page's rank floors from the network and caches them.
    class PageEpgRefreshTask(private val funName: String, private val mArkTs: OttDataWorker, private val pageCode: String
    ):
        (a_2<OttDataWorker>) -> Unit {
        /**
         * As in PageCacheRefreshTask, p is never read and only the constructor values are used.
         */
        override fun invoke(p: a_2<OttDataWorker>) {
            LogUtils.showLog(
                "OttDataWorker", funName
                        + ", has cache but cache is invalid,query epg"
            )
            val result = mArkTs.apiClient.queryRankFloors2(pageCode)
            // Only a successful query with a non-null resultObj reaches the cache. Otherwise any
            // earlier rank floor for pageCode stays cached.
            if (result.isSuccessed) {
                LogUtils.showLog(
                    "OttDataWorker", funName + ", has cache,query Epg" + " success...."
                )
                val res = result.resultObj
                if (res != null) {
                    // The same ScreenResponse? cast applies, so a result object of any other type
                    // throws here.
                    StreamDataCache.cacheRankFloor(pageCode, res as ScreenResponse?)

                }
            }
        }

    }

    class LogoutRef(private val mArkTs1: BesTVDataService):
        (String, Map<String, String>) -> BesTVResult {
        override fun invoke(p1: String, p2: Map<String, String>): BesTVResult {
            return mArkTs1.logout(p1, p2)
        }
    }

    class OrderListInfoRef(private val mArkTs1: BesTVDataService) :
        (String, Map<String, String>) -> BesTVResult {
        override fun invoke(p1: String, p2: Map<String, String>): BesTVResult {
            return mArkTs1.orderListInfo(p1, p2)
            }
    }


    class PhoneLogonRef(private val mArkTs1: BesTVDataService): (String, Map<String, String>) -> BesTVResult {
       override fun invoke(p1: String, p2: Map<String, String>): BesTVResult {
        return mArkTs1.phoneLogon(p1, p2)
            }
    }

    class QueryConfigRef(private val mArkTs1: BesTVDataService): (String, String) -> BesTVResult {
        override fun invoke(p1: String, p2: String): BesTVResult {
            return mArkTs1.queryConfig(p1, p2)
            }
    }

    class  QueryProgramDetailRef(private val mArkTs1: BesTVDataService):  (String, String) -> BesTVResult {
        override fun invoke(p1: String, p2: String): BesTVResult {
            return mArkTs1.queryProgramDetail(p1, p2)
            }
    }

    class QueryProgramExtRef(private val mArkTs1: BesTVDataService):(String, String) -> BesTVResult {
        override fun invoke(p1: String, p2: String): BesTVResult {
            return mArkTs1.queryProgramExt(p1, p2)
            }
    }

    class   QueryProgramPreviewRef(private val mArkTs1: BesTVDataService):  (String, Int) -> BesTVResult {
        override fun invoke(p1: String, p2: Int): BesTVResult {
            return mArkTs1.queryProgramPreview(p1, p2)
            }
    }

    class   SendSmsCodeRef(private val mArkTs1: BesTVDataService):  (String, Map<String, String>) -> BesTVResult {
        override fun invoke(p1: String, p2: Map<String, String>): BesTVResult {
            return mArkTs1.sendSmsCode(p1, p2)
        }
    }

    class UploadDiagnosisLogRef(private val mArkTs1: BesTVDataService):(String, String) -> BesTVResult {
        override fun invoke(p1: String, p2: String): BesTVResult {
            return mArkTs1.uploadDiagnosisLog(p1, p2)
            }
    }
}
