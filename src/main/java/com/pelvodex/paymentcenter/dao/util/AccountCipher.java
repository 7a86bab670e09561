/*
 * Turns a string into text and back by writing each byte as two characters picked from a custom
 * sixteen-character alphabet. decrypt reverses encrypt, and both return an empty string for null,
 * empty or failing input.
 */
package com.pelvodex.paymentcenter.dao.util;

import com.pelvodex.paymentcenter.util.PaymentLog;

import java.io.ByteArrayOutputStream;

public class AccountCipher {
	private static AccountCipher instance = null;
	
	/**
	 * A character's index in this string is the nibble value, so byte 0x41 encodes as charAt(4)
	 * then charAt(1), giving "4B".
	 */
	private static String hexAlphabet = "ABC7412589630DEF";
	private AccountCipher(){}
	/**
	 * Lazily creates the single instance; the null check is not synchronized.
	 */
	public static AccountCipher getInstance(){
		if(instance==null){
			instance =new AccountCipher();
		}
		return instance;
	}
	
	public String encrypt(String str){
		try{
				
				if(str==null||str.equals("")||str.length()<=0){
					return "";
				}else{
					// Uses the platform default charset, which decrypt also uses when it rebuilds
					// the string.
					byte[]bt=str.getBytes();
					
					StringBuilder builder=new StringBuilder(bt.length*2);
					for(int i=0;i<bt.length;i++){
						builder.append(hexAlphabet.charAt((bt[i]&0xf0)>>4));
						builder.append(hexAlphabet.charAt((bt[i]&0x0f)    ));
					}
					return builder.toString();
				}
		}catch (Exception e) {
			PaymentLog.getInstance().e("对帐号信息压缩时报错---错误信息" + e.toString());
			try {
				return "";
			} catch (Exception f) {
			}
		}
		return "";
	}
	
	public String decrypt(String str){
		try {
				if(str==null||str.equals("")||str.length()<=0){
					return "";
				}else{
					// Each pair of characters becomes one byte; an odd-length input makes charAt(i
					// + 1) throw, and the catch returns an empty string.
					ByteArrayOutputStream baos = new ByteArrayOutputStream(str
							.length() / 2);
					// decode by nibbles
					for (int i = 0; i < str.length(); i += 2)
						baos.write((hexAlphabet.indexOf(str.charAt(i)) << 4)
								| hexAlphabet.indexOf(str.charAt(i + 1)));
					return new String(baos.toByteArray());
				}			
			} catch (Exception e) {
				PaymentLog.getInstance().d("对帐号信息处理时报错---错误信息" + e.toString());
				try {
					return "";
				} catch (Exception f) {
				}
			}
			return "";
	}
}
