/*
 * Shared contract for every printer: print a range of numbered labels from a template string.
 */
package com.quadavik.wlyzx.printers;

public interface IPrinter {
    void print(int printNumBegin, int printNumEnd, int mode, String template) throws Exception;
}
