/*
 * Tests the ten-entry score table held in record 1 of the "Pacman" record store. gameOver() or
 * insertScore() places the score, and the back command from the game-over form writes the table. A
 * freshly built Game reads it back, as a new start of the MIDlet would. Each entry stores four
 * score bytes, lowest first, then a length byte and the name's characters. The Top 10 form shows
 * one StringItem per place and marks the entry that was just added.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The ten best, on the Top 10 form and in the record store "Pacman". */
public class ScoreTableTest extends PhoneTest {

    @Test
    public void top10MarksThePlayersEntryUnderTheNameTyped() throws Exception {
        ((TextField) gameOver().get(1)).setString("Ala");
        // Going back from the game-over form saves the typed name with the score of 1 and shows
        // the main form.
        command(game.backCommand);
        shown("Apple Eater");
        command(game.top10Command);
        Form top = (Form) shown("Top 10");
        // Only the entry just added is wrapped in > and <. The other nine places come from the
        // default table, each with score 0.
        assertEquals("1. >Ala< .. 1\n", text(top, 0));
        assertEquals("2. Alfa .. 0\n", text(top, 1));
        assertEquals("10. Jota .. 0\n", text(top, 9));
    }

    @Test
    public void cofnijWritesTheTableThatTheNextStartReads() throws Exception {
        ((TextField) gameOver().get(1)).setString("Ola");
        command(game.backCommand);
        shown("Apple Eater");
        // The saved record starts with the new entry, followed by the first default entry.
        byte[] record = RecordStore.openRecordStore("Pacman", false).getRecord(1);
        assertEquals("[1, 0, 0, 0, 3, 79, 108, 97, 0, 0, 0, 0, 4, 65]",
                Arrays.toString(Arrays.copyOf(record, 14)));

        // The next start of the MIDlet builds a new Game, which reads the table.
        game = new Game(midlet);
        // A Game built from the saved table shows the same entry at place 1, without the marks.
        shown("Apple Eater");
        command(game.top10Command);
        assertEquals("1. Ola .. 1\n", text((Form) shown("Top 10"), 0));
    }

    @Test
    public void aNewScoreGoesAboveEqualOnesAndTheLowestDropsOut() throws Exception {
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        // Sorted from highest to lowest, with a tie at 300. The two bytes written per score hold
        // values up to 500.
        int[] scores = {500, 300, 300, 200, 100, 90, 80, 70, 60, 50};
        for (int i = 0; i < 10; i++) {
            table.write(new byte[] {(byte) scores[i], (byte) (scores[i] >> 8), 0, 0, 1, (byte) ('A' + i)});
        }
        RecordStore.openRecordStore("Pacman", true).addRecord(table.toByteArray(), 0, table.size());
        // The next start of the MIDlet builds a new Game, which reads the table.
        game = new Game(midlet);
        shown("Apple Eater");

        GameThread.score = 300;
        // A score of 300 goes in above the existing 300, at place 2. The 50 at the bottom drops
        // out, so place 10 becomes the 60.
        game.insertScore();
        Form over = (Form) shown("Koniec gry");
        // A score that makes the table gives a two-item form, score and name field.
        assertEquals(2, over.size());
        command(game.top10Command);
        Form top = (Form) shown("Top 10");
        assertEquals("1. A .. 500\n", text(top, 0));
        assertEquals("2. >Gracz< .. 300\n", text(top, 1));
        assertEquals("3. B .. 300\n", text(top, 2));
        assertEquals("10. I .. 60\n", text(top, 9));

        GameThread.score = 10;
        game.insertScore();
        // A score of 10 does not make the table, so the form has only the score item, and the
        // table keeps the earlier entry, now unmarked.
        assertEquals(1, ((Form) shown("Koniec gry")).size());
        command(game.top10Command);
        assertEquals("2. Gracz .. 300\n", text((Form) shown("Top 10"), 1));
    }

    static String text(Form form, int item) {
        // Reads the text of the StringItem at that place on the form.
        return ((StringItem) form.get(item)).getText();
    }
}
