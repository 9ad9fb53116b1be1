/*
 * Contract for something that can be started, returning its outcome as a boolean.
 */
package service.lifecycle;

public interface Startable {
    boolean start();
}
