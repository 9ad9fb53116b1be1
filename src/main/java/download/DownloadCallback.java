/*
 * Receives download progress as a percent with a result, then the final result.
 */
package download;

import com.lanvezo.ott.beans.BesTVResult;

public interface DownloadCallback {
    public void onResult(int percent, BesTVResult progressResult);

    public void onFinished(BesTVResult finishedResult);
}
