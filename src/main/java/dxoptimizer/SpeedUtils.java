/*
 * Formats a byte rate with 1024-based units and one decimal place above the byte range.
 */
package dxoptimizer;

/**
 * Speed text.
 */
public class SpeedUtils {
    /** Bytes per second as B/s, KB/s or MB/s. */
    public static StringBuilder formatSpeed(long bytesPerSecond) {
        StringBuilder text = new StringBuilder();
        // Thresholds are powers of 1024: 1536 gives 1.5KB/s and 3145728 gives 3.0MB/s. Negative
        // values fall into this first branch. String.format uses the default locale, so the
        // decimal separator follows the device.
        if (bytesPerSecond < 1024) {
            return text.append(bytesPerSecond).append("B/s");
        } else if (bytesPerSecond < 1024 * 1024) {
            return text.append(String.format("%.1f", bytesPerSecond / 1024.0)).append("KB/s");
        }
        return text.append(String.format("%.1f", bytesPerSecond / (1024.0 * 1024))).append("MB/s");
    }
}
