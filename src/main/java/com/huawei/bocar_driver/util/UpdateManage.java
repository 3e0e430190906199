/*
 * Checks whether a newer build of the installed app is published and offers to download it. The
 * constructor stores the context and URLs, then calls checkVersion, which reads the installed
 * versionCode on the calling thread and fetches JSON text from jsonUrl on a background thread.
 * parseJSON turns the response into mHashMap, and if its "version" is greater than the installed
 * code, isNew becomes 1. That value is posted to checkHandler, which for 1 shows a dialog whose
 * update button starts UpdateService with the "url" entry. parseXml reads the same four keys from
 * an XML stream.
 */
package com.huawei.bocar_driver.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.bocar_driver.MyLog;
import com.huawei.mjet.utility.LogTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 *  version.json Manage
 *
 */
public class UpdateManage {

    /**
     * Static, so each constructor call replaces the URL for every instance; checkVersion passes it
     * to new URL, so it must be an absolute URL.
     */
    private static String jsonUrl="version.txt";
    private static String xmlUrl="version.xml";
    /**
     * Sent to UpdateService as the "downloadDir" extra when the user accepts the update.
     */
    private static final String DOWNLOAD_DIR="/";
    private Context mContext;
    //保存解析的结果版本，下载路径，更新内容
    HashMap<String,String> mHashMap;
    //要验证的应用名
    private static String packageName;
    private static String TAG = "UpdateManage";
    //是否是最新
    int isNew;
    /**
     * Stays 0 if the package lookup fails, so any positive server version then counts as newer.
     */
    int versionCode;

    /**
     * checkHandler is a field initializer and runs before this body, so the Handler binds to the
     * constructing thread's Looper; that thread must have one, such as the main thread.
     */
    public UpdateManage(Context context,String jsonUrl,String xmlUrl){
        this.mContext = context;
        this.packageName = mContext.getPackageName();
        this.jsonUrl = jsonUrl;
        this.xmlUrl = xmlUrl;
        //检测更新
        this.checkVersion();
    }

    /**
     * 检查版本更新
     */
    public void checkVersion(){
        //获取当前的版本号
        try {
            // The installed versionCode is the number that the server's "version" entry is
            // compared against.
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo( packageName, 0 );
            versionCode = packageInfo.versionCode;
        } catch( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
        }
        // The fetch runs off the calling thread because Android rejects network I/O on the main
        // thread.
        new Thread(){
            @Override
            public void run() {
                InputStream inputStream = null;
                try {
                    URL urlConn = new URL(jsonUrl);
                    inputStream = urlConn.openConnection().getInputStream();
                    if( inputStream != null ) {
                        // Reads the whole response body into memory before decoding it as UTF-8.
                        byte[] data =getBytesByInputStream(inputStream);
                        String response = new String(data,"UTF-8");
                        MyLog.i(TAG, "Response result:" + response);
                        //解析Json
                        mHashMap = parseJSON( response );
                    }
                } catch( Exception e ) {
                    e.printStackTrace();
                }finally {
                    if( inputStream != null ) {
                        try {
                            inputStream.close();
                        } catch( IOException e ) {
                            e.printStackTrace();
                        }
                    }
                }
                //比较版本号的高低,若服务器端高,就更新软件
                if( mHashMap != null && mHashMap.get( "version" ) != null ) {
                    // For example, installed code 12 and server "13" gives 13 > 12, so isNew is 1;
                    // server "12" leaves isNew unchanged and no dialog appears.
                    int serverCode = Integer.valueOf( mHashMap.get( "version" ) );
                    if( serverCode > versionCode ) {
                        isNew = 1;
                    }
                }
                // Sends isNew as msg.what. checkHandler acts only on 1, so failed fetches or
                // parses produce no dialog unless isNew was already 1.
                checkHandler.sendEmptyMessage(isNew);
            }
        }.start();
    }

    /**
     * 返回一个InputStream字节数组
     */
    private static byte[] getBytesByInputStream(InputStream inputStream){
        // Copies the stream in 8192-byte chunks until read returns no bytes. Returns null on
        // IOException, and closing bis also closes the caller's stream.
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BufferedOutputStream bos2 = new BufferedOutputStream(bos);
        int BUFFER_SIZE = 8192;
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        try {
            while ((len = bis.read(buffer)) > 0) {
                bos2.write(buffer, 0, len);
            }
            bos2.flush();
            byte[] data = bos.toByteArray();
            return data;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos2.close();
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Handles the result posted by the background thread on the constructing thread's Looper, so
     * the dialog is built there.
     */
    Handler checkHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            StringBuffer sb = new StringBuffer();
            if(msg.what==1){
                //发布版本，可取消，不需要强制更新
                sb.append( mHashMap.get( "note" ).replace( ("|"),("n") ) );
                AlertDialog.Builder builder =new AlertDialog.Builder(mContext);
                builder.setTitle("软件升级").setMessage(sb.toString()).setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogTools.i(TAG,"你点击了更新");
                        // Passes the download directory and the server's "url" to UpdateService as
                        // extras.
                        Intent intent=new Intent(mContext,UpdateService.class);
                        intent.putExtra("downloadDir",DOWNLOAD_DIR);
                        intent.putExtra("apkUrl",mHashMap.get("url"));
                        mContext.startService(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog, so nothing is downloaded.
                        Util.dismissDialog(dialog, mContext);
                    }
                });
                AlertDialog alertDialog = builder.create();
                Util.showDialog(alertDialog, mContext);
            }
        }
    };

    //安全去解析
    public HashMap parseJSON(String filename){
        //创建一个HashMap保存解析的结果
        HashMap<String,String> hashMap =new HashMap();
        try {
            // The argument is parsed as JSON text, and all four keys are required. A missing key
            // throws JSONException.
            JSONObject jsonObject = new JSONObject(filename);
            hashMap.put("version",jsonObject.getString("version"));
            hashMap.put("name",jsonObject.getString("name"));
            hashMap.put("url",jsonObject.getString("url"));
            hashMap.put("note",jsonObject.getString("note"));
        }catch (JSONException e){
            e.printStackTrace();
            // Clearing discards keys read before the failure, so checkVersion finds no "version"
            // and skips the update.
            hashMap.clear();
        }
        return hashMap;
    }

//  xml解析
    public HashMap parseXml(InputStream inputStream){
        //创建一个HashMap保存解析的结果
        HashMap<String,String> hashMap =new HashMap();
        try {
            //2.通过Pull解析器解析xml
            //获取xml解析器
            XmlPullParserFactory factory=XmlPullParserFactory.newInstance();
            XmlPullParser parser=factory.newPullParser();
            //设置需要解析的文件，以及编码问题
            parser.setInput(inputStream, "GBK");

            //读xml，读到文件结尾
            for(int type=parser.getEventType();type != XmlPullParser.END_DOCUMENT;type=parser.next()) {

                // Only start tags named version, name, url or note store text. Other events are
                // ignored, and a repeated tag overwrites the earlier value.
                switch(type) {
                    case XmlPullParser.START_DOCUMENT:
                        Log.i("读取XML", "START_DOCUMENT");
                        break;
                    case XmlPullParser.START_TAG:
                        //先获取当前标签的名称
                        if("version".equals(parser.getName())) {
                            // nextText leaves the parser on the matching END_TAG, whose name is
                            // the same, so the put below still uses the right key.
                            String id =parser.nextText();
                            //将标签的id保存起来
                            hashMap.put(parser.getName(),id);
                        }else if("name".equals(parser.getName())){
                            String name =parser.nextText();
                            hashMap.put(parser.getName(),name);
                        }else if("url".equals(parser.getName())){
                            String url =parser.nextText();
                            hashMap.put(parser.getName(),url);
                        }else if("note".equals(parser.getName())){
                            String note =parser.nextText();
                            hashMap.put(parser.getName(),note);
                        }
                        break;
                }
            }
        }catch (Exception e){
            // Any parse or I/O error keeps the entries stored before it.
            e.printStackTrace();
        }
        return hashMap;
    }
}
