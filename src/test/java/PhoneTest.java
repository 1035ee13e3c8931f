import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts PacMan as MicroEmulator's Headless host does, drives it as its screens do, and stops the
 * game thread after each test.
 */
public abstract class PhoneTest {
    static final int ANY_KEY = Canvas.KEY_NUM0;
    static final int PLAYER = 0xfadc00, GHOST = 0xdc1e1e, DOT = 0xffffff, WALL = 0x1e3cc8;

    PacMan midlet;
    Game game;
    GameThread thread;

    @Before
    public void startMidlet() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "PacMan"});
        midlet = (PacMan) MIDletBridge.getCurrentMIDlet();
        readGame();
    }

    @After
    public void stopThread() throws InterruptedException {
        for (int i = 0; i < 100 && thread != null && thread.isAlive(); i++) {
            GameThread.gameState = GameThread.STATE_GAME_OVER;
            GameThread.waitingForKey = false;
            Thread.sleep(50);
        }
        assertFalse("the game thread ended", thread != null && thread.isAlive());
        // A phone starts each MIDlet in a new VM, where Game.game is null again.
        Game.game = null;
    }

    /** Takes the Game that PacMan.startApp built, once it shows its main form. */
    void readGame() throws Exception {
        game = builtGame();
        shown("Apple Eater");
    }

    Game builtGame() throws Exception {
        Field field = PacMan.class.getDeclaredField("game");
        field.setAccessible(true);
        return (Game) field.get(midlet);
    }

    /** Waits for the screen with this title, as setCurrent shows it after the call returns. */
    Displayable shown(final String title) throws InterruptedException {
        waitFor(title, () -> current() != null && title.equals(current().getTitle()));
        return current();
    }

    Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    void command(Command c) {
        game.commandAction(c, current());
    }

    /** The labels of the commands that a screen offers, sorted. */
    static List<String> labels(Displayable d) {
        List<String> out = new ArrayList<String>();
        try {
            Method commands = Displayable.class.getDeclaredMethod("getCommands");
            commands.setAccessible(true);
            for (Object c : (Vector<?>) commands.invoke(d)) {
                out.add(((Command) c).getLabel());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Collections.sort(out);
        return out;
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(5);
        }
    }

    /** Graj, then the first frame of the level on the canvas. */
    void play() throws InterruptedException {
        command(game.playCommand);
        thread = Game.game;
        waitFor("the first frame", () -> current() == game && pixel(94, 88) == PLAYER);
    }

    /** Holds a key until the player leaves its tile or is stopped, then lets go and waits for it to stand. */
    void step(int key) throws InterruptedException {
        final Player player = GameThread.player;
        final int x = player.posX, y = player.posY;
        game.keyPressed(key);
        waitFor("a step", () -> player.posX != x || player.posY != y || !Game.moved);
        game.keyReleased(key);
        waitFor("the player to stand", () -> player.posX % 12 == 6 && player.posY % 12 == 6
                && GameThread.moveX == 0 && GameThread.moveY == 0);
    }

    void pressAnyKey() {
        game.keyPressed(ANY_KEY);
        game.keyReleased(ANY_KEY);
    }

    /** Puts a ghost on the player's tile, as if it had walked there. */
    Ghost ghostOnPlayer() {
        synchronized (thread) {
            Player player = GameThread.player;
            for (Object o : GameThread.sprites) {
                if (o instanceof Ghost) {
                    Ghost ghost = (Ghost) o;
                    ghost.posX = ghost.prevX = player.posX / 12;
                    ghost.posY = ghost.prevY = player.posY / 12;
                    ghost.screenX = player.screenX;
                    ghost.screenY = player.screenY;
                    return ghost;
                }
            }
        }
        throw new AssertionError("no ghost");
    }

    /** Eats one dot, then meets a ghost with no life left, and takes the key after "Wynik". */
    Form gameOver() throws Exception {
        play();
        step(Canvas.KEY_NUM6);
        GameThread.lives = 0;
        ghostOnPlayer();
        waitFor("Wynik", () -> GameThread.waitingForKey && GameThread.gameState == GameThread.STATE_OUT_OF_LIVES);
        assertTrue(GameThread.lives < 0);
        pressAnyKey();
        return (Form) shown("Koniec gry");
    }

    /** The colour on the phone's screen, as the canvas last painted it. */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        GameThread.screenBuffer.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
