/*
 * Runs the same catch-and-dodge loop as a libGDX game with its own art and audio: the player drags
 * a sprite along the bottom to catch falling items and avoid falling bombs, while decorative
 * objects drift down. render() calls update() and then draws all objects through one SpriteBatch.
 * update() handles a restart tap from the game-over state, moves the player to the touch, spawns
 * objects on nanosecond timers and moves, collects or removes them. Two looping tracks swap with
 * the game state, one in the lobby and after a loss, the other during play. Each snowflake spawn
 * raises the level without limit.
 */
package very.smelly.games;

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

public class AlabamaMomKnockout extends Game {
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
        cheerSound,
        collectSound,
        dieSound
        ;

    // audio music
    Music rainMusic, fightMusic;

    // bucket centered
    Rectangle bucket;
    /**
     * Spans the screen in pixels with y up, so drawing and unprojected touch points use the same
     * coordinates.
     */
    OrthographicCamera
        camera
        ;

    /**
     * Each Rectangle is both the draw area and the hit box; update() removes entries through
     * iterators, render() only reads the lists.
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
     * level resets to 0 on each restart tap and rises once per snowflake with no upper bound in
     * this game.
     */
    int
        screenWidth,
        screenHeight,
        level = 0
        ;
    /**
     * Starting in the game-over state means the lobby overlay and lobby music show until the first
     * tap.
     */
    boolean
        isGameOver = true,
        isGamePaused = false,
        isDesktopMode = false
        ;
    Rectangle bgRec;

    float screenScale;

    /**
     * Sets the desktop flag; the assets and game state are built later in create(), once libGDX
     * starts the application.
     */
    public AlabamaMomKnockout() {
        isDesktopMode = true;
    }

    @Override
    public void create() {
        // load the textures
        rainDropImage = new Texture(Gdx.files.internal("AlabamaMomKnockout/hotdogdroplet.png"));
        bucketImage = new Texture(Gdx.files.internal("AlabamaMomKnockout/annoyingkid_chimmney_extra_pinkpants.png"));
        bombImage = new Texture(Gdx.files.internal("AlabamaMomKnockout/alabamamum_bombavoid.png"));
        snowImage = new Texture(Gdx.files.internal("AlabamaMomKnockout/FootballasSnowflake_ifrequiredpng.png"));
        backgroundImage = new Texture(Gdx.files.internal("AlabamaMomKnockout/Background.png"));
        gameoverImage = new Texture(Gdx.files.internal("AlabamaMomKnockout/Gameover.png"));

        // audio assets
        cheerSound = Gdx.audio.newSound(Gdx.files.internal("AlabamaMomKnockout/cheer.mp3"));
        collectSound = Gdx.audio.newSound(Gdx.files.internal("AlabamaMomKnockout/collect.mp3"));
        dieSound = Gdx.audio.newSound(Gdx.files.internal("AlabamaMomKnockout/punch.mp3"));
        rainMusic = Gdx.audio.newMusic(Gdx.files.internal("AlabamaMomKnockout/HappySongLoop_mixdown_background.mp3"));
        fightMusic = Gdx.audio.newMusic(Gdx.files.internal("AlabamaMomKnockout/bama_bg_music.mp3"));
        fightMusic.setLooping(true);
        rainMusic.setLooping(true);
        // Only the lobby track starts here; the fight track is set to loop but waits for the first
        // restart tap.
        rainMusic.play();

        // get screen dimensions
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        // Width over the 1280-pixel design width, capped at 1: an 800-wide screen gives 0.625, so
        // the 64-pixel sprites draw at 40.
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
        // Centers the player: at 800 wide, 400 - 20 = 380 for a 40-pixel sprite.
        bucket.x = Gdx.graphics.getWidth()/2 - 32 * screenScale;
        bucket.y = 0;
        bucket.width = 64 * screenScale;
        bucket.height = 64 * screenScale;

        // create the background
        bgRec = new Rectangle();
        bgRec.x = 0;
        bgRec.y = 0;
        bgRec.width = 1280 * screenScale;
        bgRec.height = 720 * screenScale;
    }

    @Override
    public void render() {
        // Updating first means each frame draws positions after this frame's movement and
        // removals.
        update(Gdx.graphics.getDeltaTime());

        // clear screen
        Gdx.gl.glClearColor(0, 0, 0.2f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // camera and spritebatch
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        // Draw order is the layering: background, snow, player, falling items, bombs, then the
        // game-over image on top.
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
            // Only a freshly started touch restarts, so a finger held down from the lost game does
            // not skip the game-over screen.
            if(Gdx.input.justTouched()) {
                isGameOver = false;
                level = 0;

                // empty all the sprites
                raindrops.clear();
                bombs.clear();
                snowflakes.clear();

                // music
                rainMusic.stop();
                cheerSound.play();
                // The tap swaps tracks: lobby music stops, the cheer plays once, and the fight
                // loop starts.
                fightMusic.play();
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
            // Converts the y-down window touch into camera coordinates; only x is used, centering
            // the player on the finger.
            camera.unproject(touchPos);
            bucket.x = touchPos.x - bucket.width / 2;
        }

        // keep the bucket in the screen
        if(bucket.x < 0) bucket.x = 0;
        // Clamping every frame keeps the player fully on screen even without a touch.
        if(bucket.x > screenWidth - bucket.width) bucket.x = screenWidth - bucket.width;

        // check drop time and spawn dropblet
        if(TimeUtils.nanoTime() - lastSnowTime > milliSecToNanosec( 333))
            spawnSnowflake();
        // Level grows without a cap here, so the drop interval falls 8 ms per level: 1500 ms at
        // level 0, 700 ms at 100, and is held at 200 ms from level 163 on.
        if(TimeUtils.nanoTime() - lastDropTime > milliSecToNanosec( Math.max(200, 1500 - level * 8)))
            spawnRaindrop();
        // Bomb interval falls 12 ms per level: 2000 ms at level 0, 800 ms at 100, and is held at
        // 200 ms from level 150 on.
        if(TimeUtils.nanoTime() - lastBombTime > milliSecToNanosec( Math.max(200, 2000 - level * 12)))
            spawnBomb();

        // move the rain drops
        Iterator<Rectangle> rain = raindrops.iterator();
        while(rain.hasNext()) {
            Rectangle raindrop = rain.next();
            // Fall speed grows with the uncapped level: 200 design pixels per second at level 0
            // and 500 at level 300, times frame delta and scale.
            raindrop.y -= (200 + level) * deltaDelayTime * screenScale;

            // remove it if it's on screen bottom
            if(raindrop.y + 64 < 0)
                rain.remove();

            // gather the rain drop
            if(raindrop.overlaps(bucket)) {
                // Catching plays the sound and removes the item; nothing else is counted.
                collectSound.play();
                rain.remove();
            }
        }

        // move the snow
        Iterator<Rectangle> sflake = snowflakes.iterator();
        while(sflake.hasNext()) {
            Rectangle snowflake = sflake.next();
            // Snowflakes fall at a fixed 100 design pixels per second, independent of level.
            snowflake.y -= 100 * deltaDelayTime * screenScale;

            // remove it if it's on screen bottom
            if(snowflake.y + 64 < 0)
                sflake.remove();
        }

        // move bombs
        Iterator<Rectangle> bombs = this.bombs.iterator();
        while(bombs.hasNext()) {
            Rectangle bomb = bombs.next();
            // Bombs fall at (220 + level) design pixels per second, always 20 faster than the
            // caught items.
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

                // A hit flips to game over, but the loop still visits the remaining bombs; the
                // next update() returns at the game-over check.
                fightMusic.stop();
                dieSound.play();
                // The lobby loop restarts, mirroring the swap made on the restart tap.
                rainMusic.play();
            }
        }
    }

    private void startAdWallNotImplemented() {
    }

    // return nanoseconds from milliseconds
    private long milliSecToNanosec(long milliSeconds) {
        // Lets intervals be written in milliseconds while compared against nanosecond timestamps,
        // e.g. 200 ms becomes 200,000,000 ns.
        return TimeUnit.MILLISECONDS.toNanos(milliSeconds);
    }

    private void spawnRaindrop() {
        Rectangle raindrop = new Rectangle();
        // x is a whole pixel from 0 to screenWidth - 64; y at screenHeight places the rectangle's
        // bottom on the top edge, so it enters from just above view.
        raindrop.x = MathUtils.random(0, screenWidth - 64);
        raindrop.y = screenHeight;
        raindrop.width = 64 * screenScale;
        raindrop.height = 64 * screenScale;
        raindrops.add(raindrop);
        lastDropTime = TimeUtils.nanoTime();
    }

    private void spawnSnowflake() {
        Rectangle snowflake = new Rectangle();
        snowflake.x = MathUtils.random(0, screenWidth - 32);
        snowflake.y = screenHeight;
        snowflake.width = 32 * screenScale;
        snowflake.height = 32 * screenScale;
        snowflakes.add(snowflake);
        // Snowflakes spawn about three times a second, so level is near 360 after two minutes; the
        // spawn intervals stop at their 200 ms floors, but fall speeds keep rising.
        lastSnowTime = TimeUtils.nanoTime();

        // increment game level on each snow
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
     * Resize changes nothing, so the camera, screen size and scale stay as read in create().
     */
    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
        // The flag makes update() return early; render() still draws the frozen scene.
        isGamePaused = true;
    }

    @Override
    public void resume() {
        isGamePaused = false;
    }

    @Override
    public void dispose() {
        // Frees the native resources behind the assets listed here.
        rainDropImage.dispose();
        bucketImage.dispose();
        collectSound.dispose();
        rainMusic.dispose();
        batch.dispose();
    }
}
