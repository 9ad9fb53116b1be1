/*
 * Default voice response for a view that has no executor or voice manager. An item inside an
 * AdapterView is selected and its item click listener is called at once. If that did not mark the
 * result executed, the view is focused and clicked in a runnable posted to its queue, which sets
 * the flag later, when the runnable runs.
 */
package voice;

import android.view.View;
import android.widget.AdapterView;

import com.lanvezo.ott.utils.LogUtils;

/**
 * 视图的默认语音响应
 */
public class ViewVoiceDefaultExecute {

    public static void respondToView(View view, VoiceResult result) {
        if (view == null) {
            return;
        }
        if (isInAdapterView(view)) {
            // AdapterView 中的条目
            adapterViewResponse(view, result);
        }
        // 只有结果为false才需要处理
        if (!result.isExecuted()) {
            commonViewResponse(view, result);
        }
    }

    public static void commonViewResponse(final View view, final VoiceResult result) {
        LogUtils.debug("ViewVoiceDefaultExecute", "==> commonViewResponseVoice: " + view.toString());
        view.post(new Runnable() {
            @Override
            public void run() {
                boolean focus = view.requestFocus();
                // In touch mode requestFocus may fail, so the click still runs there.
                if (focus || view.isInTouchMode()) {
                    boolean performClick = view.performClick();
                    result.setExecuted(performClick);
                }

                LogUtils.debug("ViewVoiceDefaultExecute", "<== commonViewResponseVoice. focus = " + focus + " result = " + String.valueOf(result));
            }
        });
    }

    /**
     * Casts the parent, so callers check isInAdapterView first. Executed is set only when an item
     * click listener exists, and the listener gets the adapter's position for the view.
     */
    public static void adapterViewResponse(View view, VoiceResult result) {
        LogUtils.debug("ViewVoiceDefaultExecute", "==> adapterViewItemResponseVoice.");
        AdapterView parent = (AdapterView) view.getParent();
        parent.requestFocus();

        int position = parent.getPositionForView(view);
        parent.setSelection(position);
        if (parent.getOnItemClickListener() != null) {
            LogUtils.debug("ViewVoiceDefaultExecute", "==> adapterViewItemResponseVoice: focus = " +view.requestFocus());
            view.setSelected(true);
            // The adapter's item id for the position is passed as the id.
            parent.getOnItemClickListener().onItemClick(parent, view, position, parent.getItemIdAtPosition(position));
            result.setExecuted(true);
        }

        LogUtils.debug("ViewVoiceDefaultExecute", "<== adapterViewItemResponseVoice. result = " + result);
    }

    public static boolean isInAdapterView(View view) {
        return view.getParent() instanceof AdapterView;
    }

}
