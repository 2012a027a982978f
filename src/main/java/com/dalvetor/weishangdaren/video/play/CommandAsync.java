/*
 * Writes a list of danmaku to an XML file on a background thread, then reports completion to a
 * Handler. execute must receive the list as its first argument, and doInBackground serializes it
 * with jsonToXml1 into danmu/<name>.xml under external storage. Back on the main thread,
 * onPostExecute sends an empty message 0 when the instance was built with isEnd true. Otherwise it
 * sends message 1 carrying num plus one.
 */
package com.dalvetor.weishangdaren.video.play;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 弹幕内容转成XML文件
 */
public class CommandAsync extends AsyncTask<List<SingleVideoBean.DataBean.ContentBean>, Void, Void> {

    /**
     * Receives the completion message; it must be non-null because onPostExecute uses it
     * unconditionally.
     */
    private Handler mHandler;
    private boolean isEnd;
    /**
     * Index given at construction; the value reported is num + 1, so an instance built with 2
     * sends message 1 carrying 3.
     */
    private int num;
    private String name;

    public CommandAsync(Handler handler, boolean isEnd, int num, String aName) {
        mHandler = handler;
        this.isEnd = isEnd;
        this.num = num;
        name = aName;
    }

    @Override
    protected Void doInBackground(List<SingleVideoBean.DataBean.ContentBean>... params) {
        // Only the first list passed to execute is written and any further ones are ignored;
        // calling execute with no list throws ArrayIndexOutOfBoundsException.
        List<SingleVideoBean.DataBean.ContentBean> danmuBeen = params[0];
        jsonToXml1(danmuBeen, name);
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // jsonToXml1 only prints write failures, so a message is sent even when no file was
        // produced.
        if (isEnd) {
            mHandler.sendEmptyMessage(0);
        } else {
            num = num + 1;
            Message message = new Message();
            message.what = 1;
            // The incremented index travels as an Integer in the message payload.
            message.obj = num;
            mHandler.sendMessage(message);
        }
    }

    private void jsonToXml(List<SingleVideoBean.DataBean.ContentBean> data, String aName) {
        File fileHolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/danmu/");
        if (!fileHolder.exists()) {
            fileHolder.mkdirs();
        }
        File newFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/danmu/", aName + ".xml");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(newFile);
        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException", "can't create FileOutputStream");
        }
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(fileOutputStream, "UTF-8");
            serializer.startDocument(null, true);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.startTag(null, "i");
            for (SingleVideoBean.DataBean.ContentBean danmuBean : data) {
                serializer.startTag(null, "d");
                String p = danmuBean.getTime() * 1000 + ",1,14,16777215";
                serializer.attribute(null, "p", p);
                serializer.text(danmuBean.getText());
                serializer.endTag(null, "d");
            }
            serializer.endTag(null, "i");
            serializer.endDocument();
            serializer.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            Log.e("Exception", "error occurred while creating xml file");
        }
    }

    /**
     * Builds the whole document in memory and writes it in one go, replacing any existing file of
     * the same name.
     */
    private void jsonToXml1(List<SingleVideoBean.DataBean.ContentBean> data, String aName) {
        File fileHolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/danmu/");
        if (!fileHolder.exists()) {
            // The result of mkdirs is not checked; if it fails, opening the file below throws and
            // the error is only printed.
            fileHolder.mkdirs();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>");
        sb.append("<i>");
        for (SingleVideoBean.DataBean.ContentBean info : data) {
            // p is the time multiplied by 1000 followed by a fixed suffix, so a time of 3 makes p
            // start with 3000.
            sb.append("<d p=\"" + info.getTime() * 1000 + "," + "1,14,16777215" + "\">");
            String text = info.getText();
            // Escapes markup characters so text such as a<b stays text inside the element; null
            // text becomes an empty element.
            sb.append(text == null ? "" : TextUtils.htmlEncode(text));
            sb.append("</d>");
        }
        sb.append("</i>");
        FileOutputStream fos = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/danmu/", aName + ".xml");
            fos = new FileOutputStream(file);
            fos.write(sb.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // fos stays null when opening the file failed, so close only runs on a stream that was
            // actually opened.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
