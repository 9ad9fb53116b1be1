/*
 * Tracer for the GUIDE_DONE stage that does no work: it finishes at once and stops the player
 * rather than pausing it.
 */
package app.media;

import app.player2.PlayerControl;
import state.LaunchState;

public class GuideTracer extends AbstractTracer {
    public GuideTracer() {
        super(LaunchState.GUIDE_DONE);
    }

    @Override
    public void execute(PlayerControl player, Object[] args) {
        finish(player);
    }

    @Override
    public void notifyDone(PlayerControl player) {
        if (player!=null) {
            player.stop();
        }
    }
}
