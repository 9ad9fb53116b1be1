package app.videodetail;

/**
 * 短视频加载
 */
public interface ShortVideoLoader {
    //加载列表
    public void loadShortVideoCategories(String type);

    /**
     * Requests the titles under label, one page at a time by pageIndex.
     */
    public void loadShortVideoTitles(String label, int pageIndex);
}
