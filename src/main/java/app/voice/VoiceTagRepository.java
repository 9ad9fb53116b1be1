/*
 * Builds a voice tag whose commands come from module-service configuration, and executes those
 * commands. getVoiceTag asks AuthenProxy for a '|'-separated list of command keys, looks each key
 * up again to get a "name$uri" entry, registers the ';'-split name as phrases under an
 * "OSS_"-prefixed command, and attaches a VoiceCommandHandler that holds the parsed items. When a
 * registered command arrives, the handler finds its item case-insensitively and either clears the
 * cache through clearCacheData or starts a web or deliver activity from the URI. Service lookup
 * failures become empty strings, so no exception escapes from loading.
 */
package app.voice;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.annotation.AnnoForCacheWorker;
import com.lanvezo.ott.baseservices.DeliverActivity;
import com.lanvezo.ott.diagnosistool.aop.VoiceOSSTagRepositoryAspectJ;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import voice.VoiceExecutor;
import voice.VoiceRegBag;
import voice.VoiceResult;
import voice.VoiceTag2;

public class VoiceTagRepository {
    /**
     * Filled by the static initializer through initJoinPoints; clearCacheData needs it before it
     * builds its join point.
     */
    public static org.aspectj.lang.JoinPoint.StaticPart joinPointStaticPart;
    /**
     * Created lazily by getInstance; the public constructor still allows other instances.
     */
    public static VoiceTagRepository instance = null;

    public static VoiceTagRepository getInstance() {
        if (instance == null) {
            synchronized(VoiceTagRepository.class) {
                if (instance == null) {
                    instance = new VoiceTagRepository();
                }
            }
        }

        return instance;
    }

    public VoiceTagRepository() {
        // 内置指令表，创建后未保留
        new HashMap<String, String>() {
            {
                put("TM_SUPPORT_QJYY_COMMANDS",
                        "QJYY_GZJC|QJYY_HCQL|QJYY_HUODONG|QJYY_GRZX|QJYY_YFJLB|QJYY_AJYINGYUAN|QJYY_JUCHANG");
                put("QJYY_GZJC", "\u6545\u969c\u68c0\u6d4b$bestv.ott.action.diagnosis");
                put("QJYY_HCQL", "\u6e05\u7406\u7f13\u5b58;\u7f13\u5b58\u6e05\u7406$bestv.ott.action.db.clear");
                put("QJYY_HUODONG",
                        "\u6d3b\u52a8$bestv.ott.action.web:https%3a//member.example/activity/login.html");
                put("QJYY_GRZX",
                        "\u4e2a\u4eba\u4e2d\u5fc3$bestv.ott.action.web:https%3a//account.example%3a8091/wag/my_account.jsp");
                put("QJYY_YFJLB",
                        "\u7528\u6237\u4ff1\u4e50\u90e8$bestv.ott.action.web:https%3a//member.example/memberCenter/login.html?v=20230618");
                put("QJYY_AJYINGYUAN", "\u7231\u5bb6\u5f71\u9662$bestv.ott.action.online.main:|4|||44292#44621#");
                put("QJYY_JUCHANG", "\u7231\u5bb6\u5267\u573a$bestv.ott.action.online.main:|4|||44380#44597#");
            }
        };
        LogUtils.debug("VoiceOSSTagRepository", "VoiceOSSTagRepository constructor", new Object[0]);
    }

    /**
     * Builds the static join-point descriptor for clearCacheData that the cache aspect receives;
     * run once from the static initializer.
     */
    public static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("VoiceOSSTagRepository.java", VoiceTagRepository.class);
        joinPointStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "clearCacheData", "com.lanvezo.ott.voice.data.VoiceOSSTagRepository",
                        "android.content.Context", "context", "", "void"), 150);
    }

    @AnnoForCacheWorker
    public static void clearCacheData(Context context) {
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(joinPointStaticPart, null, null, context);
        VoiceOSSTagRepositoryAspectJ.getInstance().clearCache(joinPoint);
    }

    public VoiceTag2 getVoiceTag() {
        // Reloads the command list from the service on every call; nothing is cached.
        LogUtils.debug("VoiceOSSTagRepository", "getVoiceTag", new Object[0]);
        VoiceRegBag voiceRegBag = new VoiceRegBag();
        // The bag is filled as a side effect of this call, so the registered commands and the
        // handler's item list stay in step.
        List<VoiceTagRepository.VoiceItem> voiceItems = this.loadQjyyCommands(voiceRegBag);
        if (voiceItems != null) {
            VoiceTag2 voiceTag = new VoiceTag2(voiceRegBag, null, null);
            voiceTag.setExecutor(new VoiceTagRepository.VoiceCommandHandler(voiceItems));
            return voiceTag;
        } else {
            return null;
        }
    }

    /**
     * Example: a list "A|B" is split into A and B; if the value stored under A is "n1;n2$u", the
     * item gets command OSS_A, name "n1;n2" and uri u, and the phrases [n1, n2] are registered
     * under OSS_A. Keys that fail to parse are skipped, so the result is an empty, non-null list
     * when none parse, and null only when StringUtils.isNotNull rejects the list string.
     */
    public final List<VoiceTagRepository.VoiceItem> loadQjyyCommands(VoiceRegBag regBag) {
        List<VoiceTagRepository.VoiceItem> voiceItems = null;
        String supportQjyyCommandsStr = this.getLocalModuleService2("TM_SUPPORT_QJYY_COMMANDS");
        LogUtils.debug("VoiceOSSTagRepository", "supportQjyyCommandsStr =" + supportQjyyCommandsStr, new Object[0]);
        if (StringUtils.isNotNull(supportQjyyCommandsStr)) {
            voiceItems = new ArrayList();
            String[] qjyyCommands = supportQjyyCommandsStr.split("\\|");
            if (qjyyCommands != null && qjyyCommands.length > 0) {
                int count = qjyyCommands.length;

                for(int i = 0; i < count; ++i) {
                    String commandName = qjyyCommands[i];
                    VoiceTagRepository.VoiceItem voiceItem = this.parseVoiceItem(commandName);
                    if (voiceItem != null) {
                        List<String> preciseKeywords = this.getPreciseKeywords(voiceItem.name);
                        regBag.put(voiceItem.command, preciseKeywords);
                        voiceItems.add(voiceItem);
                    }
                }
            }
        }

        return voiceItems;
    }

    public final List<String> getPreciseKeywords(String voiceTitle) {
        List<String> result = new ArrayList();
        // String.split drops trailing empty strings but keeps leading ones, so "a;b;" gives [a, b]
        // while ";a" gives ["", a].
        if (voiceTitle.contains(";")) {
            String[] parts = voiceTitle.split(";");
            int count = parts.length;

            for(int i = 0; i < count; ++i) {
                CharSequence part = parts[i];
                result.add(part.toString());
            }
        } else {
            result.add(voiceTitle);
        }

        LogUtils.debug("VoiceOSSTagRepository", "getPreciseKeywords voiceTitle=" + voiceTitle + ", result =" + result, new Object[0]);
        return result;
    }

    public final String getLocalModuleService2(String key) {
        LogUtils.debug("VoiceOSSTagRepository", "getLocalModuleService for " + key, new Object[0]);
        // Any Throwable from the proxy, including errors, becomes an empty string; otherwise the
        // proxy's value is returned as is.
        String result = "";

        try {
            result = AuthenProxy.getInstance().getLocalModuleService(key);
        } catch (Throwable e) {
            // 查询失败时返回空串
        }

        return result;
    }

    public final VoiceTagRepository.VoiceItem parseVoiceItem(String commandName) {
        VoiceTagRepository.VoiceItem voiceItem = null;
        String supportQjyyCommandStr = this.getLocalModuleService2(commandName);
        LogUtils.debug("VoiceOSSTagRepository", "supportQjyyCommandStr =" + supportQjyyCommandStr, new Object[0]);
        if (StringUtils.isNotNull(supportQjyyCommandStr)) {
            // The limit of 2 splits only at the first '$', so "n$u$v" gives name n and uri "u$v";
            // a value with no '$' gives one part and no item.
            String[] parts = supportQjyyCommandStr.split("\\$", 2);
            if (parts != null && parts.length >= 2) {
                String command = parts[0];
                String uri = parts[1];
                LogUtils.debug("VoiceOSSTagRepository", "voiceName=" + command + ", voiceUri=" + uri, new Object[0]);
                // The item's command is the key with an "OSS_" prefix, for example key K becomes
                // OSS_K, which is the name registered in the bag and matched in findItem.
                voiceItem = new VoiceTagRepository.VoiceItem(String.format("OSS_%1$s", commandName), command, uri);
            }
        }

        return voiceItem;
    }

    static {
        // Runs once at class load, before any static method such as clearCacheData can run.
        initJoinPoints();
    }

    public static class VoiceCommandHandler implements VoiceExecutor {
        public List<VoiceTagRepository.VoiceItem> voiceItems;
        /**
         * Read when the handler is constructed; all activity starts and cache clears use this
         * context.
         */
        public Context context = GlobalContext.getInstance().getContext();

        public VoiceCommandHandler(List<VoiceTagRepository.VoiceItem> voiceItems) {
            this.voiceItems = voiceItems;
        }

        @Override
        public VoiceResult onVoice(String command, Intent intent) {
            // Starts as not supported; the executed flag is then set on both branches below.
            VoiceResult result = VoiceResult.notSupported();
            VoiceTagRepository.VoiceItem voiceItem = this.findItem(command);
            LogUtils.debug("VoiceOSSTagRepository", "onVoice command=" + command + ", voiceItem=" + voiceItem, new Object[0]);
            // An unknown command, or an item whose uri StringUtils.isNotNull rejects, is reported
            // as not executed.
            if (voiceItem != null && StringUtils.isNotNull(voiceItem.uri)) {
                result.setExecuted(true);
                // The whole uri must equal the clear action, ignoring case; this command gives
                // empty feedback.
                if ("bestv.ott.action.db.clear".equalsIgnoreCase(voiceItem.uri)) {
                    result.setFeedback("");
                    VoiceTagRepository.clearCacheData(this.context);
                } else {
                    // The feedback uses the full name, so a name with several ';'-separated
                    // phrases appears with its semicolons.
                    result.setFeedback("进入" + voiceItem.name);
                    Intent deliverIntent;
                    // Web URIs go to the web action with only the extracted URL as "param"; every
                    // other uri is passed whole to DeliverActivity under "Uri".
                    if (voiceItem.uri.startsWith("bestv.ott.action.web")) {
                        String url = this.extractUrl(voiceItem.uri);
                        LogUtils.debug("VoiceOSSTagRepository", "jump through WebActivity by url=" + url, new Object[0]);
                        deliverIntent = new Intent("bestv.ott.action.web");
                        deliverIntent.putExtra("param", url);
                    } else {
                        LogUtils.debug("VoiceOSSTagRepository", "jump through DeliverActivity by uri=" + voiceItem.uri, new Object[0]);
                        deliverIntent = new Intent(this.context, DeliverActivity.class);
                        deliverIntent.putExtra("Uri", voiceItem.uri);
                    }

                    // Android requires NEW_TASK to start an activity from a context that is not an
                    // Activity; MULTIPLE_TASK with it lets a new task be opened even if one for
                    // the target already exists.
                    deliverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    uiutils.startActivitySafely(this.context, deliverIntent);
                }
            } else {
                result.setExecuted(false);
            }

            return result;
        }

        public final VoiceTagRepository.VoiceItem findItem(String commandName) {
            // A null or empty list, or a null commandName, yields null; otherwise the first item
            // in list order wins.
            if (this.voiceItems != null && this.voiceItems.size() > 0) {
                Iterator<VoiceTagRepository.VoiceItem> voiceItemIterator = this.voiceItems.iterator();

                while(voiceItemIterator.hasNext()) {
                    VoiceTagRepository.VoiceItem item = voiceItemIterator.next();
                    if (item.command.equalsIgnoreCase(commandName)) {
                        return item;
                    }
                }
            }

            return null;
        }

        // 取 "action:url" 中的 url，并还原被编码的冒号
        public final String extractUrl(String url) {
            String result = "";
            String[] parts = url.split(":");
            if (parts != null && parts.length >= 2) {
                result = parts[1];
                if (result.contains("%3a")) {
                    result = result.replace("%3a", ":");
                }
            }

            return result;
        }
    }

    public static class VoiceItem {
        /**
         * command is the OSS_-prefixed key matched against recognized commands, name is the
         * ';'-separated phrase text also used in feedback, and uri is the action target.
         */
        public String command;
        public String name;
        public String uri;

        public VoiceItem(String command, String name, String uri) {
            this.command = command;
            this.name = name;
            this.uri = uri;
        }

        @Override
        public String toString() {
            return "VoiceItem{command='" + this.command + '\'' + ", name='" + this.name + '\'' + ", uri='" + this.uri + '\'' + '}';
        }
    }
}
