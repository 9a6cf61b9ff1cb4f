/*
 * Receives a download and upload byte count per sample, with a flag for whether to show them.
 */
package dxoptimizer;

public interface OnSpeedUpdateListener {
    void onSpeedUpdate(boolean display, long downThroughput, long upThroughput);
}
