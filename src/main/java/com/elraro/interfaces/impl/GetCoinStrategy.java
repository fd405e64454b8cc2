/*
 * Strategy contract whose one method, getCoinShare, takes and returns nothing.
 */
package com.elraro.interfaces.impl;

public interface GetCoinStrategy {

	public void getCoinShare();
}
