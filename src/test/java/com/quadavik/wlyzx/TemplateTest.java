/*
 * Builds one sheet and renders it through both the waybill and the label template, checking
 * fragments of each result. The sheet number 180612 is expected in the text entries and in the
 * barcode and QR code entries, so this one value checks every place it is filled in. Weight and
 * volume are expected in the same short form in both templates.
 */
package com.quadavik.wlyzx;

import com.quadavik.wlyzx.dto.SheetDto;
import com.quadavik.wlyzx.print.PrintConst;
import com.quadavik.wlyzx.util.SheetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import static org.junit.Assert.assertTrue;

/** SheetUtils.templateAnalysis fills the project's sheet templates with a waybill. */
@RunWith(RobolectricTestRunner.class)
public class TemplateTest {

    @Test
    public void waybillAndLabelTemplatesRenderSheet() throws Exception {
        SheetDto sheet = new SheetDto();
        sheet.setSheetNo("180612");
        sheet.setGoodsName("电器");
        sheet.setGoodsAmount(0);
        // 12.50 is expected to print as 12.5, and 3.00 below as 3, so the rendering must drop the
        // trailing zeros of these BigDecimal fields.
        sheet.setGoodsWeight(new BigDecimal("12.50"));
        sheet.setGoodsVolume(new BigDecimal("3.00"));
        // A count of zero must still print as 0, as the '回单0张' fragment below expects, rather than
        // being left blank.
        sheet.setBackSheetAmount(0);
        sheet.setRebates(new BigDecimal("0.00"));

        String waybill = SheetUtils.templateAnalysis(sheet, PrintConst.getWaybillTemplate());
        // The message argument prints the whole rendered string if this prefix check fails.
        assertTrue(waybill, waybill.startsWith(
                "[{page:{w:640,h:400},setting:{printRebates:'#1#2#4#'},text:\"[{x:2,y:0,n:0,m:0,s:''},"));
        assertTrue(waybill.contains("{x:2,y:25,n:0,m:10,s:'180612'}"));
        assertTrue(waybill.contains("s:'电器件重12.5容3'"));
        assertTrue(waybill.contains("s:'回单0张#{###}业务费0'"));
        assertTrue(waybill.endsWith("s:'联系电话，，v1.0'}]\","
                + "barcode:\"[{x:575,y:60,m:1,r:1,w:2,h:45,s:'180612'}]\","
                + "QRCode:\"[{x:2,y:175,m:2,r:0,w:2,d:3,s:'180612'}]\"}]"));

        String label = SheetUtils.templateAnalysis(sheet, PrintConst.getLabelTemplate());
        assertTrue(label, label.contains("s:'重12.5kg，容3方，v1.0'"));
    }
}
