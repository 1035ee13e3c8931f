import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

//
// Klasa zawiera metody g³ównego ekranu gry - Canvas
//
public class Game extends Canvas implements CommandListener {

    // Zmienne statyczne - szerokoœæ i wysokoœæ ekranu
    static int screenWidth;
    /**
     * Both sizes are set once in the constructor; before that, drawCenteredText centres against a
     * width of 0.
     */
    static int screenHeight;

    // Dodanie zdarzeñ do menu
    public Command playCommand = new Command("Graj", Command.OK, 1);
    public Command gameModeCommand = new Command("Tryb gry", Command.ITEM, 7);
    public Command authorsCommand = new Command("Autorzy", Command.ITEM, 9);
    public Command helpCommand = new Command("Pomoc", Command.HELP, 10);
    public Command backCommand = new Command("Cofnij", Command.BACK, 1);
    public Command exitCommand = new Command("Koniec", Command.EXIT, 99);
    /**
     * Show and hide share priority 4; commandAction swaps them so the canvas offers only one of
     * the two at a time.
     */
    public Command showScoreCommand = new Command("Pokaz punkty", Command.SCREEN, 4);
    public Command hideScoreCommand = new Command("Ukryj punkty", Command.SCREEN, 4);
    public Command top10Command = new Command("Top10", Command.ITEM, 1);
    /**
     * This is separate from backCommand because it does not stop the game or save scores; it
     * returns to the canvas while a game object exists.
     */
    public Command helpBackCommand = new Command("Cofnij", Command.BACK, 1);
    /**
     * This has the same label and priority as exitCommand, but it ends the running game and
     * returns to the main form instead of destroying the MIDlet.
     */
    public Command endGameCommand = new Command("Koniec", Command.EXIT, 99);
    /**
     * commandAction handles this command the same way as helpCommand.
     */
    public Command helpShortcutCommand = new Command("Pomoc", Command.BACK, 1);

    // Forma pomocy
    private Form helpForm = new Form("Pomoc");
    // Forma najlepszych wyników
    private Form top10Form = new Form("Top 10");
    // Forma koñca gry
    private Form gameOverForm = new Form("Koniec gry");
    // Forma g³ówna
    private Form mainForm = new Form("Apple Eater");
    private Form authorsForm = new Form("Autorzy");
    // Lista wyboru trybu gry
    List gameModesList = new List("Tryby gry", Choice.MULTIPLE);

    // Uchwyt w¹tku
    volatile Thread gameThread = null;
    // Status w¹tku
    volatile int gameState = 0;

    // Bufor ekranu
    private Image cachedImage = null;

    // Tablica najlepszych wyników
    private int[] scores = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    // Tablica przechowuj¹ca imiona graczy
    private String[] playerNames = {"Alfa", "Beta", "Gamma", "Delta", "Epsilon",
            "Zeta", "Eta", "Theta", "Jota", "Kappa"};
    // Index najlepszego wyniku
    private int currentSlot = -1;

    // Obiekt w¹tku gry
    public static GameThread game = null;

    // Kontekst graficzny g³ównego ekranu
    public static Graphics g = null;

    // Czy widoczne wyniki na ekranie podczas gry
    static boolean scoreVisible;

    // Obiekty MIDlet klasy
    private static PacMan midlet = null;

    // Prêdkoœæ w pikselach
    static int speed = 4;
    // Czy obiekt by³ poruszany przez gracza
    static boolean moved = false;
    // Speed X
    static int speedX;
    // Speed Y
    static int speedY;
    // Liczniki poziomu, zerowane przez loadLevel
    static int levelSteps;
    static int levelHits;

    // Czas ostatniego naciœniêcia klawisza 5
    private long lastToucheTime = 0L;
    // Ilu razy by³ wywo³any keyPress w odstêpie nie wikszym ni¿ te 500 milisekund
    private int numKeyPress = 0;

    /**
     * This holds the key code of the last direction key or 5 key handled while game.gameState is
     * STATE_PLAYING.
     */
    public int lastKey;

    // Pole tekstowe
    private static TextField saveNameField;

    // Indeks obiektu do pod¶wietlenia
    private static int rowToHighlight = -1;


    //
    // Rysuje tekst wyœrodkowany poziomo, nad podan¹ wspó³rzêdn¹ Y
    //
    public static void drawCenteredText(Graphics g, String s, int yPosition) {
        // Obliczanie pozycji tekstu
        int anchor = (Graphics.TOP | Graphics.LEFT);
        // The text is drawn from its top edge, one font height above yPosition, so its bottom sits
        // on yPosition.
        int height = g.getFont().getHeight();
        // With a width of 176 and a string width of 40, x is (176-40)/2 = 68.
        g.drawString(s, (screenWidth - g.getFont().stringWidth(s)) / 2, yPosition - height, anchor);
    }

    //
    // Konstruktor
    //
    public Game(PacMan myMidlet) {
        // Wczytanie wyników
        loadScores();
        scoreVisible = false;

        addCommand(helpCommand);
        addCommand(endGameCommand);
        // Play swaps this for showScoreCommand before each game.
        addCommand(hideScoreCommand);
        // Parent aplikacji
        midlet = myMidlet;
        // Obs³uga zdarzeñ
        setCommandListener(this);
        // Wyœwietlenie ekranu gry
        Display.getDisplay(myMidlet).setCurrent(this);

        Image logoImage = null;
        try {
            logoImage = Image.createImage("/logo.png");
        } catch (Exception ex) {
        }
        mainForm.append(logoImage);
        mainForm.addCommand(playCommand);
        mainForm.addCommand(authorsCommand);
        mainForm.addCommand(top10Command);
        mainForm.addCommand(helpCommand);
        mainForm.addCommand(exitCommand);
        mainForm.setCommandListener(this);

        authorsForm.addCommand(backCommand);
        authorsForm.append("Sample Games\nhttp://www.sample-games.example");
        authorsForm.setCommandListener(this);

        // Inicjacja zmiennych statycznych
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();

        // Inicjacja formy koñca gry
        gameOverForm.setTicker(new Ticker("Koniec gry"));
        gameOverForm.addCommand(backCommand);
        gameOverForm.setCommandListener(this);

        // Inicjacja formy Top10
        top10Form.addCommand(backCommand);
        top10Form.setCommandListener(this);

        // Inicjacja formy pomocy
        helpForm.addCommand(helpBackCommand);
        helpForm.setCommandListener(this);
        helpForm.append("Aby sterowa\u0107 po\u017ceraczem jab\u0142ek u\u017cyj klawiszy 2,4,6,8. Przeprowad\u017a \u017car\u0142oczn\u0105 g\u0142\u00f3wk\u0119 bezpiecznie przez labirynt omijaj\u0105c wrogie duchy. " +
                "W starciu z wrogim otoczeniem pomog\u0105 ci rozmieszczone w labiryncie diamenty. Dzi\u0119ki nim zamrozisz wrog\u00f3w a nastepnie zjesz otrzymuj\u0105c dodatkowe punkty. Powodzenia.");

        // Pending canvas paints are flushed before the display switches to the main form.
        serviceRepaints();
        Display.getDisplay(myMidlet).setCurrent(mainForm);
    }

    //
    // Rysuje t³o
    //
    public void paintBackground(Graphics g) {
        // Wype³nienie ekranu bia³ym kolorem
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
    }

    public void onIdle() {
    }

    //
    // Startuje w¹tek gry
    //
    public void startGame() {
        // Wczytanie wyników
        loadScores();
        // Tworzenie w¹tku gry
        game = new GameThread(this);
        // Ustawienie flagi koñca
        game.finishedRunning = false;
        // Uruchomienie w¹tku
        game.start();
    }

    //
    // Metoda wyœwietlaj¹ca ekran gry na ekran
    //
    public void paint(Graphics g) {
        // Aktualizacja kontekstu graficznego
        this.g = g;
        // Rysowanie bufora obrazka
        if ((game != null) && (game.backBuffer != null) && (game.busy)) {
            // A frame is drawn only while busy is set; clearing it below means each frame is drawn
            // at most once until busy is set again.
            g.drawImage(game.screenBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            game.busy = false;
        }
    }

    /**
     * Held keys do not repeat moves.
     */
    protected void keyRepeated(int keyCode) {
    }


    //
    // Metoda wywo³ywana w momencie puszczenia klawisza
    //
    protected void keyReleased(int keyCode) {
        // Zatrzymanie ruchu
        moved = false;
        // Any key release clears the queued direction and moved, but it leaves game.moveX and
        // game.moveY unchanged.
        speedX = 0;
        speedY = 0;
    }

    //
    // Metoda wywo³ywana przy nacisniêciu klawisza
    //
    protected synchronized void keyPressed(int keyCode) {
        // Pobranie numeru operacji
        int op = getGameAction(keyCode);
        // Klawisze 2, 4, 6, 8 jako kierunki także tam, gdzie urządzenie ich nie przypisuje
        if (op == 0) {
            op = keyCode == KEY_NUM2 ? UP : keyCode == KEY_NUM8 ? DOWN : keyCode == KEY_NUM4 ? LEFT : keyCode == KEY_NUM6 ? RIGHT : 0;
        }
        // Wykonanie instrukcji zwi¹zanych z operacj¹
        game.waitingForKey = false;
        // This expects game to be set; keys are acted on only while game.gameState is STATE_PLAYING.
        if (game.gameState == GameThread.STATE_PLAYING) {
            switch (op) {
                // ____ GÓRA ____
                case Canvas.UP: {
                    // Gdy postaæ stoi
                    if ((game.moveY == 0) && (game.moveX == 0)) {
                        // A standing player starts moving at once; while already moving, the key
                        // only stores speedX and speedY and the current move is kept.
                        game.moveY = -speed;
                        game.moveX = 0;
                        // Animacja postaci
                        game.player.animation = true;
                        // RUCH
                        moved = true;
                    } else {
                        // RUCH GÓRA / DÓ£
                        speedY = -speed;
                        speedX = 0;
                    }

                    lastKey = keyCode;
                    break;
                }

                // ____ DÓ£ ____
                case Canvas.DOWN: {
                    // Gdy postaæ stoi
                    if ((game.moveY == 0) && (game.moveX == 0)) {
                        game.moveY = speed;
                        game.moveX = 0;
                        // Animacja postaci
                        game.player.animation = true;
                        // RUCH
                        moved = true;
                    } else {
                        // RUCH GÓRA / DÓ£
                        speedY = speed;
                        speedX = 0;
                    }

                    lastKey = keyCode;
                    break;
                }

                // ____ LEWO ____
                case Canvas.LEFT: {
                    // Gdy postaæ stoi
                    if ((game.moveY == 0) && (game.moveX == 0)) {
                        game.moveX = -speed;
                        game.moveY = 0;
                        // Animacja postaci
                        game.player.animation = true;
                        // RUCH
                        moved = true;
                    } else {
                        // RUCH LEWO / PRAWO
                        speedX = -speed;
                        speedY = 0;
                    }

                    lastKey = keyCode;
                    break;
                }

                // ____ PRAWO ____
                case Canvas.RIGHT: {
                    // Gdy postaæ stoi
                    if ((game.moveY == 0) && (game.moveX == 0)) {
                        game.moveX = speed;
                        game.moveY = 0;
                        // Animacja postaci
                        game.player.animation = true;
                        // RUCH
                        moved = true;
                    } else {
                        // RUCH LEWO / PRAWO
                        speedX = speed;
                        speedY = 0;
                    }

                    lastKey = keyCode;
                    break;
                }

                // ____ DOMYŒLNIE ____
                default: {
                    // Obs³uga innych zdarzeñ
                    switch (keyCode) {
                        // 5
                        case KEY_NUM5: {
                            // Ponad 20 szybkich naciśnięć 5 na polu startowym włącza zmianę trybu
                            lastKey = keyCode;
                            // The first press only starts the timer, with a count of 1.
                            if (lastToucheTime == 0L) {
                                lastToucheTime = System.currentTimeMillis();
                                numKeyPress = 1;
                            } else if ((System.currentTimeMillis() - lastToucheTime < 500L) &&
                                    (game.playerX / 12 == 1) && (game.playerY / 12 == 1)) {
                                lastToucheTime = System.currentTimeMillis();
                                numKeyPress++;

                                // The count starts at 1, so the 21st quick press turns change mode on.
                                if (numKeyPress > 20) {
                                    // Zmiana trybu
                                    game.changeMode = true;
                                    game.gameState = GameThread.STATE_CHANGE_MODE;
                                    game.effectTimer = 0;
                                }
                            } else {
                                // A slow press or a press off the start tile resets the count, and
                                // the next press starts again at 1.
                                lastToucheTime = 0L;
                                numKeyPress = 0;
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    //
    // Metoda s³u¿¹ca do zatrzymania w¹tku gry
    //
    public void stopGame() {
        if (game != null) {
            // Odwo³anie do g³ównej funckji w¹tku
            game.finishedRunning = true;
            game.run();
            // Czekanie na zakoñczenie w¹tku
            while (game.finishedRunning) {
            }
            game = null;
        }

        game.finishedRunning = false;
    }

    //
    // Metoda obs³uguj¹ca zdarzenia
    //
    public void commandAction(Command c, Displayable s) {
        // Bloku try, by uniknaæ ew. wyj¹tków - bezpieczeñstwo po pierwsze ...
        try {
            // Wciœniêcie klawisza "Graj"
            if (c == this.playCommand) {
                // Any exception in these handlers is caught below and ignored, so steps already
                // done stay applied and later ones are skipped.
                Display.getDisplay(midlet).setCurrent(this);
                scoreVisible = false;
                // Every game starts with the score hidden and the show command offered.
                this.removeCommand(hideScoreCommand);
                this.addCommand(showScoreCommand);
                stopGame();
                startGame();
            }
            // Wciœniêcie klawisza "Pomoc"
            else if ((c == helpShortcutCommand) || (c == helpCommand)) {
                Display.getDisplay(midlet).setCurrent(helpForm);
            }
            // Wciœniêcie klawisza "Autorzy"
            else if (c == authorsCommand) {
                Display.getDisplay(midlet).setCurrent(authorsForm);
            }
            // Pomoc->Powrót
            else if (c == helpBackCommand) {
                // Czy poziom trwa?
                if (game != null) {
                    // The handler returns to the game canvas only while a game object exists.
                    Display.getDisplay(midlet).setCurrent(this);
                } else {
                    Display.getDisplay(midlet).setCurrent(mainForm);
                }
            }
            // Wciœniêcie klawisza "Powrót"
            else if ((c == this.backCommand)) {
                // This command is on the authors, game-over and Top 10 forms; each use stops the
                // game and writes the score table.
                stopGame();
                Display.getDisplay(midlet).setCurrent(mainForm);
                // Zapisanie tablicy wyników
                saveScores();
            }
            // Ukrywanie punktów podczas gry
            else if (c == this.hideScoreCommand) {
                this.removeCommand(hideScoreCommand);
                this.addCommand(showScoreCommand);
                scoreVisible = false;
            }
            // Pokazywanie punktów podczas gry
            else if (c == this.showScoreCommand) {
                this.removeCommand(showScoreCommand);
                this.addCommand(hideScoreCommand);
                scoreVisible = true;
            }
            // Koniec gry
            else if (c == this.endGameCommand) {
                // The state is set to STATE_GAME_OVER before stopGame runs.
                game.gameState = GameThread.STATE_GAME_OVER;
                stopGame();
                Display.getDisplay(midlet).setCurrent(mainForm);
            }
            // Wyjœcie z gry
            else if (c == this.exitCommand) {
                midlet.destroyApp(false);
            }
            // TOP10
            else if (c == top10Command) {
                // A slot from 0 to 9 means insertScore placed the score; the name comes from item
                // 1 of gameOverForm, because item 0 is the score text.
                if ((currentSlot < scores.length) && (currentSlot >= 0)) {
                    playerNames[currentSlot] = ((TextField) gameOverForm.get(1)).getString();
                }
                // Czyszczenie formy top10Form
                while (top10Form.size() != 0) {
                    top10Form.delete(0);
                }
                // Wype³nianie formy top10Form zawartoœci¹ z tablic zawieraj¹cych dane graczy
                for (int i = 0; i < scores.length; i++) {
                    String t = String.valueOf(i + 1) + ". ";
                    // The player's own entry is marked, for example "3. >Gracz< .. 1200".
                    String username = (currentSlot == i) ? (t + ">" + playerNames[i] + "<") : (t + playerNames[i]);
                    String temp = username + " .. " + scores[i] + "\n";
                    // Dodaj element do top10Form
                    top10Form.append(temp);
                }
                // Wyœwietlenie formy na ekranie
                Display.getDisplay(midlet).setCurrent(top10Form);
            }
            // Ustawianie trybu gry
            else if (c == this.gameModeCommand) {
                Display.getDisplay(midlet).setCurrent(gameModesList);
            }
        } catch (Exception ex) {

        }
    }

    //
    // Wczytywanie tablicy najlepszych wyników
    //
    void loadScores() {
        ByteArrayInputStream ba;
        try {
            // Wczytywanie danych o tablicy najlepszych wyników
            RecordStore recordStore = RecordStore.openRecordStore("Pacman", false);
            // Only the first record of the store is read.
            RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
            // Tworzenie strumienia binarnego InputStream By je wczytaæ
            ba = new ByteArrayInputStream(recordStore.getRecord(re.nextRecordId()));
            // On a short record, read() returns -1, so the length becomes negative and the
            // allocation throws; the store is then deleted and the entries already read are kept.
            for (int i = 0; i < playerNames.length; i++) {
                // Wczytanie 32bitrowej liczby
                scores[i] = ba.read() | ba.read() << 8 | ba.read() << 16 | ba.read() << 24;
                // Wczytanie d³ugoœci tekstu
                byte[] tab = new byte[ba.read()];
                // Wczytywanie tekstu
                ba.read(tab);
                // Zapisanie imienia gracza
                playerNames[i] = new String(tab);
            }
            recordStore.closeRecordStore();
        } catch (Exception ex) {
            // Gdy coœ nie posz³o, usuñ magazyn rekordów
            try {
                // Usuniêcie rekordu
                RecordStore.deleteRecordStore("Pacman");
            } catch (Exception e) {
            }
        }
    }

    //
    // Zapisywanie tablicy najlepszych wyników
    //
    void saveScores() {
        ByteArrayOutputStream ba;
        try {
            // Tworzenie / wczytywanie danych o tablicy najlepszych wyników
            RecordStore recordStore = RecordStore.openRecordStore("Pacman", true);

            ba = new ByteArrayOutputStream();
            if ((currentSlot < scores.length) && (currentSlot >= 0)) {
                // Ustawienie bie¿¹cego imienia gracza
                playerNames[currentSlot] = ((TextField) gameOverForm.get(1)).getString();
                System.out.println("SAVE: " + playerNames[currentSlot]);
            }

            for (int i = 0; i < playerNames.length; i++) {
                // Zapisywanie wyniku jako 32 bitow¹ liczbê
                int value = scores[i];
                // The lowest byte is written first to match loadScores; for example, 300 is
                // written as 2C 01 00 00.
                ba.write(value & 0xFF);
                ba.write((value >> 8) & 0xFF);
                ba.write((value >> 16) & 0xFF);
                ba.write((value >> 24) & 0xFF);
                // Zapisywanie d³ugoœci tekstu w bajtach
                byte[] nameBytes = playerNames[i].getBytes();
                // Only the low 8 bits of the length are kept, so the format holds names of up to
                // 255 bytes; the name field allows 20 characters.
                ba.write(nameBytes.length);
                // Zapisywanie tekstu
                ba.write(nameBytes);
            }

            byte[] tab = ba.toByteArray();
            // Ustawienie danych rekordu
            if (recordStore.getNumRecords() < 1) {
                recordStore.addRecord(tab, 0, tab.length);
            } else {
                recordStore.setRecord(recordStore.enumerateRecords(null, null, false).nextRecordId(), tab, 0, tab.length);
            }
            recordStore.closeRecordStore();
        } catch (Exception ex) {
            // Gdy coœ nie posz³o, usuñ magazyn rekordów
            try {
                // Any write failure deletes the whole store, so the stored table is lost.
                RecordStore.deleteRecordStore("Pacman");
            } catch (Exception e) {
            }
        }
    }

    public void insertScore() {
        int i = 0;

        // This finds the first entry that is not higher than the new score, so a tie ranks above
        // older equal scores; for example, {500,300,300,...} with 300 gives i=1.
        while ((i < scores.length) && (scores[i] > GameThread.score)) {
            i++;
        }

        // The slot is 10 when the score is below all ten; then nothing is stored and no name field
        // is added.
        currentSlot = i;

        // Entries shift down from the end, so the last entry drops out.
        for (int j = scores.length - 1; j > i; j--) {
            scores[j] = scores[j - 1];
            playerNames[j] = playerNames[j - 1];
        }
        // Czyszczenie formy gameOverForm
        while (gameOverForm.size() > 0) {
            gameOverForm.delete(0);
        }
        // Dodanie wyniku do gameOverForm
        gameOverForm.append(new StringItem("Twoj wynik:", String.valueOf(GameThread.score)));
        // Pod¶wietlenie rekordu z najlepszym wynikiem
        rowToHighlight = i;

        if (i < scores.length) {
            scores[i] = GameThread.score;
            playerNames[i] = "Gracz";

            // This field must be item 1 of gameOverForm, because the Top 10 command and saveScores
            // read the name from get(1).
            TextField textField = new TextField("Twoje imie:", playerNames[i], 20, TextField.ANY);
            gameOverForm.append(textField);
        }
        // Wypisz wyniki najlepszych na ekranie
        Display.getDisplay(midlet).setCurrent(gameOverForm);
    }
}
