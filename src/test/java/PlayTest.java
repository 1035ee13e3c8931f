/*
 * Drives a full game on the canvas through the helpers in PhoneTest. play() starts the game
 * thread, and step() and pressAnyKey() feed keys to the canvas. The tests read the game's static
 * state in GameThread or sample pixels of its screen buffer. Tile coordinates are board indices,
 * and a sprite's pixel position is tile × 12 + 6. For example, the start tile (1, 1) gives posX =
 * posY = 18. Tests that edit the board or sprites while the thread runs hold the thread's monitor,
 * as ghostOnPlayer does.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** A game on the canvas, from Graj to its end. */
public class PlayTest extends PhoneTest {

    @Test
    public void grajLoadsTheLevelAndDrawsTheMazeAroundThePlayer() throws Exception {
        play();
        // Tile 1 × 12 + 6 = 18, the centre of the start tile.
        assertEquals(18, GameThread.player.posX);
        assertEquals(18, GameThread.player.posY);
        assertEquals(107, GameThread.goalCount);
        assertEquals(5, GameThread.sprites.size());
        // Taken 13 pixels above the player's drawn position at (94, 88), this pixel falls on a
        // wall. The pixel 11 to its right falls on a dot.
        assertEquals(WALL, pixel(94, 75));
        assertEquals(DOT, pixel(105, 88));
        // While a game runs, the canvas offers these three commands instead of the main form's
        // five.
        assertEquals(Arrays.asList("Koniec", "Pokaz punkty", "Pomoc"), labels(game));
    }

    @Test
    public void pauseAndResumeKeepTheRunningGame() throws Exception {
        play();
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        // Resuming must keep the Game and the running thread that pauseApp found, not build new
        // ones.
        assertSame(game, builtGame());
        assertSame(game, current());
        assertTrue(thread.isAlive());
    }

    @Test
    public void directionKeysWalkTileByTileStopAtWallsAndEatDots() throws Exception {
        play();
        // Moving one tile right changes posX from 18 to 30 and eats the dot there, so goalsReached
        // and bonusScore both become 1.
        step(Canvas.KEY_NUM6);
        assertEquals(30, GameThread.player.posX);
        assertEquals(1, GameThread.goalsReached);
        assertEquals(1, GameThread.bonusScore);
        // Up from row 1 is blocked. step() returns once Game.moved is false, and posY stays 18.
        step(Canvas.KEY_NUM2);
        assertEquals(18, GameThread.player.posY);
        // Key codes from getKeyCode for game actions walk the player just as the number keys do.
        step(game.getKeyCode(Canvas.LEFT));
        step(game.getKeyCode(Canvas.DOWN));
        assertEquals(18, GameThread.player.posX);
        assertEquals(30, GameThread.player.posY);
        // Going back left and then down eats a second dot, at tile (1, 2).
        assertEquals(2, GameThread.goalsReached);
    }

    @Test
    public void ghostsRoamAndTouchingOneCostsALife() throws Exception {
        play();
        final Ghost roaming = (Ghost) GameThread.sprites.elementAt(1);
        final int x = roaming.posX, y = roaming.posY;
        // The ghost must be seen moving first, so that the collision below happens while ghosts
        // are active.
        waitFor("a ghost to move", () -> roaming.posX != x || roaming.posY != y);
        ghostOnPlayer();
        waitFor("Szanse", () -> GameThread.waitingForKey);
        assertEquals(2, GameThread.lives);
        // While the message waits for a key, the canvas shows no commands. Its three commands
        // return once play resumes.
        assertEquals(Arrays.asList(), labels(game));
        pressAnyKey();
        waitFor("play to go on", () -> GameThread.gameState == GameThread.STATE_PLAYING && labels(game).size() == 3);
    }

    @Test
    public void aGhostAtAWallTurnsToTheOnlyOpenSide() {
        // Only loads the level into GameThread's static state. The thread field stays null, so
        // stopThread has nothing to wait for.
        new GameThread(game);
        Ghost ghost = (Ghost) GameThread.sprites.elementAt(1);
        // With timerReady false the ghosts stand still, as the diamond test shows, so it is set
        // true here for update() to move the ghost.
        GameThread.timerReady = true;
        // Opens tile (2, 9) to the ghost's right, the only open side of the ghost at (1, 9) in
        // this test's setup.
        GameThread.board[2][9] = -1;
        ghost.posX = 1;
        ghost.posY = 9;
        ghost.dir = 3;
        ghost.jumped = true;
        for (int i = 0; i < 100 && ghost.dir == 3; i++) {
            // Resetting progress before each update makes each call a fresh move decision. The
            // loop stops as soon as the ghost turns, or after 100 tries.
            ghost.progress = 0;
            ghost.update();
        }
        assertEquals(2, ghost.dir);
        // The update that turns the ghost also moves it into the opened tile.
        assertEquals(2, ghost.posX);
        assertEquals(9, ghost.posY);
    }

    @Test
    public void aDiamondFreezesTheGhostsWhoCanThenBeEaten() throws Exception {
        play();
        // Two steps down reach tile (1, 3), which holds the diamond, code 101 in the level.
        step(Canvas.KEY_NUM8);
        step(Canvas.KEY_NUM8);
        assertFalse(GameThread.timerReady);
        Ghost frozen = (Ghost) GameThread.sprites.elementAt(1);
        int x = frozen.posX, y = frozen.posY;
        Thread.sleep(300);
        assertEquals(x, frozen.posX);
        assertEquals(y, frozen.posY);
        // A frozen ghost on the player's tile is eaten, not deadly: timeBonus becomes 10, the
        // ghost leaves sprites, and lives stay at 3.
        Ghost eaten = ghostOnPlayer();
        waitFor("the ghost to be eaten", () -> GameThread.timeBonus == 10);
        assertFalse(GameThread.sprites.contains(eaten));
        assertEquals(3, GameThread.lives);
        waitFor("the ghosts to thaw", () -> GameThread.timerReady);
    }

    @Test
    public void eatingAllDotsGivesABonusALifeAndTheLevelAgain() throws Exception {
        play();
        GameThread.lives = 1;
        eatAllDots();
        // With lives at 1, clearing the level adds 100 points and one life. It also reloads the
        // dots, resets goalsReached and puts the player back at the start.
        assertEquals(100, GameThread.score);
        assertEquals(2, GameThread.lives);
        assertEquals(100, GameThread.board[2][1]);
        assertEquals(0, GameThread.goalsReached);
        assertEquals(18, GameThread.player.posX);

        GameThread.lives = 3;
        eatAllDots();
        // A second clear raises the score from 100 to 400, and lives already at 3 stay at 3.
        assertEquals(400, GameThread.score);
        assertEquals(3, GameThread.lives);
    }

    /** Leaves only the dot right of the start, eats it, and takes the keys after both messages. */
    void eatAllDots() throws InterruptedException {
        synchronized (thread) {
            // Scans the whole 40 × 25 board.
            for (int col = 0; col < 40; col++) {
                for (int row = 0; row < 25; row++) {
                    if (GameThread.board[col][row] == 100 && !(col == 2 && row == 1)) {
                        GameThread.board[col][row] = -1;
                        // Counting each removed dot as reached leaves one goal, the dot at (2, 1),
                        // for the step right to complete the level.
                        GameThread.goalsReached++;
                    }
                }
            }
        }
        game.keyPressed(Canvas.KEY_NUM6);
        waitFor("Gratulacje", () -> GameThread.waitingForKey);
        // The key is released only after the first message, so holding it cannot also answer that
        // message.
        game.keyReleased(Canvas.KEY_NUM6);
        pressAnyKey();
        waitFor("Bonus 100xN", () -> GameThread.waitingForKey);
        pressAnyKey();
        waitFor("the level again", () -> GameThread.gameState == GameThread.STATE_PLAYING && GameThread.goalsReached == 0);
    }

    @Test
    public void livesBelowZeroEndTheGameOnTheGameOverForm() throws Exception {
        Form over = gameOver();
        assertEquals("Twoj wynik:", ((StringItem) over.get(0)).getLabel());
        // gameOver() eats exactly one dot, so the final score is 1 and the name field starts as
        // "Gracz".
        assertEquals("1", ((StringItem) over.get(0)).getText());
        assertEquals("Gracz", ((TextField) over.get(1)).getString());
        waitFor("the game thread to end", () -> !thread.isAlive());
    }

    @Test
    public void pokazAndUkryjPunktySwapAndShowTheHud() throws Exception {
        play();
        command(game.showScoreCommand);
        assertEquals(Arrays.asList("Koniec", "Pomoc", "Ukryj punkty"), labels(game));
        // The HUD is the only thing that draws pure black, 0x000000, on the canvas. Its pixels
        // appear when it is shown and are all gone once it is hidden.
        waitFor("the HUD", () -> blackPixels() > 0);
        command(game.hideScoreCommand);
        assertEquals(Arrays.asList("Koniec", "Pokaz punkty", "Pomoc"), labels(game));
        waitFor("no HUD", () -> blackPixels() == 0);
    }

    @Test
    public void koniecDuringAGameEndsItAndShowsTheMainForm() throws Exception {
        play();
        command(game.endGameCommand);
        shown("Apple Eater");
        waitFor("the game thread to end", () -> !thread.isAlive());
    }

    @Test
    public void manyQuickFivesOnTheStartTileSwapTheLooks() throws Exception {
        play();
        // Twenty-one quick presses of 5 on the start tile are enough to switch to
        // STATE_CHANGE_MODE.
        for (int i = 0; i < 21; i++) {
            game.keyPressed(Canvas.KEY_NUM5);
            game.keyReleased(Canvas.KEY_NUM5);
        }
        waitFor("Change Mode On", () -> GameThread.waitingForKey);
        assertEquals(GameThread.STATE_CHANGE_MODE, GameThread.gameState);
        pressAnyKey();
        // After the key press, the player is drawn in the ghost colour at its usual screen
        // position.
        waitFor("the player in a ghost's look", () -> pixel(94, 88) == GHOST);
    }

    static int blackPixels() {
        int count = 0;
        // Counts every pixel of the screen buffer that is pure black.
        for (int y = 0; y < GameThread.screenBuffer.getHeight(); y++) {
            for (int x = 0; x < GameThread.screenBuffer.getWidth(); x++) {
                if (pixel(x, y) == 0) {
                    count++;
                }
            }
        }
        return count;
    }
}
