/*
 * Builds, stores and publishes the ordered list of news tags for the current user or device.
 * synchNewsTagData starts a background task that merges two fixed tags, server-forced tags and the
 * user's or device's tags, drops duplicates by name, saves the result as a serialized list in a
 * per-user file, then broadcasts a refresh and pushes the tags to JPush. Other callers read that
 * file through getCurrentNewsTag, which falls back to built-in defaults. updateNewsTag uploads the
 * non-fixed tag names only after a sync has merged server tags, signalled through the static
 * isSyncComplete flag.
 */
package com.elraro.db;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.EditKeyword;
import com.elraro.entity.TagEntity;
import com.elraro.util.HeadLineUtils;
import com.elraro.util.NetworkUtil;
import com.elraro.util.NewsApplication;
import common.utils.tools.RSAUtils;
import com.elraro.util.ResourcePool;
import com.elraro.util.SharedPreferencesUtils;
import com.elraro.util.UserUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class NewsTagManager {
	/**
	 * Only one sync runs per manager instance; a still-running task is cancelled before a new one
	 * starts.
	 */
	private GetTagTask task;

    /**
     * Set true only when the merged list included server-provided user or device tags; while
     * false, updateNewsTag uploads nothing.
     */
    public static boolean isSyncComplete = false;

    /**
     * 获得标签
     */
    public void synchNewsTagData(Context c) {
        isSyncComplete = false;
        // A PENDING or RUNNING task is cancelled; a cancelled AsyncTask skips onPostExecute, so
        // only the newest task broadcasts and pushes tags.
        if (!(task == null || task.getStatus() == AsyncTask.Status.FINISHED)) {
            task.cancel(true);
            task = null;
        }
        task = new GetTagTask(c);
        // The empty Object[][] only satisfies the varargs signature; doInBackground ignores its
        // params.
        task.execute(new Object[][]{});
    }

    /**
     * Runs the network fetches and file I/O off the main thread; the held Context serves network
     * checks, login state, file paths and the final broadcast.
     */
    private class GetTagTask extends AsyncTask<Object[], Void, ArrayList<TagEntity>> {
        private Context c;

        public GetTagTask(Context c) {
            this.c = c;
        }

        @Override
        protected ArrayList<TagEntity> doInBackground(Object[]... params) {
            // The fixed tags go first in the result, keeping their orderNo 0 and 1.
            ArrayList<TagEntity> newsTagPartOne = NewsTagManager.getNewsTagPartOne();
            ArrayList<TagEntity> newsTagForceData = getNewsForceTag();
            ArrayList<TagEntity> newsTagPartThree ;
            if (HeadLineUtils.isLogin(c)) {
            	newsTagPartThree = getLoginNewsTag(c);
            }else {
            	newsTagPartThree = getDeviceNewsTag(c);
            }
            ArrayList<TagEntity> total = new ArrayList<TagEntity>();
            total.addAll(newsTagPartOne);
            if (newsTagForceData != null && newsTagForceData.size() > 0) {
                // For each fixed tag, the first forced tag with the same name is removed, so fixed
                // tags are never listed twice.
                for (TagEntity tag : newsTagPartOne) {
                	for (int i = 0; i < newsTagForceData.size(); i++) {
						if (tag.getName().equals(newsTagForceData.get(i).getName())) {
							newsTagForceData.remove(i);
							break;
						}
					}
                }
            }
            // Server user or device tags were obtained. Example: fixed [F1,F2], forced [A,B], user
            // [B,C] gives total [F1,F2,A,B,C], the user's B kept and the forced B dropped.
            if (newsTagPartThree != null && newsTagPartThree.size() > 0) {
                for (TagEntity tag : newsTagPartOne) {
                	for (int i = 0; i < newsTagPartThree.size(); i++) {
						if (tag.getName().equals(newsTagPartThree.get(i).getName())) {
							newsTagPartThree.remove(i);
							break;
						}
					}
                }
                if (newsTagForceData != null && newsTagForceData.size() > 0 && newsTagPartThree.size() > 0) {
                    // Forced tags already present in the user's list are removed so the user's
                    // copy is the one kept.
                    for (TagEntity tag : newsTagPartThree) {
                    	for (int i = 0; i < newsTagForceData.size(); i++) {
							if (tag.getName().equals(newsTagForceData.get(i).getName())) {
								newsTagForceData.remove(i);
								break;
							}
						}
                    }
                }
                // Forced tags are appended before the user's tags.
                if (newsTagForceData != null && newsTagForceData.size() > 0) {
                	total.addAll(newsTagForceData);
				}
                if (newsTagPartThree.size() > 0) {
                	total.addAll(newsTagPartThree);
				}
                // Only this branch marks the sync complete, which later enables updateNewsTag.
                NewsTagManager.writeFile(c, total);
                NewsTagManager.isSyncComplete = true;
            } else {
                // Fallback when no user or device tags came back (offline or empty reply): keep
                // forced tags, then reuse saved tags or defaults.
                if (newsTagForceData != null && newsTagForceData.size() > 0) {
                	total.addAll(newsTagForceData);
                }
                NewsTagManager.isSyncComplete = false;
                // The file read is the one for the current login state, since the file name
                // depends on it.
                ArrayList<TagEntity> tagEntities = NewsTagManager.readTagFromFile(c);
                if (tagEntities != null && tagEntities.size() > 0) {
                	 // Saved category-3 tags are renumbered after what total already holds; e.g. 2
                	 // fixed plus 1 forced tag means they get orderNo 3, 4, 5 and so on.
                	 int order = total.size();
                     for (TagEntity entity : tagEntities) {
                         if (entity.getCategory() == 3) {
                             entity.setOrderNo(order++);
                             total.add(entity);
                         }
                      }
				}else {
					// With no saved file, the six defaults are appended with orderNo continuing
					// from total's size.
					ArrayList<TagEntity> defalut = getNewsTagPartThreeDefalut();
	                int order = total.size();
	                for (int i = 0; i < defalut.size(); i++) {
	                    defalut.get(i).setOrderNo(order + i);
	                    total.add(defalut.get(i));
	                }
				}
                 // The file is rewritten here too, so the next read sees the fallback list.
                 NewsTagManager.writeFile(c, total);
            }
            return  total;
        }

        @Override
        protected void onPostExecute(ArrayList<TagEntity> strings) {
            Intent  intent = new Intent("com.elraro.refresh.tag");
            c.sendBroadcast(intent);
            setJpushTag(c);
        }

        /**
         * Returns null when offline or when the server returns nothing, which sends doInBackground
         * into its fallback branch.
         */
        private ArrayList<TagEntity> getLoginNewsTag(Context c) {
            if (NetworkUtil.isNetworkEnable(c)) {
            	ArrayList<TagEntity> loginEditKeyword = TopNewsProcess.getLoginEditKeyword(UserUtils.getUserId(c));
                if (loginEditKeyword != null && loginEditKeyword.size() > 0) {
                     return loginEditKeyword;
                }
            }
            return null;
        }

        private ArrayList<TagEntity> getDeviceNewsTag(Context c) {
            if (NetworkUtil.isNetworkEnable(c)) {
                // Device tags are wrapped as category 3, the same category the fallback keeps from
                // the saved file.
                ArrayList<EditKeyword> newsTagDevice = TopNewsProcess.getEditKeyword(4210);
                if (newsTagDevice != null && newsTagDevice.size() > 0) {
                    ArrayList<TagEntity> list = new ArrayList<TagEntity>();
                    for (EditKeyword word : newsTagDevice) {
                        list.add(new TagEntity(3, word.getTitle()));
                    }
                    return list;
                }
            }
            return null;
        }

        private ArrayList<TagEntity> getNewsForceTag() {
            // Unlike the other fetchers, returns an empty list rather than null when online but
            // the server gives none; null only when offline. Forced tags are category 2.
            if (NetworkUtil.isNetworkEnable(c)) {
                ArrayList<EditKeyword> editKeywords = TopNewsProcess.getEditKeyword(4209);
                ArrayList<TagEntity> list = new ArrayList<TagEntity>();
                if (editKeywords != null) {
                    for (EditKeyword word : editKeywords) {
                        list.add(new TagEntity(2, word.getTitle()));
                    }
                }
                return list;
            }
            return null;
        }
    }

    /**
     * 得到默认标签
     */
    private static ArrayList<TagEntity> getNewsTagPartThreeDefalut() {
        ArrayList<TagEntity> list = new ArrayList<TagEntity>();
        list.add(new TagEntity(3, "国内"));
        list.add(new TagEntity(3, "娱乐"));
        list.add(new TagEntity(3, "社会"));
        list.add(new TagEntity(3, "体育"));
        list.add(new TagEntity(3, "财经"));
        list.add(new TagEntity(3, "房产"));
        return list;
    }

    /**
     * 推荐和本地标签
     */
    public static ArrayList<TagEntity> getNewsTagPartOne() {
        ArrayList<TagEntity> list = new ArrayList<TagEntity>();
        list.add(new TagEntity(1, "推荐", list.size()));
        list.add(new TagEntity(1, "本地", list.size()));
        return list;
    }

    /**
     * 读取标签
     */
    public synchronized static ArrayList<TagEntity> readTagFromFile(@Nullable Context c) {
        try {
            File file = new File(getStorageDir(c), getFileName(c));
            if (file != null && file.exists()) {
                FileInputStream fis = new FileInputStream( file );
                try {
                    ObjectInputStream ois = new ObjectInputStream( fis );
                    Object read = ois.readObject();//此处读出是Object类型再下面casting为原来类型
                    if (read != null && read instanceof ArrayList) {
                        // Only the list type is checked; element types are taken on trust by this
                        // unchecked cast.
                        return (ArrayList<TagEntity>) read;
                    }
                } finally {
                    // Closing the underlying file stream releases the file handle whether or not
                    // deserialization succeeded.
                    fis.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getStorageDir(Context c) {
        // Tag files live in a tags subfolder of the app's private files directory.
        return c.getFilesDir().getPath() + "/tags";
    }

    private static String getFileName(Context c) {
        // Logged-in users get one file per user id and everyone else shares a common file, so a
        // change in login state changes which saved tags are read and written.
        return HeadLineUtils.isLogin(c) ? "tags_" + UserUtils.getUserId(c) + ".obj" : "tags_common.obj";
    }

    /**
     * 写入文件
     */
    public synchronized static void writeFile(Context c, List<TagEntity> obj) {
        File file = new File(getStorageDir(c), getFileName(c));
        if (obj == null) {
            if (file != null && file.exists()) {
                file.delete();
            }
        } else {
            try {
                // Creates the tags folder on the first write.
                if(!file.exists()) file.getParentFile().mkdirs();
                ObjectOutputStream oos = new ObjectOutputStream( new FileOutputStream( file,false));
                oos.writeObject( obj );
                oos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * 获取本地文件标签
     */
    public static ArrayList<TagEntity> getCurrentNewsTag(Context c) {
        // When no saved list can be read, builds the same list as the offline first run: two fixed
        // tags numbered 0 and 1, then six defaults numbered 2 to 7.
        ArrayList<TagEntity> entities = readTagFromFile(c);
        if(entities == null || entities.size() < 0){
        	ArrayList<TagEntity> total = new ArrayList<TagEntity>();
		    total.addAll(getNewsTagPartOne());
		    ArrayList<TagEntity> temp = getNewsTagPartThreeDefalut();
		    for (int i = 0; i < temp.size(); i++) {
		    	temp.get(i).setOrderNo(total.size() + i);
			}
		     total.addAll(temp);
		     entities = total;
        }
        return entities;
    }

    /**
     * 获得更新标签字符串
     */
    public static String getTagUpdateStr(Context c) {
        // Joins the names of every tag except category 1 with commas and trims the trailing comma;
        // e.g. [F1,F2,A,B] gives "A,B", and only fixed tags give "".
        ArrayList<TagEntity> newsTags = NewsTagManager.getCurrentNewsTag(c);
        String upStr = "";
        for (TagEntity entity : newsTags) {
            if (entity.getCategory() != 1) {
                upStr += entity.getName() + ",";
            }
        }
        if (!TextUtils.isEmpty(upStr) && upStr.endsWith(",")) {
            upStr = upStr.substring(0, upStr.length() - 1);
        }
        return upStr;
    }


    /**
     * 同步极光推送
     */
    public static void setJpushTag(final Context c) {
    	 SharedPreferences sp = c.getSharedPreferences("jpush", Context.MODE_PRIVATE);
         // Push tags are sent unless the jpush preference was stored as false; a missing
         // preference counts as enabled.
         boolean jpush = sp.getBoolean("jpush", true);
         if (jpush) {
        	 String updateStr = getTagUpdateStr(c);
             if (!TextUtils.isEmpty(updateStr)) {
            	String currentCity = SharedPreferencesUtils.getSharedPref(c, "location_city");
            	// The saved city, when present, is pushed as one more tag.
            	if(!TextUtils.isEmpty(currentCity)) updateStr += "," + currentCity;
                 try {
                	 final Set<String> tagSet = new HashSet<String>();
                     // The string is URL-decoded before splitting, and the set drops repeated
                     // names; e.g. "A,B" plus city "A" yields {A,B}.
                     String[] dyids = URLDecoder.decode(updateStr,"UTF-8").split(",");
                     for(int i=0;i<dyids.length;++i) tagSet.add(dyids[i]);
                     if (tagSet.size()>0) {
                             // The JPush call runs on the shared executor rather than the caller's
                             // thread, with the device id as alias.
                             ExecutorService executorService = ResourcePool.getInstance().getExecutorService();
                             executorService.execute(new Runnable() {
                                 @Override
                                 public void run() {
                                     JPushInterface.setAliasAndTags(c, NewsApplication.deviceId, tagSet, null);
                                 }
                             });
                     }
				} catch (UnsupportedEncodingException e) {
                	e.printStackTrace();
				}
             	
             }
		}
    }

    /**
     * 更新标签
     */
    public static synchronized void updateNewsTag(final Context c) {
        if (isSyncComplete) {
        	String tagUpdateStr = getTagUpdateStr(c);
        	try {
       		 // Encoding happens on the calling thread; only the network call is handed to the
       		 // executor.
       		 final String updateStr1 = URLEncoder.encode(tagUpdateStr, "UTF-8");
       		 ExecutorService executorService = ResourcePool.getInstance().getExecutorService();
       		 executorService.execute(new Runnable() {
                @Override
                public void run() {
                	 if (HeadLineUtils.isLogin(c)) {
                         TopNewsProcess.setUserChannels(updateStr1, RSAUtils.encrypt(UserUtils.getUserId(c)));
                     } else {
                         TopNewsProcess.clientSub(updateStr1, NewsApplication.deviceId);
                     }
                }
       		 });
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}    	
		}

    }

}
