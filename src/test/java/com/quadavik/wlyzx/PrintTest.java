package com.quadavik.wlyzx;

import android.os.SystemClock;
import com.alibaba.fastjson.JSON;
import com.quadavik.wlyzx.dto.SheetDto;
import com.quadavik.wlyzx.print.PrintConst;
import com.quadavik.wlyzx.support.Base64;
import com.quadavik.wlyzx.util.SheetUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.Charset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's print calls become printer bytes on the paired printer's socket. */
@RunWith(RobolectricTestRunner.class)
public class PrintTest extends PairedPrinter {
    private static final Charset GB2312 = Charset.forName("GB2312");

    private static String base64(String template) {
        return Base64.encode(template.getBytes(Charset.forName("UTF-8")));
    }

    private String print(String type, int start, int end, int method, String template) throws Exception {
        return (String) await(page, page.send("print", new JSONObject().put("start", start).put("end", end)
                .put("address", MAC).put("type", type).put("method", method).put("template", base64(template))));
    }

    private String received() {
        return new String(received.toByteArray(), GB2312);
    }

    @Test
    public void tsplLabelsOverSpp() throws Exception {
        String template = "{content:{page:{w:640,h:400,bline:0,gap:2,x:0,y:0,s:'SPEED4',p:1},"
                + "text:[{x:10,y:20,f:'SIMPLIFIED_CHINESE',r:'ROTATION_0',xs:'MUL_1',ys:'MUL_2',"
                + "d:'#{index}#{indexName}#{labelNo}#{###}B#{backSheetNo}'}],"
                + "line:[{x1:-1,x:0,y:60,w:600,h:2},{x0:10,y0:70,x1:110,y1:70,w:2}],"
                + "barcode:[{x:10,y:80,h:50,r:'ROTATION_90',d:'#{labelNo}#{backSheetNo}'}],"
                + "QRCode:[{x:400,y:80,l:'LEVEL_M',u:4,r:'ROTATION_0',d:'Q#{labelNo}'}],setting:{printRebates:'#2#'}}}";
        assertEquals("", print("GP3120TL", 1, 2, 1, template));
        String label = "SIZE 80 mm,50 mm\r\nGAP 2 mm,0 mm\r\nREFERENCE 0,0\r\nSPEED 4.0\r\nDIRECTION 0,0\r\nCLS\r\n"
                + "TEXT 10,20,\"TSS24.BF2\",0,1,2,\"%s\"\r\nBAR 0,60,600,2\r\nBAR 10,70,102,2\r\n"
                + "BARCODE 10,80,\"128\",50,0,90,2,2,\"%s\"\r\nQRCODE 400,80,M,4,A,0,\"%s\"\r\nPRINT 1\r\nCLS\r\n";
        assertEquals(String.format(label, "1发货客户0001", "000101", "Q0001")
                + String.format(label, "2到货公司0002B02", "000202", "Q0002"), received());
        assertEquals(2, writes);
    }

    @Test
    public void cpclPagesOverChatService() throws Exception {
        connect(page);
        String template = "{content:{page:{w:576,h:400,s:3,c:1},"
                + "text:[{r:90,f:24,s:0,x:10,y:20,d:'#{index}#{indexName}#{###}#{backSheetNo}',xs:1,ys:2}],"
                + "line:[{x:0,y:60,w:500,h:2}],box:[{x0:0,y0:0,x1:570,y1:390,w:2}],"
                + "barcode:[{c:'BARCODE',w:1,r:1,h:50,x:10,y:80,d:'#{labelNo}'}],"
                + "QRCode:[{c:'BARCODE',x:300,y:80,m:2,u:6,d:'#{backSheetNo}'}],setting:{printRebates:'#4#'}}}";
        assertEquals("", print("HMZ3", 3, 4, 2, template));
        String form = "! 0 200 200 400 1\r\nPAGE-WIDTH 576\r\nGAP-SENSE\r\nSPEED 3\r\nCONTRAST 1\r\n"
                + "SETMAG 1 2\r\nTEXT90 24 0 10 20 %s\r\nLINE 0 60 500 60 2\r\nBOX 0 0 570 390 2\r\n"
                + "BARCODE 128 1 1 50 10 80 %s\r\nBARCODE QR 300 80 M 2 U 6\r\nMA,%s\r\nENDQR\r\nFORM\r\nPRINT\r\n";
        assertEquals(String.format(form, "3交提货人", "0003", "03")
                + String.format(form, "4发货公司04", "0004", "04"), received());
        assertEquals(1, writes);
    }

    @Test
    public void lpkLabelTemplateOverChatService() throws Exception {
        SheetDto sheet = new SheetDto();
        sheet.setSheetNo("180612");
        sheet.setGoodsAmount(2);
        String rendered = SheetUtils.templateAnalysis(sheet, PrintConst.getLabelTemplate());
        connect(page);
        assertEquals("", print("LPK130", 1, 2, 2, JSON.parseArray(rendered).getJSONObject(0).toJSONString()));
        assertEquals(2, writes);
        String bytes = new String(received.toByteArray(), Charset.forName("ISO-8859-1"));
        assertTrue(bytes.startsWith("\0\0\0\0\0\0\0\0\u001B@\u001CLp\u0080\u0002\u0090\u0001\0"));
        assertTrue(bytes.contains("\u001CLt\u0002\0\u0019\0\0\n180612-1/2\0"));
        assertTrue(bytes.contains("\u001CLt\u0002\0\u0019\0\0\n180612-2/2\0"));
        assertTrue(bytes.contains("\u001CLb?\u0002#\0\u0001B-\u0005\u0012\u0006\u000C\0\u0002"));
        assertTrue(bytes.contains("\u001CLB\u0002\0\u008C\0\u0002\u0002\u0003\n\0001806120002"));
    }

    @Test
    public void printListSendsEveryEntry() throws Exception {
        String a = "{content:{page:{w:576,h:240,s:2,c:0},text:[{f:55,s:0,x:0,y:0,d:'A#{labelNo}',xs:1,ys:1}]}}";
        String b = a.replace("A#{labelNo}", "B#{index}").replace("}]}", "}],from:'1'}");
        JSONArray list = new JSONArray().put(new JSONObject().put("start", 1).put("end", 1).put("html", base64(a)))
                .put(new JSONObject().put("start", 2).put("end", 2).put("html", base64(b)));
        long before = SystemClock.uptimeMillis();
        String id = page.send("printList", new JSONObject().put("address", MAC).put("type", "XT4131A")
                .put("method", 1).put("list", list));
        assertEquals("", await(page, id));
        assertTrue("waits 1100 ms a page for the printer", SystemClock.uptimeMillis() - before >= 2200);
        String head = "! 0 200 200 240 1\r\nPAGE-WIDTH 576\r\nGAP-SENSE\r\nSPEED 2\r\nCONTRAST 0\r\nSETMAG 1 1\r\n";
        assertEquals(head + "TEXT 55 0 0 0 A0001\r\nFORM\r\nPRINT\r\n"
                + head + "TEXT 55 0 0 0 B2\r\nPRINT\r\n", received());
    }

    @Test
    public void unknownTypeReversedRangeAndClosedPrinter() throws Exception {
        assertEquals("暂不支持的打印机机型", print(PrintConst.PRINT_DEVICE_TYPE_GT800, 1, 1, 1, "{}"));

        String id = page.send("print", new JSONObject().put("start", 2).put("end", 1).put("address", MAC)
                .put("type", "GP3120TL").put("template", base64("{}")));
        assertEquals("结束位置不能少于开始位置", Page.toastText());
        assertNull(page.answer(id));

        shadowOf(socket).setConnectException(new IOException("refused"));
        socket.close();
        assertEquals("连接打印机蓝牙失败：" + MAC + ",refused", print("GP3120TL", 1, 1, 1, "{}"));
        assertEquals(0, received.size());
    }
}
