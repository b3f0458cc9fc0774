/*
 * Callback invoked with the Android view that received a click.
 */
package scan;

import android.view.View;

public interface ClickListener {
    void onClick(View view);
}
