/*
 * Throwable that pairs a phase message with the server's error text, emitted by PageDataRepository
 * on failed results.
 */
package app.remote;

public class ServerMessageException extends Throwable {
    public String serverMsg;

    public ServerMessageException(String message, String serverMsg) {
        super(message);
        this.serverMsg = serverMsg;
    }

    public String getServerMsg() {
        return serverMsg;
    }
}
