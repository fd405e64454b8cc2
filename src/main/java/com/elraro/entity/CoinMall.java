package com.elraro.entity;

/**
 * The coin mall.
 */
public class CoinMall {

	/**
	 * A product of the coin mall (fastjson). goodsType 0 cannot be exchanged yet, 1 and 2 are
	 * exchanged on the confirm page, 3 needs an address first.
	 */
	public static class ItemsBean {

		private String id;
		private String name;
		private String imgId;
		/** Price in coins. */
		private int needIntegal;
		private int goodsType;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getImgId() {
			return imgId;
		}

		public void setImgId(String imgId) {
			this.imgId = imgId;
		}

		public int getNeedIntegal() {
			return needIntegal;
		}

		public void setNeedIntegal(int needIntegal) {
			this.needIntegal = needIntegal;
		}

		public int getGoodsType() {
			return goodsType;
		}

		public void setGoodsType(int goodsType) {
			this.goodsType = goodsType;
		}
	}
}
