import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

//
// Klasa zawiera obiekty (postaci) gry
//
public class GameObject {
    public boolean active;
    public boolean paused;
    public boolean dead;
    // Obiekt rodzica - arkusz sprite'ów
    public SpriteSheet owner;
    // Koordynat X
    public int tileX;
    // Koordynat Y
    public int tileY;
    // Klatka animacji
    public int frame;
    // Prêdkoœæ ruchu

    public int moveSpeed;
    // Kierunek ruchu obiektu
    public int dir;
    // Kierunek w którym obiekt pod¹zy³by, gdyby móg³
    public int nextDirection;
    // Kierunek ruchu do wykonania przy nastêpnym wywo³aniu funkcji step
    public int pendingDirection;
    public int previousDirection;
    // Obiekt przestraszony
    public boolean scared;
    // Nazwa obiektu
    public String name;

    public int counter;
    public int phase;
    public int timer;

    public byte typeId;
    public int state;

    // Położenie: piksele dla gracza, pola planszy dla duszka
    public int posX;
    public int posY;
    // Poprzednie pole duszka, z którego rysowane jest przejście
    public int prevX;
    public int prevY;
    // Położenie w buforze ekranu, ustawiane przy rysowaniu
    public int screenX;
    public int screenY;
    // Klatka animacji dodawana do klatki kierunku
    public int offset;
    public int maxFrame;
    public boolean collidable;
    // Skręt w boczne wyjście, do następnego kroku prosto
    public boolean jumped;
    public boolean animation;


    // Przesunniêcie dla ruchu:
    // | 0 - LEWO | 1 - W GÓRÊ | 2 - W PRAWO | 3 - W DÓ£ |
    // | X:   -1  |   X:    0  |   X:    +1  |  X:   0   |
    // | Y:    0  |   Y:   -1  |   Y:    0  |  Y:   +1  |
    public int dxs[] = {-1, 0, 1, 0, 1, 0, -1, 0};
    /**
     * Indices 0 to 3 follow the table above, and indices 4 to 7 give right, up, left, down.
     */
    public int dys[] = {0, -1, 0, 1, 0, -1, 0, 1};

    // Ilosc wykonanych ruchów do przejscia do sasiedniego tilea
    public int progress;

    //
    // Konstruktor obiektu gry
    //
    public GameObject(SpriteSheet myOwner, int myTileX, int myTileY, String name, byte typeId) {
        this.name = name;
        // Uchwyt rodzica
        owner = myOwner;
        // Współrzędne
        tileX = myTileX;
        tileY = myTileY;
        posX = myTileX;
        posY = myTileY;

        counter = 0;
        phase = 0;
        timer = 0;
        progress = 0;

        this.typeId = typeId;

        // A value of -1 means there is no pending or previous direction.
        pendingDirection = -1;
        previousDirection = -1;
    }

    /**
     * This returns the first object in objs on tile (x,y) whose name differs from this object's
     * name, so any object with the same name counts as itself. It returns null when there is none,
     * and objs must hold only GameObjects.
     */
    public GameObject findOtherAt(Vector objs, int x, int y) {
        Enumeration e = objs.elements();

        while (e.hasMoreElements()) {
            GameObject obs = (GameObject) e.nextElement();
            if (obs.tileX == x && obs.tileY == y && !name.equals(obs.name)) {
                return obs;
            }
        }

        return null;
    }

    //
    // Rysowanie obiektu w punkcie (x, y)
    //
    final void drawAt(Graphics g, int x, int y) {
    }

    //
    // Krok wykonywany dla obiektu
    //
    public void step() {

    }

    /**
     * The base step, update and draw do nothing.
     */
    public void update() {

    }

    /**
     * Sprawdzenie kolizji z graczem, wywoływane dla każdego obiektu w każdej klatce.
     */
    public void checkCollision() {
    }

    //
    // Rysowanie obiektu
    //
    public void draw(Graphics g, int x, int y, int ANCHOR) {
    }
}
