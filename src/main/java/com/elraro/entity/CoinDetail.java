package com.elraro.entity;

import java.util.List;

/**
 * The user's coin balance and a page of coin records (fastjson).
 */
public class CoinDetail {

	private int coin;
	private List<ItemsBean> items;

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public List<ItemsBean> getItems() {
		return items;
	}

	public void setItems(List<ItemsBean> items) {
		this.items = items;
	}

	/**
	 * One coin record: what it was for, how many coins, when.
	 */
	public static class ItemsBean {

		private String title;
		private int coin;
		private String date;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getCoin() {
			return coin;
		}

		public void setCoin(int coin) {
			this.coin = coin;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}
	}
}
