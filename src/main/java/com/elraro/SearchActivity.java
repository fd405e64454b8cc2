/*
 * Lets the user enter a keyword by typing, by tapping a suggestion or by speech, then closes
 * itself and opens WebviewActivity on a search URL for the engine index stored through Util. Each
 * non-empty text change URL-encodes the box's text and sends it to a completion-suggest service on
 * a background thread. The reply comes back through a main-thread Handler, replaces allHisInfos,
 * and HisInfoAdapter reads that list. The voice dialog collects its results in iatBuilder and
 * writes the box only on the last result, which starts the same suggestion path. The action
 * button's label decides whether a click searches or closes the screen.
 */
package com.elraro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.elraro.zxing.CaptureActivity;

import common.utils.activity.ActivityUtils;
import common.utils.entity.HistoryUrlInfo;
import common.utils.entity.KeyEntity;
import common.utils.net.DataRetrieve;
import common.utils.resource.ResourcePool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchActivity extends BaseActivity implements RecognizerDialogListener{
	private  EditText msearchEditText;
	ListView historyList;
	private Button mIBtnSearch ;
	PopWin popWin;
	private ImageView input_button_voice=null;
	private ImageView search_del;
	private RecognizerDialog iatDialog;
	private SharedPreferences mSharedPreferences;
	private RelativeLayout qrLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		ActivityUtils.activityType=2;
		msearchEditText = (EditText)findViewById(R.id.search_edit_text);
		msearchEditText.setHint("请输入关键词");
		msearchEditText.requestFocus();
		historyList=(ListView)findViewById(R.id.historyList);
		// Each suggestion row carries its text as the view tag, set in HisInfoAdapter.getView, so
		// a click copies that text into the box and searches at once; setText also fires
		// onTextChanged, which requests suggestions for the same text.
		historyList.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String key=String.valueOf(arg1.getTag());
				msearchEditText.setText(key);
				mySearch();
			}
			
		});
		mIBtnSearch = (Button) findViewById(R.id.search_button_search);
		mIBtnSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The label is the state here: onTextChanged sets "搜索" when the box has text and
				// "取消" when it is empty, so one click either searches or closes the activity.
				if ("搜索".equals(mIBtnSearch.getText())) {
				    ResourcePool.getInstance().getMyGroup().isPageError = false;
					mySearch();
				} else if ("取消".equals(mIBtnSearch.getText())) {
					finish();
				}
			}
		});
		// Hides the soft keyboard on every touch of the button and returns false, so the touch is
		// not consumed and the click listener still runs.
		mIBtnSearch.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(msearchEditText.getWindowToken(), 0);
				}
				return false;
			}});
		
		popWin = new PopWin(this);
		findViewById(R.id.search_engin_area1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popWin.isShowing()) {
					Log.e("test", "######dismiss called");
					popWin.dismiss();
				} else {
					popWin.ShowWin(1);
				}
			}
		});
		search_del=(ImageView)findViewById(R.id.search_del_img);
		// Emptying the box also fires onTextChanged with empty text, which switches the button to
		// "取消"; the icon swap here matches what that listener does.
		search_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				msearchEditText.setText("");
				search_del.setVisibility(View.GONE);
				input_button_voice.setVisibility(View.VISIBLE);
			}
		});
		qrLayout=(RelativeLayout)findViewById(R.id.qrLayout);
		initInputVoice();
		initSearch();
		initInputQr();
		setChannelType();
		// A "type" extra of "0" opens the voice dialog at once; this needs iatDialog and
		// mSharedPreferences, which initInputVoice created above.
		String type=getIntent().getStringExtra("type");
		if("0".equals(type)){
			showIatDialog();
		}
	}
	/**
	 * Creates the recognizer dialog from the app_id string and registers this activity for its
	 * onResults and onEnd callbacks; the preferences opened here hold the engine and rate that
	 * showIatDialog reads.
	 */
	private void initInputVoice() {
		input_button_voice = (ImageView) findViewById(R.id.input_voice);
		iatDialog = new RecognizerDialog(SearchActivity.this, "appid="
				+ getString(R.string.app_id));
		iatDialog.setListener(SearchActivity.this);
		mSharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		input_button_voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showIatDialog();
			}
		});
	} 
	private void initSearch(){
		// The delete icon replaces the voice icon only while the box is focused and holds text;
		// losing focus always brings back the voice icon.
		msearchEditText.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				Log.e("test","####onFocusChange"+arg1+msearchEditText.getText());
				if (arg1) {
					if(msearchEditText.getText().toString().length()>0){
						search_del.setVisibility(View.VISIBLE);
						input_button_voice.setVisibility(View.GONE);
					}else{
						search_del.setVisibility(View.GONE);
						input_button_voice.setVisibility(View.VISIBLE);
					}
				} else {
					search_del.setVisibility(View.GONE);
					input_button_voice.setVisibility(View.VISIBLE);
				}
			}
			
		});
		msearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Non-empty text requests fresh suggestions. An empty box keeps the last
				// suggestion list visible and only switches the button to "取消".
				if (arg0 != null && arg0.toString().length() > 0) {
					mIBtnSearch.setText("搜索");
					search_del.setVisibility(View.VISIBLE);
					input_button_voice.setVisibility(View.GONE);
					String keyString;
					try {
						// UTF-8 URL-encoding turns a space into '+', a double quote into %22 and
						// each non-ASCII character into %XX bytes, so the keyword cannot break the
						// JSON body it is spliced into.
						keyString = URLEncoder.encode(msearchEditText.getText().toString(),"utf-8");
						refreshHistoryList(keyString);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					mIBtnSearch.setText("取消");
					search_del.setVisibility(View.GONE);
					input_button_voice.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * Replaced as a whole by each accepted suggestion reply; the adapter reads this field directly
	 * rather than holding its own copy.
	 */
	ArrayList<KeyEntity> allHisInfos;
	HisInfoAdapter hisInfoAdapter;
	/**
	 * Keyword of the most recent request; replies for any other keyword are dropped.
	 */
	private String lastKeyWord;
	/**
	 * Collects recognizer text for one voice session; emptied when a dialog opens and after the
	 * last result.
	 */
	private StringBuilder iatBuilder = new StringBuilder();
	/**
	 * Starts one request per call on a newly created cached thread pool and delivers the parsed
	 * reply through a Handler bound to the calling main thread. Each call overwrites lastKeyWord,
	 * so a slow reply for "ab" that arrives after "abc" was typed fails the equality check and
	 * never touches the list.
	 */
	private void refreshHistoryList(String keywords) {
		final String keyWord=keywords;
		lastKeyWord=keywords;
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!keyWord.equals(lastKeyWord)) {
					return;
				}
				ArrayList<HistoryUrlInfo> infos = (ArrayList<HistoryUrlInfo>) msg.obj;
				// Only the first entry of the suggest reply is used; its options become the rows.
				allHisInfos = infos.get(0).getOptions();
				// The adapter is created on the first accepted reply, after allHisInfos is set;
				// later replies only notify it, because it reads allHisInfos live.
				if (hisInfoAdapter == null) {
					hisInfoAdapter = new HisInfoAdapter(SearchActivity.this);
					historyList.setAdapter(hisInfoAdapter);
				} else {
					hisInfoAdapter.notifyDataSetChanged();
					historyList.invalidate();
				}
			}
		};
		ExecutorService executor = Executors.newCachedThreadPool();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String url = "http://esapi1.suggest.example:9209/autocompleteb1/_suggest";
				// completion-suggest query; "qq" is replaced by the encoded keyword
				String sampleString="{\"autocomplete\" : {\"text\" : \"qq\","
						+"\"completion\" : {\"field\" : \"suggest\",\"size\": 10}}}";
				// The template holds "qq" only as the query text, so replace changes just that
				// spot.
				String params=sampleString.replace("qq", keyWord);
				String reobj = DataRetrieve.getServiceObjectString(url, params);
				// An "error" result from DataRetrieve sends no message, so the previous
				// suggestions stay on screen.
				if (!"error".equals(reobj)) {
					String keyStr = JSONObject.parseObject(reobj).getString("autocomplete");
					ArrayList<HistoryUrlInfo> allHisInfos = JSON.parseObject(keyStr,new  TypeReference<ArrayList<HistoryUrlInfo>>() {});
					Message msg = new Message();
					msg.obj = allHisInfos;
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * Searches only when the trimmed text is non-empty and differs from the edit_text string
	 * resource. The engine index picks the base URL, and any index outside 1 to 10 falls back to
	 * the same URL as 1. The activity finishes before WebviewActivity is started through the
	 * ResourcePool group, with the URL in the "uri" extra.
	 */
	public void mySearch() {
		String searchText = msearchEditText.getText().toString().trim();
		if (searchText.length() > 0 && !getResources().getString(R.string.edit_text).equals(searchText)) {
			int searchIndex = Util.getSearchEngin(this);
			String url = null;
			// getBytes() uses the platform default charset, while the suggestion path encodes with
			// UTF-8 explicitly.
			String uri = Util.urlEncode(searchText.getBytes());
			switch (searchIndex) {
			case 1:
				url = "http://sz.search.example/proxy/wml/search_cpb.jsp?q=" + uri;
				break;
			case 2:
				url = "http://n.search.example/proxy/news/search_cpb.jsp?q=" + uri;
				break;
			case 3:
				url = "http://book.search.example/proxy/novel/search_cpb.jsp?q=" + uri;
				break;
			case 4:
				url = "http://joke.search.example/proxy/sms/search_cpb.jsp?q=" + uri;
				break;
			case 5:
				url = "http://music.search.example/proxy/mp3/search_cpb.jsp?q=" + uri;
				break;
			case 6:
				url = "http://video.search.example/video/search.htm?q=" + uri;
				break;
			case 7:
				url = "http://img.search.example/proxy/img/search.ro?pageVersion=_cpb&q=" + uri;
				break;
			case 8:
				url = "http://m1.search.example/proxy/game/search_cpb.jsp?q=" + uri;
				break;
			case 9:
				url = "http://app.search.example/app/search.htm?q=" + uri;
				break;
			case 10:
				url = "http://v1.search.example/proxy/theme/search_cpb.jsp?q=" + uri;
				break;
			default:
				url = "http://sz.search.example/proxy/wml/search_cpb.jsp?q=" + uri;
				break;
			}
			finish();
			Intent intent = new Intent(SearchActivity.this,WebviewActivity.class);
			intent.putExtra("uri", url);
			ResourcePool.getInstance().getMyGroup().startMyActivity(WebviewActivity.class.getSimpleName(), intent);
		}

	}

	/**
	 * The QR area starts CaptureActivity through the ActivityUtils transition helper.
	 */
	private void initInputQr() {
		qrLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ActivityUtils.getInstance().leftIN_rightOUT_Transition(SearchActivity.this,
						SearchActivity.this, CaptureActivity.class);
			}
		});
	}

	/**
	 * Reads the engine and sample-rate names from preferences on each call, so a changed setting
	 * applies to the next dialog; a rate name other than the four listed leaves the dialog's rate
	 * as it was. The builder is emptied before showing, so text from an unfinished earlier session
	 * is not put in front of the new one.
	 */
	public void showIatDialog() {
		String engine = mSharedPreferences.getString(
				getString(R.string.preference_key_iat_engine),
				getString(R.string.preference_default_iat_engine));
		iatDialog.setEngine(engine, "asr_ptt=0", null);

		String rate = mSharedPreferences.getString(
				getString(R.string.preference_key_iat_rate),
				getString(R.string.preference_default_iat_rate));
		if (rate.equals("rate8k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate8k);
		} else if (rate.equals("rate11k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate11k);
		} else if (rate.equals("rate16k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		} else if (rate.equals("rate22k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate22k);
		}
		iatBuilder.setLength(0);
		iatDialog.show();
	}
	@Override
	public void onEnd(SpeechError arg0) {
	}
	/**
	 * The builder collects the texts of all calls of one session. Only the final call writes
	 * the box, which then triggers suggestions.
	 */
	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		for (RecognizerResult recognizerResult : results) {
			iatBuilder.append(recognizerResult.text);
		}
		// For example, a call with "hello" and then a last call with " world" put "hello world" in
		// the box, because the last call appends its own results first.
		if (isLast) {
			msearchEditText.setText(iatBuilder.toString());
			iatBuilder.setLength(0);
		}
	}

	/**
	 * Shows the icon for the stored engine index and saves the same index again; for an index
	 * outside 1 to 10 the icon stays as laid out and nothing is saved.
	 */
	private void setChannelType() {
		ImageView off_iv1 = (ImageView) findViewById(R.id.search_engin_icon1);
		off_iv1.invalidate();
		int type = Util.getSearchEngin(this);
		switch (type) {
		case 1:
			off_iv1.setImageResource(R.drawable.top_01);
			Util.saveSearchEngin(this, 1);
			break;

		case 2:
			off_iv1.setImageResource(R.drawable.top_02);
			Util.saveSearchEngin(this, 2);
			break;
		case 3:
			off_iv1.setImageResource(R.drawable.top_03);
			Util.saveSearchEngin(this, 3);
			break;
		case 4:
			off_iv1.setImageResource(R.drawable.top_04);
			Util.saveSearchEngin(this, 4);
			break;
		case 5:
			off_iv1.setImageResource(R.drawable.top_05);
			Util.saveSearchEngin(this, 5);
			break;
		case 6:
			off_iv1.setImageResource(R.drawable.top_06);
			Util.saveSearchEngin(this, 6);
			break;
		case 7:
			off_iv1.setImageResource(R.drawable.top_07);
			Util.saveSearchEngin(this, 7);
			break;
		case 8:
			off_iv1.setImageResource(R.drawable.top_08);
			Util.saveSearchEngin(this, 8);
			break;
		case 9:
			off_iv1.setImageResource(R.drawable.top_09);
			Util.saveSearchEngin(this, 9);
			break;
		case 10:
			off_iv1.setImageResource(R.drawable.top_10);
			Util.saveSearchEngin(this, 10);
			break;

		default:
			break;
		}
	}
	/**
	 * Rows come straight from allHisInfos, which is set before this adapter is created, so
	 * getCount has a list to read.
	 */
	class HisInfoAdapter extends BaseAdapter {
		Context context;

		public HisInfoAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return allHisInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			KeyEntity info = allHisInfos.get(position);
			// Reuses recycled row views; the tag set below is what the list's click handler reads
			// back as the keyword.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.history_item, null);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.ico_history);
			TextView title = (TextView) convertView.findViewById(R.id.text_history);
			title.setText(info.getText());
			convertView.setTag(info.getText());
			return convertView;
		}
	}
	
}
