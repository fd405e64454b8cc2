/*
 * Contract to refresh a sub-header and query its boolean status.
 */
package com.elraro.interfaces;

public interface SubHeadLinearInterface {

	void updateSubHead();

	boolean getSubStatus();
}
