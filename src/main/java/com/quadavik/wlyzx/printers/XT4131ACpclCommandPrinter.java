/*
 * Sends templates to an XT4131A printer through the CPCL template routine inherited from
 * AbsCpclCommandPrinter, passing range, mode and template unchanged.
 */
package com.quadavik.wlyzx.printers;

public class XT4131ACpclCommandPrinter extends AbsCpclCommandPrinter implements IPrinter {

    @Override
    public void print(int printNumBegin, int printNumEnd, int mode, String template) throws Exception {
        XT4131ATemplatePrint(printNumBegin, printNumEnd, mode, template);
    }

    private void XT4131ATemplatePrint(int printNumBegin, int printNumEnd, int mode, String template) throws Exception {
        TemplatePrint(printNumBegin, printNumEnd, mode, template);
    }

    /**
     * The override only calls the superclass, so this printer produces the same output as
     * HMZ3CpclCommandPrinter.
     */
    @Override
    protected void TemplatePrint(int printNumBegin, int printNumEnd, int mode, String template) throws Exception {
        super.TemplatePrint(printNumBegin, printNumEnd, mode, template);
    }

}
