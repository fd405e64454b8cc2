/*
 * Shows a dialog that lets the user confirm or rename a file before it is downloaded into the
 * app's download directory. newInstance puts the URL in the arguments bundle and keeps the cookie
 * and suggested name in static fields. onCreateView inflates the layout, and onActivityCreated
 * then sizes the window, wires the buttons and picks a file name that is not yet taken on disk.
 * Pressing download goes through an optional Wi-Fi check; download() then checks the edited name
 * and starts a DownloadAsyncTask keyed by the URL's hash.
 */
package com.elraro.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elraro.R;
import com.elraro.util.NetworkUtil;
import com.elraro.util.CofirmDialog;
import com.elraro.util.DownloadAsyncTask;
import com.elraro.util.SearchApplication;
import com.elraro.util.SharedPreferencesUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadDialogFragment extends DialogFragment {

  ExecutorService executor = Executors.newCachedThreadPool();

  LinearLayout doanloadLayout;
  private EditText mEtFileName;
  public static final String EXTRA_DOWN_LOAD_PATH = "down_path";
  /**
   * Static, so every instance shares it: newInstance writes the suggested name, and
   * onActivityCreated overwrites it with the first free name.
   */
  static String mFileName;
  private Button mBtnDownload;
  private Button mBtnCancle;
  private String mDownloadPath;
  static String cookieStr;

  public DownloadDialogFragment() {
  }

  /**
   * Only the URL goes into the arguments bundle; the cookie and file name go into static fields
   * that onActivityCreated and download() read later.
   */
  public static DownloadDialogFragment newInstance(String downloadPath,String cookie,String fileName) {
    DownloadDialogFragment fragment = new DownloadDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putString(EXTRA_DOWN_LOAD_PATH, downloadPath);
    fragment.setArguments(bundle);
    cookieStr = cookie;
    mFileName = fileName;
    return fragment;
  }

@Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View view = inflater.inflate(R.layout.fragment_dialog_download, null);
    mBtnDownload = (Button) view.findViewById(R.id.btn_download);
    mBtnCancle = (Button) view.findViewById(R.id.btn_cancle);
    mEtFileName = (EditText) view.findViewById(R.id.et_filename);
    doanloadLayout = (LinearLayout) view.findViewById(R.id.doanloadLayout);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Multiplication binds first, so the width is the screen width minus 40dp: at 1080px and
    // density 3 the dialog is 1080 - 120 = 960px wide.
    int dialogWidth =
        (int) (getActivity().getResources().getDisplayMetrics().widthPixels - 40
            * getActivity().getResources().getDisplayMetrics().density);
    getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    setListener();
    mDownloadPath = getArguments().getString(EXTRA_DOWN_LOAD_PATH);
    doanloadLayout.setVisibility(View.VISIBLE);
    
    // Drops any directory part so the existence check below looks only inside the download
    // directory.
    mFileName = new File(mFileName).getName();
    // Append "(n)" before the extension until the name is free
    int num = 1;
    // Example: if "a.apk" exists it becomes "a(1).apk"; if that exists too, the text from "("
    // onward is cut and it becomes "a(2).apk". Only the text between the first and second dot is
    // kept as the extension.
    while(new File(SearchApplication.mInstance.getDownLoadFileDirectory("app"),mFileName).exists()) {
      if(mFileName.contains("(")) {
        String[] split = mFileName.split("\\.");
        mFileName = split[0].substring(0,split[0].indexOf("(")) + "(" + num + ")" + (split.length > 1 ? "." + split[1] : "");
        num++;
      }else {
        String[] split = mFileName.split("\\.");
        mFileName = split[0] + "(" + num + ")" + (split.length > 1 ? "." + split[1] : "");
        num++;
      }
    }
    mEtFileName.setText(mFileName);
  }

  private void setListener() {
    OnClickListenerImpl listener = new OnClickListenerImpl();
    mBtnDownload.setOnClickListener(listener);
    mBtnCancle.setOnClickListener(listener);
  }

  private class OnClickListenerImpl implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.btn_download:
          // When the "wifi_only" preference is "true" and there is no Wi-Fi, a confirm dialog asks
          // first. Its OK button runs download() and closes only the confirm dialog.
          if("true".equals(SharedPreferencesUtils.getSharedPref(getActivity(), "wifi_only"))) {
            if (!NetworkUtil.isWifi(getActivity())) {
              final CofirmDialog confirmdialog =
                  new CofirmDialog(getActivity(), "仅WIFI下下载", "当前是移动网络环境,您是否要继续下载该资源?");
              confirmdialog.getOkBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  download();
                  confirmdialog.dismiss();
                }
              });
              confirmdialog.show();
              // Returning here skips dismiss(), so this fragment stays open behind the confirm
              // dialog.
              return;
            }
          }
          download();
          break;
        case R.id.btn_cancle:
          break;
        default:
          break;
      }
      // Reached after a direct download or after cancel, so the fragment closes in both cases.
      dismiss();
    }
  }

  private void download() {
    // The user may have edited the name, so directory parts are stripped again and the result is
    // checked before use.
    String fileName = new File(mEtFileName.getText().toString()).getName();
    if (!isPlainFileName(fileName)) {
      // A rejected name gives no message, and the click handler still dismisses the dialog
      // afterwards.
      return;
    }
    File file = new File(SearchApplication.mInstance.getDownLoadFileDirectory("app"),fileName);
    if(!file.exists()) {
      // The URL's hash code is the task's id, and execute receives the URL and the chosen name.
      final DownloadAsyncTask downloader = new DownloadAsyncTask(mDownloadPath.hashCode(), getActivity(), cookieStr);
      Handler handler = new Handler();
      downloader.execute(mDownloadPath,fileName);
    }else {
      Toast.makeText(getActivity(), "文件已经存在", Toast.LENGTH_SHORT).show();
    }
    
  }

  /**
   * Accepts a non-empty name that is not "." or ".." and contains no forward or back slash, so the
   * file lands directly in the download directory.
   */
  private static boolean isPlainFileName(String name) {
    return name.length() > 0 && !".".equals(name) && !"..".equals(name)
        && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
  }

}
