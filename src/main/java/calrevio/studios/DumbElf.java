/*
 * Runs a one-screen catching game on libGDX: the player drags a bucket along the bottom edge to
 * catch falling drops and avoid falling bombs, while snowflakes drift down as scenery. Each frame
 * render() first calls update(), which handles the restart tap, moves the bucket to the touch,
 * spawns objects on nanosecond timers and then moves, collects or removes them. render() then
 * draws everything through one SpriteBatch. The game opens in the game-over state, and a tap
 * clears all objects and resets the level. Each snowflake spawn raises the level, which shortens
 * spawn intervals and speeds up drops and bombs.
 */
package calrevio.studios;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

// TODO -> don't reset sprite position to center accross device rotation

public class DumbElf extends Game {
    // textures
    Texture
        rainDropImage,
        bucketImage,
        bombImage,
        snowImage,
        backgroundImage,
        gameoverImage
        ;

    // current batch
    SpriteBatch batch;

    // audio sound
    Sound
        collectSound,
        dieSound
        ;

    // audio music
    Music rainMusic;

    // bucket centered
    Rectangle bucket;
    /**
     * Set up in create() to span the screen in pixels with y pointing up, so sprite coordinates
     * and unprojected touches share one pixel space.
     */
    OrthographicCamera
        camera
        ;

    /**
     * Live falling objects; each Rectangle is both the draw area and the hit box, and update()
     * removes entries in place through iterators while render() only reads them.
     */
    Array<Rectangle>
        raindrops = new Array<Rectangle>(),
        snowflakes = new Array<Rectangle>(),
        bombs = new Array<Rectangle>()
        ;

    // timer
    long
        lastDropTime,
        lastSnowTime,
        lastBombTime
        ;
    /**
     * Screen size is read once in create(); level starts at 0, is reset to 0 by the restart tap
     * and climbs by one per snowflake, capped at 180.
     */
    int
        screenWidth,
        screenHeight,
        level = 0
        ;
    /**
     * isGameOver starts true, so the first screen is the game-over overlay waiting for a tap;
     * isGamePaused is set by pause() and cleared by resume().
     */
    boolean
        isGameOver = true,
        isGamePaused = false,
        isDesktopMode = false
        ;
    Rectangle bgRec;

    float screenScale;

    public DumbElf() {
        isDesktopMode = true;
    }

    @Override
    public void create() {
        // load the textures
        rainDropImage = new Texture(Gdx.files.internal("DumbElf/droplet.png"));
        bucketImage = new Texture(Gdx.files.internal("DumbElf/bucket.png"));
        bombImage = new Texture(Gdx.files.internal("DumbElf/bomb.png"));
        snowImage = new Texture(Gdx.files.internal("DumbElf/snowflake.png"));
        backgroundImage = new Texture(Gdx.files.internal("DumbElf/bgscreen.png"));
        gameoverImage = new Texture(Gdx.files.internal("DumbElf/gg.png"));

        // audio assets
        collectSound = Gdx.audio.newSound(Gdx.files.internal("DumbElf/collect.mp3"));
        dieSound = Gdx.audio.newSound(Gdx.files.internal("DumbElf/die.mp3"));
        rainMusic = Gdx.audio.newMusic(Gdx.files.internal("DumbElf/bgmusic.mp3"));
        rainMusic.setLooping(true);
        rainMusic.play();

        // get screen dimensions
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        // Scale is width relative to a 1280-pixel design width, never above 1: a 640-wide screen
        // gives 0.5, so the bucket and drops become 32 pixels, while a 1920-wide screen keeps 1.
        screenScale = Gdx.graphics.getWidth() / 1280.0f;
        if (screenScale > 1.0f)
            screenScale = 1.0f;

        // main screen camera
        camera = new OrthographicCamera();
        camera.setToOrtho(false, screenWidth, screenHeight);

        // create spritebatch for sprites
        batch = new SpriteBatch();

        // create the bucket
        bucket = new Rectangle();
        // Integer half-width minus half the bucket width centers it: at 640 wide, 320 - 16 = 304
        // for a 32-pixel bucket.
        bucket.x = Gdx.graphics.getWidth()/2 - 32 * screenScale;
        bucket.y = 0;
        bucket.width = 64 * screenScale;
        bucket.height = 64 * screenScale;

        // create the background
        bgRec = new Rectangle();
        bgRec.x = 0;
        bgRec.y = 0;
        // The background and game-over image are drawn at 1280x720 times the scale, anchored at
        // the lower-left corner.
        bgRec.width = 1280 * screenScale;
        bgRec.height = 720 * screenScale;
    }

    @Override
    public void render() {
        // State is advanced before drawing, so each frame shows positions after this frame's
        // movement and removals.
        update(Gdx.graphics.getDeltaTime());

        // clear screen
        Gdx.gl.glClearColor(0, 0, 0.2f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // camera and spritebatch
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        // Draw order sets layering: background, snow, bucket, rain, bombs, and last the game-over
        // image over everything.
        batch.begin();

        // draw overlays
        // background
        batch.draw(backgroundImage, bgRec.x, bgRec.y, bgRec.width, bgRec.height);

        // snow
        for(Rectangle snowflake: snowflakes)
            batch.draw(snowImage, snowflake.x, snowflake.y, snowflake.width, snowflake.height);

        // bucket
        batch.draw(bucketImage, bucket.x, bucket.y, bucket.width, bucket.height);

        // rain
        for(Rectangle raindrop: raindrops)
            batch.draw(rainDropImage, raindrop.x, raindrop.y, raindrop.width, raindrop.height);

        // bombs
        for(Rectangle bomb: bombs)
            batch.draw(bombImage, bomb.x, bomb.y, bomb.width, bomb.height);

        // gameover screen
        if(isGameOver)
            batch.draw(gameoverImage, bgRec.x, bgRec.y, bgRec.width, bgRec.height);

        batch.end();
    }

    private void update(float deltaDelayTime) {
        // if gameover tap to play again, no countdown
        if(isGameOver) {
            // justTouched fires only on the frame a touch begins, so a finger still held from the
            // last game does not restart it; until then the early return leaves every object
            // frozen where it was.
            if(Gdx.input.justTouched()) {
                isGameOver = false;
                level = 0;

                // empty all the sprites
                raindrops.clear();
                bombs.clear();
                snowflakes.clear();
            }

            return;
        }

        if(isGamePaused) {
            // paused, nothing moves
            return;
        }

        // update bucket position
        if(Gdx.input.isTouched()) {
            Vector3 touchPos = new Vector3();
            touchPos.set(Gdx.input.getX(), Gdx.input.getY(), 0);
            // Unproject turns the window's top-left, y-down touch point into camera coordinates
            // before centering the bucket on its x.
            camera.unproject(touchPos);
            bucket.x = touchPos.x - bucket.width / 2;
        }

        // keep the bucket in the screen
        if(bucket.x < 0) bucket.x = 0;
        // Clamping runs every frame, so the bucket stays fully on screen whether or not it moved.
        if(bucket.x > screenWidth - bucket.width) bucket.x = screenWidth - bucket.width;

        // check drop time and spawn dropblet
        if(TimeUtils.nanoTime() - lastSnowTime > milliSecToNanosec( 333))
            spawnSnowflake();
        // Spawn intervals shrink with level: drops every 1500 ms at level 0 and 420 ms at the 180
        // cap, bombs every 2000 ms down to 200 ms. Each timer holds the time of its last spawn, so
        // at most one of each kind spawns per frame.
        if(TimeUtils.nanoTime() - lastDropTime > milliSecToNanosec( 1500 - level * 6))
            spawnRaindrop();
        if(TimeUtils.nanoTime() - lastBombTime > milliSecToNanosec( 2000 - level * 10))
            spawnBomb();

        // move the rain drops
        Iterator<Rectangle> rain = raindrops.iterator();
        while(rain.hasNext()) {
            Rectangle raindrop = rain.next();
            // Fall speed is (200 + level) design pixels per second times frame delta and scale, so
            // at level 180 and scale 1 a drop falls 380 pixels a second.
            raindrop.y -= (200 + level) * deltaDelayTime * screenScale;

            // remove it if it's on screen bottom
            if(raindrop.y + 64 < 0)
                rain.remove();

            // gather the rain drop
            if(raindrop.overlaps(bucket)) {
                // A drop overlapping the bucket is removed with a sound; nothing else is counted.
                collectSound.play();
                rain.remove();
            }
        }

        // move the snow
        Iterator<Rectangle> sflake = snowflakes.iterator();
        while(sflake.hasNext()) {
            Rectangle snowflake = sflake.next();
            snowflake.y -= 100 * deltaDelayTime * screenScale;

            // remove it if it's on screen bottom
            if(snowflake.y + 64 < 0)
                sflake.remove();
        }

        // move bombs
        Iterator<Rectangle> bombs = this.bombs.iterator();
        while(bombs.hasNext()) {
            Rectangle bomb = bombs.next();
            // Bombs fall slightly faster than drops, at (220 + level) design pixels per second.
            bomb.y -= (220 + level) * deltaDelayTime * screenScale;

            // delete the bomb if it's on the screen bottom
            if(bomb.y + 64 < 0)
                bombs.remove();

            // impact
            if(bomb.overlaps(bucket)) {
                // update game state
                isGameOver = true;

                // show ad
                startAdWallNotImplemented();

                // A hit sets the game-over flag but the loop carries on through the remaining
                // bombs; the next update() returns early at the game-over check.
                dieSound.play();
            }
        }
    }

    private void startAdWallNotImplemented() {
    }

    // return nanoseconds from milliseconds
    private long milliSecToNanosec(long milliSeconds) {
        // Lets interval constants stay in milliseconds while comparing against nanosecond
        // timestamps: 333 ms becomes 333,000,000 ns.
        return TimeUnit.MILLISECONDS.toNanos(milliSeconds);
    }

    private void spawnRaindrop() {
        Rectangle raindrop = new Rectangle();
        // x is a whole pixel from 0 to screenWidth - 64 inclusive; y at screenHeight puts the
        // rectangle's bottom on the top edge, so it enters from just above the view.
        raindrop.x = MathUtils.random(0, screenWidth - 64);
        raindrop.y = screenHeight;
        raindrop.width = 64 * screenScale;
        raindrop.height = 64 * screenScale;
        raindrops.add(raindrop);
        lastDropTime = TimeUtils.nanoTime();
    }

    private void spawnSnowflake() {
        Rectangle snowflake = new Rectangle();
        // Snowflakes spawn every 333 ms, so the level reaches its 180 cap after about a minute of
        // play.
        snowflake.x = MathUtils.random(0, screenWidth - 32);
        snowflake.y = screenHeight;
        snowflake.width = 32 * screenScale;
        snowflake.height = 32 * screenScale;
        snowflakes.add(snowflake);
        lastSnowTime = TimeUtils.nanoTime();

        // increment game level on each snow
        if(level < 180)
            level++;
    }

    private void spawnBomb() {
        Rectangle bomb = new Rectangle();
        bomb.x = MathUtils.random(0, screenWidth - 64);
        bomb.y = screenHeight;
        bomb.width = 64 * screenScale;
        bomb.height = 64 * screenScale;
        bombs.add(bomb);
        lastBombTime = TimeUtils.nanoTime();
    }

    /**
     * Nothing is recomputed on resize, so camera, screen size and scale keep the values read in
     * create().
     */
    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
        // Only the flag changes; update() then returns early while render() keeps drawing the
        // frozen scene.
        isGamePaused = true;
    }

    @Override
    public void resume() {
        isGamePaused = false;
    }

    @Override
    public void dispose() {
        // Releases the native resources held by the assets listed here.
        rainDropImage.dispose();
        bucketImage.dispose();
        collectSound.dispose();
        rainMusic.dispose();
        batch.dispose();
    }
}
