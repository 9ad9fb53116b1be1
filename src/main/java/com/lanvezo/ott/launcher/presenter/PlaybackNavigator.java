/*
 * Picks the next or previous item to play in a paged channel package. It can advance within a
 * channel's program pages, move on to the next channel, or switch channels up and down, wrapping
 * around at the ends. Each public method fetches a ChannelPage or ProgramPage through
 * SmartPlayHelper and flatMaps it into a SmartPlayItemBean or an error observable. Auto-play tries
 * the next program in the current page, then fetchNextProgramPage, then
 * fetchFirstProgramOfNextChannel, which starts a channel at its first program page. Channel
 * switching instead passes the PlayController2 play record to getProgramForPlayback. Channel page
 * indices start at 1: getChannel rejects anything below 1, and wrapping returns to page 1.
 */
package com.lanvezo.ott.launcher.presenter;

import app.play.PlayController2;

import app.ui.PageUtils;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import app.cache.StreamDataCache;

public class PlaybackNavigator {
    /**
     * The tag is the simple class name plus a fixed suffix, and every log call in this class uses
     * it directly or through getTag.
     */
    public static final String TAG = PlaybackNavigator.class.getSimpleName() + "_WANCG";

    /**
     * Supplies per-channel play records through getPlayRecord(channel code); only the
     * channel-switch paths read it.
     */
    public PlayController2 cache;

    public PlaybackNavigator(PlayController2 cache) {
        this.cache = cache;
    }

    public static String getTag() {
        return TAG;
    }

    // 供内部匿名类调用的静态入口
    public static Observable<SmartPlayItemBean> invokeNextProgramPage(PlaybackNavigator navigator, SmartPlayItemBean bean) {
        return navigator.fetchNextProgramPage(bean);
    }

    /**
     * Like the other static invoke helpers, this forwards to the instance method on the given
     * navigator; the anonymous Function bodies call these helpers with PlaybackNavigator.this.
     */
    public static Observable<SmartPlayItemBean> invokeNextChannelFirstProgram(PlaybackNavigator navigator, SmartPlayItemBean bean) {
        return navigator.fetchFirstProgramOfNextChannel(bean);
    }

    public static Observable<SmartPlayItemBean> invokeFirstProgramOfChannelPage(PlaybackNavigator navigator, SmartPlayItemBean bean, int channelPageIndex) {
        return navigator.fetchFirstProgramOfChannelPage(bean, channelPageIndex);
    }

    public static PlayController2 accessCache(PlaybackNavigator navigator) {
        return navigator.cache;
    }

    public static Observable<SmartPlayItemBean> invokeLastChannelProgramOfPage(PlaybackNavigator navigator, SmartPlayItemBean bean, int channelPageIndex) {
        return navigator.fetchLastChannelProgramOfPage(bean, channelPageIndex);
    }

    /**
     * Forwards to getLastElement and returns the element as Object because the list parameter is
     * raw.
     */
    public static Object invokeLastElement(PlaybackNavigator navigator, List list) {
        return navigator.getLastElement(list);
    }

    public static Observable<SmartPlayItemBean> invokeFirstChannelProgramOfPage(PlaybackNavigator navigator, SmartPlayItemBean bean, int channelPageIndex) {
        return navigator.fetchFirstChannelProgramOfPage(bean, channelPageIndex);
    }


    /**
     * 返回本个节目列表游标的下一个节目，并返回一个新 bean；如果已是节目分页最后一个，就请求下一个节目分页；
     * 如果没有下一个节目分页，就播放同一频道包中下一个频道的第一个节目
     *
     * @param bean 当前播放项
     * @return 还可能是 Error
     */
    public Observable<SmartPlayItemBean> getAutoPlayNextPlayItem(final SmartPlayItemBean bean) {
        // A null bean is returned as an error observable instead of throwing, so the caller sees
        // the failure through the stream.
        if (bean == null)
            return SmartPlayHelper.<SmartPlayItemBean>getErrorObservable("[getAutoPlayNextPlayItem] wrong params crtPlayItemBean == null");
        LogUtils.debug(TAG, "[getAutoPlayNextPlayItem] " + bean.myInfoStr());

        // The channel is looked up synchronously through getChannel. If that page is not in
        // StreamDataCache, or channelPageIndex is below 1, the chain ends here with an error.
        Channel channel = getChannel(bean.channelCode, bean.channelPageIndex);
        if (channel == null)
            return SmartPlayHelper.<SmartPlayItemBean>getErrorObservable("[getAutoPlayNextPlayItem] channel is null ");
        // Requests the program page the current item came from, so the current program can be
        // located in it and its successor chosen.
        Observable<ProgramPage> pgmPage = SmartPlayHelper.getProgramPageObservableByAiRecmd(channel, bean.programPageIndex);
        return pgmPage.flatMap(new Function<ProgramPage, Observable<SmartPlayItemBean>>() {
            @Override
            public Observable<SmartPlayItemBean> apply(ProgramPage programPage) {
                if (programPage == null)
                    return SmartPlayHelper.getErrorObservable("[getAutoPlayNextPlayItem] 节目页数据为空");

                // A null or empty list is an error.
                List<Program> programs = programPage.getPrograms();
                if (programs == null || programs.isEmpty())
                    return SmartPlayHelper.getErrorObservable("[getAutoPlayNextPlayItem] 节目列表为空");

                int index = PageUtils.indexOfCode(programs, bean.program.getCode());

                if (index < 0) {
                    // 没有找到原节目，从当前节目页中重新选取节目来播放
                    int remainder = PageUtils.remainder(bean.programPageIndex, 10);
                    // The value from PageUtils.remainder is used as a position only when it lies
                    // inside the list; otherwise the first program is chosen. For example, a
                    // result of 3 with 5 programs picks programs.get(3), but the same result with
                    // 2 programs picks index 0.
                    int curIndex = 0;
                    if (remainder <= programs.size() - 1) {
                        curIndex = remainder;
                    }
                    return Observable.just(SmartPlayHelper.createSmartPlayItemWithProgram(bean, curIndex, programs.get(curIndex)));
                }

                // 当前节目列表 还有下一个
                if (index < programs.size() - 1) {
                    LogUtils.debug(getTag(), "[getAutoPlayNextPlayItem] 在节目分页的节目列表中不是最后一个 " + index + "| " + programs.size());
                    // The next program stays on the same program page; only the position moves to
                    // index + 1.
                    return Observable.just(SmartPlayHelper.createSmartPlayItemWithProgram(bean, index + 1, programs.get(index + 1)));
                } else {
                    // 当前节目列表不是最后一组
                    if (programPage.getHasNext() == 1) {
                        LogUtils.debug(getTag(), "[getAutoPlayNextPlayItem] 在节目分页的节目列表最后一个 " + index + "| " + programs.size() + "但是有下一个节目分页，" +
                                " 请求下一个节目分页" + programPage.getPageIndex() + "  请求  " + bean.channelCode + "| " + (bean.programPageIndex + 1));
                        return invokeNextProgramPage(PlaybackNavigator.this, bean);
                    } else {
                        // 到达当前节目列表最末尾且没有下一个节目分页，请求同一频道包中的下一个频道
                        LogUtils.debug(getTag(), "[getAutoPlayNextPlayItem] 在节目分页的节目列表最后一个 " + index + "| " + programs.size() +
                                "没有下一个节目分页，请求频道包中的下一个频道");
                        return invokeNextChannelFirstProgram(PlaybackNavigator.this, bean);
                    }
                }
            }
        });
    }

    /**
     * Returns null rather than an error for every failure: a null code, a page index below 1, no
     * cached page, or a code not on that page. Callers turn the null into an error observable.
     */
    public final Channel getChannel(String channlCode, int channelPageIndex) {
        if (channlCode == null || channelPageIndex < 1) {
            LogUtils.debug(TAG, "[getChannel] channelCode is null or channelPageIndex <1");
            return null;
        }

        LogUtils.debug(TAG, "[getChannel] channelCode=" + channlCode + ",channelPageIndex=" + channelPageIndex);

        // The page is read synchronously from StreamDataCache.INSTANCE under a fixed key. The
        // other methods here obtain pages as observables from SmartPlayHelper instead.
        ChannelPage channelPage = StreamDataCache.INSTANCE.getChannelPage("ChannelPackage_ChannelPageV2", channelPageIndex);

        if (channelPage == null) {
            LogUtils.debug(TAG, "[getChannel] channelPage is null");
            return null;
        }

        LogUtils.debug(TAG, "[getChannel] channelPage=" + channelPage.content());

        // A negative result from indexOfCode means the code is not on this page.
        int index = PageUtils.indexOfCode(channelPage.getChannels(), channlCode);
        if (index < 0)
            return null;

        return channelPage.getChannels().get(index);
    }

    /**
     * 返回给定频道的第一个节目，如果不存在，就返回错误流
     *
     * @return Observable<SmartPlayItemBean>
     */
    public Observable<SmartPlayItemBean> getFirstProgramOfChannel(final SmartPlayItemBean bean, final Channel
            channel) {
        // Always starts from program page 1 of the channel, so any play record is ignored on this
        // path, unlike the switch methods that go through getProgramForPlayback.
        Observable<ProgramPage> pgmPage = SmartPlayHelper.getProgramPageObservableByAiRecmd(channel, 1);
        return pgmPage.flatMap(new Function<ProgramPage, Observable<SmartPlayItemBean>>() {
            @Override
            public Observable<SmartPlayItemBean> apply(ProgramPage tProgramPage) {
                // A missing or empty program list yields an error. Otherwise the first program
                // becomes the item, with program page 1, position 0, and the channel page index
                // taken from the passed bean. Callers moving to another channel page must
                // therefore set bean.channelPageIndex first.
                if (tProgramPage == null || tProgramPage.getPrograms() == null || tProgramPage
                        .getPrograms().size() <= 0)
                    return SmartPlayHelper.getErrorObservable("[getFirstPgm_givenCh2] programPage is null");
                else
                    return Observable.just(SmartPlayHelper.buildItemFromChannelArgs(bean, bean.channelPageIndex, channel, 1,
                            0, tProgramPage.getPrograms().get(0)));
            }
        });
    }

    /**
     * 返回下一个频道的第一个节目，如果不存在，就查询下一个频道分页，如果没有下一个频道分页（没有下一个批次，跳转到频道包的第1页
     *
     * @param crtPlayItemBean 当前播放项
     * @return 还可能是 Error
     */
    public final Observable<SmartPlayItemBean> fetchFirstProgramOfNextChannel(final SmartPlayItemBean crtPlayItemBean) {
        // Reached from auto-play when the current channel has no more programs. The channel page
        // holding the current channel is fetched again so the channel after it can be found.
        LogUtils.debug(TAG, "[getFirstPgm_nextCh_sameChPkg] " + crtPlayItemBean.myInfoStr());

        return SmartPlayHelper.getChannelPageObservable(crtPlayItemBean.channelPageIndex)
                .flatMap(new Function<ChannelPage, Observable<SmartPlayItemBean>>() {
                    @Override
                    public Observable<SmartPlayItemBean> apply(ChannelPage tChannelPage) {
                        if (tChannelPage == null || tChannelPage.getChannels() == null || tChannelPage
                                .getChannels().size() <= 0)
                            return SmartPlayHelper.getErrorObservable("[getFirstPgm_nextCh_sameChPkg] tChannelPg is null");
                        int posInList = PageUtils.indexOfCode(tChannelPage.getChannels(), crtPlayItemBean.channelCode);
                        // If the current channel is no longer on its recorded page, the chain
                        // errors instead of picking a neighbour.
                        if (posInList < 0)
                            return SmartPlayHelper.getErrorObservable("[getFirstPgm_nextCh_sameChPkg] findPosInList");

                        // When the channel is not last on its page, the following channel on the
                        // same page is played from its first program.
                        if (posInList < tChannelPage.getChannels().size() - 1)
                            return getFirstProgramOfChannel(crtPlayItemBean, tChannelPage.getChannels().get(posInList + 1));
                        else {

                            // 到达分页最后一个，就获取下个频道页面
                            int index = 1;
                            // The page advances by one from the fetched page's own index; for
                            // example, page 3 with hasNext 1 gives 4. Any other hasNext wraps to
                            // page 1, so the package loops from its last channel back to its
                            // first.
                            if (tChannelPage.getHasNext() == 1) { // 并且列表还有下一个批次，就取这个批次的 第一个节目
                                index += tChannelPage.getPageIndex();
                                LogUtils.debug(getTag(), "[getSwitchChannelDownPlayItem] " + index + "|" +
                                        tChannelPage.getChannels().size() + "频道列表最后一个，请求列表页下一个 " + index);
                            } else { // 并且列表没有下一个批次，就取第一个批次的 第一个节目
                                index = 1;
                                LogUtils.debug(getTag(), "[getSwitchChannelDownPlayItem] " + "拿到数据 1|" +
                                        tChannelPage.getChannels().size() + "并且是频道列表最后一个，列表页最后一个频道，重新播放第一个频道 ");
                            }
                            SmartPlayItemBean bean = SmartPlayItemBean.getBasicSmartPlayItemBean(crtPlayItemBean);
                            // getFirstProgramOfChannel copies this field into the resulting item,
                            // so without this assignment the new item would still point at the old
                            // channel page.
                            bean.channelPageIndex = index;
                            return invokeFirstProgramOfChannelPage(PlaybackNavigator.this, bean, index);
                        }
                    }
                });
    }


    /**
     * Plays channel 0 of the requested page from its first program page through
     * getFirstProgramOfChannel. The page must contain at least one channel, since get(0) throws on
     * an empty list.
     */
    public final Observable<SmartPlayItemBean> fetchFirstProgramOfChannelPage(final SmartPlayItemBean crtPlayItemBean, final int channelPageIndex) {
        return SmartPlayHelper.getChannelPageObservable(channelPageIndex)
                .flatMap(new Function<ChannelPage, Observable<SmartPlayItemBean>>() {
                    @Override
                    public Observable<SmartPlayItemBean> apply(ChannelPage tChannelPage) {
                        if (tChannelPage == null)
                            return SmartPlayHelper.getErrorObservable("[getPgm_firstCh_indexChpg_sameChpkg] 频道页数据为空");
                        Channel tCh = tChannelPage.getChannels().get(0);
                        return getFirstProgramOfChannel(crtPlayItemBean, tCh);
                    }
                });
    }


    /**
     * Reached when the current program is last on its page and that page reports hasNext 1. The
     * channel is resolved again through getChannel, so it has the same cache requirement as
     * auto-play.
     */
    public final Observable<SmartPlayItemBean> fetchNextProgramPage(final SmartPlayItemBean crtPlayItemBean) {
        Channel tCh = getChannel(crtPlayItemBean.channelCode, crtPlayItemBean.channelPageIndex);
        if (tCh == null)
            return SmartPlayHelper.<SmartPlayItemBean>getErrorObservable("[getFirstPgm_nextPgmPg_sameCh] channel is null ");
        // Requests the program page after the current one (page 2 after page 1) and plays its
        // first program at position 0. A missing or empty page becomes an error here, not a move
        // to the next channel.
        Observable<ProgramPage> programPageObservable = SmartPlayHelper.getProgramPageObservableByAiRecmd(tCh, crtPlayItemBean.programPageIndex + 1);
        return programPageObservable.flatMap(new Function<ProgramPage, Observable<SmartPlayItemBean>>() {
            @Override
            public Observable<SmartPlayItemBean> apply(ProgramPage tProgramPage) {
                if (tProgramPage != null && tProgramPage.getPrograms() != null && tProgramPage
                        .getPrograms().size() > 0) {
                    Program program = tProgramPage.getPrograms().get(0);
                    LogUtils.debug(getTag(), "[getAutoPlayNextPlayItem] 请求得到节目 " + program.getCode() + "| " + program.getName());
                    return Observable.just(SmartPlayHelper.createSmartPlayItemFromBean(crtPlayItemBean,
                            crtPlayItemBean.programPageIndex + 1, 0, program));
                } else
                    return SmartPlayHelper.getErrorObservable("[getFirstPgm_nextPgmPg_sameCh] 获取节目页错误");
            }
        });
    }


    /**
     * The list must be non-null and non-empty, because an empty list makes get(-1) throw
     * IndexOutOfBoundsException. Inside a flatMap function, that exception reaches subscribers as
     * an error on the stream.
     */
    public final <T> T getLastElement(List<T> list) {
        return list.get(list.size() - 1);
    }


    /**
     * Used by channel-down when crossing to another page; it plays channel 0 of that page. Unlike
     * fetchFirstProgramOfChannelPage, it passes the channel, its PlayController2 play record and
     * the target page index to getProgramForPlayback.
     */
    public final Observable<SmartPlayItemBean> fetchFirstChannelProgramOfPage(final SmartPlayItemBean crtPlayItemBean, final int channelPageIndex) {
        return SmartPlayHelper.getChannelPageObservable(channelPageIndex)
                .flatMap(new Function<ChannelPage, Observable<SmartPlayItemBean>>() {
                    @Override
                    public Observable<SmartPlayItemBean> apply(ChannelPage tChannelPage) {
                        if (tChannelPage == null)
                            return SmartPlayHelper.getErrorObservable("[getPgm_firstCh_indexChpg_sameChpkg] 频道页数据为空");
                        Channel tCh = tChannelPage.getChannels().get(0);
                        return SmartPlayHelper.getProgramForPlayback(null, crtPlayItemBean, channelPageIndex,
                                tCh, cache.getPlayRecord(tCh.getCode()));
                    }
                });
    }


    /**
     * The channel-up counterpart: it takes the last channel of the requested page through
     * getLastElement and passes it, its play record and the page index to getProgramForPlayback.
     */
    public final Observable<SmartPlayItemBean> fetchLastChannelProgramOfPage(final SmartPlayItemBean crtPlayItemBean, final int channelPageIndex) {
        return SmartPlayHelper.getChannelPageObservable(channelPageIndex)
                .flatMap(new Function<ChannelPage, Observable<SmartPlayItemBean>>() {
                    @Override
                    public Observable<SmartPlayItemBean> apply(ChannelPage tChannelPage) {
                        if (tChannelPage == null)
                            return SmartPlayHelper.getErrorObservable("[getPgm_lastCh_indexChpg_sameChpkg] 频道页数据为空");
                        Channel tCh = getLastElement(tChannelPage.getChannels());
                        return SmartPlayHelper.getProgramForPlayback(null, crtPlayItemBean, channelPageIndex,
                                tCh, cache.getPlayRecord(tCh.getCode()));
                    }
                });
    }


    /**
     * Moves to the channel after the current one. Unlike fetchFirstProgramOfNextChannel, which
     * starts at program page 1, every outcome here goes through getProgramForPlayback with that
     * channel's play record.
     */
    public Observable<SmartPlayItemBean> getSwitchChannelDownPlayItem(final SmartPlayItemBean crtPlayItemBean) {
        if (crtPlayItemBean == null)
            return SmartPlayHelper.<SmartPlayItemBean>getErrorObservable("[getSwitchChannelDownPlayItem] params is wrong crtPlayItemBean == null");
        LogUtils.debug(TAG, "[getSwitchChannelDownPlayItem] " + crtPlayItemBean.myInfoStr());

        Observable<ChannelPage> channelPage = SmartPlayHelper.getChannelPageObservable(crtPlayItemBean.channelPageIndex);
        return channelPage.flatMap(new Function<ChannelPage, Observable<SmartPlayItemBean>>() {
            @Override
            public Observable<SmartPlayItemBean> apply(ChannelPage channelPage) {
                if (channelPage == null)
                    return SmartPlayHelper.getErrorObservable("[getSwitchChannelDownPlayItem] 频道页数据为空");

                List<Channel> channels = channelPage.getChannels();
                if (channels == null)
                    return SmartPlayHelper.getErrorObservable("[getSwitchChannelDownPlayItem] 节目列表为空");

                int index = PageUtils.indexOfCode(channels, crtPlayItemBean.channelCode);

                // The current channel must still be on its recorded channel page; otherwise the
                // switch fails.
                if (index < 0)
                    return SmartPlayHelper.getErrorObservable("[getSwitchChannelDownPlayItem] 在频道所在分页找不到频道");

                // 当前频道列表 还有下一个
                if (index < channels.size() - 1) {
                    // The next channel on the same page keeps crtPlayItemBean.channelPageIndex as
                    // its page index.
                    Channel channel = channels.get(index + 1);
                    LogUtils.debug(getTag(), "[getSwitchChannelDownPlayItem] 拿到数据，并且不是列表最后一个 下一个频道 " + channel.getName());
                    return SmartPlayHelper.getProgramForPlayback(null, crtPlayItemBean, crtPlayItemBean.channelPageIndex,
                            channel, cache.getPlayRecord(channel.getCode()));
                } else {
                    // 当前频道是列表最后一个，请求下一个频道分页或回到第一页
                    int pageIndex = 1;
                    // This uses the same paging rule as fetchFirstProgramOfNextChannel. A hasNext
                    // of exactly 1 moves to the fetched page index plus one; anything else leaves
                    // pageIndex at 1, so pressing down on the package's last channel wraps to the
                    // first channel of page 1.
                    if (channelPage.getHasNext() == 1) {
                        pageIndex += channelPage.getPageIndex();
                        LogUtils.debug(getTag(), "[getSwitchChannelDownPlayItem] " + index + "|" + channels.size() +
                                "频道列表最后一个，请求列表页下一个 " + pageIndex);
                    } else {
                        LogUtils.debug(getTag(), "[getSwitchChannelDownPlayItem] " + "拿到数据 " + index + "|" + channels.size() +
                                "并且是频道列表最后一个，列表页最后一个频道，重新播放第一个频道 ");
                    }
                    // The bean is passed unchanged, and the target page travels separately as
                    // pageIndex.
                    return invokeFirstChannelProgramOfPage(PlaybackNavigator.this, crtPlayItemBean, pageIndex);
                }
            }
        });
    }


    /**
     * Moves to the channel before the current one. From the first channel of page 1, it wraps to
     * the last channel of the last page.
     */
    public Observable<SmartPlayItemBean> getSwitchChannelUpPlayItem(final SmartPlayItemBean crtPlayItemBean) {
        if (crtPlayItemBean == null)
            return SmartPlayHelper.<SmartPlayItemBean>getErrorObservable("[getSwitchChannelUpPlayItem] wrong params " +
                    "crtPlayItemBean == null");
        LogUtils.debug(TAG, "[getSwitchChannelUpPlayItem] " + crtPlayItemBean.myInfoStr());

        return SmartPlayHelper.getChannelPageObservable(crtPlayItemBean.channelPageIndex).flatMap(new Function<ChannelPage,
                Observable<SmartPlayItemBean>>() {
            @Override
            public Observable<SmartPlayItemBean> apply(final ChannelPage channelPage) {
                if (channelPage == null)
                    return SmartPlayHelper.getErrorObservable("[getSwitchChannelUpPlayItem] 频道页数据为空");
                List<Channel> channels = channelPage.getChannels();
                if (channels == null)
                    return SmartPlayHelper.getErrorObservable("[getSwitchChannelUpPlayItem] 节目列表为空");

                int index = PageUtils.indexOfCode(channels, crtPlayItemBean.channelCode);

                if (index < 0)
                    return SmartPlayHelper.getErrorObservable("[getSwitchChannelUpPlayItem] 在频道所在分页找不到频道");

                // This log reads channels.get(0) after the index check, so the channel list is
                // not empty here.
                LogUtils.debug(getTag(), "[getSwitchChannelUpPlayItem] 频道列表中index " + index + "| " + channels.get(0).getName() + "| "
                        + channels.get(0).getCode() + "| " + crtPlayItemBean.channelCode);

                // 当前频道列表不是最前一个
                if (index != 0) {
                    // The previous channel on the same page is played with its own play record and
                    // the current channel page index.
                    Channel channel = channels.get(index - 1);
                    LogUtils.debug(getTag(), "[getSwitchChannelUpPlayItem] 找到频道分页，在频道列表中不是第一个，在频道列表向上找上一个");
                    return SmartPlayHelper.getProgramForPlayback(null, crtPlayItemBean, crtPlayItemBean.channelPageIndex,
                            channel, cache.getPlayRecord(channel.getCode()));
                } else {
                    // 当前频道是列表第一个，依然需要查询上一个频道分页
                    int pageIndex;
                    // 并且频道包分页还有上一个批次，就取上一个批次的最后一个频道
                    if (channelPage.getPageIndex() > 1) {
                        // The page index comes from the fetched page, not from the bean; for
                        // example, the first channel of page 4 moves to the last channel of page
                        // 3.
                        pageIndex = channelPage.getPageIndex() - 1;
                        LogUtils.debug(getTag(), "[getSwitchChannelUpPlayItem] 找到频道分页，在频道列表中第一个，不存在上一个频道分页，跨频道包请求");
                    } else {
                        // 并且频道包分页没有上一个批次，就取最后一个批次的最后一个频道
                        int page = channelPage.getTotal() / 20;
                        // On page 1, the last page number is total divided by 20, rounded up. A
                        // total of 45 gives 45 / 20 = 2 with remainder 5, so page 3, while a total
                        // of 40 gives exactly 2.
                        pageIndex = channelPage.getTotal() % 20 == 0 ? page : page + 1;
                        LogUtils.debug(getTag(), "[getSwitchChannelUpPlayItem] 找到频道分页，在频道列表中第一个，不存在上一个频道分页，跨频道包请求");
                    }
                    // The computed page goes to fetchLastChannelProgramOfPage, which plays that
                    // page's last channel.
                    return invokeLastChannelProgramOfPage(PlaybackNavigator.this, crtPlayItemBean, pageIndex);
                }
            }
        });
    }


}
