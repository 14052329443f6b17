/*
 * Shared JUnit tests for a libGDX catch game; each subclass passes in a fresh game and fills three
 * hooks for the behaviour that differs between games. Before each test, open() installs mocked Gdx
 * services and runs create(), then tests drive frames through render(), tap() and hold(). They
 * read and overwrite the game's private fields by name with get() and set(), so every game class
 * must declare fields such as raindrops, bombs, snowflakes, bucket, level, isGameOver and the
 * last*Time stamps. Timers are steered by writing nanoTime stamps into the past with msAgo().
 */
package games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.TimeUtils;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/**
 * Plays a catch-and-dodge game without a display: the real game class reads the real asset files,
 * while GL, input, audio and a 1280 x 720 screen are mocks, and each frame lasts FRAME seconds.
 */
public abstract class CatchGameTest<G extends Game> {
    /**
     * getDeltaTime is stubbed to this value, so each render advances the game by 0.1 s.
     */
    static final float FRAME = 0.1f;

    /**
     * JUnit makes a new test object for each test method, so each test gets a fresh game.
     */
    protected final G game;
    /**
     * Stubs set by tap() and hold() stay in force for later frames until they are stubbed again.
     */
    final Input input = mock(Input.class);
    /**
     * Texture handle passed to each glBindTexture, in call order; used to see what a frame draws.
     */
    final List<Integer> boundTextures = new ArrayList<>();
    /**
     * Counts glGenTexture calls, so textures get handles 1, 2, 3 and so on in the order create()
     * makes them.
     */
    int texturesMade;

    protected CatchGameTest(G game) {
        this.game = game;
    }

    /** What is heard when a tap starts a round. */
    protected abstract void roundStarted();

    /** What is heard when a bomb ends the round. */
    protected abstract void roundEnded();

    /** The level after a snowflake falls at level 180. */
    protected abstract int levelAfterSnowAt180();

    /**
     * All Gdx statics must be in place before game.create(), which loads textures, sounds and
     * music through them.
     */
    @Before
    public void open() {
        GdxNativesLoader.load();
        Gdx.app = mock(Application.class);
        // Real file access, so the game reads the real asset files and a missing one fails
        // create().
        Gdx.files = new Lwjgl3Files();
        // Every GL call goes through this answer; calls not matched below get Mockito's default,
        // such as 0, false or null.
        Gdx.gl = Gdx.gl20 = mock(GL20.class, call -> {
            String name = call.getMethod().getName();
            if (name.equals("glGenTexture"))
                return ++texturesMade;
            if (name.equals("glBindTexture"))
                boundTextures.add(call.getArgument(1));
            // glCreateShader and glCreateProgram return a non-zero handle, which shader setup
            // needs to go on.
            if (name.startsWith("glCreate"))
                return 1;
            // By Java precedence this reads glGetShaderiv || (glGetProgramiv && LINK_STATUS), so
            // every shader query and the link-status query write 1, which makes compile and link
            // checks pass.
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv") && (int) call.getArgument(1) == GL20.GL_LINK_STATUS)
                ((IntBuffer) call.getArgument(2)).put(0, 1);
            return RETURNS_DEFAULTS.answer(call);
        });
        Gdx.graphics = mock(Graphics.class);
        when(Gdx.graphics.getWidth()).thenReturn(1280);
        when(Gdx.graphics.getHeight()).thenReturn(720);
        when(Gdx.graphics.getDeltaTime()).thenReturn(FRAME);
        Gdx.input = input;
        Gdx.audio = mock(Audio.class);
        // Each asset is read in full before a mock is returned, so playback can be verified while
        // a missing file still throws.
        when(Gdx.audio.newSound(any())).thenAnswer(call -> read(call.getArgument(0), Sound.class));
        when(Gdx.audio.newMusic(any())).thenAnswer(call -> read(call.getArgument(0), Music.class));
        game.create();
    }

    static <T> T read(FileHandle file, Class<T> type) {
        file.readBytes();
        return mock(type);
    }

    /**
     * Looks only at fields declared on the game's own class, not inherited ones; a missing name
     * becomes an AssertionError.
     */
    @SuppressWarnings("unchecked")
    protected <T> T get(String name) {
        try {
            Field field = game.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Same lookup as get(); a boxed value such as 42 is unboxed into an int field.
     */
    protected void set(String name, Object value) {
        try {
            Field field = game.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(game, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * One frame counts as a tap; justTouched is reset afterwards so later frames do not start
     * rounds.
     */
    void tap() {
        when(input.justTouched()).thenReturn(true);
        game.render();
        when(input.justTouched()).thenReturn(false);
    }

    /**
     * Leaves isTouched true after it returns; y 360 is mid-screen, so only x matters.
     */
    void hold(int x) {
        when(input.isTouched()).thenReturn(true);
        when(input.getX()).thenReturn(x);
        when(input.getY()).thenReturn(360);
        game.render();
    }

    /**
     * Example: msAgo(1100) is now minus 1,100,000,000 ns, which makes a 1.1 s interval look
     * already elapsed.
     */
    static long msAgo(long ms) {
        return TimeUtils.nanoTime() - TimeUnit.MILLISECONDS.toNanos(ms);
    }

    /**
     * A 64 x 64 sprite added to the game's own Array, so the game moves the same object the test
     * keeps.
     */
    Rectangle drop(String kind, float x, float y) {
        Rectangle sprite = new Rectangle(x, y, 64, 64);
        this.<Array<Rectangle>>get(kind).add(sprite);
        return sprite;
    }

    Rectangle bucket() {
        return get("bucket");
    }

    @Test
    public void opensOnTheGameOverScreenWithTheMenuMusicLooping() {
        Music menu = get("rainMusic");
        verify(menu).setLooping(true);
        verify(menu).play();

        boundTextures.clear();
        // On the game over screen one frame binds only the background (5), the catcher (2) and the
        // game over image (6), in that order.
        game.render();
        // textures are made in create()'s order: drop, catcher, bomb, snow, background, game over
        assertEquals(Arrays.asList(5, 2, 6), boundTextures);
        assertTrue(get("isGameOver"));
        assertEquals(0, this.<Array<Rectangle>>get("raindrops").size);
    }

    @Test
    public void aTapOnGameOverStartsAClearedRoundAtLevelZero() {
        // Leftovers and a non-zero level before the tap show that starting a round clears them.
        drop("raindrops", 100, 300);
        drop("bombs", 200, 300);
        drop("snowflakes", 300, 300);
        set("level", 42);

        tap();

        assertFalse(get("isGameOver"));
        assertEquals(0, (int) get("level"));
        for (String kind : new String[] {"raindrops", "bombs", "snowflakes"})
            assertEquals(kind, 0, this.<Array<Rectangle>>get(kind).size);
        roundStarted();
    }

    @Test
    public void theCatcherFollowsTheTouchInsideTheScreen() {
        // The expected x is the touch x minus half the catcher's 64 width, clamped to the screen:
        // 640 gives 608, 0 gives -32 clamped to 0, and 1280 gives 1248 clamped to 1216.
        tap();
        hold(640);
        assertEquals(608, bucket().x, 0);
        hold(0);
        assertEquals(0, bucket().x, 0);
        hold(1280);
        assertEquals(1280 - 64, bucket().x, 0);

        // hold() left isTouched true, so it is turned off to check that a released catcher stays
        // put.
        when(input.isTouched()).thenReturn(false);
        game.render();
        assertEquals(1280 - 64, bucket().x, 0);
    }

    @Test
    public void aCaughtDropIsCollectedAndAMissedOneGoes() {
        tap();
        // The first played frame may spawn drops, so the array is cleared before exactly two are
        // placed.
        game.render();
        Array<Rectangle> drops = get("raindrops");
        drops.clear();
        // One drop sits on the catcher and one is already below the screen; both must go, but only
        // the caught one plays collectSound.
        drop("raindrops", bucket().x, 10);
        drop("raindrops", 0, -100);

        game.render();

        assertEquals(0, drops.size);
        verify((Sound) get("collectSound"), times(1)).play();
    }

    @Test
    public void snowRaisesTheLevelWhichSpeedsUpDropsAndBombs() {
        tap();
        game.render();
        // The first frame after the tap counts as a snowfall, so the level is already 1.
        assertEquals(1, (int) get("level"));
        set("lastSnowTime", TimeUtils.nanoTime());
        // Snow stamped just now is not due, while snow stamped 334 ms ago is, which raises the
        // level from 1 to 2.
        game.render();
        assertEquals(1, (int) get("level"));
        set("lastSnowTime", msAgo(334));
        game.render();
        assertEquals(2, (int) get("level"));

        // at level 0 a drop or bomb is not due 1100 ms after the last one; at level 100 both are
        set("lastSnowTime", TimeUtils.nanoTime());
        Array<Rectangle> drops = get("raindrops"), bombs = get("bombs");
        drops.clear();
        bombs.clear();
        set("level", 0);
        set("lastDropTime", msAgo(1100));
        set("lastBombTime", msAgo(1100));
        game.render();
        assertEquals(0, drops.size + bombs.size);
        set("level", 100);
        game.render();
        assertEquals(1, drops.size);
        assertEquals(1, bombs.size);
        // The new drop starts at y 720 and falls (200 + level) units per second for one 0.1 s
        // frame: 720 - 300 * 0.1 = 690.
        assertEquals(720 - (200 + 100) * FRAME, drops.peek().y, 0.001);

        set("level", 180);
        set("lastSnowTime", 0L);
        // A snow stamp of 0 is long overdue; the subclass expects 180 if the level stops there, or
        // 181 if it keeps rising.
        game.render();
        assertEquals(levelAfterSnowAt180(), (int) get("level"));

        // after a minute of play, a drop or bomb that has just spawned is still not due again
        drops.clear();
        bombs.clear();
        set("lastDropTime", TimeUtils.nanoTime());
        set("lastBombTime", TimeUtils.nanoTime());
        // Even at this level, stamps taken just now produce no drop and no bomb in the next frame.
        game.render();
        assertEquals(0, drops.size + bombs.size);
    }

    @Test
    public void aBombOnTheCatcherEndsTheRoundUntilTheNextTap() {
        tap();
        game.render();
        // This drop is kept to show that nothing falls once the round ends.
        Rectangle drop = drop("raindrops", 0, 400);
        drop("bombs", bucket().x, 10);

        // The bomb overlaps the catcher in this frame, so the round ends here.
        game.render();
        assertTrue(get("isGameOver"));
        roundEnded();
        float frozen = drop.y;
        game.render();
        assertEquals(frozen, drop.y, 0);

        // A tap starts a new round and empties the bombs left from the old one.
        tap();
        assertFalse(get("isGameOver"));
        assertEquals(0, this.<Array<Rectangle>>get("bombs").size);
    }

    @Test
    public void aPausedGameMovesNothingUntilResumed() {
        tap();
        game.render();
        Rectangle drop = drop("raindrops", 0, 400);
        float x = bucket().x;

        // While paused, neither the held touch nor the frame time may move the drop or the
        // catcher.
        game.pause();
        hold(0);
        assertEquals(400, drop.y, 0);
        assertEquals(x, bucket().x, 0);

        // After resume the same hold moves both: the drop falls below 400 and the catcher goes to
        // x 0.
        game.resume();
        hold(0);
        assertTrue(drop.y < 400);
        assertEquals(0, bucket().x, 0);
    }
}
