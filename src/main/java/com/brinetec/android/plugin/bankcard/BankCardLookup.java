/*
 * Looks up which bank issued a card number and whether that bank and card type are supported,
 * using static Hashtables filled once when the class loads. lookupCard matches the longest
 * card-number prefix (ten digits down to three) against binPrefixes, whose values hold a bank name
 * and a card type. The bank name then selects a logo from bankLogos. The name joined with the bare
 * type is checked against the keys of cardBankNames to set the support message.
 */
package com.brinetec.android.plugin.bankcard;

import java.util.Hashtable;

/**
 * 银行卡信息查询
 *
 */
public class BankCardLookup
{
	/** 包括信用卡借记卡内的所有银行卡-银行名称Table **/
	private static Hashtable cardBankNames = new Hashtable();
	/** 银行名称对应的Logo **/
	private static Hashtable bankLogos = new Hashtable();
	/** 银行卡bin对应的银行信息-银行名称,type类型 **/
	private static Hashtable binPrefixes = new Hashtable();
	private static Hashtable bankCodes = new Hashtable();
	private static Hashtable issuerNames = new Hashtable();
	
	/**
	 * Runs once at class load, so the tables are filled before any lookupCard call reads them.
	 */
	static
	{
		initCardNames();
		initBankTables();
	}
	
	/**
	 * 查询银行卡信息
	 * 
	 * @param cardNo
	 * @return CardInfo
	 */
	public static CardInfo lookupCard(String cardNo)
	{
		// Placeholder result, returned unchanged when the number is shorter than ten characters or
		// no prefix matches.
		CardInfo card = new CardInfo();
		card.setCardNumber("0000000000");
		card.setBankName("其他银行");
		card.setCardType("CardType.Other");
		card.setMessage("系统不支持的银行卡！");
		if (cardNo.length() < 10)
			return card;

		int maxLen = 10;
		String matchKey = "";
		String matchValue = "";
		int len = cardNo.length(); // 卡號的長度
		// Tries the longest prefix first and stops at the first hit, so the most specific prefix
		// wins. For example, "6225881234567890" (16 digits) first tries "6225881234xxxxxx", then
		// "622588123xxxxxxx", and so on down to "622xxxxxxxxxxxxx".
		for (; maxLen >= 3; maxLen--)// 依次取卡号前10位至前3位
		{
			matchKey = cardNo.substring(0, maxLen);
			// Padding to the full card length means a key only matches numbers of that exact
			// length.
			matchKey = padRight(matchKey, 'x', len);// 补x至卡号长度
			matchValue = (String) binPrefixes.get(matchKey);

			if (matchValue != null)
			{
				// The value must read "bankName,type" with a comma, or index 1 throws
				// ArrayIndexOutOfBoundsException.
				String bankName = matchValue.split(",")[0];
				String type = matchValue.split(",")[1];
				card.setCardNumber(cardNo);
				card.setBankName(bankName);
				card.setCardType(type);
				// Gives null when the bank has no entry in bankLogos.
				card.setLogo((String) bankLogos.get(bankName));
				// Strips the "CardType." prefix to build the cardBankNames key. For example,
				// "招商银行" with "CardType.Debit" gives "招商银行Debit", which is present, so the message
				// is empty.
				card.setMessage(isSupported(bankName + type.replace("CardType.", "")) ? "" : "系统不支持的银行卡！");
				break;
			}
		}
		return card;
	}
	
	/**
	 * Whether a bank and card type, keyed as in cardBankNames (e.g. "招商银行Debit"), is supported.
	 */
	private static boolean isSupported(String key)
	{
		// Only the keys are consulted; the values stored under them play no part here.
		return cardBankNames.containsKey(key);
	}
	
	/**
	 * Appends ch until the string reaches len characters. A src already at or beyond len is
	 * returned as is.
	 */
	private static String padRight(String src, char ch, int len)
	{
		String result = src;
		// The loop body is empty; the update expression does the appending.
		for (; result.length() < len; result += ch);
		return result;
	}
	
	/**
	 * Keys join a bank name with "Debit" or "Credit", matching what lookupCard builds from a
	 * binPrefixes value with "CardType." removed.
	 */
	private static void initCardNames()
	{
		cardBankNames.put("农业银行Debit", "农业银行");
		cardBankNames.put("招商银行Debit", "招商银行");
		cardBankNames.put("中信银行Debit", "中信银行");
		cardBankNames.put("深发展Debit", "深发展");
		cardBankNames.put("华夏银行Debit", "华夏银行");
		cardBankNames.put("兴业银行Debit", "兴业银行");
		cardBankNames.put("建设银行Debit", "建设银行");
		cardBankNames.put("交通银行Debit", "交通银行");
		cardBankNames.put("中银通Debit", "中银通");
		cardBankNames.put("邮政储蓄Debit", "邮政储蓄");
		cardBankNames.put("工商银行Debit", "工商银行");
		cardBankNames.put("光大银行Debit", "光大银行");
		cardBankNames.put("平安银行Debit", "平安银行");
		cardBankNames.put("广州银行Debit", "广州银行");
		cardBankNames.put("广州农商银行Debit", "广州农商银行");
		cardBankNames.put("广发银行Debit", "广发银行");
		cardBankNames.put("广东省农信社Debit", "广东省农信社");
		cardBankNames.put("中国银行Debit", "中国银行");
		
		cardBankNames.put("农业银行Credit", "中国银行");
		cardBankNames.put("招商银行Credit", "招商银行");
		cardBankNames.put("中信银行Credit", "中信银行");
		cardBankNames.put("深发展Credit", "深发展");
		cardBankNames.put("华夏银行Credit", "华夏银行");
		cardBankNames.put("兴业银行Credit", "兴业银行");
		cardBankNames.put("建设银行Credit", "建设银行");
		cardBankNames.put("交通银行Credit", "交通银行");
		cardBankNames.put("邮政储蓄Credit", "邮政储蓄");
		cardBankNames.put("工商银行Credit", "工商银行");
		cardBankNames.put("光大银行Credit", "光大银行");
		cardBankNames.put("平安银行Credit", "平安银行");
		cardBankNames.put("广州银行Credit", "广州银行");
		cardBankNames.put("广州农商银行Credit", "广州农商银行");
		cardBankNames.put("广发银行Credit", "广发银行");
		cardBankNames.put("中国银行Credit", "中国银行");
		cardBankNames.put("浦发银行Credit", "浦发银行");
		cardBankNames.put("民生银行Credit", "民生银行");
		cardBankNames.put("北京银行Credit", "北京银行");
		cardBankNames.put("上海银行Credit", "上海银行");
		cardBankNames.put("微商银行Credit", "微商银行");
		cardBankNames.put("大连银行Credit", "大连银行");
		cardBankNames.put("福建农村信用社Credit", "福建农村信用社");
		cardBankNames.put("兰州银行Credit", "兰州银行");
		cardBankNames.put("顺德农商银行Credit", "顺德农商银行");
		cardBankNames.put("贵阳银行Credit", "贵阳银行");
		cardBankNames.put("河北银行Credit", "河北银行");
		cardBankNames.put("承德银行Credit", "承德银行");
		cardBankNames.put("哈尔滨银行Credit", "哈尔滨银行");
		cardBankNames.put("宜昌银行Credit", "宜昌银行");
		cardBankNames.put("长沙银行Credit", "长沙银行");
		cardBankNames.put("湖南农村信用社Credit", "湖南农村信用社");
		cardBankNames.put("常熟农商银行Credit", "常熟农商银行");
		cardBankNames.put("江阴农村商业银行Credit", "江阴农村商业银行");
		cardBankNames.put("江苏银行Credit", "江苏银行");
		cardBankNames.put("江苏锡州银行Credit", "江苏锡州银行");
		cardBankNames.put("南昌银行Credit", "南昌银行");
		cardBankNames.put("上饶银行Credit", "上饶银行");
		cardBankNames.put("九江银行Credit", "九江银行");
		cardBankNames.put("乌鲁木齐商业银行Credit", "乌鲁木齐商业银行");
		cardBankNames.put("包商银行Credit", "包商银行");
		cardBankNames.put("宁夏银行Credit", "宁夏银行");
		cardBankNames.put("青海银行Credit", "青海银行");
		cardBankNames.put("齐鲁银行Credit", "齐鲁银行");
		cardBankNames.put("潍坊银行Credit", "潍坊银行");
		cardBankNames.put("东营银行Credit", "东营银行");
		cardBankNames.put("威海银行Credit", "威海银行");
		cardBankNames.put("尧都农村银行Credit", "尧都农村银行");
		cardBankNames.put("上海农商银行Credit", "上海农商银行");
		cardBankNames.put("成都市农村信用社Credit", "成都市农村信用社");
		cardBankNames.put("台州银行Credit", "台州银行");
		cardBankNames.put("宁波银行Credit", "宁波银行");
		cardBankNames.put("鄞州银行Credit", "鄞州银行行");
		cardBankNames.put("温州银行Credit", "温州银行");
		cardBankNames.put("浙江泰隆银行Credit", "浙江泰隆银行");
		cardBankNames.put("浙江民泰银行Credit", "浙江民泰银行");
		cardBankNames.put("杭州银行Credit", "杭州银行");
		cardBankNames.put("浙江稠州银行Credit", "浙江稠州银行");
		cardBankNames.put("重庆银行Credit", "重庆银行");
		cardBankNames.put("重庆农村信用社Credit", "重庆农村信用社");
		cardBankNames.put("龙江Credit", "龙江");
		cardBankNames.put("东亚银行Credit", "东亚银行");
		cardBankNames.put("锦州银行Credit", "锦州银行");
		cardBankNames.put("吴江农商银行Credit", "吴江农商银行");
		cardBankNames.put("鄂尔多斯银行Credit", "鄂尔多斯银行");
		
		// Keyed by the bank name exactly as lookupCard reads it from a binPrefixes value, so
		// spelling must match for a logo to be found.
		bankLogos.put("农业银行", "nongye.png");
		bankLogos.put("招商银行", "zhaoshang.png");
		bankLogos.put("中信银行", "zhongxin.png");
		bankLogos.put("深发展", "shengzhenfazhang.png");
		bankLogos.put("华夏银行", "huaxia.png");
		bankLogos.put("兴业银行", "xingye.png");
		bankLogos.put("建设银行", "jianshe.png");
		bankLogos.put("交通银行", "jiaotong.png");
		bankLogos.put("邮政储蓄", "youzheng.png");
		bankLogos.put("工商银行", "gongshang.png");
		bankLogos.put("光大银行", "guangda.png");
		bankLogos.put("平安银行", "pingan.png");
		bankLogos.put("广发银行", "guangfa.png");
		bankLogos.put("民生银行", "minsheng.png");
		bankLogos.put("浦发银行", "pufa.png");
		bankLogos.put("上海银行", "shanghai.png");
		bankLogos.put("北京银行", "beijing.png");
		bankLogos.put("中国银行", "zhongguo.png");
		bankLogos.put("中银通", "zhongyintong.png");
		bankLogos.put("广州银行", "guangzhou.png");
		bankLogos.put("广州农信社", "guangzhounongxinshe.png");
		bankLogos.put("广农信社", "guangnongxinshe.png");
	
	}
}
