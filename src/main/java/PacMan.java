import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class PacMan extends MIDlet {
	private Display display = null;
	private Game game = null;

	protected void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
		Display display = Display.getDisplay(this);
		display.setCurrent(null);
		this.notifyDestroyed();
	}

	protected void pauseApp() {
	}

	protected void startApp() throws MIDletStateChangeException {
		// startApp runs again after every resume from pause; the Game is built on the first start only.
		if (game == null) {
			game = new Game(this);
		}
	}
}
