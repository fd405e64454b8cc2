/*
 * Screen for managing the home cards, in one of two modes: reordering the shown cards, or
 * switching cards on and off. onCreate builds the static name-to-icon map first, then loads the
 * card list from a serialized file in internal storage. If that file is missing, unreadable or
 * shorter than the card_items resource array, the list is rebuilt from the array. The hosted
 * fragment reads and edits the list through getData, and finish returns it to the caller as the
 * CARD_DATA extra.
 */
package com.elraro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.model.CardItem;
import com.elraro.util.ActivityUtils;
import com.elraro.view.Pref_I_KnowView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CardActivity extends BaseActivity {
	public static final String FILE_NAME = "card_item_object1";
	public static final String CARD_DATA = "card_data";
	public static final String PREF_I_KNOW = "i_know";
	private static final String TYPE = "type";
	public static final int REQUEST_MORE_CARD_CODE = 111;
	public static final int REQUEST_ADJUST_CARD_CODE = 112;
	
	public static final int TYPE_ADJUST_CARD = 1;
	public static final int TYPE_MORE_CARD = 2;
	
	/**
	 * Static and shared: initPic fills it by card name, and genDummyItems plus both fragments'
	 * adapters look icons up in it by CardItem.name.
	 */
	public static HashMap<String, Integer> itemPic = new HashMap<String, Integer>();   //卡片名称对应的图片资源
	
	private TextView mTvTitle;
	private Button mBtnSave;
	
	ArrayList<CardItem> mCardItems ;
	
	public static void actionCard(Activity activity, int type) {
		Intent intent = new Intent(activity, CardActivity.class);
		intent.putExtra(TYPE, type);
		// Type 2 starts with request code 111. Every other type, including 1, uses 112.
		int requestCode = type == 2 ? REQUEST_MORE_CARD_CODE : REQUEST_ADJUST_CARD_CODE;
		ActivityUtils.leftIN_rightOUT_Transition_forResult(activity, intent, requestCode);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card);
		
		// initPic has to run before genDummyItems, because building CardItems reads icons from
		// itemPic.
		initView();
		initPic();
		onBackClick();
		genDummyItems();
		
		if (savedInstanceState == null) {
			// A missing type extra defaults to 2, so the display fragment is shown. Fragments are
			// added only on first creation, since the fragment manager restores them after
			// recreation.
			if (getIntent().getIntExtra(TYPE, 2) == 1) {
				mTvTitle.setText("卡片顺序调整");
				getSupportFragmentManager().beginTransaction()
						.add(R.id.frame_container, CardAdjustFragment.newInstance())
						.commit();
			} else {
				mBtnSave.setVisibility(View.GONE);
				mTvTitle.setText("管理卡片展示"); 
				getSupportFragmentManager().beginTransaction()
						.add(R.id.frame_container, CardDisplayFragment.newInstance())
						.commit();
				Pref_I_KnowView view = (Pref_I_KnowView) findViewById(R.id.pre_i_know);
				view.setVisibility(View.GONE);
			}
		}
	}
	private void initPic(){
		String[] items = getResources().getStringArray(R.array.card_items);
		String[] tmp;
		ArrayList<String> itemName = new ArrayList<String>();
		for (String s : items)  {
			// Each card_items entry is split on '$' with the name at index 1. genDummyItems also
			// uses index 2 as the description, index 3 as the display boolean and index 4 as the
			// order number. The fixed icon list needs at least nine entries, in the array's order.
			tmp = s.split("\\$");
			itemName.add(tmp[1]);
		}
		itemPic.put(itemName.get(0),R.drawable.list_ssrd2);
		itemPic.put(itemName.get(1),R.drawable.list_tbtt2);
		itemPic.put(itemName.get(2),R.drawable.list_kxyk2);
		itemPic.put(itemName.get(3),R.drawable.list_rmyx2);
		itemPic.put(itemName.get(4),R.drawable.list_shzs2);
		itemPic.put(itemName.get(5),R.drawable.list_jrrb2);
		itemPic.put(itemName.get(6),R.drawable.list_zfdx2);
		itemPic.put(itemName.get(7),R.drawable.list_cxzn2);
		itemPic.put(itemName.get(8),R.drawable.list_gwj2);
	}
	private List<CardItem> genDummyItems() {
		File file = new File(getFilesDir(),FILE_NAME);
		ArrayList<CardItem> temp = null;
		if (file.exists()) {
			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(file);
				ObjectInputStream objectInputStream = new ObjectInputStream(
						fileInputStream);
				mCardItems = (ArrayList<CardItem>) objectInputStream
						.readObject();
				// A saved list with fewer entries than the resource array is treated as stale. It
				// is moved to temp and merged below, so newly added cards appear.
				if (mCardItems.size() < getResources().getStringArray(R.array.card_items).length) {
					temp = new ArrayList<CardItem>(mCardItems);
					mCardItems = null;
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// mCardItems is still null here when the file is absent, any read exception occurred, or
		// the saved list was stale.
		if (mCardItems == null) {
			if (temp != null) {
				mCardItems = new ArrayList<CardItem>();
				String[] items = getResources().getStringArray(R.array.card_items);
				String[] tmp;
				for (String s : items) {
					tmp = s.split("\\$");
					if (tmp.length == 5) {
						CardItem cardItem = new CardItem();
						cardItem.icon = itemPic.get(tmp[1]);
						cardItem.name = tmp[1];
						cardItem.desc = tmp[2];
						cardItem.display = false;
						cardItem.no = Integer.parseInt(tmp[4]);
						mCardItems.add(cardItem);
					}
				}
				// When merging, every card starts hidden. Each saved item then replaces the first
				// fresh item it equals, keeping its saved display and order values.
				for (int i = 0; i < temp.size(); i++) {
					for (int j = 0; j <mCardItems.size(); j++) {
						if (temp.get(i).equals(mCardItems.get(j))) {
							mCardItems.remove(j);
							mCardItems.add(j, temp.get(i));
							break;
						}
					}
				}
			} else {
				mCardItems = new ArrayList<CardItem>();
				String[] items = getResources().getStringArray(R.array.card_items);
				String[] tmp;
				for (String s : items) {
					tmp = s.split("\\$");
					if (tmp.length == 5) {
						CardItem cardItem = new CardItem();
						cardItem.icon = itemPic.get(tmp[1]);
						cardItem.name = tmp[1];
						cardItem.desc = tmp[2];
						cardItem.display = Boolean.parseBoolean(tmp[3]);
						cardItem.no = Integer.parseInt(tmp[4]);
						mCardItems.add(cardItem);
					}
				}
			}
		} 
		
		// The sort uses CardItem's own ordering, both on loaded lists and on rebuilt ones.
		Collections.sort(mCardItems);
		return mCardItems;
	}
	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mBtnSave = (Button) findViewById(R.id.btn_save);
	}
	@Override  
	public void finish() {  
		Intent intent = new Intent();       
		// The result is set on every finish, whether from the back arrow or the back key, whose
		// default handling also calls finish.
		intent.putExtra(CARD_DATA, mCardItems);        
		setResult(RESULT_OK, intent);
		for (int i = 0; i < mCardItems.size(); i++) {
		}
	    super.finish();  
	}  
	private void onBackClick() {
		findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	public ArrayList<CardItem> getData(){
		return mCardItems;
	}
}
