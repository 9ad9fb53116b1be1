/*
 * Stand-in for the analytics agent's manager, which can't be had here (see Tracker).
 */
package app.tracker;

public class AgentManager {
}
