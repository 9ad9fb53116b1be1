/*
 * Holds a map from a command key to the phrases that trigger it. Constructors, put and
 * putAllNormalized strip spaces from the key and expand each phrase into its trimmed form, plus a
 * VoiceTextUtils conversion when one applies. putInternal with false and putAllRaw store lists as
 * given. formatAll fills pattern arrays with arguments, and getCommands hands the live map to
 * DefaultVoiceScene for its JSON.
 */
package voice;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import voiceutil.VoiceTextUtils;

/**
 * 生成语音指令的辅助类，用于生成指令包以及指令包的修饰（扩展等）
 *
 * @see VoiceTag2
 */
public class VoiceRegBag {
    /**
     * The map constructor stores the caller's map itself, so later puts change that map.
     */
    public HashMap<String, List<String>> commands;
    public static final List<String> JUMP_PATTERNS = Arrays.asList(
            "^跳转",
            "^跳转到");

    public static final List<String> NAVIGATE_PATTERNS = Arrays.asList(
            "^打开", "^进入", "^进入到", "^跳转", "^跳转到", "^回到", "^返回", "^返回到", "^启动");

    public static final List<String> ACTION_WORDS = Arrays.asList(
            "打开", "进入", "我想看", "播放", "进入到","跳转", "跳转到", "我看", "我找", "我观看", "看", "找", "放");

    public VoiceRegBag() {
        this(new HashMap<String, List<String>>());
    }

    public VoiceRegBag(HashMap<String, List<String>> commands) {
        this.commands = commands;
    }

    /**
     * Example: name "My TV" and text " my tv " give key "MyTV" with ["my tv"], plus the converted
     * form when VoiceTextUtils can convert it.
     */
    public VoiceRegBag(String name, String voiceText) {
        name = normalizeKey(name);
        ArrayList<String> voiceTexts = expandWords(voiceText);
        HashMap<String, List<String>> map = new HashMap<>();
        map.put(name, voiceTexts);
        commands = map;
    }

    /**
     * Only plain spaces are removed; null passes through unchanged.
     */
    public final String normalizeKey(String name) {
        if (name != null && name.contains(" ")) {
            // 移除字符串中的空格
            name = name.trim().replaceAll(" ", "");
        }
        return name;
    }

    public VoiceRegBag(String name, List<String> voiceText) {
        name = normalizeKey(name);
        ArrayList<String> voiceTexts = expandAll(voiceText);
        HashMap<String, List<String>> map = new HashMap<>();
        map.put(name, voiceTexts);
        commands = map;
    }

    public void put(String name, List<String> words) {
        putInternal(name, words, true);
    }

    /**
     * A null or empty phrase list stores nothing and keeps any existing entry.
     */
    public void putInternal(String name, List<String> words, boolean shouldExpand) {
        if (words != null && words.size() > 0) {
            name = normalizeKey(name);
            if (shouldExpand) {
                ArrayList<String> expandWords = expandAll(words);
                commands.put(name, expandWords);
            } else {
                commands.put(name, words);
            }
        }
    }

    /**
     * Without args the patterns come back as a fixed-size list over the array. Otherwise each
     * pattern is formatted with all args, e.g. {"open %s"} with "News" gives ["open News"].
     */
    public static List<String> formatAll(String[] patterns, Object... args) {
        List<String> result = new ArrayList<>();
        if (patterns == null || patterns.length == 0) {
            return result;
        }

        if (args == null || args.length == 0) {
            return Arrays.asList(patterns);
        }

        for (String pat : patterns) {
            result.add(String.format(pat, args));
        }
        return result;
    }

    public final ArrayList<String> expandAll(List<String> words) {
        ArrayList<String> result = new ArrayList<>();
        for (String w : words) {
            ArrayList<String> e = expandWords(w);
            result.addAll(e);
        }
        return result;
    }

    /**
     * 扩展词组
     */
    public final ArrayList<String> expandWords(String word) {
        // Puts the trimmed original first and the converted text second. A blank word yields an
        // empty list, and a null word throws on trim.
        ArrayList<String> terms = new ArrayList<>();
        word = word.trim();
        addIfNotEmpty(terms, word);
        if (VoiceTextUtils.canConvert(word)) {
            word = VoiceTextUtils.convert(word);
            if (!TextUtils.isEmpty(word)) {
                addIfNotEmpty(terms, word);
            }
        }
        return terms;
    }

    public final ArrayList<String> addIfNotEmpty(ArrayList<String> data, String v) {
        if (!TextUtils.isEmpty(v)) {
            data.add(v);
        }
        return data;
    }

    /**
     * 将 {@param words} 指令列表扩展后添加到当前指令列表中
     *
     * @param words
     */
    public void putAllNormalized(HashMap<String, List<String>> words) {
        for(String k : words.keySet()) {
            List<String> strings = words.get(k);
            if(strings != null && strings.size() > 0) {
                k = normalizeKey(k);
                ArrayList<String> expand = expandAll(strings);
                commands.put(k, expand);
            }
        }
    }

    /**
     * Keys are kept unnormalized and lists are stored without expansion.
     */
    public void putAllRaw(HashMap<String, List<String>> words) {
        for(String k : words.keySet()) {
            List<String> strings = words.get(k);
            if(strings != null && strings.size() > 0) {
                commands.put(k, strings);
            }
        }
    }

    /**
     * 返回当前语音指令
     */
    public HashMap<String, List<String>> getCommands() {
        return commands;
    }
}
