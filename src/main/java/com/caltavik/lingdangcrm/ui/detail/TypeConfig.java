package com.caltavik.lingdangcrm.ui.detail;

/**
 * Constants made with one argument have a null uitype. Codes repeat across columns: "106" is the
 * uitype of both PRODUCT and GGXH, which differ only by type.
 */
public enum TypeConfig {
	EDITVIEW("1"),// 属性
	CHECKBOX("2"),// 多选
	SPINNER("4"),// 下拉
	TEXTAREA("5"),// 全行属性
	FORWARD("6"),// 单选
	DATE_TIME("7"),// 时间
	DATE("8"),// 年月日
	TIME("9"),// 时分秒
	ONLYVIEW("10"),// 只读控件
	PRODUCT_NUM("11"),// 产品数量
	DANJIA("12"),// 产品单价
	CBJ("13"),// 产品成本价（成本价=单价（1-零售价毛利率）（1-折扣百分比+税率）
	MLL("14"),// 产品毛利率（毛利率=1-成本价/(单价（1-折扣百分比+税率))）
	ZKBFB("15"),// 产品折扣百分比
	SSMB("16"),// 产品税率目标

	TEL("1", "11"),// 电话号码
	MOBILE("1", "1101"),// 手机号码
	PULL_VAL("1", "1102"),// 下拉属性
	URL("1", "17"),// url
	PERCENT("1", "9"),// 百分比
	MONEY("1", "71"),// 钱
	NUMBER("1", "7"),// 数字
	EMAIL("1", "13"),// 电子邮件

	ACCOUNT("6", "51"),// 单选--客户
	USER("6", "53"),// 单选--用户
	CONTACT("6", "57"),// 单选--联系人
	CRACCOUNT("6", "73"),// 单选--竞争对手
	MORE_USER("6", "242"),// 多选--用户
	PRODUCT("6", "106"),// 单选--产品
	POTENTIAL("6", "76"),// 单选--销售机会
	
	FUJIA("16", "1"),// 附加税
	XIAOSHOU("16", "2"),// 消费税率
	FUWU("16", "3"),// 服务税率
	
	HSJE("10", "33"),// 含税金额
	GGXH("10", "106");// 规格型号

	private TypeConfig(String type) {
		this.type = type;
	}
	private TypeConfig(String type,String uitype) {
		this.type = type;
		this.uitype = uitype;
	}
	private String type;
	private String uitype;

	public String getType() {
		return type;
	}
	public String getUiType() {
		return uitype;
	}
}
