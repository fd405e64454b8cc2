/*
 * A search bar compound view that inflates its layout into itself and wires four buttons to one
 * click handler. Typing is watched internally. Each change is forwarded to one optional external
 * TextWatcher, and then the buttons swap: empty text shows voice and cancel, non-empty text shows
 * delete and search. Searches from the keyboard action, the search button and voice input all end
 * in ISearchListener.onSearch.
 */
package com.elraro.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.util.VoiceUtil;

/**
 * 自定义搜索栏
 */
public class SearchBar extends RelativeLayout implements View.OnClickListener {

  private Context context;
  private EditText etSearch;
  private ImageButton btnDelete;
  private ImageButton btnVoice;
  private TextView btnCancel;
  private TextView btnSearch;
  private TextWatcher watcher;
  private ISearchListener onSearchListener;

  public SearchBar(Context context) {
    this(context, null);
  }

  public SearchBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The shorter constructors chain here, so init runs once per instance whichever constructor is
   * used.
   */
  public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    init();
  }

  private void init() {
    LayoutInflater.from(context).inflate(R.layout.search_bar, this, true);
    etSearch = (EditText) findViewById(R.id.et_search);
    btnDelete = (ImageButton) findViewById(R.id.btn_delete);
    btnVoice = (ImageButton) findViewById(R.id.btn_voice);
    btnCancel = (TextView) findViewById(R.id.btn_cancel);
    btnSearch = (TextView) findViewById(R.id.btn_search);

    btnDelete.setOnClickListener(this);
    btnVoice.setOnClickListener(this);
    btnCancel.setOnClickListener(this);
    btnSearch.setOnClickListener(this);

    // This internal watcher must stay registered for the button toggling. Outside watchers go
    // through the watcher field instead of being added to the EditText.
    etSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (watcher != null) {
          watcher.beforeTextChanged(s, start, count, after);
        }
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (watcher != null) {
          watcher.onTextChanged(s, start, before, count);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        if (watcher != null) {
          watcher.afterTextChanged(s);
        }

        String text = s.toString();
        // Example: typing "a" hides voice and cancel and shows delete and search, and clearing
        // back to "" reverses it.
        if (TextUtils.isEmpty(text)) {
          btnDelete.setVisibility(View.GONE);
          btnVoice.setVisibility(View.VISIBLE);
          btnCancel.setVisibility(View.VISIBLE);
          btnSearch.setVisibility(View.GONE);
        } else {
          btnDelete.setVisibility(View.VISIBLE);
          btnVoice.setVisibility(View.GONE);
          btnCancel.setVisibility(View.GONE);
          btnSearch.setVisibility(View.VISIBLE);
        }
      }
    });

    etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Any editor action, not only a search key, triggers a search and is consumed by returning
        // true.
        search();
        return true;
      }
    });
  }

  public EditText getEditText() {
    return etSearch;
  }

  public void search(String keyword) {
    if (onSearchListener != null) {
      onSearchListener.onSearch(keyword);
    }
  }

  public void search() {
    // The text is trimmed, so "  news " is sent as "news". Empty text is still passed to the
    // listener.
    String keyword = etSearch.getText().toString().trim();
    if (onSearchListener != null) {
      search(keyword);
    }
  }

  /**
   * This replaces rather than adds, so only the last watcher given receives callbacks.
   */
  public void addTextChangedListener(TextWatcher watcher) {
    this.watcher = watcher;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_delete:
        // setText("") already fires afterTextChanged, which sets the same visibilities as the
        // lines below.
        etSearch.setText("");
        btnDelete.setVisibility(View.GONE);
        btnVoice.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnSearch.setVisibility(View.GONE);
        break;
      case R.id.btn_voice:
        // Recognised speech goes straight to the listener without being trimmed or put into the
        // edit text.
        VoiceUtil.showIatDialog(context, new VoiceUtil.OnVoiceCallback() {
          @Override
          public void handleVoiceResult(String text) {
            search(text);
          }
        });
        break;
      case R.id.btn_cancel:
        ((Activity) context).finish();
        break;
      case R.id.btn_search:
        search();
        break;
    }
  }

  /*===============setter and getter===============*/

  public void setOnSearchListener(ISearchListener onSearchListener) {
    this.onSearchListener = onSearchListener;
  }

  /*===============inner interface===============*/

  public interface ISearchListener {
    void onSearch(String keyword);
  }
}
