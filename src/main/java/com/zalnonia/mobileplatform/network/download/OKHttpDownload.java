/*
 * Downloads a file with OkHttp and saves it to local storage. A single client is built from
 * OkHttpCenter's builder when the class loads, and instance() hands out one shared object.
 * donwloadFile enqueues a GET on the packet's URL. Its callback derives a file name, streams the
 * body to disk and reports progress after each chunk. It ends with onSuccess or onfailure, and all
 * of this runs on an OkHttp worker thread.
 */
package com.zalnonia.mobileplatform.network.download;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.zalnonia.mobileplatform.network.OkHttpCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件使用
 */
public class OKHttpDownload {

    private static final OkHttpClient mOkHttpClient;
    private static OKHttpDownload sInstance;
    //json数据MediaType
    public static final MediaType mJSON = MediaType.parse("application/json; charset=utf-8");

    //创建客户端
    static {
        OkHttpClient.Builder builder = OkHttpCenter.INSTANCE.getClientBuilder();
        mOkHttpClient = builder.build();
    }

    //创建单例
    public static OKHttpDownload instance() {
        if (null == sInstance) {
            synchronized (OKHttpDownload.class) {
                // Rechecked inside the lock so that two threads passing the first check still
                // create only one instance.
                if (null == sInstance)
                    sInstance = new OKHttpDownload();
            }
        }
        return sInstance;
    }

    //创建客户端
    private OKHttpDownload() {
        mOkHttpClient.newBuilder().connectTimeout(40, TimeUnit.SECONDS);
        mOkHttpClient.newBuilder().readTimeout(60, TimeUnit.SECONDS);
        mOkHttpClient.newBuilder().writeTimeout(60, TimeUnit.SECONDS);
    }
    //拼接url
    private static String appendUrl(RequestPacket packet) {
        // With no usable arguments this yields the URL followed by a bare '?'.
        return packet.url + "?" + appendArguments(packet);
    }
    //拼接header
    private static void addHeader(RequestPacket packet, Request.Builder builder){
        // addHeader appends rather than replaces, so a header name already on the builder is sent
        // twice.
        Set<Map.Entry<String,String>> set = packet.headers.entrySet();
        Iterator<Map.Entry<String,String>> iterator = set.iterator();
        while(iterator.hasNext()){
            Map.Entry<String,String> entry =  iterator.next();
            builder.addHeader(entry.getKey(),entry.getValue());

        }
    }
    //拼接参数
    private static String appendArguments(RequestPacket packet) {
        String keystr = "";
        Set<String> set = packet.arguments.keySet();
        for (String key : set) {
            // Null values are skipped and keys follow HashMap order, so {a=1, b=null, c=x} gives
            // "a=1&c=x" or "c=x&a=1", and a map with no non-null value gives "".
            if (packet.getArgument(key) == null) {
                continue;
            }
            if (keystr.equals("")) {
                keystr = key + "=" + packet.getArgument(key);
            } else {
                keystr = keystr + "&" + key + "=" + packet.getArgument(key);
            }
        }
        return keystr;
    }

    /**
     * 业务接口的下载方法
     * @param filepath 下载文件的路径
     * @param packet 请求的路径
     * @param filename  下载后文件的名
     * @param donwloadResponseListener  下载回调
     */
    public void donwloadFile(final String filepath,
                             RequestPacket packet,final String filename, final DonwloadResponseListener donwloadResponseListener){
        Request.Builder builder = new Request.Builder();
        Request request = builder.url(packet.url).build();
        Log.w("下载", "donwloadFile: "+request.headers()  );
        Log.d("下载文件的路径",packet.url);
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once; the listener is called from OkHttp's worker thread, so UI
        // updates must be posted to the main thread.
        call.enqueue(new Callback() {
            //失败走这
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("下载", "onFailure: "+e );
                donwloadResponseListener.onfailure(e.getMessage());
            }
            //成功走这
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 counts as success; any other code, 206 included, sends the body
                // text to onfailure.
                if (response.code()==200){
                    byte[] buf = new byte[2048];
                    InputStream inputStream = response.body().byteStream();
                    File savedFile = null;  //文件
                    FileOutputStream fos = null;    //输出流
                    String header = getHeaderFileName(response);
                    String suffix ="";
                    if (header.contains(".")){
                        // The suffix runs from the last dot of the header name, so "report.v2.pdf"
                        // gives ".pdf"; a name without a dot leaves it empty.
                        suffix=header.substring(header.lastIndexOf(".")).replace("/","");
                    }
                    String savedName = filename.replace("/","");
                    // Stripping the suffix first keeps it from being doubled below, so "a.pdf"
                    // becomes "a" and then "a.pdf" again. An empty suffix leaves the name
                    // unchanged.
                    if (savedName.contains(suffix)){
                        savedName = savedName.replace(suffix,"");
                    }
                    // Decoding turns "my%20file" into "my file"; slashes are stripped again
                    // because a decoded %2F would add a path separator.
                    savedName = URLDecoder.decode(savedName,"UTF-8").replace("/","");
                    String fileFullPath = "";
                    // filepath is concatenated directly, so it must end with a separator. The name
                    // passed to onSuccess carries the suffix only when one was found.
                    if (TextUtils.isEmpty(header)){
                        fileFullPath =filepath+ savedName.trim();
                    }else {
                        if (TextUtils.isEmpty(suffix)){
                            fileFullPath = filepath+savedName.trim();
                        }else{
                            fileFullPath = filepath+savedName.trim()+suffix;
                            savedName = savedName.trim()+suffix;
                        }
                    }
                    File file = new File(fileFullPath);   //如果文件已经存在了，就先删除
                    if (file.exists()) {
                        file.delete();
                    }
                    savedFile = new File(fileFullPath);
                    fos = new FileOutputStream(savedFile);    //定义一个输出流
                    int len = 0;
                    // total is -1 when the server sends no length, and it reaches the listener as
                    // is.
                    long sum = 0, total = response.body().contentLength();
                    //读取字节数组
                    while ((len = inputStream.read(buf)) != -1) {

                        fos.write(buf, 0, len);
                        // Each report carries the bytes written so far, so 5000 bytes read in full
                        // 2048-byte chunks report 2048, 4096, 5000. isDone stays false; only
                        // onSuccess marks the end.
                        donwloadResponseListener.OnSuccess(sum += len, total, false);
                    }
                    fos.flush();
                    fos.close();
                    //释放资源
                    inputStream.close();
                    donwloadResponseListener.onSuccess(savedFile,savedName);

                }else{
                    donwloadResponseListener.onfailure( response.body().string());
                }

            }
        });

    }
    //获取header文件名
    private static String getHeaderFileName(Response response) {
        // Takes the part after the first ';' and removes "filename=" and the quotes. So
        // attachment; filename="a.pdf" gives " a.pdf" with its leading space kept. A missing
        // header or one with no ';' gives "".
        String dispositionHeader = response.header("Content-Disposition");
        String fileName="";
        if (!TextUtils.isEmpty(dispositionHeader)) {

            dispositionHeader.replace("attachment;filename=", "");

            dispositionHeader.replace("filename*=utf-8", "");

            String[] strings = dispositionHeader.split(";");

            if (strings.length > 1) {
                fileName = strings[1].replace("filename=", "");
                fileName = fileName.replace("\"", "");
            }
        }

        return fileName;
    }

    //json判断
    public static boolean isGoodJson(String json)
    {
        boolean result = false;
        // Empty or null text is false without parsing; other text is true exactly when Gson parses
        // it without a JsonParseException.
        if (TextUtils.isEmpty(json))
        {
            result = false;
        }
        else
        {
            try
            {
                JsonParser parser = new JsonParser();
                parser.parse(json);

                result = true;
            }
            catch (JsonParseException e)
            {
                result = false;
            }
        }

        return result;
    }


}
