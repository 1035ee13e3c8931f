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
        // Ziarno z bie¿¹cego czasu przy ka¿dym losowaniu
        long t = Calendar.getInstance().getTime().getTime();
        // The seed is reset from the clock on every call, so calls within the same millisecond
        // repeat a value.
        this.setSeed(t * t / 2l);
        // next(maxValue) returns maxValue random bits; for example, 3 gives 0 to 7.
        return next(maxValue);
    }
}
