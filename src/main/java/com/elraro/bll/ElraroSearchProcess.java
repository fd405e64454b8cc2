/*
 * Fetches JSON from remote HTTP endpoints through DataRetrieve.getHttpData and turns each
 * response's "items" array into a LinkedList: channel entries for the top and bottom of the
 * navigation page, and suggestion keys for a typed search word. All methods are static and share
 * no state; each builds its own URL, makes one request and parses the reply in one pass. When
 * parsing throws JSONException, the stack trace is printed and the list built so far is returned,
 * so a caller may get a partial or empty list but never null.
 */
package com.elraro.bll;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.elraro.model.ChannelInfo;
import com.elraro.model.ChannelItem;
import com.elraro.model.SearchResultItem;

import com.elraro.bll.DataRetrieve;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElraroSearchProcess {

	
	/**获取网址导航首页顶部分页数据*/
	@SuppressLint("SdCardPath")
	public static LinkedList<ChannelInfo> handleNavSearchData(int cid)
	{		
		// Entries are appended in the order of the server's items array, one ChannelInfo per array
		// element.
		LinkedList<ChannelInfo> channelItem_item = new LinkedList<ChannelInfo>();
		String result_string;	
		String url = "http://mobileapi1.elraro.com/api/homeChannel.jsp?os=apk";
		
		result_string = DataRetrieve.getHttpData(url);
		try 
		{
			JSONObject jsonObject = new JSONObject(result_string);  
			JSONArray jArray = jsonObject.getJSONArray("items");
			String str = null;
			ChannelItem navSearchItem = null;
			for(int i=0 ;i<jArray.length();i++){
				str = jArray.getJSONObject(i).toString();
				// Each element is wrapped as {"items":<element>} so fastjson can map it onto
				// ChannelItem, whose getItem then supplies the ChannelInfo that is stored; CRLF
				// pairs are removed from the wrapped text before parsing.
				String JSONDATA = ("{\"items\":"+ str +"}");
				JSONDATA = JSONDATA.replaceAll("\r\n", "").trim();	
				navSearchItem = JSON.parseObject(JSONDATA, ChannelItem.class);
				ChannelInfo channelInfo = navSearchItem.getItem();
				channelItem_item.add(channelInfo);
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return channelItem_item;
	}
	
	@SuppressLint("SdCardPath")
	public static LinkedList<SearchResultItem> handleSearchTip(String word){
		LinkedList<SearchResultItem> search_item = new LinkedList<SearchResultItem>();
		String result_string;
		String url;
		try {
			// The word is URL-encoded as UTF-8, so a space becomes + and non-ASCII characters
			// become %XX escapes; String.valueOf turns a null word into the text "null", which is
			// then sent as the query.
			url = "http://m.elraro.com/wml/autoComplete.htm?q=" + URLEncoder.encode(String.valueOf(word), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 encoding is unavailable, the raw word is appended unencoded.
			url = "http://m.elraro.com/wml/autoComplete.htm?q=" + word;
		}
		
		if (url != null) {
			 // This pattern strips every whitespace character from the whole URL; the encoded word
			 // holds none, so a typed "ab cd" is requested as "ab+cd".
			 Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		     Matcher m = p.matcher(url);
		     url =  m.replaceAll(""); 
		}	
		result_string = DataRetrieve.getHttpData(url);
		try {
			JSONObject jsonObject = new JSONObject(result_string);  
			JSONArray jArray = jsonObject.getJSONArray("items");
			SearchResultItem searchResultItem = null;
			for(int i=0 ;i<jArray.length();i++){
				searchResultItem = new SearchResultItem();
				String key = jArray.get(i).toString();
				// Each element is taken as text and every square bracket is removed from it, so an
				// element whose text is [abc] gives the key abc.
				searchResultItem.key = key.replaceAll("\\[|\\]", "");
				// Server suggestions are marked isHistory = false, while rows read back by
				// SearchItemDaoImpl.getWrappedResultItems are marked true, which lets one list
				// hold both kinds.
				searchResultItem.isHistory = false;
				search_item.add(searchResultItem);
			}
		}catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return search_item;
	}
	
	/**获取网址导航首页底部的网址数据**/
	@SuppressLint("SdCardPath")
	public static LinkedList<ChannelInfo> handleNavBottomData(int cid, int ps)
	{		
		LinkedList<ChannelInfo> channelItem_item = new LinkedList<ChannelInfo>();
		String result_string;	
		// cid and ps go straight into the query string; for example cid 3 and ps 20 request
		// ...esLinkJson.htm?cid=3&ps=20.
		String url = "http://mobileapi1.elraro.com/common/esLinkJson.htm?cid="+ cid + "&ps=" + ps;
		
		result_string = DataRetrieve.getHttpData(url);
		try 
		{
			JSONObject jsonObject = new JSONObject(result_string);  
			JSONArray jArray = jsonObject.getJSONArray("items");
			String str = null;
			ChannelItem navSearchItem = null;
			for(int i=0 ;i<jArray.length();i++){
				str = jArray.getJSONObject(i).toString();
				String JSONDATA = ("{\"items\":"+ str +"}");
				JSONDATA = JSONDATA.replaceAll("\r\n", "").trim();	
				navSearchItem = JSON.parseObject(JSONDATA, ChannelItem.class);
				ChannelInfo channelInfo = navSearchItem.getItem();
				channelItem_item.add(channelInfo);
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return channelItem_item;
	}
}
