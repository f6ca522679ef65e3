package app.zennetix.utils;

import java.util.Locale;

/**
 * Converts between the audio seek bar's 0-100 percentage scale and milliseconds.
 */
public class Utility {

    /** Zero-padded "HH:MM:SS", the remaining milliseconds dropped: 3 723 500 gives "01:02:03". */
    public String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / (60 * 60 * 1000);
        long minutes = milliseconds % (60 * 60 * 1000) / (60 * 1000);
        long seconds = milliseconds % (60 * 1000) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /** The share of the track played, 0 to 100. */
    public double getProgressPercentage(long currentDuration, long totalDuration) {
        // The division is in double, so a zero totalDuration gives NaN for 0/0 or Infinity
        // otherwise, never an exception.
        return (double) currentDuration / totalDuration * 100;
    }

    /** A bar position back to milliseconds: 50 on a 200 000 ms track gives 100 000. */
    public int progressToTimer(int progress, int totalDuration) {
        // The long cast keeps the product from overflowing int: 100 on a 30 000 000 ms track is 3
        // 000 000 000.
        return (int) ((long) progress * totalDuration / 100);
    }
}
