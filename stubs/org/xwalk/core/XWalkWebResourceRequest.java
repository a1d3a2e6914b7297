// Stand-in for the Crosswalk web runtime (org.xwalk.core), a renderer: NOT the real Crosswalk.
package org.xwalk.core;

/**
 * This is empty here, whereas Crosswalk's request interface exposes the URL, method and headers.
 */
public interface XWalkWebResourceRequest {
}
