package app.config2;

/**
 * 常量定义
 */
public class AppConstants {

    // 启动页图片
    public static String loadingImage = "loading_img.jpg";
}
