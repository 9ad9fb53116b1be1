/*
 * Downloads new messages and stores them locally on a repeating schedule. run broadcasts a start
 * signal, then requests updates since the last stored time; the reply goes through handleResult to
 * saveMessages. That method updates or inserts messages in the Room database, broadcasts the new
 * count, and on real changes advances the stored time and notifies listeners. The singleton
 * instance and its lastUpdateTime field are shared by the daemon and trigger services.
 */
package com.lanvezo.ott.service;

import android.content.Intent;
import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Message;
import com.lanvezo.ott.proxy.data.MessageResult;
import com.lanvezo.ott.proxy.data.RoomDatabaseHelper;
import com.lanvezo.ott.utils.ListUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.MessageHolder;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.utils.utils;

import app.order.OttDataManager;

import data.sync.DataSyncStarter;

import java.util.Iterator;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import task.PeriodicTask;

/**
 * 执行消息更新
 */
public class MessageUpdateTask extends PeriodicTask {

    public static MessageUpdateTask instance;

    public static MessageUpdateTask getInstance() {
        if (instance == null) {
            instance = new MessageUpdateTask();
        }
        return instance;
    }

    /**
     * Null means the value must be read again from preferences on the next run.
     */
    public String lastUpdateTime = null; //最近下载的时间，用于比较和记录

    public MessageUpdateTask() {
        super();
        // A first interval of zero lets the first run happen without waiting.
        this.firstInterval = 0L;
        this.taskInterval = getUpdateInterval();
        LogUtils.debug("DataTask", "first-interval : " + firstInterval + ", task-interval : " + taskInterval);
    }

    @Override
    public void run() {
        try {
            Intent intent = new Intent("bestv.ott.action.data.start.update");
            uiutils.sendInternalBroadcast(DataSyncStarter.getInstance().getContext(), intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Read lazily so that a time saved by saveMessages is picked up once the field has been
        // cleared.
        if (StringUtils.isNull(lastUpdateTime)) {
            lastUpdateTime = uiutils.getPreferenceKeyValue("MSG_LAST_UPDATE_TIME",
                    "19700101000000");
        }
        OttDataManager.INSTANCE.getUpdatedPrograms(lastUpdateTime, bestVResult -> handleResult(bestVResult));
    }

    private void handleResult(com.lanvezo.ott.beans.BesTVResult result) {
        if (result != null && result.isSuccessed()) {
            saveMessages(result);
        }
    }

    /**
     * 获取更新的时间间隔
     */
    public final long getUpdateInterval() {
        String interval = AuthenProxy.getInstance().
                getLocalModuleService("TM_MESSAGE_PERIOD");
        if (TextUtils.isEmpty(interval)) {
            // Defaults to 30 × 60 × 1000 = 1,800,000 when the module setting is missing.
            interval = String.valueOf(30L * 60L * 1000L);
        }
        return StringUtils.stringToLong(interval);
    }

    /**
     * 保存到数据库
     *
     * @param msgResult
     */
    public final void saveMessages(BesTVResult msgResult) {
        boolean needUpdate = false;
        int newMsgCount = 0;
        // Assumes a successful result always carries a MessageResult; any other payload makes the
        // cast throw.
        List<Message> messages = ((MessageResult) msgResult.getResultObj()).getMessages();
        if (!ListUtils.isEmpty(messages)) {
            List<Message> msgList = RoomDatabaseHelper.Companion.getInstance().getMessageDao().getAllMessages();
            Iterator<Message> iterator = messages.iterator();
            while (iterator.hasNext()) {
                Message item = iterator.next();
                // Matching depends on Message.equals; matched messages are updated in place and
                // are not counted as new.
                if (msgList.contains(item)) {
                    //更新到数据库
                    RoomDatabaseHelper.Companion.getInstance().getMessageDao().updateMsg(item);
                } else {
                    //未保存到本地的，插入到数据库
                    long id = RoomDatabaseHelper.Companion.getInstance().getMessageDao().insert(item);
                    // Only a successful insert of a message that passes the validity check counts
                    // as new.
                    if (id > 0) {
                        if (DataProxy.getInstance().checkMessageValid(item)) {
                            //有效消息
                            needUpdate = true;
                            newMsgCount++;
                        }
                    }
                }
            }
        }

        if (newMsgCount > 0) {
            needUpdate = true;
        }
        // Only new valid messages set needUpdate, so the saved time moves forward only when
        // something was added.
        if (needUpdate) {
            uiutils.setPreferenceKeyValue("MSG_LAST_UPDATE_TIME",
                    utils.yearEndSecond());
            // Cleared so the next run reloads the time just saved.
            lastUpdateTime = null;
        }

        // Sent even when the count is zero, so listeners learn that an update finished.
        try {
            Intent intent = new Intent("bestv.ott.action.data.updated");
            intent.putExtra("MsgUpdatedCount", newMsgCount);
            uiutils.sendInternalBroadcast(DataSyncStarter.getInstance().getContext(), intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (needUpdate) {
            //消息有更新，再发送消息更新通知
            MessageHolder.Holder.getInstance().notifyMessageChange();
            // Copied into an effectively final local so the lambda can capture it.
            int tempCount = newMsgCount;
            // The count broadcast runs on the RxJava io scheduler, off the calling thread.
            Observable.create(emitter -> {
                sendMessageCountBroadcast(tempCount, emitter); //发送新增短消息的广播信息
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        }
    }

    /**
     * Bundles the new-message count with the current unread count from DataProxy into one
     * broadcast; the emitter is not used, and failures are only printed.
     */
    public static void sendMessageCountBroadcast(int newMsgCount,
                                                 ObservableEmitter emitter) throws Exception {

        try {
            Intent intent = new Intent("com.lanvezo.msg.Publish");
            intent.putExtra("NewMessageCount", newMsgCount);
            int unReadCount = DataProxy.getInstance().getMsgUnreadCount();
            intent.putExtra("UnReadMessageCount", unReadCount);
            uiutils.sendInternalBroadcast(
                    DataSyncStarter.getInstance().getContext(), intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
