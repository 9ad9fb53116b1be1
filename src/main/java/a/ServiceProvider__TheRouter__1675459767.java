/*
 * Contributes two start-up tasks to TheRouter's flow registry and no services, since interception
 * always returns null. addFlowTask wraps AppInitFlowKt.initOtherWidget and initThirdWidget in
 * FlowTaskRunnables that capture the given Context. FLOW_TASK_JSON lists the same two task names,
 * each mapped to the third string passed to its Task, so the JSON and the addTask calls must be
 * changed together.
 */
package a;

import android.content.Context;

import androidx.annotation.Keep;

import com.therouter.flow.Digraph;
import com.therouter.flow.FlowTaskRunnable;
import com.therouter.flow.Task;

import com.therouter.inject.Interceptor;

import init.AppInitFlowKt;

@Keep
public class ServiceProvider__TheRouter__1675459767 implements Interceptor {
    public static final String TAG = "Created by routerdev, and APT Version is 1.1.2.";
    public static final String THEROUTER_APT_VERSION = "1.1.2";
    public static final String FLOW_TASK_JSON = "{\"OTHER_WIDGET\":\"TheRouter_Initialization\",\"THIRD_WIDGET\":\"\"}";
    @Override
    public <T> T interception(Class<T> serviceClass, Object... args) {
        return null;
    }
    public static void addFlowTask(final Context context, Digraph flowRegistry) {
        flowRegistry.addTask(new Task(true, "OTHER_WIDGET", "TheRouter_Initialization", new FlowTaskRunnable() {
            @Override
            public void run() {
                AppInitFlowKt.initOtherWidget(context);
            }

            @Override
            public String log() {
                // log() returns fixed text that describes the call and is never executed, so it
                // has to be edited by hand whenever run() changes.
                return "com.lanvezo.ott.baseservices.init.AppInitFlowKt.initOtherWidget(context);";
            }
        }));
        flowRegistry.addTask(new Task(true, "THIRD_WIDGET", "", new FlowTaskRunnable() {
            @Override
            public void run() {
                AppInitFlowKt.initThirdWidget(context);
            }

            @Override
            public String log() {
                return "com.lanvezo.ott.baseservices.init.AppInitFlowKt.initThirdWidget(context);";
            }
        }));
    }
}
