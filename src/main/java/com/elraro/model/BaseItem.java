/*
 * Serializable base holder for a name, link, note and image link; NavItem extends it.
 */
package com.elraro.model;

import java.io.Serializable;

public class BaseItem implements Serializable {
	public String name;
	public String url;
	public String note;
	public String imageUrl;
}
