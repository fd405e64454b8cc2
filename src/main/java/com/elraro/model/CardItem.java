/*
 * Serializable card entry. Two cards are equal when their names match ignoring case, and displayed
 * cards sort ahead of hidden ones.
 */
package com.elraro.model;

import java.io.Serializable;

public class CardItem implements Serializable, Comparable<CardItem> {
	public String name;
	public int icon;
	public int no;
	public boolean display;
	public int index;
	public String desc;

	@Override
	public boolean equals(Object o) {
		return this.name.equalsIgnoreCase(((CardItem) o).name);
	}

	@Override
	public int compareTo(CardItem other) {
		// Example: other hidden and this displayed gives -1, so this sorts first; equal display
		// flags give 0.
		if (other.display&&!this.display) {
			return 1;
		}else if(!other.display&&this.display){
			return -1;
		}
		return 0;
	}
}
