/*
 * Prints templates on an HMZ3 printer by passing the label range, send mode and template unchanged
 * to the CPCL routine inherited from AbsCpclCommandPrinter.
 */
package com.quadavik.wlyzx.printers;

public class HMZ3CpclCommandPrinter extends AbsCpclCommandPrinter implements IPrinter {

    @Override
    public void print(int printNumBegin, int printNumEnd, int mode, String template) throws Exception {
        HMZ3TemplatePrint(printNumBegin, printNumEnd, mode, template);
    }

    private void HMZ3TemplatePrint(int printNumBegin, int printNumEnd, int mode, String template) throws Exception {
        TemplatePrint(printNumBegin, printNumEnd, mode, template);
    }

}
