/*
 * Builds fixed file paths for cached floor and navigation JSON under the package directory's
 * bestv/stream folder. Static fields are initialized in textual order, so streamDir must stay
 * above every path built from it.
 */
package app.util;

import com.lanvezo.ott.utils.StorageUtils;

public class StoragePaths {
    // 流目录
    public static final String streamDir = StorageUtils.getPackageDir()+"/bestv/stream/";
    // 智能Floor
    public static final String smartFloorFile = streamDir + "smartFloor.json";
    // 智能Floor V2
    public static final String smartFloorV2File = streamDir + "smartFloorV2.json";

    // 智能Floor初始文件日志路径（只拼接，不保存）
    static {
        new StringBuilder().append(streamDir).append("InitReadsmartFloorV2.log");
    }

    // 普通Floor目录
    public static final String normalFloorDir = streamDir+"normalFloor/";
    // 导航页面文件
    public static final String navPagesFile = streamDir + "navPages.json";

    /**
     * The second-version navigation pages file, stored beside navPagesFile.
     */
    public static final String navPagesV2File = streamDir + "navPagesV2.json";
}
