/*
 * Statistics contract with two reporting paths, string events through reportEvent and log objects
 * through setListener. load is the setup step that ServiceLocator runs once on first request.
 */
package app.provider;

import com.therouter.inject.Singleton;
import evnorio.BaseEvnoRio;

@Singleton
public interface StatsService {

    void reportEvent(String event, String content);

    void load();

    /**
     * Despite its name this is the call that submits a log object; an override here changes the
     * behavior of all nine default methods below.
     */
    void setListener(BaseEvnoRio context);

    /** Callers name the one reporting call in several ways; each sends the log as setListener does. */
    default void report(BaseEvnoRio evnoRio) {
        setListener(evnoRio);
    }

    default void record(BaseEvnoRio evnoRio) {
        setListener(evnoRio);
    }

    default void log(BaseEvnoRio evnoRio) {
        setListener(evnoRio);
    }

    default void sendEvnoRio(BaseEvnoRio evnoRio) {
        setListener(evnoRio);
    }

    default void reportErrorEvnoRio(BaseEvnoRio evnoRio) {
        setListener(evnoRio);
    }

    default void sendErrorEvnoRio(BaseEvnoRio evnoRio) {
        setListener(evnoRio);
    }

    default void reportLog(BaseEvnoRio evnoRio) {
        setListener(evnoRio);
    }

    default void sendLog(BaseEvnoRio evnoRio) {
        setListener(evnoRio);
    }

    default void writeLog(BaseEvnoRio evnoRio) {
        setListener(evnoRio);
    }
}
