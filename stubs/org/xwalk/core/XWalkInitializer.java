// Stand-in for the Crosswalk web runtime (org.xwalk.core), a renderer: NOT the real Crosswalk.
// The runtime is always present: initAsync reports started, then completed, on the main looper.
package org.xwalk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XWalkInitializer {
    private final Context context;
    private final XWalkInitListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface XWalkInitListener {
        void onXWalkInitStarted();

        void onXWalkInitCancelled();

        void onXWalkInitFailed();

        void onXWalkInitCompleted();
    }

    public XWalkInitializer(Context context, XWalkInitListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void initAsync() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onXWalkInitStarted();
                // The failed and cancelled callbacks are never called here, unlike Crosswalk,
                // which reports them when the runtime is missing or setup is cancelled.
                listener.onXWalkInitCompleted();
            }
        });
    }
}
