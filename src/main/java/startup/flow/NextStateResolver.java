/*
 * Chooses the startup state that follows the one given. A flagged state starts the flow again from
 * the registry's initial state. Otherwise the current stage leads to open, then login, then
 * upgrade, then guide. The operator open and login steps are added only when the OEM settings ask
 * for them.
 */
package startup.flow;

import com.lanvezo.ott.utils.OemUtils;

import app.guide.GuideStateRegistry;
import app.media.GuideTracer;
import app.media.Tracer;
import app.state.UpgradeState;

public class NextStateResolver implements StateResolver {
    @Override
    public Tracer resolveNext(Tracer precursor) {
        // A flagged state clears the flag and restarts from the initial state
        if (precursor.isReady()) {
            precursor.setReady(false);
            return GuideStateRegistry.INSTANCE.getInitState();
        } else {
            switch (precursor.getStage()) {
                case INIT:
                    // For example, INIT goes to OPER_OPEN when the OEM needs operator opening, and
                    // to OPEN otherwise.
                    return OemUtils.isNeedOperOpen()
                            ? GuideStateRegistry.INSTANCE.getOperOpenState()
                            : GuideStateRegistry.INSTANCE.getOpenState();
                case OPER_OPEN:
                    return GuideStateRegistry.INSTANCE.getOpenState();
                case OPEN:
                    return OemUtils.isNeedOperLogin()
                            ? GuideStateRegistry.INSTANCE.getOperLoginState()
                            : GuideStateRegistry.INSTANCE.getLoginState();
                case OPER_LOGIN:
                    return GuideStateRegistry.INSTANCE.getLoginState();
                case LOGIN:
                    // Upgrade and guide states are new objects each time, while the earlier states
                    // come from the shared registry.
                    return new UpgradeState();
                case UPGRADE:
                    return new GuideTracer();
            }
        }
        // Reached for any stage not listed, so such stages have no next state.
        return null;
    }
}
