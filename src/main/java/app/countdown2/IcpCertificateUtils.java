/*
 * Reads the TM_ICP_CERTIFICATE_INFO string from the local module service and shows it, either as a
 * new text view in a layout's top-right corner or by filling and toggling a text view the caller
 * already holds. Each entry point re-reads the value through getIcpCertificateInfo. The layout
 * path and hasIcpCertificateInfo require at least 4 characters, while the toggle path only needs
 * StringUtils.isNotNull to accept it.
 */
package app.countdown2;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.net.URLDecoder;

public class IcpCertificateUtils {

    public static String getIcpCertificateInfo() {
        String result = null;
        try {
            String icpInfo = AuthenProxy.getInstance()
                    .getLocalModuleService("TM_ICP_CERTIFICATE_INFO");
            // The stored value is URL-encoded, e.g. a%20b or a+b decode to a b; any throwable
            // leaves result null.
            result = URLDecoder.decode(icpInfo, "UTF-8");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        LogUtils.debug("ICPCertificateInfoUtils", "getIcpCertificateInfo result: " + result);
        return result;
    }

    public static boolean hasIcpCertificateInfo() {
        String result = getIcpCertificateInfo();
        boolean hasIcpSerialNumber = false;
        // Fewer than 4 characters counts as absent, so abc gives false and abcd gives true.
        if (StringUtils.isNotNull(result) && result.length() >= 4) {
            hasIcpSerialNumber = true;
        }
        return hasIcpSerialNumber;
    }

    public static void showIcpInfoInLayout(RelativeLayout rootView) {
        LogUtils.debug("ICPCertificateInfoUtils", "enter showIcpCertificateInfoView");
        if (rootView == null) {
            LogUtils.debug("ICPCertificateInfoUtils", "rootView is null, return");
            return;
        }

        Context context = rootView.getContext();

        String icpSerialNumber = getIcpCertificateInfo();

        // Each successful call adds a new TextView; the view is not reused or removed here.
        if (context != null && !StringUtils.isNull(icpSerialNumber) && icpSerialNumber.length() >= 4) {
            try {
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are left, top, right, bottom: px8 from the top and px44 from the right
                // edge.
                rl.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.px8),
                        context.getResources().getDimensionPixelSize(R.dimen.px44),
                        0);
                rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                TextView icpCertificateText = new TextView(context);
                icpCertificateText.setText(icpSerialNumber);
                // Size is given in raw pixels from px24, so it is not scaled again as sp.
                icpCertificateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(R.dimen.px24));
                icpCertificateText.setTextColor(Color.parseColor("#C4D8E1"));

                LogUtils.debug("ICPCertificateInfoUtils", "show icpCertificateInfo in loading");
                rootView.addView(icpCertificateText, rl);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.debug("ICPCertificateInfoUtils", "context or icpSerialNumber is null, return");
        }
    }

    public static void toggleIcpInfoView(TextView toggleTextView, boolean show) {
        LogUtils.debug("ICPCertificateInfoUtils", "enter showIcpCertificateInfoView show=" + show);
        if (toggleTextView == null) {
            LogUtils.debug("ICPCertificateInfoUtils", "icpCertificateTextis null, return");
            return;
        }

        if (show) {
            String icpSerialNumber = getIcpCertificateInfo();
            // Unlike the layout path, no 4-character minimum applies here.
            if (StringUtils.isNotNull(icpSerialNumber)) {
                toggleTextView.setText(icpSerialNumber);
                toggleTextView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the view's space in the layout.
                toggleTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            toggleTextView.setVisibility(View.INVISIBLE);
            LogUtils.debug("ICPCertificateInfoUtils", "icpCertificateTextis null, return");
        }
    }
}
