package playerstate;

import com.lanvezo.playerengine.player.PlayerState;

/** A request to move the player UI to a state, with an optional payload (e.g. an error code pair). */
public class PlayerCommand {
    private final PlayerState state;
    private final Object payload;

    public PlayerCommand(PlayerState state, Object payload) {
        this.state = state;
        this.payload = payload;
    }

    public PlayerState getState() {
        return state;
    }

    public Object getPayload() {
        return payload;
    }
}
