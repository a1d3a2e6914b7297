// Stand-in for the Crosswalk web runtime (org.xwalk.core), a renderer: NOT the real Crosswalk.
// The runtime counts as ready at once: onXWalkReady() runs once, after the subclass's onCreate.
package org.xwalk.core;

import android.app.Activity;
import android.os.Bundle;

public abstract class XWalkActivity extends Activity {
    private boolean xwalkReady = false;

    protected abstract void onXWalkReady();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!xwalkReady) {
            xwalkReady = true;
            onXWalkReady();
        }
    }
}
