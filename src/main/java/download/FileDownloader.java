/*
 * Downloads a file over HTTP, resuming from a partial temp file. downloadFromBreakpoint skips the
 * work when the target exists, resumes from the temp file's length, opens a stream through
 * openHttpStream, checks space with hasEnoughSpace, then hands the stream to
 * FileUtils.randomWriteBigFile. Outcomes are integer codes declared below, which DownloadManager
 * maps to result codes. HttpResponse carries the stream and length, with a null stream marking a
 * failed request.
 */
package download;

import android.content.Context;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;
import app.upgrade2.UpgradePaths;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class FileDownloader {
    private static final String TAG = "FileDownload";

    /** 断点续传方式下载文件
     * @param context 上下文
     * @param descFile 本地文件路径
     * @param srcPath 下载路径
     * @return  1：目标文件已存在, -16：创建文件路径失败, -3：创建连接失败,
     *          -32：空间不足, -255：其它异常, 其余为FileUtils.randomWriteBigFile的返回值
     */
    public int downloadFromBreakpoint(Context context, String descFile ,String srcPath){
        LogUtils.debug(TAG, "enter breakpointDownLoad(" + descFile + ", " +  srcPath +  ")");
        // Starts as FILE_EXISTED, so the first break returns 1 without touching the network.
        int ret = FILE_EXISTED;
        HttpResponse response = null;

        try {
            // The do-while(false) lets each failed step break out to the shared cleanup.
            do {
                if (FileUtils.fileExisted(descFile, true)) {
                    //目标文件已存在 退出
                    break;
                }

                //先创建路径
                if (!FileUtils.createDirIfNotExist(descFile)) {
                    ret = FILE_ERROR_CREATE_DIR;
                    break;
                }
                //对应的tmp文件是否已经存在
                File tmpFile = new File(FileUtils.getTempName(descFile));
                long startPoint = 0;//开始点
                if (tmpFile.isFile()) {
                    // An earlier partial temp file sets the resume offset: a 4096-byte temp file
                    // resumes at byte 4096.
                    startPoint = tmpFile.length();//从文件大小开始
                }

                //创建网络连接
                response = openHttpStream(srcPath, startPoint);
                if(response.stream == null){
                    ret = FILE_ERROR_OPEN_CONNECT;
                    break;
                }
                if(!hasEnoughSpace(context,tmpFile,response.contentLength)){
                    ret = FILE_ERROR_SPACE_NOT_ENOUGH;
                    break;
                }
                ret = FileUtils.randomWriteBigFile(response.stream, descFile, startPoint);
            } while (false);
        } catch (Throwable e) {
            e.printStackTrace();
            // FILE_ERROR_DEFAULT is stored positive, so any throwable yields -255.
            ret = -(FILE_ERROR_DEFAULT);
        } finally{
            // Closes the stream on every exit, including success and a failed space check.
            if (response != null) {
                FileUtils.close(response.stream);
                response.stream = null;
            }
        }

        LogUtils.debug(TAG, "leave breakpointDownLoad, return " + ret);
        return ret;
    }

    /**
     * Free space in the temp file's directory must cover the content length plus
     * UpgradePaths.maxCacheSize; if the lookup throws, the result stays true.
     */
    public boolean hasEnoughSpace(Context context,File tmpFile,int contentLength){
        LogUtils.debug(TAG, "enter checkSpace(" + contentLength + ")" + " : UPGRADE_LEFT_SIZE = " + UpgradePaths.maxCacheSize);
        boolean ret = true;
        // 300 MiB, only logged when the lookup throws, because the comparison is then skipped.
        long freeSpace = 300*1024*1024;
        try{
            // Kilobytes times 1024 gives bytes: 500000 KB becomes 512000000 bytes.
            freeSpace = FileUtils.getFreeSpaceInKB(tmpFile.getParent())*1024;

            if(freeSpace < (contentLength + UpgradePaths.maxCacheSize)){
                ret = false;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "leave checkSpace : return " + ret + ", freeSize=" + freeSpace);
        return ret;
    }

    public HttpResponse openHttpStream(String httpAddr, long startPoint) {
        LogUtils.debug(TAG, "enter getHttpInputStream(" + httpAddr + ", " +  startPoint + ")");
        HttpResponse response = new HttpResponse();

        try {
            HttpURLConnection connect = HttpUtils.httpBP(httpAddr, startPoint);
            // getContentLength gives -1 when the length is unknown, which loosens the space check.
            response.contentLength = connect.getContentLength();
            response.stream = connect.getInputStream();

            // Only 206 and 200 are accepted; any other status closes the stream and leaves it
            // null, which the caller reports as a connection failure.
            if (!(connect.getResponseCode() == HttpURLConnection.HTTP_PARTIAL
                    || connect.getResponseCode() == HttpURLConnection.HTTP_OK)) {	//请求失败
                LogUtils.debug(TAG, "request fail .url=" + httpAddr + " . response code:" + connect.getResponseCode());
                FileUtils.close(response.stream);
                response.stream = null;
            }
        } catch (Throwable e) {
            // getInputStream throws IOException on HTTP error statuses, so those also end here
            // with a null stream.
            e.printStackTrace();
            FileUtils.close( response.stream);
            response.stream = null;
        }

        LogUtils.debug(TAG, "leave getHttpInputStream, return " + response);
        return response;
    }

    public static final int FILE_OK 					= 0;    //返回成功
    public static final int FILE_EXISTED 				= 1;    //目标文件已存在

    public static final int FILE_ERROR_CREATE_DIR        = -16;  //创建文件路径失败
    public static final int FILE_ERROR_OPEN_CONNECT      = -3;   //创建连接失败
    public static final int FILE_ERROR_SPACE_NOT_ENOUGH  = -32;  //打开连接时，检测到空间不足

    public static final int FILE_ERROR_DEFAULT			= 255;  //默认错误码

    public static FileDownloader instance = null;

    public static FileDownloader getInstance(){
        if(instance == null){
            instance = new FileDownloader();
        }
        return instance;
    }

    /**
     * An inner class, so each instance belongs to a FileDownloader.
     */
    public class HttpResponse{
        public InputStream stream = null;
        public int contentLength = 0;
    }
}
