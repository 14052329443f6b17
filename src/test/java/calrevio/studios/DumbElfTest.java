/*
 * Runs the shared catch-game tests against DumbElf, where a tap that starts a round never stops
 * the menu music, a bomb plays the die sound, and snow leaves level 180 unchanged.
 */
package calrevio.studios;

import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.never;

import games.CatchGameTest;

public class DumbElfTest extends CatchGameTest<DumbElf> {
    public DumbElfTest() {
        super(new DumbElf());
    }

    @Override
    protected void roundStarted() {
        verify(game.rainMusic, never()).stop();
    }

    @Override
    protected void roundEnded() {
        verify(game.dieSound).play();
    }

    @Override
    protected int levelAfterSnowAt180() {
        return 180;
    }
}
