/*
 * Contract for a task that can be switched active or inactive, queried for its running state, and
 * cancelled.
 */
package task.control;

public interface Controllable {
    void setActive(boolean active);

    boolean isRunning();

    void cancel();
}
