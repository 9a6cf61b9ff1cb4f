/*
 * Lets a caller start an Intent through the implementer; MainActivity forwards it to
 * startActivity.
 */
package dxoptimizer;

import android.content.Intent;

public interface IntentLauncher {
    void launch(Intent intent);
}
