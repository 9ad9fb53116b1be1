package app.shine.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.lanvezo.ott.proxy.data.UpdateSchedule;
import com.lanvezo.widget.HintUpdateToastView;

import java.util.List;

/**
 * Long toast in the bottom-right corner listing updated followed series ("追剧已更新" plus up to
 * five lines), drawn by HintUpdateToastView.
 */
public class UpdateScheduleToast extends Toast {

    private final HintUpdateToastView toastView;

    public UpdateScheduleToast(Context context) {
        super(context);
        toastView = new HintUpdateToastView(context);
        setView(toastView);
        setDuration(Toast.LENGTH_LONG);
        setGravity(Gravity.BOTTOM | Gravity.END, 0, 0);
    }

    public void setSchedules(List<UpdateSchedule> schedules) {
        toastView.setUpdateSchedule(schedules);
    }
}
