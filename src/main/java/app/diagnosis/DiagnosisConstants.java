package app.diagnosis;

/**
 * 诊断工具的版本常量
 */
public class DiagnosisConstants {
    /**
     * 版本号
     */
    public static final int VERSION = 2;

}
