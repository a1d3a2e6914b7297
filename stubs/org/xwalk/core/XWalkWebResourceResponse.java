// Stand-in for the Crosswalk web runtime (org.xwalk.core), a renderer: NOT the real Crosswalk.
// A response a resource client may hand back in place of the network's; the app hands back none.
package org.xwalk.core;

/**
 * This is empty here, whereas Crosswalk's response carries a MIME type, an encoding and a data
 * stream.
 */
public class XWalkWebResourceResponse {
}
