/*
 * Fetches an app-version XML document over HTTP on a background thread, walks it with a pull
 * parser into a list of AppVesionInfo entries, then broadcasts ACTION_Update_App_NewVersionInfo so
 * receivers can read the list through getmAppInfoList. Parser state lives in the mAppInfoList and
 * appVesionInfo fields shared by both parse methods. The broadcast follows parsing whether it
 * succeeded or not, and also follows a failed request; a non-200 status returns without one.
 */
package com.galnerex.shakedancemodule.UpdateApkUtils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GetApkAppVesion {
    private static final String TAG = "GetApkAppVesion";
    private Context mContext;
    private static final String path = "http://www.upgrade-host.example/upgrade/appversion.xml";
    /**
     * Entry currently being filled; set at each appinfo start tag and written by the appname,
     * vesioncode and vesionname branches.
     */
    AppVesionInfo appVesionInfo;
/**
 * Parsed entries, replaced by a new list at each appvesioninfo start tag; null until a document
 * has been parsed.
 */
private List<AppVesionInfo> mAppInfoList;
    public GetApkAppVesion(Context context) {
        mContext = context;
    }

    /**
     * Returns at once; request, parsing and broadcast run on a new thread, so callers learn of
     * completion through the broadcast rather than a return value.
     */
    public void getAppVesionInfo() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                Log.i(TAG, "run: Thread");
                try {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Each timeout is 5 * 1000 = 5000 ms; exceeding either throws into the catch
                    // below.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);
                    //获取服务器返回的成功码
                    int code = conn.getResponseCode();
                    if (code == 200) {
                        //成功了,获取返回的输入流
                        InputStream is = conn.getInputStream();
                        parseNewsXml(is);
                    }
                } catch (Exception e) {
                    // Any failure in the URL, connection or status read still broadcasts, so
                    // listeners are told even when no list was produced.
                    e.printStackTrace();
                    //程序运行到这里,一定是失败的
                    sendModeToUpdate();

                }
            }
        };
        thread.start();
    }

    /**
     * Runs on the download thread; it rebuilds mAppInfoList from the stream and broadcasts from
     * the finally block even after a parse error.
     */
    public void parseNewsXml(InputStream is) {
        //xml解析,我们可以使用开源的pull
        XmlPullParser xp = Xml.newPullParser();
        //第一步给pull一个xml输入流
        try {
            xp.setInput(is, "utf-8");
            //第二部开始读取xml
            //1.获取事件类型
            int type = xp.getEventType();
            while (type != xp.END_DOCUMENT) {
                Log.i(TAG, "  type=" + type);
                //2.开始判断事件类型
                switch (type) {
                    case XmlPullParser.START_TAG:
                        //3.在当前位置,判断标签名称
                        if ("appvesioninfo".equals(xp.getName())) {
                            mAppInfoList=new ArrayList<AppVesionInfo>();
                            appVesionInfo=null;
                            Log.i(TAG, "appvesioninfo");
                        } else if ("appinfo".equals(xp.getName())) {
                            // An entry is complete only when the next appinfo starts, so the
                            // previous one is added here; with two appinfo elements, the first is
                            // added at the second's start tag and the second at the closing
                            // appvesioninfo tag.
                            if(appVesionInfo!=null) {
                                mAppInfoList.add(appVesionInfo);
                                Log.i(TAG, "appvesioninfo  "+appVesionInfo.getAppName());
                                appVesionInfo=null;
                            }
                            appVesionInfo=new AppVesionInfo();
                            Log.i(TAG, "appinfo");
                        } else if ("appname".equals(xp.getName())) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag; these tags must follow an appinfo start tag because they write
                            // into appVesionInfo.
                            String appName = xp.nextText();
                            appVesionInfo.setAppName(appName);
                            Log.i(TAG, "appName==" + appName);
                        } else if ("vesioncode".equals(xp.getName())) {
                            String VesionCode = xp.nextText();
                            appVesionInfo.setVersionCode(VesionCode);
                            Log.i(TAG, "vesioncode==" + VesionCode);
                        } else if ("vesionname".equals(xp.getName())) {
                            String VesionName = xp.nextText();
                            appVesionInfo.setVersionName(VesionName);
                            Log.i(TAG, "VesionName==" + VesionName);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Closing the root adds the last entry, which no later appinfo tag would
                        // add.
                        if ("appvesioninfo".equals(xp.getName())) {
                            mAppInfoList.add(appVesionInfo);
                        }
                        break;
                }
                //告诉pull,去读下一个事件
                type = xp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            sendModeToUpdate();
        }
        Log.i(TAG, "mAppInfoList=="+(mAppInfoList == null ? 0 : mAppInfoList.size())+"  "+mAppInfoList);
    }

    private void sendModeToUpdate() {
        // The broadcast carries no data; receivers call getmAppInfoList on this instance for the
        // results.
        Intent intent = new Intent("ACTION_Update_App_NewVersionInfo");
        mContext.sendBroadcast(intent);
    }
    /**
     * Same walk as parseNewsXml over a parser the caller has already given input, but synchronous:
     * it returns the list and sends no broadcast.
     */
    public List<AppVesionInfo> parseVesionXml(XmlPullParser xp) {
        //xml解析,我们可以使用开源的pull
        try {
            //第二部开始读取xml
            //1.获取事件类型
            int type = xp.getEventType();
            while (type != xp.END_DOCUMENT) {
                Log.i(TAG, "  type=" + type);
                //2.开始判断事件类型
                switch (type) {
                    case XmlPullParser.START_TAG:
                        //3.在当前位置,判断标签名称
                        if ("appvesioninfo".equals(xp.getName())) {
                            mAppInfoList=new ArrayList<AppVesionInfo>();
                            appVesionInfo=null;
                            Log.i(TAG, "appvesioninfo");
                        } else if ("appinfo".equals(xp.getName())) {
                            if(appVesionInfo!=null) {
                                mAppInfoList.add(appVesionInfo);
                                Log.i(TAG, "appvesioninfo  "+appVesionInfo.getAppName());
                                appVesionInfo=null;
                            }
                            appVesionInfo=new AppVesionInfo();
                            Log.i(TAG, "appinfo");
                        } else if ("appname".equals(xp.getName())) {
                            String appName = xp.nextText();
                            appVesionInfo.setAppName(appName);
                            Log.i(TAG, "appName==" + appName);
                        } else if ("vesioncode".equals(xp.getName())) {
                            String VesionCode = xp.nextText();
                            appVesionInfo.setVersionCode(VesionCode);
                            Log.i(TAG, "vesioncode==" + VesionCode);
                        } else if ("vesionname".equals(xp.getName())) {
                            String VesionName = xp.nextText();
                            appVesionInfo.setVersionName(VesionName);
                            Log.i(TAG, "VesionName==" + VesionName);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("appvesioninfo".equals(xp.getName())) {
                            mAppInfoList.add(appVesionInfo);
                        }
                        break;
                }
                //告诉pull,去读下一个事件
                type = xp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "mAppInfoList=="+(mAppInfoList == null ? 0 : mAppInfoList.size())+"  "+mAppInfoList);
  // Returns null if the document had no appvesioninfo start tag and no earlier parse on this
  // instance built a list.
  return mAppInfoList;
    }

    /**
     * Filled on the download thread; read it after the update broadcast arrives.
     */
    public List<AppVesionInfo> getmAppInfoList() {
        return mAppInfoList;
    }
}
