import java.util.Calendar;
import java.util.Random;

public class Rng extends Random {
    //
    // Konstruktor
    //
    public Rng() {
        // Ziarno z bie¿¹cego czasu
        long t = Calendar.getInstance().getTime().getTime();
        this.setSeed(t * t / 3l);
    }

    public int nextInt(int maxValue) {
        // The seed is set once, in the constructor. For example, 3 gives 0 to 2.
        return super.nextInt(maxValue);
    }
}
