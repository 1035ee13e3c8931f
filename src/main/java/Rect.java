//
// Klasa Rect przechowuje wspó³rzêdne punktów dla wszystkich obiektów postaci
//
public class Rect {
    private int px;
    private int py;
    // Rozmiary
    private int rw;
    private int rh;

    /**
     * Indices 0 and 1 hold this rectangle's low and high edges, and indices 2 and 3 hold the
     * rectangle passed to overlaps.
     */
    private int[] x;
    private int[] y;

    //
    // Konstruktor
    //
    public Rect(int px, int py, int rw, int rh) {
        // X - koordynaty X
        x = new int[4];
        // Y - koordynaty Y
        y = new int[4];
        // Przypisz parametry konstruktora do zmiennych obiektu
        x[0] = px;
        y[0] = py;
        x[1] = (px + rw);
        y[1] = (py + rh);
    }

    /**
     * Each call overwrites the previous second rectangle.
     */
    public void setSecondRect(int px, int py, int rw, int rh) {
        x[2] = px;
        y[2] = py;
        x[3] = (px + rw);
        y[3] = (py + rh);
    }

    //
    // Sprawdza czy aktualny obiekt pokrywa siê z obiektem PX PY i RW RW
    //
    public boolean overlaps(int px, int py, int rw, int rh) {
        // Umieszczenie obiektu w drugim prostok¹cie
        setSecondRect(px, py, rw, rh);

        // This is the span from the lowest to the highest edge of both rectangles together.
        int resultX = x[maxX()] - x[minX()];
        int resultY = y[maxY()] - y[minY()];

        // This is the sum of both widths. [0,10] and [8,18] give a span of 18, which is less than
        // 20, so they overlap; [0,10] and [10,20] give 20, so touching edges do not count.
        int sizeX = Math.abs(x[3] - x[2] + (x[1] - x[0]));
        int sizeY = Math.abs(y[3] - y[2] + (y[1] - y[0]));

        // Gdy rozpiêtoœæ obu prostok¹tów nie jest mniejsza od sumy ich rozmiarów, le¿¹ obok siebie
        if ((resultX >= sizeX) || (resultY >= sizeY)) {
            return false;
        } else {
            return true;
        }
    }

    private int minX() {
        // Wybierz najmniejszy element
        int min = 0;
        for (int i = 0; i < x.length; i++) {
            if (x[i] <= x[min]) {
                min = i;
            }
        }
        return min;
    }

    private int maxX() {
        // Wybierz najwiêkszy element
        int max = 0;
        for (int i = 0; i < x.length; i++) {
            if (x[i] >= x[max]) {
                max = i;
            }
        }
        return max;
    }

    private int minY() {
        // Wybierz najmniejszy element
        int min = 0;
        for (int i = 0; i < x.length; i++) {
            if (y[i] <= y[min]) {
                min = i;
            }
        }
        return min;
    }

    private int maxY() {
        // Wybierz najwiêkszy element
        int max = 0;
        for (int i = 0; i < y.length; i++) {
            if (y[i] >= y[max]) {
                max = i;
            }
        }
        return max;
    }
}
