/*
 * Initializable player contract reporting playback state and accepting listeners for load, error
 * and info callbacks with numeric codes.
 */
package app.provider;

public interface PlayerService extends Initializable {

    boolean isPlaying();

    boolean registerListener(PlayerListener player);

    interface PlayerListener {
        void onLoaded(Object object);

        void onError(int errorCode, String errorMessage);

        void onInfo(int infoCode, String infoMessage);
    }

}
