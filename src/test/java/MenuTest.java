/*
 * Checks the main form that the MIDlet shows once started, and the screens that its commands open
 * and close. Each test starts on that form, which the setup in PhoneTest waits for. It issues
 * commands straight to game.commandAction through command(). It then polls the display with
 * shown() or waitFor(), because a new screen appears only after setCurrent has returned.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The main form and the screens it opens. */
public class MenuTest extends PhoneTest {

    @Test
    public void startShowsTheMainFormWithLogoAndCommands() throws Exception {
        Form main = (Form) current();
        assertEquals("Apple Eater", main.getTitle());
        // The first form item is the logo image, checked here only by its width of 96 pixels.
        assertEquals(96, ((ImageItem) main.get(0)).getImage().getWidth());
        // labels() sorts the labels, so this list is in alphabetical order, not the order the
        // phone shows them.
        assertEquals(Arrays.asList("Autorzy", "Graj", "Koniec", "Pomoc", "Top10"), labels(main));
    }

    @Test
    public void helpGoesBackToTheMainFormOrToTheRunningGame() throws Exception {
        Form main = (Form) current();
        command(game.helpCommand);
        shown("Pomoc");
        command(game.helpBackCommand);
        assertSame(main, shown("Apple Eater"));

        // Once a game runs, the same help command returns to the game canvas instead of the main
        // form.
        play();
        command(game.helpCommand);
        shown("Pomoc");
        command(game.helpBackCommand);
        waitFor("the game", () -> current() == game);
    }

    @Test
    public void authorsAndBack() throws Exception {
        Form main = (Form) current();
        command(game.authorsCommand);
        shown("Autorzy");
        command(game.backCommand);
        assertSame(main, shown("Apple Eater"));
    }

    @Test
    public void koniecOnTheMainFormDestroysTheMidlet() throws Exception {
        command(game.exitCommand);
        // The MIDlet counts as destroyed once MIDletBridge no longer reports it as the current
        // MIDlet.
        waitFor("the MIDlet to be destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
