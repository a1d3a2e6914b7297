/*
 * Holds one sheet record as a flat, serializable set of values: sheet numbers, origin and
 * destination area, org and shop, sender and receiver details, goods measures, fees split by
 * payment channel, transfer, invoice and salesman data, and preformatted description strings.
 * Numeric codes for sheet state, delivery, billing, payment, rebate settlement and fee credit
 * status sit as public constants beside the fields that carry them. Each accessor reads or writes
 * exactly one field, with no checks, conversions or links between fields. Callers therefore keep
 * related fields consistent themselves, and every field starts as null until set.
 */
package com.quadavik.wlyzx.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Serialization of the whole object works because every field type here (String, Long, Integer,
 * Double, BigDecimal, Date) is itself serializable. A new field of a non-serializable type would
 * make writing an instance throw NotSerializableException.
 */
public class SheetDto implements Serializable {

	/**
	 * The UID is pinned, so stored or transmitted copies stay readable after compatible edits such
	 * as adding a field. Changing an existing field's type still breaks reading older copies even
	 * with this value unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Sheet state codes use the values 10, 20 to 23 and 30 to 33. Unlike the other code groups
	 * they are boxed Integer, so compare them with equals, for example
	 * SHEET_STATE_SEND.equals(value), which is also false rather than failing when value is null.
	 */
	public static final Integer SHEET_STATE_WAITING = 10;
	//装货状态
	public static final Integer SHEET_STATE_LOAD = 20;
	//发货状态
	public static final Integer SHEET_STATE_SEND = 21;
	//到达状态
	public static final Integer SHEET_STATE_ARRIVE = 22;
	//转单状态
	public static final Integer SHEET_STATE_TRANSFER = 23;
	//提货状态
	public static final Integer SHEET_STATE_PICKUP = 30;	
	//退回状态
	public static final Integer SHEET_STATE_RETURN = 31;
	//异常状态
	public static final Integer SHEET_STATE_EXCEPTION = 32;
	//作废状态
	public static final Integer SHEET_STATE_DELETE = 33;
	
	//返单状态:返单打包
	public static final int BACK_SHEET_STATE_PACK = 1;	
	//返单状态：返单签收
	public static final int BACK_SHEET_STATE_SIGN = 2;
	//返单状态：返单已完成
	public static final int BACK_SHEET_STATE_RECEIVE = 3;
	//返单状态：已回客户
	public static final int BACK_SHEET_STATE_CUSTOMER = 4;
	
	//返单费结算方式：现结
	public static final int CONSIGN_FEE_SETTLE_MODE_NOW = 1;
	//返单费结算方式：提结
	public static final int CONSIGN_FEE_SETTLE_MODE_PICK = 2;

	//送货方式:自提
	public static final int DELIVERY_MODE_PICK = 1;
	//送货方式:送货上门
	public static final int DELIVERY_MODE_DOOR = 2;
	//计费模式 1重量 2按票
	public static final int BILLING_MODE_WEIGHT_VOLUME = 1;
	/**
	 * billingMode is an Integer that may be null. A test such as billingMode ==
	 * BILLING_MODE_AMOUNT unboxes it and throws NullPointerException when it is unset, so check
	 * for null first. The same holds for the other int code groups in this class.
	 */
	public static final int BILLING_MODE_AMOUNT = 2;
	//传输方式,1普规
	public static final int TRANSPORT_MODE_COMMON = 1;
	//支付方式类型:现付
	public static final int PAYMENT_METHOD_NOW_PAY = 1;
	//支付方式类型:提付
	public static final int PAYMENT_METHOD_PICK_PAY = 2;
	//支付方式类型:开单客户月结
	public static final int PAYMENT_METHOD_FROM_CUSTOMER_MONTH = 3;
	//支付方式类型:收货客户月结
	public static final int PAYMENT_METHOD_TO_CUSTOMER_MONTH = 4;
	//支付方式类型:返款
	public static final int PAYMENT_METHOD_BACK_PAY = 5;
	//支付方式类型:代收货款
	public static final int PAYMENT_METHOD_COD_PAY = 6;
	//支付方式类型:提前扣款
	public static final int PAYMENT_METHOD_PICK_DEDUCT = 7;
	//支付方式类型:到付
	public static final int PAYMENT_METHOD_NOW_PICK_PAY = 8;	
	//支付方式类型:第三方支付
	public static final int PAYMENT_METHOD_SETTLE_PAY = 9;	
	//支付方式类型:抵扣预付款
	public static final int PAYMENT_METHOD_NOW_BACK_PAY = 10;	
	//支付方式类型:返单到付
	public static final int PAYMENT_METHOD_PICK_BACK_PAY = 11;	
	//支付类型：现金
	public static final int PAYMENT_MODE_CASH = 1;	
	//单据信息
	private Long id;        
	/**
	 * The full, short and manual sheet numbers are three independent strings. Setting one never
	 * derives or checks the others, so all three must be filled where they are needed.
	 */
	private String sheetNo;
	private String sheetNoShort;
	private String sheetNoManual;  
	//区域信息
	private Long fromAreaId;  
	/**
	 * Each id and name pair for area, org and shop is stored separately. Setting an id does not
	 * refresh its name, so both must be set together or the record will carry a mismatched pair.
	 */
	private String fromAreaName; 
	private Long fromOrgId;   
	private String fromOrgName; 
	private Long fromShopId;  
	private String fromShopName;
	private Long toAreaId;    
	private String toAreaName;   
	private Long toOrgId;     
	private String toOrgName;  
	private Long toShopId;    
	private String toShopName; 
	private String orgStorageLocation;     
	private Long fromCustomerId;
	//寄件人信息
	private String fromCustomerName; 
	private String fromCustomerPhone;
	private String fromCustomerPhone1;  
	private String fromCustomerAddress;
	/**
	 * Coordinates are Double boxes, so an unknown position is null rather than 0.0. Check for null
	 * before doing arithmetic on them, because unboxing null throws NullPointerException.
	 */
	private Double fromCustomerLongitude;
	private Double fromCustomerLatitude;
	/**
	 * These identity and bank strings are not transient, so they travel with every serialized copy
	 * of the object, the same as the other fields.
	 */
	private String fromCustomerIdCard;
	private String fromCustomerCodCardNo;
	private String fromCustomerBank;
	private String fromCustomerBranchBank;
	private String fromCustomerAccount;
	private String fromCustomerHolder;	
	//协议客户
	private Long agreementId;
	private String agreementNo;
	private String agreementCompany;	
	//收件人信息
	private Long toCustomerId;  
	private String toCustomerName;   
	private String toCustomerPhone;
	private String toCustomerPhone1;
	private String toCustomerAddress;
	private Double toCustomerLongitude;
	private Double toCustomerLatitude;
	private String toCustomerIdCard;  
	
	private String goodsName;
	private Integer goodsAmount;
	/**
	 * Weight, volume and square are BigDecimal, so compare them with compareTo: equals also checks
	 * scale, and new BigDecimal("1.0").equals(new BigDecimal("1.00")) is false.
	 */
	private BigDecimal goodsWeight;
	private BigDecimal goodsVolume;
	/**
	 * goodsSquare, isGoodsControl, pickPayDeduct, paymentMethod, paymentMode and the four
	 * credit-state fields are protected rather than private. Subclasses and classes in the same
	 * package can change them without going through the setters.
	 */
	protected BigDecimal goodsSquare;	
	private String goodsPackage;
	private String requirement; 	
	/**
	 * The IS_GOODS_CONTROL_ codes declared below are 0 and 1. The setter accepts any Integer, or
	 * null, without checking it against them.
	 */
	protected Integer isGoodsControl;	
	//结算信息
	private Integer deliveryMode;
	/**
	 * cod and codFee are separate amounts, and nothing here computes one from the other.
	 */
	private BigDecimal cod;
	private BigDecimal codFee;
	private Integer billingMode;
	/**
	 * Each payment channel has its own amount field. totalFee is a separate field that is never
	 * summed from these here, so code that needs a total must add the channels itself and treat
	 * null as an absent amount.
	 */
	private BigDecimal settlePayFee;
	private BigDecimal nowPayFee;
	private BigDecimal fromCustomerMonthFee;
	private BigDecimal backPayFee;
	protected BigDecimal pickPayDeduct;
	private BigDecimal pickPayFee;
	private BigDecimal toCustomerMonthFee;	
	private BigDecimal codPayFee;
	/**
	 * rebatesSettleMode is meant to hold REBATES_SETTLE_MODE_NOW (1) or REBATES_SETTLE_MODE_MONTH
	 * (2), but the setter takes any Integer and nothing ties it to the rebates amount.
	 */
	private BigDecimal rebates;	
	private Integer rebatesSettleMode;	
	private BigDecimal declaredValue;
	private BigDecimal premium;	
	private BigDecimal backSheetFee;
	private BigDecimal documentFee;	
	private BigDecimal receiptFee;
	private BigDecimal deliveryFee;	
	private BigDecimal payOutFee;
	private BigDecimal otherFee;	
	//返单费信息
	private Long consignId;
	private String consignName;
	
	//转单信息
	private Long transferId;
	private String transferName;
	private String transferSheetNo;
	private BigDecimal transferFee;
	//发票相关信息
	private Integer isInvoice;
	private String invoiceTitle;
	//快件来源信息
	private Integer sheetFrom;
	private Long salesmanId;
	private String salesmanName;
	private String salesmanPhone;
	/**
	 * A count stored as an Integer box, so an unset count reads as null, not 0.
	 */
	private Integer backSheetAmount;
	//操作相关信息
	private Date createDate;   
	private String remarks;
	private Long version;
	private BigDecimal totalFee;
	//其它信息
	private String billingModeDesc;
	private String deliveryModeDesc;
	private String fromCustomerInfo;
	private String receiptFromCustomerFeeInfo;
	private String receiptToCustomerFeeInfo;	
	/**
	 * effectiveDate is a String, not a Date, so its format is whatever the caller wrote. No
	 * parsing or checking happens here.
	 */
	private String effectiveDate;
	/**
	 * sheetCreateDate is a String kept apart from the Date createDate. Setting one does not fill
	 * the other, so each must be set for the readers that use it.
	 */
	private String sheetCreateDate;
	private String transportModeDesc;
	private String paymentMethodDesc;
	private String paymentModeDesc;
	private String consignPrintSummaryInfo;
	private String otherFeeSummaryInfo;
	private String primaryFeeSummaryInfo;
	private String secondaryFeeSummaryInfo;
	/**
	 * Key and value of each fee pair are set independently. A key with a null value, or the
	 * reverse, can occur, and readers must handle both cases.
	 */
	private String primaryFeeKey;
	private BigDecimal primaryFeeValue;
	/**
	 * The secondary pair follows the same rule as the primary one: its key string and BigDecimal
	 * value are written by separate setters.
	 */
	private String secondaryFeeKey;
	private BigDecimal secondaryFeeValue;	
	//运输方式
	private Integer transportMode;	
	//支付方式
	protected Integer paymentMethod;	
	//支付类型
	protected Integer paymentMode;	
	//现付欠款状态
	protected Integer nowPayFeeCreditState;	
	//提付欠款状态
	protected Integer pickPayFeeCreditState;	
	//代收款欠款状态
	protected Integer codCreditState;	
	//第三方支付结算状态
	protected Integer settlePayFeeCreditState;
	
	//财务费用欠款状态：正常
	public static final int FEE_CREDIT_STATE_NORMAL = 0;	
	//财务费用欠款状态：欠款
	public static final int FEE_CREDIT_STATE_DEBT = 1;	
	//财务费用欠款状态：欠款结算
	public static final int FEE_CREDIT_STATE_OFF = 2;

	//货物管控：不需要
	public static final int IS_GOODS_CONTROL_NO = 0;	
	//货物管控：需要
	public static final int IS_GOODS_CONTROL_YES = 1;	
	//返款结算方式：现结
	public static final int REBATES_SETTLE_MODE_NOW = 1;	
	//返款结算方式：月结
	public static final int REBATES_SETTLE_MODE_MONTH = 2;

	/**
	 * Returns null until setId is called. Assigning the result to a primitive long then throws
	 * NullPointerException.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSheetNo() {
		return sheetNo;
	}

	public void setSheetNo(String sheetNo) {
		this.sheetNo = sheetNo;
	}

	public String getSheetNoShort() {
		return sheetNoShort;
	}

	public void setSheetNoShort(String sheetNoShort) {
		this.sheetNoShort = sheetNoShort;
	}

	public String getSheetNoManual() {
		return sheetNoManual;
	}

	public void setSheetNoManual(String sheetNoManual) {
		this.sheetNoManual = sheetNoManual;
	}

	public Long getFromAreaId() {
		return fromAreaId;
	}

	public void setFromAreaId(Long fromAreaId) {
		this.fromAreaId = fromAreaId;
	}

	public String getFromAreaName() {
		return fromAreaName;
	}

	public void setFromAreaName(String fromAreaName) {
		this.fromAreaName = fromAreaName;
	}

	public Long getFromOrgId() {
		return fromOrgId;
	}

	public void setFromOrgId(Long fromOrgId) {
		this.fromOrgId = fromOrgId;
	}

	public String getFromOrgName() {
		return fromOrgName;
	}

	public void setFromOrgName(String fromOrgName) {
		this.fromOrgName = fromOrgName;
	}

	public Long getFromShopId() {
		return fromShopId;
	}

	public void setFromShopId(Long fromShopId) {
		this.fromShopId = fromShopId;
	}

	public String getFromShopName() {
		return fromShopName;
	}

	public void setFromShopName(String fromShopName) {
		this.fromShopName = fromShopName;
	}

	public Long getToAreaId() {
		return toAreaId;
	}

	public void setToAreaId(Long toAreaId) {
		this.toAreaId = toAreaId;
	}

	public String getToAreaName() {
		return toAreaName;
	}

	public void setToAreaName(String toAreaName) {
		this.toAreaName = toAreaName;
	}

	public Long getToOrgId() {
		return toOrgId;
	}

	public void setToOrgId(Long toOrgId) {
		this.toOrgId = toOrgId;
	}

	public String getToOrgName() {
		return toOrgName;
	}

	public void setToOrgName(String toOrgName) {
		this.toOrgName = toOrgName;
	}

	public Long getToShopId() {
		return toShopId;
	}

	public void setToShopId(Long toShopId) {
		this.toShopId = toShopId;
	}

	public String getToShopName() {
		return toShopName;
	}

	public void setToShopName(String toShopName) {
		this.toShopName = toShopName;
	}

	public String getOrgStorageLocation() {
		return orgStorageLocation;
	}

	public void setOrgStorageLocation(String orgStorageLocation) {
		this.orgStorageLocation = orgStorageLocation;
	}

	public Long getFromCustomerId() {
		return fromCustomerId;
	}

	public void setFromCustomerId(Long fromCustomerId) {
		this.fromCustomerId = fromCustomerId;
	}

	public String getFromCustomerName() {
		return fromCustomerName;
	}

	public void setFromCustomerName(String fromCustomerName) {
		this.fromCustomerName = fromCustomerName;
	}

	public String getFromCustomerPhone() {
		return fromCustomerPhone;
	}

	public void setFromCustomerPhone(String fromCustomerPhone) {
		this.fromCustomerPhone = fromCustomerPhone;
	}

	public String getFromCustomerPhone1() {
		return fromCustomerPhone1;
	}

	public void setFromCustomerPhone1(String fromCustomerPhone1) {
		this.fromCustomerPhone1 = fromCustomerPhone1;
	}

	public String getFromCustomerAddress() {
		return fromCustomerAddress;
	}

	public void setFromCustomerAddress(String fromCustomerAddress) {
		this.fromCustomerAddress = fromCustomerAddress;
	}

	public Double getFromCustomerLongitude() {
		return fromCustomerLongitude;
	}

	public void setFromCustomerLongitude(Double fromCustomerLongitude) {
		this.fromCustomerLongitude = fromCustomerLongitude;
	}

	public Double getFromCustomerLatitude() {
		return fromCustomerLatitude;
	}

	public void setFromCustomerLatitude(Double fromCustomerLatitude) {
		this.fromCustomerLatitude = fromCustomerLatitude;
	}

	public String getFromCustomerIdCard() {
		return fromCustomerIdCard;
	}

	public void setFromCustomerIdCard(String fromCustomerIdCard) {
		this.fromCustomerIdCard = fromCustomerIdCard;
	}

	public String getFromCustomerCodCardNo() {
		return fromCustomerCodCardNo;
	}

	public void setFromCustomerCodCardNo(String fromCustomerCodCardNo) {
		this.fromCustomerCodCardNo = fromCustomerCodCardNo;
	}

	public String getFromCustomerBank() {
		return fromCustomerBank;
	}

	public void setFromCustomerBank(String fromCustomerBank) {
		this.fromCustomerBank = fromCustomerBank;
	}

	public String getFromCustomerBranchBank() {
		return fromCustomerBranchBank;
	}

	public void setFromCustomerBranchBank(String fromCustomerBranchBank) {
		this.fromCustomerBranchBank = fromCustomerBranchBank;
	}

	public String getFromCustomerAccount() {
		return fromCustomerAccount;
	}

	public void setFromCustomerAccount(String fromCustomerAccount) {
		this.fromCustomerAccount = fromCustomerAccount;
	}

	public String getFromCustomerHolder() {
		return fromCustomerHolder;
	}

	public void setFromCustomerHolder(String fromCustomerHolder) {
		this.fromCustomerHolder = fromCustomerHolder;
	}

	public Long getAgreementId() {
		return agreementId;
	}

	public void setAgreementId(Long agreementId) {
		this.agreementId = agreementId;
	}

	public String getAgreementNo() {
		return agreementNo;
	}

	public void setAgreementNo(String agreementNo) {
		this.agreementNo = agreementNo;
	}

	public String getAgreementCompany() {
		return agreementCompany;
	}

	public void setAgreementCompany(String agreementCompany) {
		this.agreementCompany = agreementCompany;
	}

	public Long getToCustomerId() {
		return toCustomerId;
	}

	public void setToCustomerId(Long toCustomerId) {
		this.toCustomerId = toCustomerId;
	}

	public String getToCustomerName() {
		return toCustomerName;
	}

	public void setToCustomerName(String toCustomerName) {
		this.toCustomerName = toCustomerName;
	}

	public String getToCustomerPhone() {
		return toCustomerPhone;
	}

	public void setToCustomerPhone(String toCustomerPhone) {
		this.toCustomerPhone = toCustomerPhone;
	}

	public String getToCustomerPhone1() {
		return toCustomerPhone1;
	}

	public void setToCustomerPhone1(String toCustomerPhone1) {
		this.toCustomerPhone1 = toCustomerPhone1;
	}

	public String getToCustomerAddress() {
		return toCustomerAddress;
	}

	public void setToCustomerAddress(String toCustomerAddress) {
		this.toCustomerAddress = toCustomerAddress;
	}

	public Double getToCustomerLongitude() {
		return toCustomerLongitude;
	}

	public void setToCustomerLongitude(Double toCustomerLongitude) {
		this.toCustomerLongitude = toCustomerLongitude;
	}

	public Double getToCustomerLatitude() {
		return toCustomerLatitude;
	}

	public void setToCustomerLatitude(Double toCustomerLatitude) {
		this.toCustomerLatitude = toCustomerLatitude;
	}

	public String getToCustomerIdCard() {
		return toCustomerIdCard;
	}

	public void setToCustomerIdCard(String toCustomerIdCard) {
		this.toCustomerIdCard = toCustomerIdCard;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public Integer getGoodsAmount() {
		return goodsAmount;
	}

	public void setGoodsAmount(Integer goodsAmount) {
		this.goodsAmount = goodsAmount;
	}

	/**
	 * Returns the stored BigDecimal as is. BigDecimal is immutable, so a caller cannot change the
	 * weight through the returned value.
	 */
	public BigDecimal getGoodsWeight() {
		return goodsWeight;
	}

	public void setGoodsWeight(BigDecimal goodsWeight) {
		this.goodsWeight = goodsWeight;
	}

	public BigDecimal getGoodsVolume() {
		return goodsVolume;
	}

	public void setGoodsVolume(BigDecimal goodsVolume) {
		this.goodsVolume = goodsVolume;
	}

	public BigDecimal getGoodsSquare() {
		return goodsSquare;
	}

	public void setGoodsSquare(BigDecimal goodsSquare) {
		this.goodsSquare = goodsSquare;
	}

	public String getGoodsPackage() {
		return goodsPackage;
	}

	public void setGoodsPackage(String goodsPackage) {
		this.goodsPackage = goodsPackage;
	}

	public String getRequirement() {
		return requirement;
	}

	public void setRequirement(String requirement) {
		this.requirement = requirement;
	}

	public Integer getDeliveryMode() {
		return deliveryMode;
	}

	/**
	 * The mode is stored without a range check. A value outside DELIVERY_MODE_PICK (1) and
	 * DELIVERY_MODE_DOOR (2), such as 3, is kept as given.
	 */
	public void setDeliveryMode(Integer deliveryMode) {
		this.deliveryMode = deliveryMode;
	}

	/**
	 * Returns the raw cod amount, which may be null. Adding it to another BigDecimal with add
	 * throws NullPointerException in that case.
	 */
	public BigDecimal getCod() {
		return cod;
	}

	public void setCod(BigDecimal cod) {
		this.cod = cod;
	}

	public BigDecimal getCodFee() {
		return codFee;
	}

	public void setCodFee(BigDecimal codFee) {
		this.codFee = codFee;
	}

	public Integer getBillingMode() {
		return billingMode;
	}

	/**
	 * Takes the billing code without validation, and billingModeDesc is not updated to match.
	 */
	public void setBillingMode(Integer billingMode) {
		this.billingMode = billingMode;
	}

	/**
	 * Sets only the settle-pay amount. settlePayFeeCreditState has its own setter and is not
	 * changed here.
	 */
	public BigDecimal getSettlePayFee() {
		return settlePayFee;
	}

	public void setSettlePayFee(BigDecimal settlePayFee) {
		this.settlePayFee = settlePayFee;
	}

	public BigDecimal getNowPayFee() {
		return nowPayFee;
	}

	/**
	 * Sets only the now-pay amount, leaving nowPayFeeCreditState and totalFee unchanged.
	 */
	public void setNowPayFee(BigDecimal nowPayFee) {
		this.nowPayFee = nowPayFee;
	}

	public BigDecimal getFromCustomerMonthFee() {
		return fromCustomerMonthFee;
	}

	public void setFromCustomerMonthFee(BigDecimal fromCustomerMonthFee) {
		this.fromCustomerMonthFee = fromCustomerMonthFee;
	}

	public BigDecimal getBackPayFee() {
		return backPayFee;
	}

	public void setBackPayFee(BigDecimal backPayFee) {
		this.backPayFee = backPayFee;
	}

	public BigDecimal getPickPayDeduct() {
		return pickPayDeduct;
	}

	public void setPickPayDeduct(BigDecimal pickPayDeduct) {
		this.pickPayDeduct = pickPayDeduct;
	}

	public BigDecimal getPickPayFee() {
		return pickPayFee;
	}

	public void setPickPayFee(BigDecimal pickPayFee) {
		this.pickPayFee = pickPayFee;
	}

	public BigDecimal getToCustomerMonthFee() {
		return toCustomerMonthFee;
	}

	public void setToCustomerMonthFee(BigDecimal toCustomerMonthFee) {
		this.toCustomerMonthFee = toCustomerMonthFee;
	}

	public BigDecimal getCodPayFee() {
		return codPayFee;
	}

	public void setCodPayFee(BigDecimal codPayFee) {
		this.codPayFee = codPayFee;
	}

	public BigDecimal getRebates() {
		return rebates;
	}

	public void setRebates(BigDecimal rebates) {
		this.rebates = rebates;
	}

	/**
	 * Returns the boxed settle mode. Null means never set, which matches neither
	 * REBATES_SETTLE_MODE_NOW nor REBATES_SETTLE_MODE_MONTH.
	 */
	public Integer getRebatesSettleMode() {
		return rebatesSettleMode;
	}

	public void setRebatesSettleMode(Integer rebatesSettleMode) {
		this.rebatesSettleMode = rebatesSettleMode;
	}

	public BigDecimal getDeclaredValue() {
		return declaredValue;
	}

	public void setDeclaredValue(BigDecimal declaredValue) {
		this.declaredValue = declaredValue;
	}

	public BigDecimal getPremium() {
		return premium;
	}

	public void setPremium(BigDecimal premium) {
		this.premium = premium;
	}

	public BigDecimal getBackSheetFee() {
		return backSheetFee;
	}

	public void setBackSheetFee(BigDecimal backSheetFee) {
		this.backSheetFee = backSheetFee;
	}

	public BigDecimal getDocumentFee() {
		return documentFee;
	}

	public void setDocumentFee(BigDecimal documentFee) {
		this.documentFee = documentFee;
	}

	public BigDecimal getReceiptFee() {
		return receiptFee;
	}

	public void setReceiptFee(BigDecimal receiptFee) {
		this.receiptFee = receiptFee;
	}

	public BigDecimal getDeliveryFee() {
		return deliveryFee;
	}

	public void setDeliveryFee(BigDecimal deliveryFee) {
		this.deliveryFee = deliveryFee;
	}

	public BigDecimal getPayOutFee() {
		return payOutFee;
	}

	public void setPayOutFee(BigDecimal payOutFee) {
		this.payOutFee = payOutFee;
	}

	public BigDecimal getOtherFee() {
		return otherFee;
	}

	public void setOtherFee(BigDecimal otherFee) {
		this.otherFee = otherFee;
	}

	public Long getConsignId() {
		return consignId;
	}

	public void setConsignId(Long consignId) {
		this.consignId = consignId;
	}

	public String getConsignName() {
		return consignName;
	}

	public void setConsignName(String consignName) {
		this.consignName = consignName;
	}

	public Long getTransferId() {
		return transferId;
	}

	public void setTransferId(Long transferId) {
		this.transferId = transferId;
	}

	public String getTransferName() {
		return transferName;
	}

	public void setTransferName(String transferName) {
		this.transferName = transferName;
	}

	public String getTransferSheetNo() {
		return transferSheetNo;
	}

	public void setTransferSheetNo(String transferSheetNo) {
		this.transferSheetNo = transferSheetNo;
	}

	public BigDecimal getTransferFee() {
		return transferFee;
	}

	public void setTransferFee(BigDecimal transferFee) {
		this.transferFee = transferFee;
	}

	public Integer getIsInvoice() {
		return isInvoice;
	}

	public void setIsInvoice(Integer isInvoice) {
		this.isInvoice = isInvoice;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public Integer getSheetFrom() {
		return sheetFrom;
	}

	public void setSheetFrom(Integer sheetFrom) {
		this.sheetFrom = sheetFrom;
	}

	public Long getSalesmanId() {
		return salesmanId;
	}

	public void setSalesmanId(Long salesmanId) {
		this.salesmanId = salesmanId;
	}

	public String getSalesmanName() {
		return salesmanName;
	}

	public void setSalesmanName(String salesmanName) {
		this.salesmanName = salesmanName;
	}

	public String getSalesmanPhone() {
		return salesmanPhone;
	}

	public void setSalesmanPhone(String salesmanPhone) {
		this.salesmanPhone = salesmanPhone;
	}

	public Integer getBackSheetAmount() {
		return backSheetAmount;
	}

	public void setBackSheetAmount(Integer backSheetAmount) {
		this.backSheetAmount = backSheetAmount;
	}

	/**
	 * Returns the stored Date object itself, not a copy. A caller that calls setTime on it changes
	 * this record's createDate too.
	 */
	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * Keeps the caller's Date reference. Later changes the caller makes to that Date show up
	 * through getCreateDate.
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	/**
	 * Returns whatever was last set. It is not recomputed from the per-channel fee fields.
	 */
	public BigDecimal getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(BigDecimal totalFee) {
		this.totalFee = totalFee;
	}

	/**
	 * A display string set by the caller. It is not derived from billingMode, so the two can
	 * disagree.
	 */
	public String getBillingModeDesc() {
		return billingModeDesc;
	}

	public void setBillingModeDesc(String billingModeDesc) {
		this.billingModeDesc = billingModeDesc;
	}

	public String getDeliveryModeDesc() {
		return deliveryModeDesc;
	}

	public void setDeliveryModeDesc(String deliveryModeDesc) {
		this.deliveryModeDesc = deliveryModeDesc;
	}

	public String getFromCustomerInfo() {
		return fromCustomerInfo;
	}

	public void setFromCustomerInfo(String fromCustomerInfo) {
		this.fromCustomerInfo = fromCustomerInfo;
	}

	public String getReceiptFromCustomerFeeInfo() {
		return receiptFromCustomerFeeInfo;
	}

	public void setReceiptFromCustomerFeeInfo(String receiptFromCustomerFeeInfo) {
		this.receiptFromCustomerFeeInfo = receiptFromCustomerFeeInfo;
	}

	public String getReceiptToCustomerFeeInfo() {
		return receiptToCustomerFeeInfo;
	}

	public void setReceiptToCustomerFeeInfo(String receiptToCustomerFeeInfo) {
		this.receiptToCustomerFeeInfo = receiptToCustomerFeeInfo;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public String getSheetCreateDate() {
		return sheetCreateDate;
	}

	public void setSheetCreateDate(String sheetCreateDate) {
		this.sheetCreateDate = sheetCreateDate;
	}

	public String getTransportModeDesc() {
		return transportModeDesc;
	}

	public void setTransportModeDesc(String transportModeDesc) {
		this.transportModeDesc = transportModeDesc;
	}

	public String getPaymentMethodDesc() {
		return paymentMethodDesc;
	}

	public void setPaymentMethodDesc(String paymentMethodDesc) {
		this.paymentMethodDesc = paymentMethodDesc;
	}

	public String getPaymentModeDesc() {
		return paymentModeDesc;
	}

	public void setPaymentModeDesc(String paymentModeDesc) {
		this.paymentModeDesc = paymentModeDesc;
	}

	public String getConsignPrintSummaryInfo() {
		return consignPrintSummaryInfo;
	}

	public void setConsignPrintSummaryInfo(String consignPrintSummaryInfo) {
		this.consignPrintSummaryInfo = consignPrintSummaryInfo;
	}

	public String getOtherFeeSummaryInfo() {
		return otherFeeSummaryInfo;
	}

	public void setOtherFeeSummaryInfo(String otherFeeSummaryInfo) {
		this.otherFeeSummaryInfo = otherFeeSummaryInfo;
	}

	public String getPrimaryFeeSummaryInfo() {
		return primaryFeeSummaryInfo;
	}

	public void setPrimaryFeeSummaryInfo(String primaryFeeSummaryInfo) {
		this.primaryFeeSummaryInfo = primaryFeeSummaryInfo;
	}

	public String getSecondaryFeeSummaryInfo() {
		return secondaryFeeSummaryInfo;
	}

	public void setSecondaryFeeSummaryInfo(String secondaryFeeSummaryInfo) {
		this.secondaryFeeSummaryInfo = secondaryFeeSummaryInfo;
	}

	public String getPrimaryFeeKey() {
		return primaryFeeKey;
	}

	public void setPrimaryFeeKey(String primaryFeeKey) {
		this.primaryFeeKey = primaryFeeKey;
	}

	/**
	 * Returns the BigDecimal paired with primaryFeeKey, or null if only the key was set.
	 */
	public BigDecimal getPrimaryFeeValue() {
		return primaryFeeValue;
	}

	public void setPrimaryFeeValue(BigDecimal primaryFeeValue) {
		this.primaryFeeValue = primaryFeeValue;
	}

	public String getSecondaryFeeKey() {
		return secondaryFeeKey;
	}

	public void setSecondaryFeeKey(String secondaryFeeKey) {
		this.secondaryFeeKey = secondaryFeeKey;
	}

	public BigDecimal getSecondaryFeeValue() {
		return secondaryFeeValue;
	}

	public void setSecondaryFeeValue(BigDecimal secondaryFeeValue) {
		this.secondaryFeeValue = secondaryFeeValue;
	}

	public Integer getTransportMode() {
		return transportMode;
	}

	public void setTransportMode(Integer transportMode) {
		this.transportMode = transportMode;
	}

	/**
	 * Returns the boxed payment method, or null when unset. The PAYMENT_METHOD_ codes run from 1
	 * to 11, and the setter accepts values outside that range as well.
	 */
	public Integer getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(Integer paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	/**
	 * PAYMENT_MODE_CASH, value 1, is the only payment mode code declared here. Other values pass
	 * through the accessors unchanged.
	 */
	public Integer getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(Integer paymentMode) {
		this.paymentMode = paymentMode;
	}

	/**
	 * Reads the protected field, which a subclass may also have written directly.
	 */
	public Integer getIsGoodsControl() {
		return isGoodsControl;
	}

	public void setIsGoodsControl(Integer isGoodsControl) {
		this.isGoodsControl = isGoodsControl;
	}

	/**
	 * A null result is distinct from FEE_CREDIT_STATE_NORMAL, which is 0. Code that treats a
	 * missing state as normal must map null to 0 itself.
	 */
	public Integer getNowPayFeeCreditState() {
		return nowPayFeeCreditState;
	}

	public void setNowPayFeeCreditState(Integer nowPayFeeCreditState) {
		this.nowPayFeeCreditState = nowPayFeeCreditState;
	}

	public Integer getPickPayFeeCreditState() {
		return pickPayFeeCreditState;
	}

	public void setPickPayFeeCreditState(Integer pickPayFeeCreditState) {
		this.pickPayFeeCreditState = pickPayFeeCreditState;
	}

	/**
	 * Follows the same convention as the other credit states: 0, 1 or 2 when set, and null when
	 * never set.
	 */
	public Integer getCodCreditState() {
		return codCreditState;
	}

	public void setCodCreditState(Integer codCreditState) {
		this.codCreditState = codCreditState;
	}

	public Integer getSettlePayFeeCreditState() {
		return settlePayFeeCreditState;
	}

	/**
	 * Stores the state as given. It is not checked against the FEE_CREDIT_STATE_ codes and does
	 * not change settlePayFee.
	 */
	public void setSettlePayFeeCreditState(Integer settlePayFeeCreditState) {
		this.settlePayFeeCreditState = settlePayFeeCreditState;
	}
	
}
