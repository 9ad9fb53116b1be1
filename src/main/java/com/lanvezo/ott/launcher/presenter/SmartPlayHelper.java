/*
 * Picks the next item for a smart-play session and emits it as a SmartPlayItemBean through an
 * RxJava Observable. getProgramForPlayback is the entry point: it returns a live-channel item
 * directly, or, for on-demand channels, resumes, switches clip, advances or picks at random,
 * depending on the ChPlayRecord. Every on-demand path fetches a program page through
 * getProgramPageObservableByAiRecmd, which tries the AI page first and falls back to the plain
 * schedule request. It then resolves an index in that page and builds the item with
 * newSmartPlayItem. The static channelRequestSet is shared state: getProgramPageConcatObservable
 * registers a channel code through acquireChannelRequest before fetching, then removes it once the
 * fetch emits or fails.
 */
package com.lanvezo.ott.launcher.presenter;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPackage;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.ui.model.ChPlayRecord;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.utils.LogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import app.error.NoDataException;
import app.order.OttDataManager;
import app.ui.PageUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * @note 获取智能播放列表数据的方法
 */
public class SmartPlayHelper {

    /**
     * Log tag: the class's simple name plus a fixed suffix. Every log call in this class uses it,
     * directly or through getTag().
     */
    public static final String TAG = SmartPlayHelper.class.getSimpleName() + "_WANCG";

    /**
     * Codes of channels whose program-page fetch is in progress. Each read and write here locks on
     * the set itself, so code elsewhere must also synchronize on this object. It is public and
     * mutable, and getChannelRequestSet hands out this same instance.
     */
    public static Set<String> channelRequestSet = new HashSet<String>();

    /**
     * @brief 获取频道的节目单
     */
    public static Observable<ProgramPage> getProgramPageObservable(final String channelCode, final int programPageIndex) {
        // Fetches one page of a channel's plain schedule. Any error from the request or its result
        // unwrapping is replaced by NoDataException. A page whose program list is empty is turned
        // into the same error, so subscribers see either a non-empty page or NoDataException.
        LogUtils.debug(TAG, "getProgramPageObservable channelCode=" + channelCode + " programPageIndex=" + programPageIndex, new Object[0]);
        return OttDataManager.INSTANCE.getChannelSchedule(channelCode, programPageIndex)
            .compose(RxResultHelper.<ProgramPage>resultTransformer())
            .onErrorResumeNext(new Function<Throwable, ObservableSource<ProgramPage>>() {
                @Override
                public ObservableSource<ProgramPage> apply(Throwable throwable) throws Exception {
                    LogUtils.debug(TAG, "getProgramPageObservable Throwable", new Object[0]);
                    return Observable.error(new NoDataException());
                }
            })
            .flatMap(new Function<ProgramPage, ObservableSource<ProgramPage>>() {
                @Override
                public ObservableSource<ProgramPage> apply(ProgramPage programPage) throws Exception {
                    if (programPage != null && !programPage.getPrograms().isEmpty()) {
                        return Observable.just(programPage);
                    } else {
                        return Observable.error(new NoDataException());
                    }
                }
            });
    }


    /**
     * When the channel's needAiRecmd is 0, it uses the plain schedule for programPageIndex.
     * Otherwise it asks getChannelPage for the channel with the argument 10, and that request does
     * not take programPageIndex. applyAiRecmdFallback then swaps in the plain schedule for the
     * same page index if the AI result is empty or fails.
     */
    public static Observable<ProgramPage> getProgramPageObservableByAiRecmd(Channel tChannel, int programPageIndex) {
        LogUtils.debug(TAG, "getProgramPageObservableByAiRecmd channel=" + tChannel.content(), new Object[0]);

        int needAiRecmd = tChannel.getNeedAiRecmd();
        LogUtils.debug(TAG, "getProgramPageObservableByAiRecmd needAiRecmd=" + needAiRecmd + ",aiContentType=" + tChannel.getAiContentType()+",aiSource="+tChannel.getAiSource(),new Object[0]);
        if (needAiRecmd == 0) {
            return getProgramPageObservable(tChannel.getCode(), programPageIndex);
        }
        Observable<ProgramPage> observeGetProgramPage = OttDataManager.INSTANCE
                .getChannelPage(tChannel, 10)
                .compose(RxResultHelper.<ProgramPage>resultTransformer());
        return applyAiRecmdFallback(observeGetProgramPage, tChannel.getCode(), programPageIndex);
    }

    /**
     * Used when there is no play record. It always reads program page 1, picks a uniformly random
     * program there, and records page 1 and that index in the item. For example, a page of 8
     * programs yields an index from 0 to 7. A null or empty page becomes a plain Throwable error.
     */
    public static Observable<SmartPlayItemBean> getRandomProgramInChannel(final Channel tChannel, final SmartPlayItemBean crtPlayItemBean,
                                                                          final  int channelPageIndex, final ChannelPackage channelPackage
                                                                          ){
        return getProgramPageObservableByAiRecmd(tChannel, 1).flatMap(new Function<ProgramPage, ObservableSource<SmartPlayItemBean>>() {
            @Override
            public ObservableSource<SmartPlayItemBean> apply(ProgramPage programPage) {
                if (programPage != null) {
                    List<Program> programs = programPage.getPrograms();
                    if (programs != null && programs.size() > 0){
                        int programIndex = randomProgramIndex(programs);
                        LogUtils.debug(TAG, "[getPgmByRecordOrRandomInCh] getProgramPageObservableByAiRecmd", new Object[0]);
                        return createSmartPlayObservable(programs.get(programIndex), channelPackage, crtPlayItemBean, channelPageIndex, tChannel, 1, programIndex);
                    }
                }
                return getErrorObservable("[getIndexPgm_givenPgmPg_ch] getProgramPageObservableByAiRecmd 1");
            }
        });
    }

    /**
     * Creates a new Random on each call. Random.nextInt throws IllegalArgumentException for a
     * bound of 0, so callers must pass a non-empty list, as getRandomProgramInChannel does by
     * checking the size first.
     */
    public static int randomProgramIndex(List programs) {
        return new Random().nextInt(programs.size());
    }

    /**
     * Reads the shared set under its own lock, so the answer agrees with the atomic check-and-add
     * in acquireChannelRequest at that moment.
     */
    public static boolean isChannelRequesting(String code){
        synchronized (channelRequestSet) {
            return channelRequestSet.contains(code);
        }
    }

    /**
     * Accessor for TAG, used by the anonymous functions in getProgramPageConcatObservable.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Pure delegation to acquireChannelRequest, so it blocks in the same way for up to about 30
     * seconds.
     */
    public static boolean tryAcquireChannelRequest(Channel tChannel) {
        return acquireChannelRequest(tChannel);
    }

    /**
     * Returns the live shared set, not a copy. Callers that mutate it must synchronize on the
     * returned object, as getProgramPageConcatObservable does.
     */
    public static Set getChannelRequestSet() {
        return channelRequestSet;
    }

    /**
     * Delegates to resolveProgramIndex. The result is a valid index into programs when the list is
     * non-empty and the bean's stored index is not negative.
     */
    public static int pickProgramIndex(String programCode, SmartPlayItemBean crtPlayItemBean, List programs) {
        return resolveProgramIndex(programCode, crtPlayItemBean, programs);
    }

    /**
     * Delegates to createSmartPlayObservableFromProgram but returns a raw Observable. Callers
     * inside the flatMap functions rely on it emitting exactly one SmartPlayItemBean.
     */
    public static Observable createSmartPlayObservable(Program program, ChannelPackage channelPackage, SmartPlayItemBean crtPlayItemBean, int channelPageIndex, Channel channel, int programPageIndex, int programIndex) {
        return createSmartPlayObservableFromProgram(program, channelPackage, crtPlayItemBean, channelPageIndex, channel, programPageIndex, programIndex);
    }

    /**
     * Raw-typed delegation to getFirstProgramObservable. getNextProgramObservable uses it when the
     * next program is on another page.
     */
    public static Observable getFirstProgramFromPage(SmartPlayItemBean crtPlayItemBean, Channel channel, int programPageIndex, int channelPageIndex, ChannelPackage channelPackage) {
        return getFirstProgramObservable(crtPlayItemBean, channel, programPageIndex, channelPageIndex, channelPackage);
    }

    /**
     * Delegation to buildItemFromChannel, which takes the channel name, code and template code
     * from the Channel.
     */
    public static SmartPlayItemBean buildItemWithIndex(int channelPageIndex, Channel channel, int programPageIndex, int programIndex, Program program) {
        return buildItemFromChannel(channelPageIndex, channel, programPageIndex, programIndex, program);
    }


    /**
     * Wraps a single built item in Observable.just, so no request is made here. Both branches take
     * the channel code, name and template code from tChannel. The ChannelPackage only selects
     * which builder runs, and both builders give the same field values.
     */
    public static Observable<SmartPlayItemBean> createSmartPlayObservableFromProgram(Program program,
                                                                               ChannelPackage channelPackage,
                                                                               SmartPlayItemBean crtPlayItemBean,
                                                                               int channelPageIndex,
                                                                               Channel tChannel,
                                                                               int programPageIndex,
                                                                               int programIndex) {
        Observable observable;
        if (channelPackage == null) {
            observable = Observable.just(buildItemFromChannelArgs(crtPlayItemBean, channelPageIndex, tChannel, programPageIndex, programIndex, program));
        } else {
            observable = Observable.just(buildItemFromChannel(channelPageIndex, tChannel, programPageIndex, programIndex, program));
        }
        return observable;
    }

    // 等待同一频道正在进行的请求结束（最多约30秒），然后登记本次请求
    public static boolean acquireChannelRequest(Channel tChannel) {
        // Polls the request set about once per second, up to 30 times, so a caller can block for
        // roughly 30 seconds. It returns false when every poll found the channel still in
        // flight or the wait was interrupted. The check and the add are one locked step.
        boolean bReady = false;
        // Counts remaining polls. Only polls that find the code already present use one up and
        // sleep 1000 ms, so 30 busy polls give about a 30-second wait.
        int waitTime = 30;
        boolean isChRequesting = false;

        // On the first poll that finds the channel free, the code is registered and the loop exits
        // with true. Whoever gets true owns the entry and must remove it, or later callers for the
        // same channel wait out the full timeout.
        while (waitTime > 0) {
            LogUtils.debug(TAG, "Thread=" + Thread.currentThread() + " getWaitChannelProgrameReqestObservable while", new Object[0]);
            // Set.add returns false when the code is already present. Negating it turns the one
            // locked add into both the busy test and the registration.
            synchronized (channelRequestSet) {
                isChRequesting = !channelRequestSet.add(tChannel.getCode());
            }
            LogUtils.debug(TAG, "getWaitChannelProgrameReqestObservable while isRequesting=" + isChRequesting, new Object[0]);
            try {
                // In the busy case the thread sleeps without holding the lock, so the request that
                // owns the entry can remove it meanwhile.
                if (isChRequesting) {
                    Thread.sleep(1000);
                    waitTime--;
                } else {
                    LogUtils.debug(TAG, "StartProgrameReqestObservable mChannelProgrameReqestSet.add", new Object[0]);
                    // The code was already added by the locked add above, so this second add
                    // leaves the set unchanged.
                    synchronized (channelRequestSet) {
                        channelRequestSet.add(tChannel.getCode());
                    }
                    bReady = true;
                    break;
                }
            } catch (Exception e) {
                // 出错时不视为就绪，停止等待
                e.printStackTrace();
                // The loop stops here without registering the code.
                if (e instanceof InterruptedException) {
                    // Restores the interrupt flag that Thread.sleep cleared when it threw
                    // InterruptedException, so code further up the calling thread can still see
                    // the interrupt.
                    Thread.currentThread().interrupt();
                }
                bReady = false;
                break;
            }
        }
        LogUtils.debug(TAG, "checkRequestReady bReady=" + bReady, new Object[0]);
        return bReady;
    }

    /**
     * Returns null, not an Observable, when the source is null, the code is null or empty, or the
     * page index is negative. Otherwise the AI result passes through only if its program list is
     * non-empty. Both the empty case and any error are routed to
     * getProgramPageObservable(channelCode, programPageIndex).
     */
    public static Observable<ProgramPage> applyAiRecmdFallback(Observable<ProgramPage> observeGetProgramPage, final String channelCode, final int programPageIndex) {
        if (observeGetProgramPage == null || channelCode == null || channelCode.isEmpty() || programPageIndex < 0) {
            return null;
        }

        return observeGetProgramPage.flatMap(new Function<ProgramPage, Observable<ProgramPage>>() {
            @Override
            public Observable<ProgramPage> apply(ProgramPage programPage) throws Exception {
                // A non-null page with at least one program is emitted unchanged. For example, a
                // list of 10 AI programs passes straight through.
                if (programPage != null && programPage.getPrograms() != null && programPage.getPrograms().size() > 0) {
                    LogUtils.debug(TAG, "getProgramPageObservableByAiRecmd flatMap programPage is not null, programPage" + programPage.toString(), new Object[0]);
                    return Observable.just(programPage);
                }
                // An empty or missing list does not fail the chain. It switches to the plain
                // schedule request, which itself ends in NoDataException when that page is also
                // empty.
                LogUtils.debug(TAG, "getProgramPageObservableByAiRecmd flatMap programPage is null, use getProgramPageObservable", new Object[0]);
                return getProgramPageObservable(channelCode, programPageIndex);
            }
        }).onErrorResumeNext(new Function<Throwable, Observable<ProgramPage>>() {
            // Catches errors from the AI request and from the fallback inside the flatMap above.
            // Either way the plain schedule request is made once more for the same page.
            @Override
            public Observable<ProgramPage> apply(Throwable throwable) throws Exception {
                LogUtils.debug(TAG, "Thread="+ Thread.currentThread()+" getProgramPageObservableByAiRecmd flatMap error and return is null", new Object[0]);
                return getProgramPageObservable(channelCode, programPageIndex);
            }
        });
    }

    /**
     * Fills a fresh bean with channel and program position data. playType and playVideoClipCode
     * are not set here, so callers that need them assign them afterwards, as
     * getMultiClipProgramObservable does with the clip code.
     */
    public static SmartPlayItemBean newSmartPlayItem(String channelCode, int chPageIndex, String chName, String chType, int programPageIndex, int pgmIndexInPage, Program program) {
        SmartPlayItemBean item = new SmartPlayItemBean();
        item.channelCode = channelCode;
        item.channelPageIndex = chPageIndex;
        item.channelName = chName;
        item.channelTemplCode = chType;
        item.programPageIndex = programPageIndex;
        item.programListIndexInPage = pgmIndexInPage;
        item.program = program;
        return item;
    }


    /**
     * Requests one page of the channel list with fixed query arguments and unwraps the response
     * through RxResultHelper.resultTransformer.
     */
    public static Observable<ChannelPage> getChannelPageObservable(int pageNum) {
        return OttDataManager.INSTANCE.getChannelsV2("2", "", pageNum)
                .compose(RxResultHelper.<ChannelPage>resultTransformer());
    }

    /**
     * Logs at error level and emits a plain Throwable carrying the message. The flatMap functions
     * use it so their failure branches return the same Observable type as their success branches.
     */
    public static Observable<SmartPlayItemBean> getErrorObservable(String errorMsg) {
        LogUtils.error(TAG, "[getErrorObservable] --> " + errorMsg, new Object[0]);
        return Observable.error(new Throwable(errorMsg));
    }

    /**
     * Callers pass the page to read. Index 0 is both the program taken and the index stored in the
     * item.
     */
    public static Observable<SmartPlayItemBean> getFirstProgramObservable(final SmartPlayItemBean crtPlayItemBean,
                                                                           final Channel channel, int programPageIndex, int channelPageIndex, ChannelPackage channelPackage
                                                                           ) {
        // 获取指定节目单页的第一个节目
        final int pgIndex = programPageIndex;
        final int chPageIndex = channelPageIndex;
        final ChannelPackage chPkgInfo = channelPackage;
        // The chosen page index is forwarded to both the fetch and the item, so the item records
        // the page it actually came from.
        return getProgramPageObservableByAiRecmd(channel, pgIndex).flatMap(new Function<ProgramPage, ObservableSource<SmartPlayItemBean>>() {
            @Override
            public ObservableSource<SmartPlayItemBean> apply(ProgramPage programPage) {
                if (programPage != null && programPage.getPrograms() != null) {
                    // The list is indexed at 0 directly. This relies on the upstream fetch
                    // emitting only non-empty pages, which getProgramPageObservable and
                    // applyAiRecmdFallback enforce.
                    Program program = programPage.getPrograms().get(0);
                    LogUtils.debug(TAG, "[getIndexPgm_givenPgmPg_ch] getProgramPage", new Object[0]);
                    return createSmartPlayObservable(program, chPkgInfo, crtPlayItemBean, chPageIndex, channel, pgIndex, 0);
                }
                return getErrorObservable("[getFirstPgm_indexPgmPg] ProgramPage null");
            }
        });
    }


    /**
     * Resumes the program named in the play record. The page is fetched again, the program is
     * located by code and emitted with its page and index, so playback continues on the same
     * program.
     */
    public static Observable<SmartPlayItemBean> getRecordedProgramObservable(final SmartPlayItemBean crtPlayItemBean,
                                                                      final Channel channel, int programPageIndex, String programCode, int channelPageIndex,
                                                                      final ChannelPackage channelPackage) {
        // 获取指定节目（播放记录）本身，继续播放
        final int pgIndex = programPageIndex;
        final String pgmCode = programCode;
        final int chPageIndex = channelPageIndex;
        return getProgramPageObservableByAiRecmd(channel, pgIndex).flatMap(new Function<ProgramPage, ObservableSource<SmartPlayItemBean>>() {

            @Override
            public ObservableSource<SmartPlayItemBean> apply(ProgramPage programPage) {
                if (programPage != null && programPage.getPrograms() != null && programPage.getPrograms().size() > 0) {

                    List<Program> programs = programPage.getPrograms();
                    // For example, if the recorded code is the fifth entry, the index is 4. If the
                    // code is no longer on the page, the bean's stored index is used, or 0 when
                    // that index is past the end.
                    int index = pickProgramIndex(pgmCode, crtPlayItemBean, programs);
                    LogUtils.debug(TAG, "[getIndexPgm_givenPgmPg_ch] getProgramPageObservableByAiRecmd", new Object[0]);
                    return createSmartPlayObservable(programs.get(index), channelPackage, crtPlayItemBean, chPageIndex, channel, pgIndex, index);
                }
                return getErrorObservable("[getIndexPgm_givenPgmPg_ch] getProgramPageObservableByAiRecmd 1");
            }
        });
    }

    /**
     * Like getRecordedProgramObservable, but the emitted item also carries nextMultiClipCode, so
     * playback continues with that clip of the recorded program.
     */
    public static Observable<SmartPlayItemBean> getMultiClipProgramObservable(final SmartPlayItemBean crtPlayItemBean, final Channel channel,
                                                                       int programPageIndex, String programCode, int channelPageIndex,
                                                                       final ChannelPackage channelPackage, final String nextMultiClipCode) {
        // 获取指定节目（播放记录）的多片源的某一特定片源
        final int pgIndex = programPageIndex;
        final String pgmCode = programCode;
        final int chPageIndex = channelPageIndex;
        return getProgramPageObservableByAiRecmd(channel, pgIndex).flatMap(new Function<ProgramPage, ObservableSource<SmartPlayItemBean>>() {
            @Override
            public ObservableSource<SmartPlayItemBean> apply(ProgramPage programPage) {
                if (programPage != null && programPage.getPrograms() != null && programPage.getPrograms().size() > 0) {
                    String sMultiClipCode = nextMultiClipCode;
                    List<Program> programs = programPage.getPrograms();
                    int index = pickProgramIndex(pgmCode, crtPlayItemBean, programPage.getPrograms());
                    // Looks up the same code again, only to learn whether it is still on the page.
                    // pickProgramIndex hides that difference behind its fallback index.
                    int ret = PageUtils.indexOfCode(programs, pgmCode);
                    // When the recorded program is missing, the index points to a different
                    // program, so the clip code is cleared to an empty string rather than sent
                    // with that program.
                    if (ret == -1) {
                        sMultiClipCode = "";
                    }
                    LogUtils.debug(TAG, "[getIndexPgm_givenPgmPg_ch] getProgramPageObservableByAiRecmd", new Object[0]);
                    SmartPlayItemBean item;
                    // The item is built directly instead of through createSmartPlayObservable,
                    // because playVideoClipCode must be set before the item is emitted.
                    if (channelPackage == null) {
                        item = buildItemFromChannelArgs(crtPlayItemBean, chPageIndex, channel, pgIndex, index, programs.get(index));
                    } else {
                        item = buildItemWithIndex(chPageIndex, channel, pgIndex, index, programs.get(index));
                    }
                    item.playVideoClipCode = sMultiClipCode;
                    return Observable.just(item);
                }
                return getErrorObservable("[getIndexPgm_givenPgmPg_ch] getProgramPageObservableByAiRecmd 1");
            }
        });
    }

    /**
     * Builds a live item without fetching any program data. Only channel code, name and page index
     * are set, and playType is 3. The ChannelPackage and current bean are accepted but not read.
     */
    public static Observable<SmartPlayItemBean> getLiveChannelObservable(ChannelPackage channelPackage, SmartPlayItemBean crtPlayItemBean, Channel channel, int channelPageIndex) {
        SmartPlayItemBean item = new SmartPlayItemBean();
        item.playType = 3;
        item.channelCode = channel.getCode();
        item.channelName = channel.getName();
        item.channelPageIndex = channelPageIndex;
        // Page indexes here are 1-based, so 0 or a negative value becomes page 1.
        if (item.channelPageIndex < 1) {
            item.channelPageIndex = 1;
        }
        return Observable.just(item);
    }


    /**
     * Advances past the recorded program. If it is not last on its page, the following entry is
     * used. Otherwise the first program of the next page is fetched, wrapping from the last page
     * back to page 1.
     */
    public static Observable<SmartPlayItemBean> getNextProgramObservable(final SmartPlayItemBean crtPlayItemBean, final Channel channel,
                                                                   int programPageIndex, String programCode, int channelPageIndex,
                                                                   final ChannelPackage channelPackage) {
        final int pgIndex = programPageIndex;
        final String pgmCode = programCode;
        final int chPageIndex = channelPageIndex;
        return getProgramPageObservableByAiRecmd(channel, pgIndex).flatMap(new Function<ProgramPage, ObservableSource<SmartPlayItemBean>>() {
            @Override
            public ObservableSource<SmartPlayItemBean> apply(ProgramPage programPage) {
                if (programPage != null && programPage.getPrograms() != null && programPage.getPrograms().size() > 0) {
                    // If the recorded code has gone, the bean's stored index is used instead, so
                    // the program after that position is played.
                    int index = pickProgramIndex(pgmCode, crtPlayItemBean, programPage.getPrograms());
                    // For example, with 10 programs and the recorded one at index 3, index 4 on
                    // the same page is emitted. At index 9 the code takes the page-change branch.
                    if (index != programPage.getPrograms().size() - 1) {
                        List<Program> programs = programPage.getPrograms();
                        int i = index + 1;
                        return createSmartPlayObservable(programs.get(i), channelPackage, crtPlayItemBean, chPageIndex, channel, pgIndex, i);

                    } else {
                        LogUtils.debug(TAG, "[getNextPgm_givenPgmPg_ch] 在同一节目页最后一个节目，下一个节目在下一个节目页", new Object[0]);
                        // Page count is count / 10 rounded up. For example, a count
                        // of 25 gives 3 pages. From the last item of page 3 the next program is
                        // the first of page 1, so playback wraps around.
                        int programPageTotalNum = Math.max(1, (channel.getCount() + 9) / 10);
                        // Program pages are numbered from 1, so page 1 is where playback wraps to.
                        int pageLow = 1;
                        int nextPgIndex ;
                        // For example, with 3 pages, page 2 moves to page 3 and page 3 moves back
                        // to page 1.
                        if (pgIndex == programPageTotalNum) {
                            nextPgIndex = pageLow;
                        } else {
                            nextPgIndex = pgIndex + 1;
                        }

                        return getFirstProgramFromPage(crtPlayItemBean, channel, nextPgIndex, chPageIndex, channelPackage);
                    }
                }
                return getErrorObservable("[getNextPgm_givenPgmPg_ch] getProgramPage null");
            }
        });
    }

    /**
     * Requests the channel package with a fixed key string and unwraps the result as an Integer.
     */
    public static Observable<Integer> getChannelPageCount(String channelCode) {
        return OttDataManager.INSTANCE
                .getChannelPackage(channelCode, "ChannelPackage_ChannelPageV2")
                .compose(RxResultHelper.<Integer>resultTransformer());
    }

    /**
     * 获取与指定播放记录节目相关的可播放节目
     * 如果播放记录为空，则随机获取频道中的一个节目
     *
     * @param channelPackage 频道节目单集合，可为空
     * @param crtPlayItemBean  当前播放项
     * @param channelPageIndex 频道节目单分页索引
     * @param tChannel       当前频道信息
     * @param chPlayRecord       频道播放记录，可为空
     */
    public static Observable<SmartPlayItemBean> getProgramForPlayback(final ChannelPackage channelPackage,
                                                                      final SmartPlayItemBean crtPlayItemBean,
                                                                      int channelPageIndex,
                                                                      final Channel tChannel,
                                                                      final ChPlayRecord chPlayRecord) {
        // Only tChannel and crtPlayItemBean are required. channelPackage and chPlayRecord may be
        // null, and every failure is returned as an error Observable rather than thrown.
        LogUtils.debug(TAG, "[getPgmByRecordOrRandomInCh]", new Object[0]);
        if (tChannel == null) {
            return getErrorObservable("[getPgmByRecordOrRandomInCh] wrong params tChannel == null");
        }
        if (crtPlayItemBean == null) {
            return getErrorObservable("[getPgmByRecordOrRandomInCh] wrong params channelPackage == null && crtPlayItemBean == null");
        }

        LogUtils.debug(TAG, "[getPgmByRecordOrRandomInCh] channelPackage=" + ((channelPackage == null) ? "null" : channelPackage.toString()), new Object[0]);
        LogUtils.debug(TAG, "[getPgmByRecordOrRandomInCh] tChannel=" + tChannel.toString(), new Object[0]);
        LogUtils.debug(TAG, "[getPgmByRecordOrRandomInCh] crtPlayItemBean=" + crtPlayItemBean.myInfoStr(), new Object[0]);


        // 直播频道
        if (tChannel.isLive() != 0) {
            // Any non-zero isLive value selects the live path, and the play record is ignored.
            return getLiveChannelObservable(channelPackage, crtPlayItemBean, tChannel, channelPageIndex);
        }
        // 点播频道
        if (chPlayRecord != null) {
            LogUtils.debug(TAG, "[getPgmByRecordOrRandomInCh] chPlayRecord=" + chPlayRecord.toString(), new Object[0]);
            int programPageIndex = chPlayRecord.programPageIndex;
            String programCode = chPlayRecord.programCode;
            String nextMultiClipCode = chPlayRecord.nextMultiClipCode;
            boolean isPgmMultiVod = chPlayRecord.isProgramMultiVod;
            // Order matters: a record that should keep playing resumes the same program first.
            // Otherwise, a multi-VOD record with a non-empty next clip code switches clip. Any
            // other record advances to the next program.
            if (chPlayRecord.shouldGoOnPlay()) {
                return getRecordedProgramObservable(crtPlayItemBean, tChannel, programPageIndex, programCode, channelPageIndex, channelPackage);
            } else if (isPgmMultiVod && (!isPgmMultiVod || !TextUtils.isEmpty(nextMultiClipCode))) {
                return getMultiClipProgramObservable(crtPlayItemBean, tChannel, programPageIndex, programCode, channelPageIndex, channelPackage, nextMultiClipCode);
            } else {
                return getNextProgramObservable(crtPlayItemBean, tChannel, programPageIndex, programCode, channelPageIndex, channelPackage);
            }

        } else {
            LogUtils.debug(TAG, "[getPgmByRecordOrRandomInCh] chPlayRecord is null", new Object[0]);
            // With no record, a random program from the channel's first page is played.
            return getRandomProgramInChannel(tChannel, crtPlayItemBean, channelPageIndex, channelPackage);

        }
    }

    /**
     * Channel fields come from the Channel, and the page and program positions from the arguments.
     */
    public static SmartPlayItemBean buildItemFromChannel(int channelPageIndex, Channel tChannel, int programPageIndex, int programIndex, Program program) {
        return newSmartPlayItem(tChannel.getCode(), channelPageIndex, tChannel.getName(), tChannel.getTemplCode(), programPageIndex, programIndex, program);
    }

    /**
     * Copies the channel code, page index, name and template code from the current bean rather
     * than from a Channel. This keeps the current channel while replacing the program and its
     * position.
     */
    public static SmartPlayItemBean createSmartPlayItemFromBean(SmartPlayItemBean crtPlayItemBean, int programPageIndex, int programIndex, Program program) {
        return newSmartPlayItem(crtPlayItemBean.channelCode, crtPlayItemBean.channelPageIndex, crtPlayItemBean.channelName, crtPlayItemBean.channelTemplCode, programPageIndex, programIndex, program);
    }

    /**
     * The bean argument is not read, so this gives the same item as buildItemFromChannel with the
     * same other arguments.
     */
    public static SmartPlayItemBean buildItemFromChannelArgs(SmartPlayItemBean crtPlayItemBean, int channelPageIndex, Channel tChannel, int programPageIndex, int programIndex, Program program) {
        return newSmartPlayItem(tChannel.getCode(), channelPageIndex, tChannel.getName(), tChannel.getTemplCode(), programPageIndex, programIndex, program);
    }

    /**
     * Keeps the current bean's channel data and program page index, and changes only the index
     * within the page and the program.
     */
    public static SmartPlayItemBean createSmartPlayItemWithProgram(SmartPlayItemBean crtPlayItemBean, int index, Program program) {
        return newSmartPlayItem(crtPlayItemBean.channelCode, crtPlayItemBean.channelPageIndex, crtPlayItemBean.channelName, crtPlayItemBean.channelTemplCode, crtPlayItemBean.programPageIndex, index, program);
    }

    /**
     * Prefers the program's position by code. The fallback is the bean's last index, clamped to 0
     * when it is past the end. For example, a stored index of 12 on a 10-entry page becomes 0, and
     * a stored index of 4 stays 4.
     */
    public static int resolveProgramIndex(String programCode, SmartPlayItemBean crtPlayItemBean, List<Program> programs) {
        int programIndex;
        // A negative result means the code was not found, so any value of 0 or more is taken as
        // the position.
        int retIndex = PageUtils.indexOfCode(programs, programCode);
        if (retIndex >=0) {
            programIndex = retIndex;
        } else {
            programIndex = crtPlayItemBean.programListIndexInPage;
            if (programIndex >= programs.size()) {
                programIndex = 0;
            }
        }
        return programIndex;
    }

    /**
     * Serializes program-page fetches per channel. The blocking acquire runs on the io scheduler.
     * If it succeeds, the page is fetched and the channel code is removed from channelRequestSet
     * on error or when a page is emitted. A timeout surfaces as TimeoutException and an empty page
     * as NoDataException.
     */
    public static Observable<ProgramPage> getProgramPageConcatObservable(final Channel tChannel, final int programPageIndex) {
        // Wrapping the blocking acquire in Observable.create defers the wait until subscription,
        // and the subscribeOn(io) that follows keeps the one-second sleeps off the caller's
        // thread.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Emits true only if this request registered the channel code, so a true value
                // means this chain must remove it later.
                emitter.onNext(tryAcquireChannelRequest(tChannel));
                emitter.onComplete();
            }
        }).onErrorReturn(new Function<Throwable, Boolean>() {
            @Override
            public Boolean apply(Throwable throwable) throws Exception {
                // An exception during acquisition is turned into false, so it follows the same
                // path as a timeout.
                LogUtils.debug(getTag(), "==> getProgramPageConcatObservable. exception = " + throwable.getMessage(), new Object[0]);
                return false;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function<Boolean, ObservableSource<ProgramPage>>() {
                    @Override
                    public ObservableSource<ProgramPage> apply(Boolean isReady) throws Exception {
                        // When acquisition fails, the channel code is removed from the set and the
                        // chain fails with TimeoutException, without fetching anything.
                        if (!isReady) {
                            synchronized (getChannelRequestSet()) {
                                LogUtils.debug(getTag(), "Thread=" + Thread.currentThread() + " getProgramPageConcatObservable mChannelProgrameReqestSet.remove code=" + tChannel.getCode(), new Object[0]);
                                getChannelRequestSet().remove(tChannel.getCode());
                            }
                            return Observable.error(new TimeoutException());
                        } else {

                            // The fetch goes through the AI path with its plain-schedule fallback.
                            // Errors propagate to the subscriber after doOnError has released the
                            // entry.
                            return getProgramPageObservableByAiRecmd(tChannel, programPageIndex)
                                    .doOnError(new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            // Released on error because the next flatMap, which
                                            // also removes the code, runs only when a page is
                                            // emitted.
                                            synchronized (getChannelRequestSet()) {
                                                getChannelRequestSet().remove(tChannel.getCode());
                                            }
                                        }
                                    });
                        }

                    }
                })
                .flatMap(new Function<ProgramPage, ObservableSource<ProgramPage>>() {
                    @Override
                    public ObservableSource<ProgramPage> apply(ProgramPage result) throws Exception {

                        // Releases the entry before checking the result, so waiters in
                        // acquireChannelRequest can proceed whether the page is usable or not.
                        synchronized (getChannelRequestSet()) {
                            LogUtils.debug(getTag(), "Thread=" + Thread.currentThread() + " getProgramPageConcatObservable mChannelProgrameReqestSet.remove code=" + tChannel.getCode(), new Object[0]);
                            getChannelRequestSet().remove(tChannel.getCode());
                        }


                        // A page with no programs is reported as NoDataException even though the
                        // fetch itself succeeded.
                        if (result == null || result.getPrograms().isEmpty()) {
                            LogUtils.debug(getTag(), "Thread=" + Thread.currentThread() + " DataEmptyException", new Object[0]);
                            return Observable.error(new NoDataException());
                        } else {
                            LogUtils.debug(getTag(), "Thread=" + Thread.currentThread() + " Observable.just(programPage)", new Object[0]);
                            return Observable.just(result);
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }
}
