/*
 * Keeps launcher settings in the app-private SharedPreferences file "LauncherPreferences" through
 * static getters and setters, each reading or writing one fixed or caller-given key. The nested
 * ChooseTabManager holds a map from mode code to a (uri, title) pair in memory and mirrors it as
 * JSON in the private file launcherChooseTabMode.txt. loadChooseTabs reads that file and each
 * saveChooseTab rewrites it, both on RxJava's single shared thread, so reads and writes run one at
 * a time in the order they were scheduled. Until the first load finishes, getChooseTab can return
 * null for a mode stored in the file.
 */
package com.lanvezo.ott.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Pair;

import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class LauncherPrefs {

    /**
     * Boolean key read through getBoolean2, so a value that was never saved means false.
     */
    public static final String JSON_VIDEO_HEADER_SKIP = "SKIP_VIDEO_HEADER";
    private static final String JSON_CURRENT_SORT_STR = "CURRENT_SORT_STR";
    private static final String JSON_CURRENT_SORT_STR_V2 = "CURRENT_SORT_STR_V2";
    private static final String JSON_CURRENT_WEB_STR_V2 ="CURRENT_WEB_STR_V2";
    private static final String JSON_CURRENT_AUDIO_TAG_STR = "CURRENT_AUDIO_TAG_STR";
    private static final String JSON_CURRENT_WEB_STR = "CURRENT_WEB_STR";
    public static final String JSON_USER_GROUP ="USER_GROUP";

    /**
     * Unlike the other string getters, this defaults to null rather than "" when the tag was never
     * set.
     */
    public static String getCurrentAudioTag(){
        SharedPreferences sp = GlobalContext.getInstance().getContext().getSharedPreferences("LauncherPreferences", Context.MODE_PRIVATE);
        return sp.getString(JSON_CURRENT_AUDIO_TAG_STR, null);
    }

    /**
     * Gives false when the key is absent; SharedPreferences throws ClassCastException if the key
     * holds a non-boolean value.
     */
    public static boolean getBoolean2(String key) {
        SharedPreferences sp = GlobalContext.getInstance().getContext().getSharedPreferences("LauncherPreferences", Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    /**
     * Null until the background load has merged the file, or when nothing was ever saved for
     * modeCode.
     */
    public static Pair<String, String> getChooseTab(String modeCode) {
        return ChooseTabManager.getInstance().getTab(modeCode);
    }

    public static boolean isSkipVideoHeader() {
        return getBoolean2(JSON_VIDEO_HEADER_SKIP);
    }

    public static String getCurrentSortStr(){
        SharedPreferences sp=GlobalContext.getInstance().getContext().getSharedPreferences("LauncherPreferences", Context.MODE_PRIVATE);
        return sp.getString(JSON_CURRENT_SORT_STR,"");
    }

    public static String getCurrentSortStrV2(){
        SharedPreferences sp = GlobalContext.getInstance().getContext().getSharedPreferences("LauncherPreferences", Context.MODE_PRIVATE);
        return sp.getString(JSON_CURRENT_SORT_STR_V2,"");
    }

    /**
     * Gives "" for an absent key, so callers cannot tell a missing value from a stored empty
     * string.
     */
    public static String getString2(String key) {
        SharedPreferences sp = GlobalContext.getInstance().getContext().getSharedPreferences("LauncherPreferences", Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static String getUserGroup(){
        return getString2(JSON_USER_GROUP);
    }

    public static String getCurrentWebStr(){
        SharedPreferences sp = GlobalContext.getInstance().getContext().getSharedPreferences("LauncherPreferences", Context.MODE_PRIVATE);
        return sp.getString(JSON_CURRENT_WEB_STR,"");
    }

    public static String getCurrentWebStrV2(){
        SharedPreferences sp = GlobalContext.getInstance().getContext().getSharedPreferences("LauncherPreferences", Context.MODE_PRIVATE);
        return sp.getString(JSON_CURRENT_WEB_STR_V2,"");
    }

    /**
     * Returns at once; the file is read later on the background thread, and only the first call in
     * a process does any work.
     */
    public static void loadChooseTabs() {
        ChooseTabManager.getInstance().loadFromFile(GlobalContext.getInstance().getContext());
    }

    /**
     * apply() makes the value visible to later getters right away and writes to disk in the
     * background.
     */
    public static void putBoolean2(String key, Boolean val) {
        SharedPreferences sp = GlobalContext.getInstance().getContext().getSharedPreferences("LauncherPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(key, val);
        editor.apply();
    }

    /**
     * Storing null removes the key, after which getString2 and the named getters return "" again.
     */
    public static void putString2(String key, String val) {
        SharedPreferences sp = GlobalContext.getInstance().getContext().getSharedPreferences("LauncherPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(key, val);
        editor.apply();
    }

    public static void setCurrentAudioTag(String currentAudioTag){
        putString2(JSON_CURRENT_AUDIO_TAG_STR, currentAudioTag);
    }

    /**
     * The map changes at once, then the whole map is scheduled to be written to the file.
     */
    public static void saveChooseTab(String modeCode, String uri, String title) {
        ChooseTabManager.getInstance().putTab(modeCode, uri, title, GlobalContext.getInstance().getContext());
    }

    public static void setSkipVideoHeader(boolean val) {
        putBoolean2(JSON_VIDEO_HEADER_SKIP, val);
    }

    public static void setCurrentSortStr(String json){
        putString2(JSON_CURRENT_SORT_STR,json);
    }

    public static void setCurrentSortStrV2(String json) {
        putString2(JSON_CURRENT_SORT_STR_V2, json);
    }

    public static void setCurrentWebStrV2(String json) {
        putString2(JSON_CURRENT_WEB_STR_V2, json);
    }

    public static void setUserGroup(String userGroup){
        putString2(JSON_USER_GROUP,userGroup);
    }

    /**
     * The JSON file is produced from the manager instance itself and parsed back into a
     * ChooseTabManager, so the public tabs field defines the stored shape.
     */
    public static final class ChooseTabManager {

        /**
         * Created lazily by getInstance; all callers in this file share it.
         */
        public static ChooseTabManager instance;
        public Map<String, Pair<String, String>> tabs = new HashMap<>();
        /**
         * Set by the first loadFromFile call; nothing in this class clears it, so later calls
         * return before scheduling a read.
         */
        public AtomicBoolean loading = new AtomicBoolean(false);

        public static ChooseTabManager getInstance() {
            if(instance==null){
                instance = new ChooseTabManager();
            }
            return instance;
        }

        /**
         * A repeated modeCode replaces the old pair: putTab("A","u1","t1") then
         * putTab("A","u2","t2") leaves getTab("A") returning ("u2","t2").
         */
        public void putTab(String modeCode, String uri, String title, final Context context) {
            LogUtils.debug("SharedPrefsUtil", "launcher choose tab params modeCode = " + modeCode + " id = " + uri + " uri = " + title);
            synchronized (tabs) {
                tabs.put(modeCode, new Pair<>(uri, title));
            }
            saveToFile(context);
        }

        /**
         * Locked because the load thread writes into the same map.
         */
        public Pair<String, String> getTab(String modeCode) {
            synchronized (tabs) {
                return tabs.get(modeCode);
            }
        }

        public void loadFromFile(final Context context) {
            // A map that already has entries skips the file read, so a tab saved before the first
            // load means the stored tabs are not merged in this way.
            if (!tabs.isEmpty()) {
                return;
            }

            // only the first caller starts loading
            if (!loading.compareAndSet(false, true)) {
                return;
            }

            // The read runs only when subscribed, on Schedulers.single(); the emitted value is not
            // observed by anyone.
            io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(io.reactivex.ObservableEmitter<Integer> emitter) throws Exception {
                    FileInputStream fis = null;
                    byte[] buf = null;
                    try{
                        // A missing file leaves buf null, which logs "empty" and leaves the map
                        // unchanged.
                        boolean hasLauncherChooseTabParams = context.getFileStreamPath("launcherChooseTabMode.txt").exists();
                        LogUtils.debug("SharedPrefsUtil", String.format("%s exists=%s", "launcherChooseTabMode.txt", hasLauncherChooseTabParams));
                        if(hasLauncherChooseTabParams){
                            fis = context.openFileInput("launcherChooseTabMode.txt");
                            // The buffer is sized from available() and filled with one read call.
                            buf = new byte[fis.available()];
                            fis.read(buf);
                            fis.close();
                        }
                    }catch(FileNotFoundException e){
                        LogUtils.showLog("SharedPrefsUtil", "launcher choose tab params init error " + e.getMessage());
                        e.printStackTrace();
                    }catch(IOException e){
                        LogUtils.showLog("SharedPrefsUtil", "launcher choose tab params init error " + e.getMessage());
                        e.printStackTrace();
                    }finally{
                        try {
                            if(fis != null) {
                                // Closes again in case an exception skipped the close inside try;
                                // closing an already closed FileInputStream has no effect.
                                fis.close();
                            }
                        } catch (IOException e) {
                            LogUtils.showLog("SharedPrefsUtil", "launcher choose tab params init error " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    if(buf != null){
                        // Decoded as UTF-8, matching the platform default charset used by
                        // saveToFile on Android.
                        String params = new String(buf, Charset.forName("UTF-8"));
                        LogUtils.showLog("SharedPrefsUtil", "launcher choose tab params init success " + params);
                        // Blank content is logged and ignored rather than parsed.
                        if(StringUtils.isNull(params)) {
                            LogUtils.showLog("SharedPrefsUtil", "launcher choose tab params is null");
                        } else {
                            // Fills this map from the parsed object; entries saved while loading
                            // are kept.
                            ChooseTabManager loaded = JsonUtils.ObjFromJson(params, ChooseTabManager.class);
                            // Null covers both a failed parse and a JSON object without tabs.
                            if (loaded != null && loaded.tabs != null) {
                                synchronized (tabs) {
                                    for (Map.Entry<String, Pair<String, String>> entry : loaded.tabs.entrySet()) {
                                        // If "A" was saved while loading and the file holds "A"
                                        // and "B", the in-memory "A" stays and only "B" is added.
                                        if (!tabs.containsKey(entry.getKey())) {
                                            tabs.put(entry.getKey(), entry.getValue());
                                        }
                                    }
                                }
                            }
                        }
                    }else{
                        LogUtils.showLog("SharedPrefsUtil", "launcher choose tab params is empty");
                    }

                    emitter.onNext(0);
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.single())
                    .subscribe();
        }

        /**
         * An empty map schedules nothing, so an existing file is never overwritten with an empty
         * one.
         */
        public final void saveToFile(final Context context) {
            if (!tabs.isEmpty()) {
                io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(io.reactivex.ObservableEmitter<Integer> emitter) throws Exception {
                        // Checked again on the background thread, since the map may have changed
                        // between scheduling and running.
                        if (!tabs.isEmpty()) {
                            String params;
                            synchronized (tabs) {
                                // Serialized under the lock so a concurrent putTab cannot change
                                // the map during conversion.
                                params = JsonUtils.ObjToJson(instance);
                            }
                            if(TextUtils.isEmpty(params)){
                                LogUtils.showLog("SharedPrefsUtil", "launcher choose tab params is null.");
                            }
                            FileOutputStream fos = null;
                            try {
                                // MODE_PRIVATE truncates the file, so each save replaces the whole
                                // stored map.
                                fos = context.openFileOutput("launcherChooseTabMode.txt", Context.MODE_PRIVATE);
                                fos.write(params.getBytes());
                                fos.flush();
                                // Forces the bytes to storage before success is logged, so the
                                // file survives a sudden power loss.
                                fos.getFD().sync();
                                fos.close();
                                LogUtils.showLog("SharedPrefsUtil", "launcher choose tab params save success");
                            } catch (FileNotFoundException e) {
                                LogUtils.showLog("SharedPrefsUtil", "launcher choose tab params save error " + e.getMessage());
                                e.printStackTrace();
                            } catch (IOException e) {
                                LogUtils.showLog("SharedPrefsUtil", "launcher choose tab params save error " + e.getMessage());
                                e.printStackTrace();
                            } finally {
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            LogUtils.showLog("SharedPrefsUtil", "launcher choose tab params is empty");
                        }
                        emitter.onNext(0);
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.single())
                        .subscribe();
            }
        }
    }
}
