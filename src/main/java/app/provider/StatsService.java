package app.provider;

import com.therouter.inject.Singleton;
import evnorio.BaseEvnoRio;

/**
 * Not Initializable. ServiceLocator calls load once instead.
 */
@Singleton
public interface StatsService {

    void reportEvent(String event, String content);

    void load();

    void setListener(BaseEvnoRio context);

}
