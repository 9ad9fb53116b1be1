package app.provider;

import annotations.ServiceApi;
import evnorio.BaseEvnoRio;

/**
 * Not Initializable. ServiceLocator calls load once instead.
 */
@ServiceApi
public interface StatsService {

    void reportEvent(String event, String content);

    void load();

    void setListener(BaseEvnoRio context);

}
