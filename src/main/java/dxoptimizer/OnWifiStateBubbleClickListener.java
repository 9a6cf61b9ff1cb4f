/*
 * Actions for the header's Wi-Fi state bubble, one per status it can offer; MainActivity
 * implements them.
 */
package dxoptimizer;

public interface OnWifiStateBubbleClickListener {
    void onOneClickConnect();

    void onGoToMapClick();

    void onOpenWifiClick();

    void onLoginClick();

    void onConnectedClick();
}
