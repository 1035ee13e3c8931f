/*
 * Tests the pieces under the game logic directly, without starting a game: rectangle overlap,
 * level loading into GameThread's static board and sprite list, StringSplitter and Rng. Only the
 * level test needs the Game that the setup built, and it passes that Game to a GameThread it does
 * not run.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules under the jobs: hit boxes, the level file, the random numbers and the string helper. */
public class RulesTest extends PhoneTest {

    @Test
    public void rectanglesOverlapOnlyWhenTheyShareMoreThanAnEdge() {
        Rect r = new Rect(0, 0, 10, 10);
        assertTrue(r.overlaps(8, 8, 10, 10));
        assertTrue(r.overlaps(2, 2, 4, 4));
        // Rect(0, 0, 10, 10) spans x from 0 to 10. A box starting at x = 10 only touches the right
        // edge, so there is no overlap. Likewise, a box spanning y from -10 to 0 only touches the
        // top edge.
        assertFalse(r.overlaps(10, 0, 10, 10));
        assertFalse(r.overlaps(0, -10, 10, 10));
    }

    @Test
    public void loadLevelReadsWallsDotsDiamondsAndSpawnsAndClearsForAMissingLevel() {
        GameThread level = new GameThread(game);
        assertEquals(8, GameThread.board[0][0]);
        assertEquals(100, GameThread.board[2][1]);
        assertEquals(101, GameThread.board[1][3]);
        // The board is indexed [column][row]. The start tile (1, 1) holds -1 because the player
        // stands there.
        assertEquals(-1, GameThread.board[1][1]);
        assertEquals(107, GameThread.goalCount);
        Player player = (Player) GameThread.sprites.elementAt(0);
        assertEquals(18, player.posX);
        // tileY is in tiles and posX is in pixels: tile 1 gives posX 18.
        assertEquals(1, player.tileY);
        Ghost ghost = (Ghost) GameThread.sprites.elementAt(1);
        // Ghost positions are tile indices, not pixels.
        assertEquals(19, ghost.posX);
        assertEquals(5, ghost.posY);
        assertEquals(5, GameThread.sprites.size());

        // Loading a level that cannot be read returns false, sets the status message and leaves
        // the board all -1 and the sprite list empty.
        assertFalse(level.loadLevel(2));
        assertEquals("Nie mozna zaladowac poziomu!", level.statusMessage);
        assertEquals(-1, GameThread.board[0][0]);
        assertEquals(0, GameThread.sprites.size());
    }

    @Test
    public void splitDropsEmptyTokensAndStopsAtTheLimit() {
        StringSplitter splitter = new StringSplitter();
        // The empty token between the two commas is dropped. charCount reads 2 afterwards.
        assertArrayEquals(new String[] {"a", "b"}, splitter.split("a,,b", ','));
        assertEquals(2, splitter.charCount);
        // With a limit of 2, splitting stops after "a" and "b" and leaves "c" out.
        assertArrayEquals(new String[] {"a", "b"}, splitter.split("a,b,c", ',', 2));
        StringBuffer many = new StringBuffer();
        for (int i = 0; i < 65; i++) {
            many.append(i).append(',');
        }
        String[] tokens = splitter.split(many.toString(), ',');
        // Sixty-five tokens followed by a trailing comma yield all 65, in order, with no empty
        // token at the end.
        assertEquals(65, tokens.length);
        assertEquals("64", tokens[64]);
    }

    @Test
    public void nextIntStaysBelowTheBoundAndVariesWithinAMillisecond() {
        Rng rng = new Rng();
        int repeats = 0;
        int last = -1;
        for (int i = 0; i < 100; i++) {
            int value = rng.nextInt(1000);
            assertTrue(value >= 0 && value < 1000);
            if (value == last) {
                repeats++;
            }
            last = value;
        }
        // A hundred draws in a tight loop span only a few milliseconds. Fewer than 10 of them may
        // equal the value just before.
        assertTrue(repeats < 10);
    }
}
