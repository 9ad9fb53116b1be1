/*
 * A singleton StatsService that passes every call on to the implementation found through
 * TheRouter. The delegate is looked up once, when INSTANCE is created. setListener also carries a
 * log-report pointcut annotation for one province and the video-stop scene.
 */
package evnorio;

import com.lanvezo.ott.annotation.constant.CustomProvince;
import com.lanvezo.ott.annotation.log.LogReportPointCut;
import com.lanvezo.ott.annotation.log.LogReportScene;

import com.therouter.TheRouter;

import app.provider.StatsService;

public class QosLogger implements StatsService {

    public static final QosLogger INSTANCE = new QosLogger();

    public final StatsService delegate = TheRouter.get(StatsService.class);

    public static QosLogger getInstance() {
        return INSTANCE;
    }

    @Override
    @LogReportPointCut(provinces = CustomProvince.JSYDFF, scene = LogReportScene.VIDEO_STOP_PLAY)
    public void setListener(BaseEvnoRio evnoRio) {
        delegate.setListener(evnoRio);
    }

    @Override
    public void load() {
        delegate.load();
    }

    @Override
    public void reportEvent(String event, String path) {
        delegate.reportEvent(event, path);
    }
}
