/*
 * Caches AI recommendation program lists keyed by content type, source and tab, and hands out one
 * program per recommendation slot. Floor lists passed to onFloors or onFloorsWithExtra are scanned
 * for recommends that need AI content. Each distinct key is checked against recommendCache and
 * requestingKeys, and only missing or invalid entries are fetched through OttDataManager. Results
 * land in recommendCache, and getSmartProgram reads them without fetching, so it returns null
 * until a fetch for that key has stored a result. requestingKeys is shared by both request paths;
 * a result, error or completion removes the key again so a later call can retry.
 */
package app.cache;

import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendProgram;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.order.OttDataManager;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;

import kotlin.Pair;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SmartRecommendCache implements ProgramDataCallback {
    /**
     * Latest stored result per RecommendKey string; a later successful fetch replaces the entry,
     * and nothing here removes entries.
     */
    public final Map<String, RecommendProgram> recommendCache = new HashMap<>();
    /**
     * Per tab, the program currently assigned to each recommendCode slot, so repeated
     * getSmartProgram calls for a slot return the same program while it stays in the cached list.
     */
    public final Map<String, Map<String, Program>> programsByTab = new HashMap<>();
    /**
     * Per tab, slot recommendCode to assigned program code; its values are checked so that two
     * slots on one tab do not get the same program.
     */
    public final Map<String, Map<String, String>> viewTitleByTab = new HashMap<>();
    /**
     * Keys with a request in flight; a key is added before its request starts and removed on
     * result, error or completion, which stops duplicate requests for the same key.
     */
    public final List<String> requestingKeys = new ArrayList<>();

    @Override
    public void onFloors(String moduleCode, List<Floor> floors) {
        // Delegates with no callback, so missing keys are fetched with one request each and
        // nothing waits for them.
        onFloorsWithExtra(moduleCode, floors, null);
    }

    @Override
    public void onFloorsWithExtra(String moduleCode, List<Floor> floors, RecommendCallback callback) {
        // markKeys holds the string form of each collected key to skip duplicates within this
        // call, e.g. two recommends with the same content type and source on one tab yield one
        // request.
        List<String> markKeys = new ArrayList<>();
        List<RecommendKey> tempTypes = new ArrayList<>();

        if (floors != null) {
            for (Floor floor : floors) {
                if (floor != null) {
                    List<Recommend> recmds = floor.getRecmds();
                    if (recmds != null) {
                        for (Recommend recmd : recmds) {
                            if (recmd.isNeedAiRecmd()) {
                                String aiContentType = recmd.getAiContentType();
                                String aiSource = recmd.getAiSource();
                                RecommendKey recommendKey = new RecommendKey(aiContentType, aiSource, moduleCode);
                                // Recommends with an empty content type are skipped even though a
                                // key was built for them.
                                if (!TextUtils.isEmpty(aiContentType) && !markKeys.contains(RecommendKey.getKey(recommendKey))) {
                                    markKeys.add(RecommendKey.getKey(recommendKey));
                                    tempTypes.add(recommendKey);
                                }
                            }
                        }
                    }
                }
            }
        }

        // With nothing to request, a waiting caller is released at once when no floor holds an AI
        // recommend.
        if (!tempTypes.isEmpty()) {
            tryGetRecommendProgram(tempTypes, callback);
        } else if (callback != null) {
            callback.onLoaded();
        }
    }

    /**
     * Synchronized so that checking requestingKeys and recommendCache and adding new keys happen
     * as one step relative to the network handlers that remove keys.
     */
    public final synchronized void tryGetRecommendProgram(List<RecommendKey> tempTypeList, RecommendCallback callback) {
        LogUtils.debug("SmartRecommendCacheImplV2", "tryGetRecommendProgram tempTypeList = " + tempTypeList.size(), new Object[0]);

        List<RecommendKey> needRequestTypes = new ArrayList<>();
        for (RecommendKey recommendKey : tempTypeList) {
            String key = RecommendKey.getKey(recommendKey);
            // Check if the key is already being requested
            if (!requestingKeys.contains(key)) {
                RecommendProgram cache = recommendCache.get(key);
                // Check if the cached program is invalid
                if (!isProgramCacheValid(cache)) {
                    // Marking the key before its request starts keeps a concurrent call from
                    // requesting it again.
                    requestingKeys.add(key);
                    needRequestTypes.add(recommendKey);
                }
            }
        }

        // Every key is cached or already in flight; the callback fires immediately and does not
        // wait for in-flight requests to finish.
        if (needRequestTypes.isEmpty()) {
            if (callback != null) {
                callback.onLoaded();
            }
            return;
        }

        // With a callback, requests are zipped so the callback fires once after all finish or time
        // out; without one, each key is fetched independently.
        if (callback != null) {
            fetchAllRecommends(needRequestTypes, callback);
        } else {
            // Iterate and request recommendations for each type
            for (RecommendKey recommendKey : needRequestTypes) {
                fetchRecommend(recommendKey);
            }
        }
    }

    /**
     * A null cache counts as invalid; otherwise freshness is decided by
     * StreamDataCache.isFloorCacheValid.
     */
    public final boolean isProgramCacheValid(RecommendProgram cache) {
        boolean isProgramCacheValid = (cache != null) && StreamDataCache.INSTANCE.isFloorCacheValid(cache);
        LogUtils.debug("SmartRecommendCacheImplV2", "isProgramCacheValid = " + isProgramCacheValid, new Object[0]);
        return isProgramCacheValid;
    }

    /**
     * Returns the program for slot recommendCode on tab moduleCode paired with the result's
     * recmdID, or null when no cached result exists for the key, no unassigned program is left, or
     * recmdID is empty. A slot keeps its earlier program while that program is still in the cached
     * list; otherwise it takes the first program whose code no other slot on the tab holds.
     * Example: with programs [p1, p2], slot A gets p1, slot B gets p2 and a third slot gets null.
     */
    @Override
    public synchronized Pair<Program, String> getSmartProgram(String recommendCode, String moduleCode, String aiContentType, String aiSource) {
        RecommendKey recommendKey = new RecommendKey(aiContentType, aiSource, moduleCode);
        LogUtils.debug("SmartRecommendCacheImplV2", "getSmartProgram recommendCode = " +recommendCode+ " tabCode = " +moduleCode+ " recommendType = " +aiContentType+ " aiSource = " +aiSource, new Object[0]);

        // Per-tab maps are created on first use so the lookups below never see null.
        if (!programsByTab.containsKey(moduleCode)) {
            programsByTab.put(moduleCode, new HashMap<>());
        }
        Map<String, Program> programsByTabMap = programsByTab.get(moduleCode);
        if (!viewTitleByTab.containsKey(moduleCode)) {
            viewTitleByTab.put(moduleCode, new HashMap<>());
        }
        Map<String, String> viewTitleByTabMap = viewTitleByTab.get(moduleCode);

        Program cacheTitle = programsByTabMap.get(recommendCode);
        Pair<Program, String> getProgram;
        Program tempProgram = null;
        String rcmdId = "";

        RecommendProgram recommendProgram = recommendCache.get(RecommendKey.getKey(recommendKey));
        if (cacheTitle != null) {
            LogUtils.debug("SmartRecommendCacheImplV2", "getSmartProgram getRecommendProgram key = " +RecommendKey.getKey(recommendKey)+ " cacheProgram = " +cacheTitle.getCode()+ " " +cacheTitle.getName(), new Object[0]);
        }
        if (recommendProgram != null) {
            rcmdId = recommendProgram.getRecmdID();
            List<Program> programs = recommendProgram.getPrograms();

            LogUtils.debug("SmartRecommendCacheImplV2", "getSmartProgram tabCode = " + moduleCode
                    + " programs.size = " + recommendProgram.parseProgramToTitle(), new Object[0]);
            List<Program> programList = filterPrograms(moduleCode, programs);
            LogUtils.debug("SmartRecommendCacheImplV2", "getSmartProgram tabCode = " + moduleCode
                    + " filterPrograms.size = " + recommendProgram.parseProgramToTitle(programList), new Object[0]);

            LogUtils.debug("SmartRecommendCacheImplV2", "getSmartProgram before check if program exist in the program list : cacheProgram = " + cacheTitle, new Object[0]);
            // Drops a slot's assignment whose program is no longer in the current list, clearing
            // both map entries so a new program is picked below.
            if (cacheTitle != null && !programList.contains(cacheTitle)) {
                viewTitleByTabMap.remove(recommendCode);
                programsByTabMap.remove(recommendCode);
                cacheTitle = null;
            }
            LogUtils.debug("SmartRecommendCacheImplV2", "getSmartProgram after check if program exist in the program list : cacheProgram = " + cacheTitle, new Object[0]);

            if (cacheTitle == null) {
                for (Program program : programList) {
                    LogUtils.debug("SmartRecommendCacheImplV2", "getSmartProgram recommendCode = " + recommendCode
                            + " viewIdToProgram = " + recommendProgram.parseViewAndTitlepair(programsByTabMap)
                            + " if viewIdToProgram contain program [" + program.getCode() + " , " + program.getName() + "] " +
                            viewTitleByTabMap.containsValue(program.getCode()), new Object[0]);
                    // Skips programs already assigned to another slot of this tab, matched by
                    // program code.
                    if (!viewTitleByTabMap.containsValue(program.getCode())) {
                        viewTitleByTabMap.put(recommendCode, program.getCode());
                        programsByTabMap.put(recommendCode, program);
                        cacheTitle = program;
                        break;
                    }
                }
            }

            tempProgram = cacheTitle;
            // A program is still stored in the slot maps when recmdID is empty, but the method
            // then returns null.
            getProgram = (tempProgram != null && !TextUtils.isEmpty(rcmdId)) ? new Pair<>(tempProgram, rcmdId) : null;
            if (getProgram != null) {
                LogUtils.debug("SmartRecommendCacheImplV2", "getSmartProgram final " + RecommendKey.getKey(recommendKey) + " = " + tempProgram.getCode() + " " + tempProgram.getName(), new Object[0]);
            }
        } else {
            getProgram = null;
        }
        return getProgram;
    }

    /**
     * Returns the list unchanged, so every cached program is a candidate for a slot.
     */
    public final List<Program> filterPrograms(String moduleCode, List<Program> programs) {
        return programs;
    }

    /**
     * Completion of the data source needs no action here.
     */
    @Override
    public void onComplete() {
    }


    /**
     * Request for one key with no caller waiting; the result is cached through
     * cacheRecommendResult and the key is released on error or completion, so a failed key can be
     * retried by a later tryGetRecommendProgram call.
     */
    public final void fetchRecommend(RecommendKey recommendKey) {
        LogUtils.debug("SmartRecommendCacheImplV2", "getRecommendProgram do network key = " + RecommendKey.getKey(recommendKey), new Object[0]);

        OttDataManager.INSTANCE.getPageFlowRecommend("", recommendKey.aiContentType, "7", recommendKey.aiSource, recommendKey.tabCode)
                .observeOn(Schedulers.io())
                .doOnComplete(() -> onNetworkComplete(recommendKey))
                .subscribe(
                        result -> onNetworkResult(recommendKey, result),
                        e -> onNetworkError(recommendKey, e)
                );
    }

    private void onNetworkResult(RecommendKey recommendKey, BesTVResult besTVResult) throws Exception {
        cacheRecommendResult(besTVResult, recommendKey);
    }

    private synchronized void onNetworkError(RecommendKey recommendKey, Throwable throwable) throws Exception {
        requestingKeys.remove(RecommendKey.getKey(recommendKey));
    }

    private synchronized void onNetworkComplete(RecommendKey recommendKey) throws Exception {
        requestingKeys.remove(RecommendKey.getKey(recommendKey));
    }

    /**
     * Stores the result only when it succeeded and carries a RecommendProgram; the key is released
     * in every case, so an unsuccessful response leaves any older cache entry in place and allows
     * a retry.
     */
    public final synchronized void cacheRecommendResult(BesTVResult besTVResult, RecommendKey recommendKey) {
        if (besTVResult != null && besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof RecommendProgram) {
            RecommendProgram recommendProgram = (RecommendProgram) besTVResult.getResultObj();
            recommendCache.put(RecommendKey.getKey(recommendKey), recommendProgram);
            LogUtils.debug("SmartRecommendCacheImplV2", "getAllRecommend accept key = " + RecommendKey.getKey(recommendKey)
                    + " program = " + recommendProgram + " size = " + recommendProgram.getPrograms().size(), new Object[0]);
        }
        requestingKeys.remove(RecommendKey.getKey(recommendKey));
    }

    /**
     * Builds one request per key and zips them so the callback is notified once. The callback is
     * held weakly so a pending batch does not keep its owner reachable.
     */
    public final void fetchAllRecommends(List<RecommendKey> needRequestTypes, RecommendCallback callback) {
        WeakReference<RecommendCallback> wkCallback = new WeakReference<>(callback);

        List<Observable<BesTVResult>> observables = new ArrayList<>();
        for (RecommendKey recommendKey : needRequestTypes) {
            // doFinally also runs when the subscription is disposed, for instance when the timeout
            // below cancels the batch, so keys are released even for requests cut short.
            Observable<BesTVResult> observable = OttDataManager.INSTANCE
                    .getPageFlowRecommend("", recommendKey.aiContentType, "7", recommendKey.aiSource, recommendKey.tabCode)
                    .doOnNext(result -> onRecommendResult(recommendKey, result))
                    .doOnError(e -> onRecommendError(recommendKey, e))
                    .doOnComplete(() -> onRecommendComplete(recommendKey))
                    .doFinally(() -> onRecommendComplete(recommendKey));
            observables.add(observable);
        }

        // zip emits only after every request has emitted and errors as soon as any request errors;
        // the 2000 ms timeout turns a slow batch into an error. Both outcomes are delivered on the
        // main thread.
        Observable.zip(observables, SmartRecommendCache::toZipResult)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(2000, TimeUnit.MILLISECONDS)
                .subscribe(
                        result -> notifyRecommendReady(wkCallback, result),
                        error -> notifyRecommendFailed(wkCallback, error)
                );
    }

    // The zipped values are not used; only the completion of all requests matters
    public static Integer toZipResult(Object[] arr) throws Exception {
        return 1;
    }

    private void onRecommendResult(RecommendKey recommendKey, BesTVResult besTVResult) throws Exception {
        cacheRecommendResult(besTVResult, recommendKey);
    }

    private synchronized void onRecommendError(RecommendKey recommendKey, Throwable throwable) throws Exception {
        requestingKeys.remove(RecommendKey.getKey(recommendKey));
    }

    private synchronized void onRecommendComplete(RecommendKey recommendKey) throws Exception {
        requestingKeys.remove(RecommendKey.getKey(recommendKey));
    }

    /**
     * The callback is invoked only if it has not been garbage collected.
     */
    public static void notifyRecommendReady(WeakReference<RecommendCallback> wkCallback, Integer num) throws Exception {
        RecommendCallback callback = wkCallback.get();
        if (callback != null) {
            callback.onLoaded();
        }
    }

    /**
     * Errors and timeouts also call onLoaded, so the caller proceeds with whatever is already
     * cached.
     */
    public static void notifyRecommendFailed(WeakReference<RecommendCallback> wkCallback, Throwable throwable) throws Exception {
        RecommendCallback callback = wkCallback.get();
        if (callback != null) {
            callback.onLoaded();
        }
    }

    /**
     * Identifies one recommendation request by content type, source and tab; its string form from
     * buildKey is the key used in recommendCache and requestingKeys.
     */
    public static final class RecommendKey {
        public final String aiContentType;
        public final String aiSource;
        public final String tabCode;

        public RecommendKey(String aiContentType, String aiSource, String tabCode) {
            this.aiContentType = aiContentType;
            // When aiContentType is empty, the given aiSource is replaced by a fixed value, so
            // such keys differ only by tab.
            this.aiSource = TextUtils.isEmpty(aiContentType) ? "1" : aiSource;
            this.tabCode = tabCode;
        }

        public static String getKey(RecommendKey key) {
            return key.buildKey();
        }

        /**
         * Joins the three parts with "___", writing empty text for a null or empty part. Example:
         * ("movie", "2", "home") gives movie___2___home, and a null tabCode gives movie___2___.
         */
        public final String buildKey() {
            String tempAiContentType = "";
            if (!TextUtils.isEmpty(aiContentType)) {
                tempAiContentType += aiContentType;
            }

            String tempAiSource = "";
            if (!TextUtils.isEmpty(aiSource)) {
                tempAiSource += aiSource;
            }

            String tempTabCode = "";
            if (!TextUtils.isEmpty(tabCode)) {
                tempTabCode += tabCode;
            }

            return tempAiContentType + "___" + tempAiSource + "___" + tempTabCode;
        }
    }
}
