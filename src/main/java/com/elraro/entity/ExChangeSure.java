package com.elraro.entity;

/**
 * What the exchange confirm page shows: the product and the user's default address (fastjson).
 */
public class ExChangeSure {

	private CoinMall.ItemsBean goods;
	private Address addr;

	public CoinMall.ItemsBean getGoods() {
		return goods;
	}

	public void setGoods(CoinMall.ItemsBean goods) {
		this.goods = goods;
	}

	public Address getAddr() {
		return addr;
	}

	public void setAddr(Address addr) {
		this.addr = addr;
	}
}
