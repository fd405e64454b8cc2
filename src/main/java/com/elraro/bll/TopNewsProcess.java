/*
 * Static helpers that build query URLs for the news, comment, subscription, account, ad and
 * coin-mall endpoints, fetch them through DataRetrieve, and map the JSON replies onto entity
 * classes, mostly with fastjson and sometimes with org.json or Gson. List calls usually go through
 * parseJsonArray, which returns the raw text of the reply's "items" field so each caller can parse
 * it into its own element type. News lists and article details go through getNewsInfos and
 * getNewInfo, which first build a request body with ADUiniCom and then call getSerObjByParam. When
 * those two succeed they may also log a page view through recordPVData. Most methods log a failure
 * and return null, an empty list, false or "0" instead of throwing. appRecommendNews shares the
 * NewsCommonData "isLoaded" map with the rest of the app and saves it to a file.
 */
package com.elraro.bll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.RequestParameters;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.elraro.R;
import com.elraro.bll.protocol.ADUiniCom;
import com.elraro.commom.GeoInfo;
import com.elraro.dao.UserAgentDao;
import com.elraro.entity.ADBean;
import com.elraro.entity.Address;
import com.elraro.entity.CoinDetail;
import com.elraro.entity.CoinMall;
import com.elraro.entity.CommentsInfoItem;
import com.elraro.entity.CompanyAdCollection;
import com.elraro.entity.CompanyErobooAd;
import com.elraro.entity.EditKeyword;
import com.elraro.entity.ExChangeList;
import com.elraro.entity.ExChangeSure;
import com.elraro.entity.FeedbackEntity;
import com.elraro.entity.HotScrollowNews;
import com.elraro.entity.JokeInfo;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.LocalCityAD;
import com.elraro.entity.MicroChannel;
import com.elraro.entity.NetEaseADModel;
import com.elraro.entity.NewsCommentsInfo;
import com.elraro.entity.NewsCommonData;
import com.elraro.entity.NewsInfo;
import com.elraro.entity.NewsInfoItem;
import com.elraro.entity.RecommendSubEntity;
import com.elraro.entity.SeminarResult;
import com.elraro.entity.TagEntity;
import com.elraro.entity.UserMore;
import com.elraro.entity.ValueResult;
import com.elraro.util.AppConnUrl;
import com.elraro.util.DeviceInfo;
import com.elraro.util.FileHelper;
import com.elraro.util.NetworkUtil;
import com.elraro.util.NewsApplication;
import com.elraro.util.NewsDiscern;
import common.utils.tools.RSAUtils;
import com.elraro.util.ScreenUtil;
import com.elraro.util.SharedPreferencesUtils;
import com.socks.library.KLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取新闻列表
 */
public class TopNewsProcess {

    /**
     * Log tag used by the error logs in the news, comment and subscription fetchers.
     */
    public static final String TAG = "TopNewsProcess";

    /**
     * Fetches the URL with getDatas and returns the "items" field as JSON text, or null when the
     * reply is empty or has no "items" key. A reply that is not a JSON object makes fastjson throw
     * out of this method, and only the callers that wrap the call in try/catch turn that into
     * null.
     */
    private static String parseJsonArray(String requestUrl) {
        String content = DataRetrieve.getInstance().getDatas(requestUrl);
        String items = null;
        if (!TextUtils.isEmpty(content)) {
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(content);
            // getString serializes the array back to text, so callers decide the element type with
            // their own TypeReference or parseArray call.
            items = object.getString("items");
        }
        return items;
    }

    /**
     * Same extraction as the one-argument version, but the request goes through getSerObjByParam
     * with a body built by the caller.
     */
    private static String parseJsonArray(String requestUrl, String reqBody) {
        String content = DataRetrieve.getInstance().getSerObjByParam(requestUrl, reqBody);
        String items = null;
        if (!TextUtils.isEmpty(content)) {
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(content);
            items = object.getString("items");
        }
        return items;
    }

    /**
     * Builds the request body with the list flag set, fetches the "items" array and parses it into
     * NewsInfo objects. It returns null on an empty reply, a missing "items" field or any
     * exception, so callers must be ready for null. The category passed here becomes both a
     * request-body field and the page-view label.
     */
    @Nullable
    private static ArrayList<NewsInfo> getNewsInfos(String url, Context mContext,
                                                    String category, String q, boolean isRecordUserAgent, boolean isNewsList) {
        try {
            String reqBody;
            reqBody = ADUiniCom.getInstance().setReqBody(mContext, true, url, category, q);
            String jsonStr = parseJsonArray(url, reqBody);

            if (!TextUtils.isEmpty(jsonStr)) {
                ArrayList<NewsInfo> news = JSON.parseObject(jsonStr, new TypeReference<ArrayList<NewsInfo>>() {
                });
                if (isNewsList) {
                    // The page view is written only after a non-empty list has been parsed, so a
                    // failed fetch records nothing. isRecordUserAgent still decides inside
                    // recordPVData whether anything is stored.
                    recordPVData(mContext, category, url, isRecordUserAgent, true);
                }
                return news;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, ": " + e.getMessage());
        }
        return null;
    }

	/**
	 * Unlike getNewsInfos, this treats the whole reply as one NewsInfo object with no "items"
	 * wrapper. The body is built with the list flag off and empty category and query.
	 */
	private static NewsInfo getNewInfo(String url, Context mContext, boolean isrecordNote, boolean isNewsList) {
		try {
            String param = ADUiniCom.getInstance().setReqBody(mContext, false, url, "", "");
            String jsonStr = DataRetrieve.getInstance().getSerObjByParam(url, param);
			if (!TextUtils.isEmpty(jsonStr)) {
				NewsInfo info = JSON.parseObject(jsonStr, NewsInfo.class);
                // The page view uses the article's title as its label, so a reply that parses to
                // null is skipped rather than dereferenced.
                if (isNewsList && info != null) {
					recordPVData(mContext, info.getTitle(), url, isrecordNote, false);
				}
				return info;
			}
		} catch (Exception e) {
			e.printStackTrace();
            Log.e(TAG, ": " + e.getMessage());
		}
		return null;
	}

	/**
	 * Hot-news page. The title argument is forwarded as the category for the request body and the
	 * page-view record.
	 */
	@SuppressLint("SdCardPath")
	public static ArrayList<NewsInfo> hotNews(String deviceID, int page, int p_size,
			String title, Context mContext, Boolean isRecordUserAgent) {
		String url = "https://newsapi.newsportal.example/news/hotJson.htm?" + "uid=" + deviceID + "&p="
				+ page + "&ps=" + p_size + "&isapp=yes";
        return getNewsInfos(url, mContext, title, "", isRecordUserAgent, true);
	}

	@SuppressLint("SdCardPath")
	public static ArrayList<NewsInfo> localNews(String deviceID, String cid,
			String lationCity, int page, int p_size, String title,
			Context mContext, Boolean isRecordUserAgent) {
		// Strips administrative suffixes so the backend gets the bare city name. The one-character
		// suffix takes off 1 character and the five-character suffix takes off 5, so a 3-character
		// name ending in the first suffix is sent as its first 2 characters. Both checks run, in
		// this order.
		if (!TextUtils.isEmpty(lationCity)) {
			if (lationCity.endsWith("市")) {
				lationCity = lationCity.substring(0, lationCity.length() - 1);
			}
			if (lationCity.endsWith("特别行政区")) {
				lationCity = lationCity.substring(0, lationCity.length() - 5);
			}
		}

		// The cleaned city, not the title argument, is passed on as the category for the request
		// body and page-view label.
		String url = "https://newsapi.newsportal.example/news/categoryJson.htm?" + "uid=" + deviceID + "&c="
				+ cid + "&city=" + lationCity + "&p=" + page + "&ps=" + p_size
				+ "&isapp=yes";
        return getNewsInfos(url, mContext, lationCity, "", isRecordUserAgent, true);
	}

	@SuppressLint("SdCardPath")
	public static ArrayList<NewsInfo> commonNews(String title, int page,
			int p_size, Context mContext, Boolean isRecordUserAgent,
			String uid) {
		// The title is trimmed and then encoded with the one-argument URLEncoder.encode, which
		// uses the platform default charset. A null title throws here, outside any try block.
		String url = "https://newsapi.newsportal.example/news/categoryJson.htm?" + "c="
				+ URLEncoder.encode(title.trim()) + "&p=" + page + "&ps="
				+ p_size + "&isapp=yes&uid=" + uid;
        // The query argument here is a single space rather than an empty string.
        return getNewsInfos(url, mContext, title, " ", isRecordUserAgent, true);
	}

	@SuppressLint("SdCardPath")
	public static NewsInfo newsDetail(String _id, String _index,
			String device, String userid, Context mContext,
			String newstype, int is2bupload, boolean isrecordNote) {

		// fromType is added to the query only when newstype is non-empty, while is2bupload is
		// always sent.
		String url = "";
		if (!TextUtils.isEmpty(newstype)) {
			url = "https://newsapi.newsportal.example/news/detailBodyJson.htm?" + "id=" + _id + "&index=" + _index
					+ "&uid=" + device + "&userId=" + userid + "&fromType="
					+ newstype + "&is2bupload=" + is2bupload;
		} else {
			url = "https://newsapi.newsportal.example/news/detailBodyJson.htm?" + "id=" + _id + "&index=" + _index
					+ "&uid=" + device + "&userId=" + userid + "&is2bupload="
					+ is2bupload;
		}

        return getNewInfo(url, mContext, isrecordNote, true);
	}

    /**
     * Detail fetch for articles opened from preload. The index is fixed to nnews and
     * behavior=preload marks the origin.
     */
    public static NewsInfo newsPreDetail(String _id, String userid, Context context, boolean isrecordNote) {
//		id：文章id
//		userId：用户编号
//		index:nnews
//		behavior:点击来自预加载，则需要此参数 behavior=preload
        String url = "";
        // A null or empty userid becomes "", so the query never contains the text "null" for the
        // user.
        if (TextUtils.isEmpty(userid)) {
            userid = "";
        }
        url = "https://newsapi.newsportal.example/news/detailPreLoadJson.htm?" + "id=" + _id + "&index=" + "nnews" + "&userId=" + userid + "&behavior=preload";
        return getNewInfo(url, context, isrecordNote, true);
    }

    @SuppressLint("SdCardPath")
    public static NewsInfo detailRecommend(String _id, String _index,
                                           String device, String userid, Context mContext) {
        // Detail recommendations pass isNewsList=false to getNewInfo, so no page view is recorded.
        String url = "https://newsapi.newsportal.example/news/detailRecommendJson.htm?" + "id=" + _id + "&index="
                + _index + "&uid=" + device + "&userId=" + userid;
        return getNewInfo(url, mContext, false, false);
    }

	public static ArrayList<HotScrollowNews> hotScrollowNews(int cid) {

		// Link list for one category id. A parse failure is printed and ends in null, as does an
		// empty reply.
		String url = "https://newsapi.newsportal.example/common/editLink.htm?" + "cid=" + cid;
		try {
            String itemsStr = parseJsonArray(url);
            if (!TextUtils.isEmpty(itemsStr)) {
                ArrayList<HotScrollowNews> hotScrowllNews;
                hotScrowllNews = JSON.parseObject(itemsStr, new TypeReference<ArrayList<HotScrollowNews>>() {
                });
                return hotScrowllNews;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

    public static List<MicroChannel> recommendSubscription() {
        // The category id and page size of 100 are fixed, so the method always asks for the same
        // list.
        String url = "https://newsapi.newsportal.example/common/editKeyword.htm?" + "cid=4196" + "&ps=100";
		try {
            String itemsStr = parseJsonArray(url);
            if (!TextUtils.isEmpty(itemsStr)) {
                List<MicroChannel> microChannel;
                microChannel = JSON.parseObject(itemsStr, new TypeReference<List<MicroChannel>>() {
                });
                return microChannel;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
    }

	/**
	 * Autocomplete for subscription tags. getStrings expects the whole reply to be a JSON array of
	 * strings, not an object with "items".
	 */
	public static ArrayList<String> subscriptionSearchTip(String searchWord,
			int pSize, String deviceID) {
        String url = "https://newsapi.newsportal.example/news/tagAutoJson.htm?" + "q="
                + URLEncoder.encode(searchWord.trim()) + "&ps=" + pSize + "&uid="
				+ deviceID;
        return getStrings(url);
	}

	/**
	 * limit is sent as the page size ps and p as the page number.
	 */
	public static ArrayList<String> hotSubscriptionList(int limit, int p) {
        String url = "https://newsapi.newsportal.example/news/hotTagsJson.htm?" + "ps=" + limit + "&p="
				+ p;
        return getStrings(url);
	}

	public static ValueResult submitSuggest(String username, String contact,
			String advice, String fileUrl, List<String> imagePostUrls) {
        // Only the advice text is URL-encoded; the link, phone and user name go into the query as
        // given. No try block surrounds the call, so a parse failure from fastjson reaches the
        // caller.
        String url = "http://mobileapi1.newsportal.example/common/advise4Json.htm?" + "advise.advice=" + URLEncoder.encode(advice)
				+ "&advise.linkUrl=" + fileUrl + "&advise.phone=" + contact
				+ "&advise.user=" + username;
		// Each image path becomes a repeated parameter, so two paths a and b add
		// "&advise.photos=a&advise.photos=b".
		if (imagePostUrls != null && imagePostUrls.size() > 0) {
			for (String imgPath : imagePostUrls) {
				url = url + "&advise.photos=" + imgPath;
			}
		}
		url += "&advise.category=news";
        String result_string = DataRetrieve.getInstance().getDatas(url);
		ValueResult valueResult;
		valueResult = (ValueResult) JSON.parseObject(result_string,
				ValueResult.class);
		return valueResult;
	}

	public static ValueResult toNewsComment(String _id, String _indexName,
			String category, String content, String phoneInfo, String nk,
			int score, String objectType) {
        ValueResult valueResult = null;
        try {
            // The record id is sent as id and index joined by '=', for example id 123 with index
            // nnews gives "rid=123=nnews". Content and nickname are UTF-8 encoded; the other
            // values are appended as given.
            String url = "https://newsapi.newsportal.example/common/saveComment4Json.htm?" + "rid=" + _id + "=" + _indexName + "&category=" + category + "&content=" + URLEncoder.encode(content, "UTF-8") + "&userId=" + phoneInfo + "&nickName=" + URLEncoder.encode(nk, "UTF-8") + "&star=" + score + "&type=" + objectType;
            String result_string = DataRetrieve.getInstance().getDatas(url);
            valueResult = (ValueResult) JSON.parseObject(result_string, ValueResult.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return valueResult;
	}

	public static ArrayList<NewsCommentsInfo> getNewsComment(String rid,
			String _indexName, String category, int page, int p_size) {
        // Comment page using the same id=index composite key as toNewsComment, with category c,
        // page p and page size ps.
        String url = "https://newsapi.newsportal.example/common/allcommentJson.do?" + "id=" + rid + "=" + _indexName
                + "&c=" + category + "&p=" + page + "&ps=" + p_size;
		try {
            String itemsStr = parseJsonArray(url);
            if (!TextUtils.isEmpty(itemsStr)) {
                ArrayList<NewsCommentsInfo> comments;
                comments = JSON.parseObject(itemsStr, new TypeReference<ArrayList<NewsCommentsInfo>>() {
                });
                return comments;
            }
		} catch (Exception e) {
            Log.e(TAG, "getNewsComment falied, " + e.toString());
		}
		return null;
	}

	/**
	 * Variant that also reports the total comment count to the UI through mHandler. mHandler must
	 * be non-null. The list it returns is never null, but it may be partial if parsing stops
	 * midway.
	 */
	public static ArrayList<NewsCommentsInfo> getNewsComment(String rid,
			String _indexName, String category, int page, int p_size,
			Handler mHandler) {
		ArrayList<NewsCommentsInfo> getNewsComments = new ArrayList<NewsCommentsInfo>();
		String url = "https://newsapi.newsportal.example/common/allcommentJson.do?" + "id=" + rid + "=" + _indexName
				+ "&c=" + category + "&p=" + page + "&ps=" + p_size;
        String result_string = DataRetrieve.getInstance().getDatas(url);
		try {
            JSONObject jsonObject = new JSONObject(result_string);
			JSONArray jArray = jsonObject.getJSONArray("items");

			// The total is read before the loop, so a reply missing "total" fails before any item
			// is added and no message is sent.
			int num_comment = jsonObject.getInt("total");
			for (int i = 0; i < jArray.length(); i++) {
				String s = jArray.getJSONObject(i).toString();
				// Each item is wrapped as {"items": ...} so that CommentsInfoItem can map it onto
				// its own field, and getItem then unwraps the NewsCommentsInfo.
				s = "{\"items\":" + s + "}";
                CommentsInfoItem commentsInfoItem = JSON.parseObject(s.replaceAll("\r\n", "")
                        .trim(), CommentsInfoItem.class);
                NewsCommentsInfo newsCommentsInfo = commentsInfoItem.getItem();
				getNewsComments.add(newsCommentsInfo);
			}
			// The message is sent only when every item parsed. what=2 carries the count, and a
			// total of 0 or below is sent as 0, so a total of 15 gives obj=15 and -1 gives obj=0.
			Message msg = new Message();
			msg.what = 2;
			if (num_comment > 0) {
				msg.obj = num_comment;
			} else {
				msg.obj = 0;
			}
			mHandler.sendMessage(msg);
		} catch (JSONException e) {
            Log.e(TAG, "getNewsComment falied, " + e.toString());
		}

		return getNewsComments;
	}

	public static ArrayList<String> searchAutoTip(String searchWord) {
        String url = "https://newsapi.newsportal.example/news/suggestJson.htm?" + "q="
                + URLEncoder.encode(searchWord.trim());
        return getStrings(url);
	}

	/**
	 * Adds a favourite and reports through mHandler with what=1 for result "1" and what=0 for
	 * result "0". An empty or "error" reply sends no message, and so does any other result value.
	 * Any exception, including a parse that yields null, sends what=0.
	 */
	public static void addFav(String newsid, String index, String phoneInfo,
			Handler mHandler) {
		ValueResult addFavResult;

		String addFavUrl = "https://newsapi.newsportal.example/common/favForJson.htm?" + "c=news&type=detail&id="
				+ newsid + "=" + index + "&userId=" + phoneInfo;
		try {
            // getServiceObjectString is called statically here, and its "" and "error" replies are
            // handled as failure values before parsing.
            String resObj = DataRetrieve.getServiceObjectString(addFavUrl);
			if (!"".equals(resObj) && !"error".equals(resObj)) {
				addFavResult = JSON
						.parseObject(resObj, ValueResult.class);
				if ("1".equals(addFavResult.getResult())) {
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				} else if ("0".equals(addFavResult.getResult())) {
					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 0;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Same request as addFav, but it returns the server's result string instead of messaging a
	 * handler. The value stays "0" for the failure replies and for any exception, because the
	 * catch block leaves s untouched.
	 */
	public static String newsFav(String newsid, String index, String phoneInfo) {
		ValueResult addFavResult = null;

		String addFavUrl = "https://newsapi.newsportal.example/common/favForJson.htm?" + "c=news&type=detail&id="
				+ newsid + "=" + index + "&userId=" + phoneInfo;
        String s = "0";
		try {
            String resObj = DataRetrieve.getServiceObjectString(addFavUrl);
			if (!"".equals(resObj) && !"error".equals(resObj)) {
				addFavResult = JSON.parseObject(resObj,
						ValueResult.class);
				s = addFavResult.getResult();
			} else {
                s = "0";
			}
		} catch (Exception e) {
		}

		return s;
	}

	public static ArrayList<JokeInfo> mainList(int page, int p_size,
			String sort, boolean noimg, String cookie, String userID) {
        // noimg is a boolean and appears in the query as "true" or "false"; cookie is sent as acc.
        String url = "http://mobileapi1.newsportal.example/joke/hotJson.do?" + "p=" + page + "&ps=" + p_size
				+ "&sort=" + sort + "&noimg=" + noimg + "&acc=" + cookie
				+ "&uid=" + userID;
		try {
            String itemStr = parseJsonArray(url);
            if (!TextUtils.isEmpty(itemStr)) {
                ArrayList<JokeInfo> detailInfos;
                // The cast succeeds only if the List from parseArray is an ArrayList. Any
                // exception here is caught and the method returns null.
                detailInfos = (ArrayList<JokeInfo>) JSON.parseArray(itemStr, JokeInfo.class);
                return detailInfos;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Subscribes the device to dy and returns true only when the server result is "1". The
	 * do/while(false) acts as a block that can be left early with break.
	 */
	public static Boolean clientSub(String dy, String deviceID) {

		Boolean b = false;

		String url = "https://newsapi.newsportal.example/news/dingYueJson.htm?" + "dy=" + dy + "&uid=" + deviceID;

		String resObj = DataRetrieve.getServiceObjectString(url);

		do {
			if ("".equals(resObj) || "error".equals(resObj)) {
				break;
			}

			ValueResult addFavResult = JSON.parseObject(resObj,
					ValueResult.class);

			// equals is called on getResult(), so a parsed result whose result field is null
			// throws, and nothing in this method catches it.
			if (addFavResult != null && addFavResult.getResult().equals("1")) {
				b = true;
				break;
			}

			b = false;

		} while (false);

		return b;
	}

	/**
	 * Sends the channel list for a user. channels goes into the query as given, so the caller must
	 * supply it already encoded if it needs encoding.
	 */
	public static void setUserChannels(String channels, String userID) {

		String url = "https://newsapi.newsportal.example/news/setChannelsJson.htm?" + "c=" + channels + "&userId"
				+ "=" + userID;

		String resObj = DataRetrieve.getInstance().getDatas(url);

		do {
			if (!"".equals(resObj) && "error".equals(resObj)) {

			}
			break;
		} while (false);
	}

	@SuppressLint("SdCardPath")
	public static ArrayList<NewsInfo> myFavNews(Context mContext, int page,
			int p_size, String userID) {
        // Favourites list. The page-view label is the localized app_fav string, and recording is
        // always requested.
        String url = "https://newsapi.newsportal.example/news//newsCollectJson.htm?" + "p=" + page + "&ps=" + p_size
				+ "&userId=" + userID;

        return getNewsInfos(url, mContext, mContext.getResources().getString(R.string.app_fav), "", true, true);
	}

	public static ArrayList<String> newsHotWords(int p) {
        // The page size is fixed at 10, so only the page number varies.
        String url = "https://newsapi.newsportal.example/news/hotWordsJson.htm?" + "p=" + p + "&ps=10";
        return getStrings(url);
	}

    /**
     * Fetches a trimmed URL and parses the whole reply as a JSON array of strings. It returns null
     * on an empty reply or on any parse failure.
     */
    @Nullable
    private static ArrayList<String> getStrings(String url) {
        try {
            String content = DataRetrieve.getInstance().getDatas(url.trim());
            if (!TextUtils.isEmpty(content)) {
                ArrayList<String> strings;
                strings = JSON.parseObject(content, new TypeReference<ArrayList<String>>() {
                });
                return strings;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

	public static List<NewsInfo> newsTagSearch(String device, Context mContext,
			String tag, int page, int p_size) {
        // The tag is trimmed and encoded once, and the encoded form is used both in the URL and as
        // the query in the request body. The localized search string is the category.
        String tagUEncode = URLEncoder.encode(tag.trim());
		String url = "https://newsapi.newsportal.example/news/searchNewsJson.htm?";
        url += "uid=" + device + "&q=" + tagUEncode + "&p=" + page + "&ps="
                + p_size + "&fromType=search&isapp=yes";

        return getNewsInfos(url, mContext, mContext.getResources().getString(R.string.search), tagUEncode, true, true);
	}

	@SuppressLint("SdCardPath")
	public static ArrayList<ListItemInfo> detailHotNews(Context mContext,
			String title) {

		// Always returns a list, empty when the fetch fails, because a null from getNewsInfos
		// skips the loop.
		ArrayList<ListItemInfo> newsList = new ArrayList<ListItemInfo>();

		String url = "https://newsapi.newsportal.example/news/detailImgHotJson.htm";

        ArrayList<NewsInfo> newsInfos = getNewsInfos(url, mContext, title, "", true, true);
        if (newsInfos != null) {
            for (NewsInfo info : newsInfos) {
                // Each NewsInfo is converted with ListItemInfo.generate so the caller gets ready
                // list items.
                newsList.add(ListItemInfo.generate(info));
            }
        }
		return newsList;
	}

    /**
     * Stores one interface-call record through a new UserAgentDao, but only when isRecordUserAgent
     * is true. A null Boolean would throw when unboxed in this check.
     */
    public static void recordPVData(Context mContext, String c, String interfaceName,
                                    Boolean isRecordUserAgent, boolean isNewsList) {
        if (isRecordUserAgent) {
            UserAgentDao ua = new UserAgentDao(mContext);
            ua.insertInterfaceData(c, interfaceName, isNewsList);
        }
    }

	/**
	 * 获取百度广告
	 */
	public static void fetchBaiduAd(Context mContext, BaiduNative.BaiduNativeNetworkListener networkListener,
			String adId) {
		// The ad result arrives later through networkListener, not as a return value, so this
		// method only starts the request.
		BaiduNative baidu = new BaiduNative(mContext, adId,
				networkListener);

		// The download confirmation policy value is passed to the SDK as is.
		RequestParameters requestParameters = new RequestParameters.Builder()
				.downloadAppConfirmPolicy(1)
				.build();

		baidu.makeRequest(requestParameters);
	}

	/**
	 * 网易有道新闻模板
	 */
	public static ArrayList<NetEaseADModel> getNetEasyFetch(Context mContext,
			String touchModel, int getNum, String adId, String ssid) {
		// Location comes from stored preferences and is joined as "longitude,latitude" for the ll
		// parameter.
		String location_longitude = SharedPreferencesUtils.getSharedPref(
                mContext, "location_longitude");
		String location_latitude = SharedPreferencesUtils.getSharedPref(
                mContext, "location_latitude");
		String ll = location_longitude + "," + location_latitude;

		String deviceName = DeviceInfo.getDeviceBrand() + ","
				+ DeviceInfo.getSystemModel();
		// The SSID is encoded only when present, so an empty or null SSID is appended unchanged.
		if (!TextUtils.isEmpty(ssid)) {
			ssid = URLEncoder.encode(ssid);
		}
		// The result list is created before the try, so the method returns an empty list on any
		// failure and never returns null.
		ArrayList<NetEaseADModel> colletion = new ArrayList<NetEaseADModel>();
		try {
            String url;
            StringBuilder url1;
            // Both branches build the same query. The only difference is that when getNetTypes
            // returns 3 the extra dct value from getSubNetTypes is added.
            if (NetworkUtil.getNetTypes(mContext) != 3) {
                url1 = new StringBuilder("http://gorgon.youdao.com/gorgon/request.s?" + "id=" + URLEncoder.encode(adId)
                        + "&ll=" + ll + "&dn=" + URLEncoder.encode(deviceName) + "&udid="
                        + NewsApplication.deviceId + "&z=+0800");
                url1.append("&o=").append(touchModel);
                url1.append("&sc_a=").append(ScreenUtil.getScreenDensity(mContext))
                        .append("&ct=").append(NetworkUtil.getNetType(mContext))
                        .append("&wifi=").append(ssid)
                        .append("&imei=").append(DeviceInfo.getIMEI(mContext))
                        .append("&auidmd5=").append(DigestUtils.md5Hex(NewsApplication.deviceId))
                        .append("&imeimd5=").append(DigestUtils.shaHex(DeviceInfo.getIMEI(mContext)))
                        .append("&ran=").append(getNum);
                url = url1.toString();
            } else {
                int dct = NetworkUtil.getSubNetTypes(mContext);
                url1 = new StringBuilder("http://gorgon.youdao.com/gorgon/request.s?" + "id=" + URLEncoder.encode(adId)
                        + "&ll=" + ll + "&dn=" + URLEncoder.encode(deviceName) + "&udid="
                        + NewsApplication.deviceId + "&z=+0800");
                url1.append("&o=").append(touchModel);
                url1.append("&sc_a=").append(ScreenUtil.getScreenDensity(mContext))
                        .append("&ct=").append(NetworkUtil.getNetType(mContext))
                        .append("&dct=").append(dct)
                        .append("&wifi=").append(ssid)
                        .append("&imei=").append(DeviceInfo.getIMEI(mContext))
                        .append("&auidmd5=").append(DigestUtils.md5Hex(NewsApplication.deviceId))
                        .append("&imeimd5=").append(DigestUtils.shaHex(DeviceInfo.getIMEI(mContext)))
                        .append("&ran=").append(getNum);
                url = url1.toString();
            }

			Gson gson = new Gson();
			JsonParser parser = new JsonParser();

            // The reply is parsed with Gson. If it is not a JSON array, getAsJsonArray throws and
            // the catch leaves the list empty.
            JsonElement parse = parser.parse(DataRetrieve.getInstance().getHttpData(url));

			JsonArray JArray = null;
			if (parse != null) {
				JArray = parse.getAsJsonArray();
			}

			if ((JArray != null) && (JArray.size() > 0)) {
				for (JsonElement obj : JArray) {
					// Each array element is mapped onto NetEaseADModel separately with the same
					// Gson instance.
					NetEaseADModel netEaseADModel = gson.fromJson(obj,
							NetEaseADModel.class);
					colletion.add(netEaseADModel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return colletion;
	}

    public static CompanyAdCollection getLocalNews(Context context, int pid, String title, int ps, String tel) {
        // City comes from GeoInfo, while address, longitude and latitude come from stored
        // preferences. All values are appended without encoding, and tel is sent as the title
        // parameter.
        String url = "http://union.newsportal.example/io/json.rob?" + "pid=" + pid + "&t=" + title + "&ps=" + ps
                + "&c=3"
                + "&isMobi=true" + "&os=2"
                + "&city=" + GeoInfo.getInstance().getCity(false)
                + "&loc=" + SharedPreferencesUtils.getSharedPref(context, "location_address")
                + "&guid=" + NewsApplication.deviceId + "&title=" + tel
                + "&lng=" + SharedPreferencesUtils.getSharedPref(context, "location_longitude")
                + "&lat=" + SharedPreferencesUtils.getSharedPref(context, "location_latitude");
        try {
            String jsonStr = DataRetrieve.getInstance().getDatas(url);
            // The whole reply is parsed as one CompanyAdCollection. An empty reply or a parse
            // error gives null.
            if (!TextUtils.isEmpty(jsonStr)) {
                return JSON.parseObject(jsonStr, CompanyAdCollection.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<CompanyAdCollection.Ad> fetchLocalNews(Context context, int pid, String title, int ps, String tel) {
        // Wraps getLocalNews and copies its items into a new list. The result is never null, so
        // callers can iterate without checking.
        CompanyAdCollection companyAdcollection = getLocalNews(context, pid, title, ps, tel);
        List<CompanyAdCollection.Ad> colletion = new ArrayList<CompanyAdCollection.Ad>();

        if (companyAdcollection != null && companyAdcollection.getItems() != null && companyAdcollection.getItems().size() > 0) {
            for (CompanyAdCollection.Ad ad : companyAdcollection.getItems()) {
                colletion.add(ad);
            }
        }
        return colletion;
    }

    /**
     * 顶顶踩踩
     */
    public static ValueResult upDownJoke(Context mContext, String rid, String userid, int actionUpOrDown, String accountType, JokeInfo jokeInfo, String behaviorInfo) {
        ValueResult valueResult;
        // Sends an up or down vote for a joke, with the action code sent as act and the account
        // type as acc.
        String url = "http://mobileapi1.newsportal.example/joke/upDownJson.do?" + "id=" + rid
                + "&to=" + userid
                + "&act=" + actionUpOrDown
                + "&acc=" + accountType
                + "&behavior=" + behaviorInfo; // 接口地址与参数

        String result_string = DataRetrieve.getServiceObjectString(url);
        // The vote result is parsed before the page view is written, and no exception handling is
        // present.
        valueResult = JSON.parseObject(result_string, ValueResult.class);
        // jokeInfo must be non-null because its title labels the page view, which is always
        // recorded.
        recordPVData(mContext, jokeInfo.getTitle(), url, true, false);
        return valueResult;
    }

    //获取登录后的标签
    public static ArrayList<TagEntity> getLoginEditKeyword(String userId) {
        // The user id is RSA-encrypted with RSAUtils before it goes into the query.
        String encryptedId = RSAUtils.encrypt(userId);
        String url = "https://newsapi.newsportal.example/news/getChannelsJson.htm?" + "userId=" + encryptedId;
        String result = DataRetrieve.getInstance().getDatas(url);

        ArrayList<TagEntity> newsTags = new ArrayList<TagEntity>();

        try {
            JSONObject jObject;
            jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("items");
            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    // Every string in "items" becomes a TagEntity built with type 3. A JSON error
                    // returns the tags collected so far, which may be none.
                    TagEntity tag = new TagEntity(3, jArray.getString(i));
                    newsTags.add(tag);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newsTags;
    }

    //获取编辑推荐标签
    public static ArrayList<EditKeyword> getEditKeyword(int limit) {
        // The limit argument is sent as the cid parameter.
        String url = "https://newsapi.newsportal.example/common/editKeyword.htm?" + "cid=" + limit;
        try {
            String itemsStr = parseJsonArray(url);
            if (!TextUtils.isEmpty(itemsStr)) {
                ArrayList<EditKeyword> keywords;
                keywords = JSON.parseObject(itemsStr, new TypeReference<ArrayList<EditKeyword>>() {
                });
                return keywords;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //活动内容 专题配置表
    public static SeminarResult seminarDetail(Context context, String id, String index) {
        // The request body uses the localized seminar string as its category. No try block is
        // present, so parse errors reach the caller, while an empty reply returns null.
        String url = "https://newsapi.newsportal.example/news/subjectDetailJson.htm?" + "id=" + id + "&index=" + index + "&fromType=zhuanti";
        String param = ADUiniCom.getInstance().setReqBody(context, false, url, context.getResources().getString(R.string.seminar), "");
        String result_string = DataRetrieve.getInstance().getSerObjByParam(url, param);
        if (!TextUtils.isEmpty(result_string)) {
            return JSON.parseObject(result_string, SeminarResult.class);
        }
        return null;
    }

    @SuppressLint("SdCardPath")
    public static ArrayList<NewsInfo> seminarList(String id, Context mContext, String title, int page, int p_size, String uid) {

        // The title argument is sent as the index parameter. Page views are labelled with the
        // localized app_seminar string.
        String url = "https://newsapi.newsportal.example/news/subjectJson.htm?" + "id=" + id + "&index=" + title
                + "&p=" + page + "&uid=" + uid + "&fromType=hot";

        return getNewsInfos(url, mContext, mContext.getResources().getString(R.string.app_seminar), "", true, true);
    }

    /**
     * 获取全网头条号
     */
    public static List<RecommendSubEntity> getRecommendHeadLine(int page, int p_size) {
        // Shares getSubscription with the other headline list calls, so it returns null on
        // failure.
        String url = "https://newsapi.newsportal.example/news/mediaRecommend.do?" + "p=" + page + "&ps=" + p_size;
        return getSubscription(url);
    }

    public static List<RecommendSubEntity> getCollectedHeadLine(int page, int p_size, String userId) {
        // The user id is replaced by its RSA-encrypted form before it is used in the query.
        userId = RSAUtils.encrypt(userId);
        String url = "https://newsapi.newsportal.example/news/getWeMediaJson.do?" + "p=" + page + "&ps=" + p_size + "&userId=" + userId;
        return getSubscription(url);
    }

    /**
     * Parses the "items" array into RecommendSubEntity objects. It returns null on an empty reply
     * or on any failure, which is logged under TAG.
     */
    private static List<RecommendSubEntity> getSubscription(String url) {
        try {
            String itemsStr = parseJsonArray(url);
            if (!TextUtils.isEmpty(itemsStr)) {
                List<RecommendSubEntity> headlines;
                headlines = JSON.parseObject(itemsStr, new TypeReference<List<RecommendSubEntity>>() {
                });
                return headlines;
            }
        } catch (Exception e) {
            Log.e(TAG, "subscription headline falied, " + e.toString());
        }
        return null;
    }

    /**
     * 收藏全网头条号
     */
    public static String collectHeadLine(String mId, String userId) {
        // Returns the raw server reply, so the caller interprets success itself. The user id is
        // sent encrypted.
        userId = RSAUtils.encrypt(userId);

        String url = "https://newsapi.newsportal.example/news/addWeMediaJson.htm?"
                + "mid=" + mId
                + "&userId=" + userId;
        return DataRetrieve.getInstance().getDatas(url);
    }

    /**
     * 取消收藏全网头条
     */
    public static String cancelHeadLine(String mId, String userId) {
        // Mirror of collectHeadLine that calls the delete endpoint and returns the raw reply.
        userId = RSAUtils.encrypt(userId);

        String url = "https://newsapi.newsportal.example/news/deleteWeMediaJson.htm?"
                + "mid=" + mId
                + "&userId=" + userId;
        return DataRetrieve.getInstance().getDatas(url);
    }

    /**
     * 获取全网头条号新闻
     */
    public static List<NewsInfo> getHeadLineDeatailList(Context mContext, String r_id, int page, int p_size) {
        // Uses a fixed page-view label and passes false for both flags, so no page view is
        // recorded for headline home pages.
        String url = "https://newsapi.newsportal.example/news/getWeMediaHomeNewsJson.htm?" + "id=" + r_id + "&p=" + page + "&ps=" + p_size;
        return getNewsInfos(url, mContext, "头条号主页", "", false, false);
    }

    /**
     * 根据id查询全网头条号
     */
    public static RecommendSubEntity getHeadLineDeatail(String id) {
        // The reply is a top-level array with no "items" wrapper. Only its first element is
        // returned, or null when it is empty or fails to parse.
        String url = "https://newsapi.newsportal.example/news/mediasByIdJson.do?"
                + "ids=" + id;
        RecommendSubEntity headLine = null;
        try {
            String result = DataRetrieve.getInstance().getDatas(url);
            if (!TextUtils.isEmpty(result)) {
                List<RecommendSubEntity> headlines;
                headlines = JSON.parseObject(result, new TypeReference<List<RecommendSubEntity>>() {
                });
                if (headlines != null && headlines.size() > 0) {
                    headLine = headlines.get(0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG,"subscription headline falied, " + e.toString());
            e.printStackTrace();
        }
        return headLine;
    }

	/**
	 * 获取用户签名、爱好
	 *
	 */
	public static UserMore moreUserInfo(String userId) {
		// The user id is encrypted before the request is built.
		userId = RSAUtils.encrypt(userId);

        String url = "https://passport.newsportal.example/reg/userInfoAllJson.htm?" + "userId=" + userId;

        String result_string = DataRetrieve.getInstance().getDatas(url);
        UserMore userMore = null;
        try {
			// The nested "userMore" object is taken out, turned back into text and mapped onto
			// UserMore. A missing object or any parse failure gives null.
			com.alibaba.fastjson.JSONObject userInfoJson = JSON.parseObject(result_string);
            com.alibaba.fastjson.JSONObject userMoreJson = userInfoJson.getJSONObject("userMore");
            if (userMoreJson != null) {
                userMore = JSON.parseObject(userMoreJson.toString(), UserMore.class);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        return userMore;
	}

    /**
     * 获取本地广告列表
     */
    public static ArrayList<LocalCityAD> getCityAD(int limit) {
        // The URL is assembled in three steps, so a limit of 7 gives "...editLink.htm?cid=7".
        String url = "https://newsapi.newsportal.example/common/editLink.htm?";
        url += "cid=";
        url += limit;
        try {
            String itemStr = parseJsonArray(url);
            if (!TextUtils.isEmpty(itemStr)) {
                ArrayList<LocalCityAD> ads;
                ads = JSON.parseObject(itemStr, new TypeReference<ArrayList<LocalCityAD>>() {
                });
                return ads;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * 搜索全网头条
	 *
	 * @param p          页码
	 * @param ps         每页显示数量
	 * @param category   来源
	 */
	public static List<RecommendSubEntity> searchMoreWeMediaJson(String searchWord, int p,
                                                                 int ps, String category) {
		// Both values are encoded only when non-empty. A null one is concatenated as the text
		// "null", so a null category is sent as "&category=null".
		String searchKey = searchWord;
		if (!TextUtils.isEmpty(searchKey)) {
			searchKey = URLEncoder.encode(searchKey);
		}
		if (!TextUtils.isEmpty(category)) {
			category = URLEncoder.encode(category);
		}
        String url = "https://newsapi.newsportal.example/news/searchMoreWeMediaJson.htm?" + "q=" + searchKey + "&ps=" + ps + "&p=" + p + "&category=" + category;
        return getSubscription(url);
	}

    public static String noLike(String id, String from, String reason) {
        if (!TextUtils.isEmpty(reason)) {
            reason = URLEncoder.encode(reason);
        }
        // noLikeUrl is used directly as the prefix, and the parameters are appended right after
        // it. The reason is encoded only when non-empty, and index is fixed to nnews.
        String url = AppConnUrl.noLikeUrl
                + "id=" + id
                + "&uid=" + from
                + "&index=nnews" + "&reasons="
                + reason;
        return DataRetrieve.getInstance().getDatas(url);
    }

	/**
	 * 获取意见列表
	 */
	public static List<FeedbackEntity> getFeedbackList(int p, int ps) {
		// No try block is present here, so a parse exception from parseJsonArray or fastjson
		// reaches the caller; an empty reply returns null.
		String url = "http://mobileapi1.newsportal.example/common/advList4Json.htm?" + "ps=" + ps + "&p=" + p + "&category=news";
        String itemsStr = parseJsonArray(url);
		if (!TextUtils.isEmpty(itemsStr)) {
            List<FeedbackEntity> feedbacks;
            feedbacks = JSON.parseObject(itemsStr, new TypeReference<List<FeedbackEntity>>() {
            });
            return feedbacks;
		}
		return null;
	}

    public static Boolean getADSwitch(String type) {
        String url = "https://newsapi.newsportal.example/news/advertPartnerJson.htm?" + "id=" + type;
        // Uses the static getHttpData. It returns false for an empty reply or a JSON error,
        // otherwise the boolean in "item".
        String json = DataRetrieve.getHttpData(url);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                return object.getBoolean("item");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String getSubTagJson(String searchWord) {
        String url = "https://newsapi.newsportal.example/news/searchDYTagsJson.htm?" + "q=" + URLEncoder.encode(searchWord);
        // Returns the "item" value as a string, or "" when the reply is empty or cannot be read.
        String json = DataRetrieve.getInstance().getDatas(url);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                return object.getString("item");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static boolean getValidateCode(String phone, String accType, String entrance) {
        // The isNews flag is appended as the literal text "true". The method returns true only for
        // result "1"; any other result or a JSON error gives false.
        String url = "https://passport.newsportal.example/service/getMessageCodeJson.do?" + "acc=" + phone + "&regType=" + accType + "&entrance=" + entrance + "&isNews=" + true;
        String json = DataRetrieve.getInstance().getDatas(url);
        try {
            JSONObject object = new JSONObject(json);
            String result = object.getString("result");
            if ("1".equals(result)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean getVerifyValidateCode(String phone, String accType, String entrance, String code) {
        // Same result rule as getValidateCode: only "1" gives true, and the code is sent as given.
        String url = "https://passport.newsportal.example/service/msgVerifyJson.do?" + "acc=" + phone + "&regType=" + accType + "&entrance=" + entrance + "&code=" + code;
        String json = DataRetrieve.getInstance().getDatas(url);
        try {
            JSONObject object = new JSONObject(json);
            String result = object.getString("result");
            if ("1".equals(result)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String checkUserExist(String userName) {
        // The account is encrypted, and the f parameter is sent with an empty value. The raw reply
        // is returned for the caller to interpret.
        String miUsername = RSAUtils.encrypt(userName);
        String url = "https://passport.newsportal.example/service/userExistsJson.do?" + "acc=" + miUsername + "&f=";
        return DataRetrieve.getInstance().getDatas(url);
    }

    public static String checkUserExist(String account, boolean includePhone) {
        String miAccount = RSAUtils.encrypt(account);
        // Same as the one-argument overload, except f carries includePhone as "true" or "false".
        String url = "https://passport.newsportal.example/service/userExistsJson.do?" + "acc=" + miAccount + "&f=" + includePhone;
        return DataRetrieve.getInstance().getDatas(url);
    }

    public static boolean resetPsw(String account, String psw) {
        // Both the account and the new password are RSA-encrypted before they go into the query;
        // only result "1" gives true.
        String miAccount = RSAUtils.encrypt(account);
        String miPsw = RSAUtils.encrypt(psw);
        String url = "https://passport.newsportal.example/service/passresetpwdJson.do?" + "acc=" + miAccount + "&pwd=" + miPsw;
        String json = DataRetrieve.getInstance().getDatas(url);
        try {
            JSONObject object = new JSONObject(json);
            String result = object.getString("result");
            if ("1".equals(result)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean modifyPhone(String userId, String phone, String code) {
        // The user id, phone and code go into the query as given, with no encryption, and only
        // result "1" gives true.
        String url = "https://passport.newsportal.example/reg/editPhoneJson.htm?" + "userId=" + userId + "&p=" + phone + "&c=" + code;
        String json = DataRetrieve.getInstance().getDatas(url);
        try {
            JSONObject object = new JSONObject(json);
            String result = object.getString("result");
            if ("1".equals(result)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Video detail. fromType is always appended, even when newstype is empty, and video=1 is
     * added. A page view is always requested.
     */
    @SuppressLint("SdCardPath")
    //新闻视频
    public static NewsInfo videoNewsDetail(String _id, String _index, String device,
                                           String userid, Context mContext, int is2bupload, String newstype) {

        String url = "https://newsapi.newsportal.example/news/detailBodyJson.htm?" + "id=" + _id + "&index=" + _index + "&uid="
                + device + "&userId=" + userid + "&is2bupload=" + is2bupload + "&fromType=" + newstype + "&video=1";

        return getNewInfo(url, mContext, true, true);
    }

    //视频频道数据
    public static List<NewsInfo> getVideoCategoryData(String title, Context context, int page, int pageSize, String uId) {
        String category;
        try {
            // The title is encoded as UTF-8. The encoded form is used in the URL and also as the
            // category in the request body, and no page view is recorded.
            category = URLEncoder.encode(title, "utf-8");
            String url = "https://newsapi.newsportal.example/news/searchVideoCategroyJson.htm?" + "category=" + category + "&p="
                    + page + "&ps=" + pageSize + "&uid=" + uId;
            return getNewsInfos(url, context, category, "", false, false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Home feed with de-duplication. Items that NewsDiscern marks as pre-loadable are kept only if
     * their id is not yet in the shared isLoaded map, and all other items are kept as they come.
     * The method returns what it collected, even when an exception stops it partway.
     */
    @SuppressLint("SdCardPath")
    public static ArrayList<NewsInfo> appRecommendNews(String uid, int page, int pageSize, boolean
            flush, String title, final Context mContext, Boolean isRecordUserAgent, String isVideo) {
        ArrayList<NewsInfo> newsInfos = new ArrayList<>();
        // The city comes from GeoInfo and flush is sent as "true" or "false".
        String url = "https://newsapi.newsportal.example/news/homeGroudJson.htm?" + "uid=" + uid + "&p=" + page + "&ps=" + pageSize + "&flush=" + flush + "&city="
                + GeoInfo.getInstance().getCity(false) + "&isapp=true";
        try {
            String reqBody = ADUiniCom.getInstance().setReqBody(mContext, true, url, title, "");
            String result_string = DataRetrieve.getInstance().getSerObjByParam(url, reqBody);

            JSONObject jsonObject = new JSONObject(result_string);
            JSONArray jArray = jsonObject.getJSONArray("items");
            for (int i = 0; i < jArray.length(); i++) {
                String s = jArray.getJSONObject(i).toString();
                // Each item is wrapped as {"items": ...} so that NewsInfoItem can map it and
                // getItem can unwrap the NewsInfo, the same pattern used for comments.
                s = "{\"items\":" + s + "}";
                NewsInfoItem funPicDetail = JSON.parseObject(s.replaceAll("\r\n", "").trim(), NewsInfoItem.class);
                NewsInfo picInfo = funPicDetail.getItem();
                if (NewsDiscern.isCouldPreNews(ListItemInfo.generate(picInfo))) {
                    // An item with a null id is always added and put into the map under a null
                    // key. An item whose id is already in the map is dropped.
                    if (picInfo.getId() == null || !NewsCommonData.getInstance().getIsLoaded().containsKey(picInfo.getId())) {
                        NewsCommonData.getInstance().getIsLoaded().put(picInfo.getId(), true);
                        newsInfos.add(picInfo);
                        // The cap is checked after each insertion. If the map has 499 entries and
                        // one more is added, it reaches 500 and one entry is removed, leaving 499.
                        // The removed key is the first one the map's iterator returns.
                        if (NewsCommonData.getInstance().getIsLoaded().size() >= 500) {
                            NewsCommonData.getInstance().getIsLoaded().remove(NewsCommonData.getInstance().getIsLoaded().keySet().iterator().next());
                        }
                    }
                } else {
                    newsInfos.add(picInfo);
                }
            }
            // The page view and the saved copy of the map are written only after the whole loop
            // succeeds. An exception skips both, and the map stays changed only in memory.
            recordPVData(mContext, title, url, isRecordUserAgent, true);
            FileHelper.writeObjectToFile(mContext, NewsCommonData.getInstance().getIsLoaded(), "objects", mContext.getResources().getString(R.string.searchrepeat), false, null);
        } catch (Exception e) {
            KLog.a(e.toString());
        }
        return newsInfos;
    }

    /**
     * 文字笑话热点
     */
    public static List<JokeInfo> getHotJokeList(int p, int ps) {
        // Text-joke page. Parse failures are printed and turn into null, and so does an empty
        // reply.
        String url = "http://mobileapi1.newsportal.example/joke/textJokeJson.do?" + "p=" + p
                + "&ps=" + ps;
        try {
            String itemStr = parseJsonArray(url);
            if (!TextUtils.isEmpty(itemStr)) {
                List<JokeInfo> jokes;
                jokes = JSON.parseArray(itemStr, JokeInfo.class);
                return jokes;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The caller supplies the full URL, and the reply must be a top-level JSON array of ADBean
     * objects. Otherwise the method returns null.
     */
    public static List<ADBean> getAdvertList(String url) {
        try {
            String itemStr = DataRetrieve.getInstance().getDatas(url);
            if (!TextUtils.isEmpty(itemStr)) {
                return JSON.parseArray(itemStr, ADBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 推荐头像列表
     */
    public static List<String> getRecommendHeadPhoto() {
        // The reply is a top-level array of strings. The method returns null when it is empty or
        // unparseable.
        String url = "http://mobileapi1.newsportal.example/photo.json";
        String jsonStr = DataRetrieve.getInstance().getDatas(url);
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                return JSON.parseArray(jsonStr, String.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上传用户头像
     */
    public static String updateHeadPhoto(@NonNull File imgFile, @NonNull String userId) {
        // Uploads the image as a multipart form with userId, the file and a fixed "png" extension.
        // On HTTP 200 it returns the reply body, otherwise null. Any exception, including one from
        // building the form parts, also gives null.
        try {
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("userId", new StringBody(userId));
            entity.addPart("img", new FileBody(imgFile));
            entity.addPart("ext", new StringBody("png"));
            //请求地址
            String uploadUrl = "http://mobileapi1.newsportal.example/photoUpload";
            //创建httppost
            HttpPost httpPost = new HttpPost(uploadUrl);
            httpPost.setEntity(entity);
            HttpClient client = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = client.execute(httpPost);
                // The body is read into a string before returning, which matters because the
                // finally block shuts down the connection manager right after.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String content = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    return content;
                }
                // Runs only for a status other than 200, reading and discarding the body before
                // the connection manager is shut down.
                EntityUtils.consume(httpResponse.getEntity());
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<CompanyErobooAd.ItemsBean> fetcheElraroNews(int ps, String guid) {
        // it=2 is a fixed query value, and guid identifies the device.
        String url = "http://e.newsportal.example/api/ad/search.htm?" + "ps=" + ps + "&it=2" + "&guid=" + guid;
        try {
            String itemStr = parseJsonArray(url);
            if (!TextUtils.isEmpty(itemStr)) {
                ArrayList<CompanyErobooAd.ItemsBean> ads;
                ads = (ArrayList<CompanyErobooAd.ItemsBean>) JSON.parseArray(itemStr, CompanyErobooAd.ItemsBean.class);
                return ads;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //鲁班币商城 我的鲁班币 兑换补充列表
    public static ArrayList<CoinMall.ItemsBean> getCoinMallList(int p, int ps, String channel, String userId) {
        // No try block is present, so parse errors reach the caller. An empty reply returns null,
        // and the cast relies on parseArray returning an ArrayList.
        String url = "http://ugc.newsportal.example/u/productJson.do?" + "p=" + p + "&ps=" + ps + "&channel=" + channel + "&userId=" + userId;
        String itemStr = parseJsonArray(url);
        if (!TextUtils.isEmpty(itemStr)) {
            ArrayList<CoinMall.ItemsBean> ads;
            ads = (ArrayList<CoinMall.ItemsBean>) JSON.parseArray(itemStr, CoinMall.ItemsBean.class);
            return ads;
        }
        return null;
    }

    public static ValueResult exchangeDo(String goods_id, String userId, String addressId, String phone) {
        // The reply is parsed as a ValueResult with no exception handling, so parse errors reach
        // the caller.
        String url = "http://ugc.newsportal.example/u/exchangeJson.do?" + "goods_id=" + goods_id + "&userId=" + userId + "&addressId=" + addressId + "&phone=";
        String rs = DataRetrieve.getInstance().getDatas(url);
        ValueResult valueResult = JSON.parseObject(rs, ValueResult.class);
        return valueResult;
    }

    public static ValueResult addAddress(String username, String userAddr, String telNum, String zipCode, String qq, String userId) {
        ValueResult valueResult = null;
        try {
            // Only the name and the address are encoded as UTF-8. Any exception while building,
            // fetching or parsing leaves the result null.
            String url = "http://ugc.newsportal.example/u/insertAddrJson.do?" + "username=" + URLEncoder.encode(username, "utf-8") + "&userAddr=" + URLEncoder.encode(userAddr, "utf-8") + "&telNum=" + telNum + "&zipCode=" + zipCode + "&qq=" + qq + "&userId=" + userId;
            String rs = DataRetrieve.getInstance().getDatas(url);
            valueResult = JSON.parseObject(rs, ValueResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valueResult;
    }

    public static ArrayList<Address> getAddressList(int p, int ps, String userId) {
        // Address page for the user. An empty reply returns null, and parse errors are not caught.
        String url = "http://ugc.newsportal.example/u/addrListJson.do?" + "p=" + p + "&ps=" + ps + "&userId=" + userId;
        String itemStr = parseJsonArray(url);
        if (!TextUtils.isEmpty(itemStr)) {
            ArrayList<Address> ads;
            ads = (ArrayList<Address>) JSON.parseArray(itemStr, Address.class);
            return ads;
        }
        return null;
    }

    public static ExChangeSure exChangeSures(Context mContext, String goods_id, String userId) {
        // Goes through getSerObjByParam with a body built with the list flag off. The whole reply
        // is parsed as one ExChangeSure, and an empty reply returns null.
        String url = "http://ugc.newsportal.example/u/exchangeDetailJson.do?" + "goods_id=" + goods_id + "&userId=" + userId;
        String reqBody = ADUiniCom.getInstance().setReqBody(mContext, false, url, "", "");
        String itemStr = DataRetrieve.getInstance().getSerObjByParam(url, reqBody);
        if (!TextUtils.isEmpty(itemStr)) {
            ExChangeSure ads = JSON.parseObject(itemStr, ExChangeSure.class);
            return ads;
        }
        return null;
    }

    /**
     * Generic helper that fetches any prepared URL and parses the reply as a ValueResult, without
     * catching parse errors.
     */
    public static ValueResult getVr(String url) {
        String rs = DataRetrieve.getInstance().getDatas(url);
        ValueResult valueResult = JSON.parseObject(rs, ValueResult.class);
        return valueResult;
    }

    //最近鲁班币
    public static CoinDetail getCoinDetail(Context mContext, int p, int ps, String userId) {
        return getCoinDetail(mContext, p, ps, userId, "");
    }

    //某一天（yyyy-MM-dd）的鲁班币，空串为全部
    public static CoinDetail getCoinDetail(Context mContext, int p, int ps, String userId, String date) {
        // The date is appended as given. The body is built as for exChangeSures, and an empty
        // reply returns null.
        String url = "http://ugc.newsportal.example/u/myCoinsJson.do?" + "userId=" + userId + "&p=" + p + "&ps=" + ps + "&date=" + date;
        String reqBody = ADUiniCom.getInstance().setReqBody(mContext, false, url, "", "");
        String itemStr = DataRetrieve.getInstance().getSerObjByParam(url, reqBody);
        if (!TextUtils.isEmpty(itemStr)) {
            CoinDetail ads = JSON.parseObject(itemStr, CoinDetail.class);
            return ads;
        }
        return null;
    }

    //兑换记录
    public static ArrayList<ExChangeList.ItemsBean> getExChangeList(int p, int ps, String userId) {
        // Exchange-history page. The "items" array is parsed into ItemsBean objects, and an empty
        // reply returns null.
        String url = "http://ugc.newsportal.example/u/myExchangeJson.do?" + "p=" + p + "&ps=" + ps + "&userId=" + userId;
        String itemStr = parseJsonArray(url);
        if (!TextUtils.isEmpty(itemStr)) {
            ArrayList<ExChangeList.ItemsBean> ads;
            ads = (ArrayList<ExChangeList.ItemsBean>) JSON.parseArray(itemStr, ExChangeList.ItemsBean.class);
            return ads;
        }
        return null;
    }
}
