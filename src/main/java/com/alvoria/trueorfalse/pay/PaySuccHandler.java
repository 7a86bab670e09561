/*
 * Declares a single-method callback that receives an int price, so a lambda can implement it.
 */
package com.alvoria.trueorfalse.pay;

public interface PaySuccHandler {
	
	public void onSucc(int price);
}
