import javax.microedition.lcdui.Image;

//
// Klasa dla grafiki
//
public class SpriteSheet {
    // Tablica przechowuj¹ca œcie¿kê do obrazków
    static final String[] imageNames = new String[]{
            // Duszek
            "DL1", "DL2", "DL3", "DP1", "DP2", "DP3",
            // Gracz
            "GraczD1", "GraczD2", "GraczG1", "GraczG2", "GraczL1",
            "GraczL2", "GraczP1", "GraczP2",
            // Czekoladki
            "Groszek1", "Groszek2", "Groszek3",
            "Kamien1", "Kamien2", "Kamien3",
            // Mury labiryntu
            "MS", "MD", "MP", "MG1", "MG2", "ML1", "ML2", "MLG", "MLD", "MPG",
            "MPD", "MTD", "MTG", "MTL", "MTP"
    };


    // Klatki duszka
    static final int[] ghostFrames = new int[]{0, 1, 2, 3, 4, 5};
    // Klatki wszystkich ruchów gracza
    static final int[] playerFrames = new int[]{6, 7, 8, 9, 10, 11, 12, 13};
    /**
     * Frame numbers index images, which follow the order of imageNames; for example, 14 to 16 are
     * Groszek1 to Groszek3. Reordering or inserting names shifts every frame table.
     */
    static final int[] pelletFrames = new int[]{14, 15, 16};
    // Klatki ruchu oraz ewolucji diamentów
    static final int[] rockFrames = new int[]{17, 18, 19};
    // Klatki murów labiryntu
    static final int[] wallFrames = new int[]{20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34};

    // Spis wszystkich obrazów
    public static Image[] images = new Image[imageNames.length];

    // Liczba za³adowanych obrazków
    public int loadedCount;

    public int index;

    //
    // Metoda zwracaj¹ca obrazek dla indeksu i klatki
    //
    public Image getImage(int[] frames, int idx) throws Exception {
        // Je¿eli wybrano prawid³owy numer klatki
        if ((idx >= 0) && (idx < frames.length)) {
            // Nastêpnie zwróæ obrazek
            return images[frames[idx]];
        }

        throw new Exception();
    }

    //
    // Metoda wczytuje obrazki
    //
    public boolean loadImages() {
        try {
            // Wczytanie wszystkich obrazków
            for (int i = 0; i < imageNames.length; i++) {
                // Utworzenie œcie¿ki obrazka
                images[i] = Image.createImage("/" + imageNames[i] + ".png");
            }
            return true;
        } catch (Exception e) {
            // Loading stops at the first failure; images loaded before it stay in the static array
            // shared by all sheets.
            return false;
        }
    }
}
