package unnamed;

import android.os.SystemClock;

/**
 * Remembers when the last SMS code was sent, so a reopened dialog resumes the 60 s wait.
 */
public class SmsCountdownStore {
    private static final int SECONDS = 60;
    private static final SmsCountdownStore INSTANCE = new SmsCountdownStore();
    private long startedAt = -1;

    public static SmsCountdownStore getInstance() {
        return INSTANCE;
    }

    public void startCountdown() {
        startedAt = SystemClock.elapsedRealtime();
    }

    /** Seconds left of the wait, 0 when none is pending. */
    public int getRemainingSeconds() {
        if (startedAt < 0) {
            return 0;
        }
        long left = SECONDS - (SystemClock.elapsedRealtime() - startedAt) / 1000;
        return left > 0 ? (int) left : 0;
    }
}
