/*
 * Receives the title state; MainActivity passes 0 when the list header has scrolled away and 1
 * while it is in view.
 */
package dxoptimizer;

public interface OnTitleStateChangeListener {
    void onTitleStateChanged(int state);
}
