/*
 * Turns a SheetDto into text in two independent ways: it renders a Beetl string template against a
 * flattened copy of the DTO, and it computes a signature over a fixed set of its fields.
 * templateAnalysis round-trips the DTO through fastjson into a Map, rewrites every top-level
 * numeric value as a formatted string, then binds that map as "sheet" alongside two constant
 * values and renders. signSheetDto copies chosen fields into a ParamBuilder, formatting amounts
 * with the same NumberUtils helper, and hands the built parameters plus the sheet number to
 * RestSignSupport.getSign. The methods share no state, and each template call builds its own
 * engine.
 */
package com.quadavik.wlyzx.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.quadavik.wlyzx.dto.SheetDto;
import com.quadavik.wlyzx.support.ParamBuilder;
import com.quadavik.wlyzx.support.RestSignSupport;

import java.io.IOException;
import java.util.Map;

import org.beetl.core.Configuration;
import org.beetl.core.GroupTemplate;
import org.beetl.core.Template;
import org.beetl.core.resource.StringTemplateResourceLoader;

public class SheetUtils {
    /**
     * Null numbers are written as 0 and null strings as "", so the parsed map holds no nulls for
     * those fields. Circular-reference detection is off, so an object reached twice is written out
     * in full rather than as a reference marker.
     */
    private static final SerializerFeature[] features = new SerializerFeature[]{
            SerializerFeature.WriteNullNumberAsZero,
            SerializerFeature.WriteNullStringAsEmpty,
            SerializerFeature.DisableCircularReferenceDetect
    };

    public static String templateAnalysis(SheetDto sheetDto, String template) throws IOException {
        // Serialising and re-parsing yields a mutable map keyed by JSON property names. Only
        // top-level values are touched by the loop below; nested objects stay maps with their raw
        // numbers.
        String sheetJsonStr = JSON.toJSONString(sheetDto, features);
        Map<String, Object> sheetMap = JSON.parseObject(sheetJsonStr, new TypeReference<Map<String, Object>>() {
        });

        //数字格式化，干掉整数的浮点部分
        for(Map.Entry<String, Object> entry: sheetMap.entrySet()) {
            // Each put replaces the value of a key that already exists, so the map's structure
            // doesn't change and iterating entrySet stays valid.
            if(entry.getValue() instanceof Number) {
                String entryValue = NumberUtils.convertStringStripZerosOrDot(entry.getValue());
                // A zero amount becomes a blank string, except that backSheetAmount and rebates
                // keep "0". Because of WriteNullNumberAsZero, a null amount is serialised as 0 and
                // is also blanked here.
                if(entryValue.equals("0")) {  //金额为0则不显示，背签金额（0也保留显示）回扣（0也保留显示）
                    if(entry.getKey().equals("backSheetAmount") || entry.getKey().equals("rebates")) {
                        sheetMap.put(entry.getKey(), entryValue);
                    } else {
                        sheetMap.put(entry.getKey(), "");
                    }
                } else {
                    sheetMap.put(entry.getKey(), entryValue);
                }
            }
        }
        // 字符串模板加载器
        StringTemplateResourceLoader resourceLoader = new StringTemplateResourceLoader();
        // A fresh GroupTemplate with the default configuration is built on every call. With
        // StringTemplateResourceLoader, the key passed to getTemplate is the template source text
        // itself.
        Configuration cfg = Configuration.defaultConfiguration();
        GroupTemplate gt = new GroupTemplate(resourceLoader, cfg);
        // 生成template模板对象
        Template t = gt.getTemplate(template);
        // The template sees the DTO as sheet.<property>, with every numeric property already
        // converted to a string.
        t.binding("sheet", sheetMap);
        t.binding("appVersionName", "1.0");
        t.binding("zykyWeiXin", "http://weixin.qq.com/r/EXAMPLE_ACCOUNT_ID");
        return t.render();
    }

    /**
     * Collects the sheet's fields into a ParamBuilder and returns the signature from
     * RestSignSupport.getSign. Text fields are passed as they are, null included. Values wrapped
     * in String.valueOf become the text "null" when the getter returns a null object.
     */
    public static String signSheetDto(SheetDto sheetDto){
        ParamBuilder paramBuilder = ParamBuilder.createBuilder();
        paramBuilder.add("fromOrgName", sheetDto.getFromOrgName());
        paramBuilder.add("toOrgName", sheetDto.getToOrgName());
        paramBuilder.add("sheetNoShort", sheetDto.getSheetNoShort());
        paramBuilder.add("fromAreaName", sheetDto.getFromAreaName());
        paramBuilder.add("toAreaName", sheetDto.getToAreaName());
        paramBuilder.add("fromShopName", sheetDto.getFromShopName());
        paramBuilder.add("toShopName", sheetDto.getToShopName());

        paramBuilder.add("fromCustomerPhone", sheetDto.getFromCustomerPhone());
        paramBuilder.add("fromCustomerName", sheetDto.getFromCustomerName());
        paramBuilder.add("fromCustomerPhone1", sheetDto.getFromCustomerPhone1());
        paramBuilder.add("fromCustomerAddress", sheetDto.getFromCustomerAddress());

        paramBuilder.add("fromCustomerCodCardNo", sheetDto.getFromCustomerCodCardNo());
        paramBuilder.add("fromCustomerBank", sheetDto.getFromCustomerBank());
        paramBuilder.add("fromCustomerAccount", sheetDto.getFromCustomerAccount());
        paramBuilder.add("fromCustomerHolder", sheetDto.getFromCustomerHolder());

        paramBuilder.add("toCustomerPhone", sheetDto.getToCustomerPhone());
        paramBuilder.add("toCustomerName", sheetDto.getToCustomerName());
        paramBuilder.add("toCustomerPhone1", sheetDto.getToCustomerPhone1());
        paramBuilder.add("toCustomerAddress", sheetDto.getToCustomerAddress());

        paramBuilder.add("agreementNo", sheetDto.getAgreementNo());
        paramBuilder.add("agreementCompany", sheetDto.getAgreementCompany());
        paramBuilder.add("goodsName", sheetDto.getGoodsName());
        paramBuilder.add("goodsAmount", String.valueOf(sheetDto.getGoodsAmount()));

        // Amounts use the same formatting as templateAnalysis, but zero is never blanked here, so
        // the signature input keeps the helper's "0".
        paramBuilder.add("goodsWeight", NumberUtils.convertStringStripZerosOrDot(sheetDto.getGoodsWeight()));
        paramBuilder.add("goodsVolume", NumberUtils.convertStringStripZerosOrDot(sheetDto.getGoodsVolume()));
        paramBuilder.add("goodsPackage", sheetDto.getGoodsPackage());
        paramBuilder.add("requirement", String.valueOf(sheetDto.getRequirement()));

        paramBuilder.add("deliveryMode", String.valueOf(sheetDto.getDeliveryMode()));
        paramBuilder.add("paymentMethod", String.valueOf(sheetDto.getPaymentMethod()));
        paramBuilder.add("cod", NumberUtils.convertStringStripZerosOrDot(sheetDto.getCod()));
        paramBuilder.add("codFee", NumberUtils.convertStringStripZerosOrDot(sheetDto.getCodFee()));

        paramBuilder.add("nowPayFee", NumberUtils.convertStringStripZerosOrDot(sheetDto.getNowPayFee()));
        paramBuilder.add("pickPayFee", NumberUtils.convertStringStripZerosOrDot(sheetDto.getPickPayFee()));
        paramBuilder.add("payOutFee", NumberUtils.convertStringStripZerosOrDot(sheetDto.getPayOutFee()));
        paramBuilder.add("codPayFee", NumberUtils.convertStringStripZerosOrDot(sheetDto.getCodPayFee()));

        paramBuilder.add("fromCustomerMonthFee", NumberUtils.convertStringStripZerosOrDot(sheetDto.getFromCustomerMonthFee()));
        paramBuilder.add("backPayFee", NumberUtils.convertStringStripZerosOrDot(sheetDto.getBackPayFee()));
        paramBuilder.add("toCustomerMonthFee", NumberUtils.convertStringStripZerosOrDot(sheetDto.getToCustomerMonthFee()));
        paramBuilder.add("rebates", NumberUtils.convertStringStripZerosOrDot(sheetDto.getRebates()));
        paramBuilder.add("rebatesSettleMode", String.valueOf(sheetDto.getRebatesSettleMode()));

        paramBuilder.add("declaredValue", NumberUtils.convertStringStripZerosOrDot(sheetDto.getDeclaredValue()));
        paramBuilder.add("premium", NumberUtils.convertStringStripZerosOrDot(sheetDto.getPremium()));
        paramBuilder.add("documentFee", NumberUtils.convertStringStripZerosOrDot(sheetDto.getDocumentFee()));
        paramBuilder.add("receiptFee", NumberUtils.convertStringStripZerosOrDot(sheetDto.getReceiptFee()));
        paramBuilder.add("deliveryFee", NumberUtils.convertStringStripZerosOrDot(sheetDto.getDeliveryFee()));
        paramBuilder.add("otherFee", NumberUtils.convertStringStripZerosOrDot(sheetDto.getOtherFee()));
        paramBuilder.add("backSheetFee", NumberUtils.convertStringStripZerosOrDot(sheetDto.getBackSheetFee()));
        paramBuilder.add("backSheetAmount", String.valueOf(sheetDto.getBackSheetAmount()));
        paramBuilder.add("remarks", sheetDto.getRemarks());

        // The full sheet number is not among the added fields; it is passed to getSign as a
        // separate argument.
        return RestSignSupport.getSign(paramBuilder.build(), sheetDto.getSheetNo());
    }
}
