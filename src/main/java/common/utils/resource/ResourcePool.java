/*
 * Holds one eagerly built shared instance whose fields are plain references, set and read from
 * anywhere with no locking. The city data fields have setters only.
 */
package common.utils.resource;

import android.content.Intent;

import com.elraro.MainActivity;
import com.elraro.bean.City;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索客户端共用的数据：主界面群组、欢迎界面准备的城市列表及其字母索引、群组里最后打开的页面
 */
public class ResourcePool {

	/**
	 * Built when the class loads, so getInstance never returns null.
	 */
	private static ResourcePool resourcePool = new ResourcePool();

	private MainActivity myGroup;
	private String[] data;
	private List<City> list;
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	/** 最后用 startMyActivity(String, Intent) 打开的页面，主界面重建时恢复 */
	private String acName;
	/**
	 * Set and read separately from acName; nothing here keeps them consistent.
	 */
	private Intent webIntent;

	public static ResourcePool getInstance() {
		return resourcePool;
	}

	public MainActivity getMyGroup() {
		return myGroup;
	}

	public void setMyGroup(MainActivity myGroup) {
		this.myGroup = myGroup;
	}

	public void setData(String[] data) {
		this.data = data;
	}

	public void setList(List<City> list) {
		this.list = list;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	public void setSections(String[] sections) {
		this.sections = sections;
	}

	public String getAcName() {
		return acName;
	}

	public void setAcName(String acName) {
		this.acName = acName;
	}

	public Intent getWebIntent() {
		return webIntent;
	}

	public void setWebIntent(Intent webIntent) {
		this.webIntent = webIntent;
	}
}
