/*
 * Contract for opening a tapped feed item: a list tap, a header tap that also receives a
 * RecommendSubEntity, and a next-page tap.
 */
package com.elraro.interfaces;

import android.view.View;

import com.elraro.entity.ListItemInfo;
import com.elraro.entity.RecommendSubEntity;

public interface ItemIntentInterface {
	
	public void itemIntentNext(ListItemInfo listItemInfo, View view);
	
	public void HeadLinearIntentNext(ListItemInfo listItemInfo, RecommendSubEntity recommendSubEntity, View view);
	
	public void itemIntentNextPage(ListItemInfo listItemInfo, View view);

}
