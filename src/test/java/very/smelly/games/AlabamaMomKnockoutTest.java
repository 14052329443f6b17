/*
 * Runs the shared catch-game tests against AlabamaMomKnockout, where a new round swaps the menu
 * music for cheer and fight music, and snow raises the level past 180.
 */
package very.smelly.games;

import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import games.CatchGameTest;

public class AlabamaMomKnockoutTest extends CatchGameTest<AlabamaMomKnockout> {
    public AlabamaMomKnockoutTest() {
        super(new AlabamaMomKnockout());
    }

    @Override
    protected void roundStarted() {
        verify(game.rainMusic).stop();
        verify(game.cheerSound).play();
        verify(game.fightMusic).play();
    }

    @Override
    protected void roundEnded() {
        verify(game.fightMusic).stop();
        verify(game.dieSound).play();
        // Two plays of the menu music: one when create() starts it looping, one when the bomb ends
        // the round.
        verify(game.rainMusic, times(2)).play();
    }

    @Override
    protected int levelAfterSnowAt180() {
        return 181;
    }
}
