package app.recommend2;

/**
 * The parts of a JingXuan ("精选") link uri: the link type (1 channel, 2 category), the sort type,
 * the content type, the key/code/alias of the channel or category, the display mode and the extra
 * url options. Filled by JxParamUtils.parseExt/parseExtAlias.
 */
public class LinkInfo {
    private int type;
    private int sortType;
    private int contentType;
    private String key;
    private String code;
    private String alias;
    private int displayMode;
    private String options;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getSortType() { return sortType; }
    public void setSortType(int sortType) { this.sortType = sortType; }
    public int getContentType() { return contentType; }
    public void setContentType(int contentType) { this.contentType = contentType; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public int getDisplayMode() { return displayMode; }
    public void setDisplayMode(int displayMode) { this.displayMode = displayMode; }
    public String getOptions() { return options; }
    public void setOptions(String options) { this.options = options; }

    @Override
    public String toString() {
        return "LinkInfo{type=" + type + ", sortType=" + sortType + ", contentType=" + contentType
                + ", key=" + key + ", code=" + code + ", alias=" + alias + ", displayMode=" + displayMode
                + ", options=" + options + "}";
    }
}
