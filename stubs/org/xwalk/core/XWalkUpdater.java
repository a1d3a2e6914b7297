// Stand-in for the Crosswalk web runtime (org.xwalk.core), a renderer: NOT the real Crosswalk.
// Only the listener interface the app implements.
package org.xwalk.core;

public class XWalkUpdater {

    public interface XWalkBackgroundUpdateListener {
        void onXWalkUpdateStarted();

        void onXWalkUpdateProgress(int percentage);

        void onXWalkUpdateCancelled();

        void onXWalkUpdateFailed();

        void onXWalkUpdateCompleted();
    }
}
