/*
 * Contract for applying a status bar style given a resource id.
 */
package com.elraro.interfaces;

public interface ITranslucentSystemBarInterface {
	
	public void setTranslucentStatus(int res);
}
