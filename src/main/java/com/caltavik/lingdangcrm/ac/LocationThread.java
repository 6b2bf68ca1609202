/*
 * Background thread that reads the user's daily track file through FileOperation and posts its
 * lines to the server in batches as form-encoded POSTs. run chooses the operation. "uploadTrack"
 * sends the "_1.txt" file after a "type=allsave" request and reports 1 or -1 to the handler. Any
 * other value sends the plain ".txt" file, deleting it locally first, and reports nothing. A
 * connection carries one request, so conn is reopened by InitConn after each request and is
 * disconnected and nulled when a run ends.
 */
package com.caltavik.lingdangcrm.ac;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.caltavik.lingdangcrm.util.StreamTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationThread extends Thread{
    private Handler handler;
    private String operationstatus = "";
    private Integer mUserid = 0;
    private String urladdress = "";
    private String appversion = "";
    /**
     * Shared by every request method; each writes one body to it, so callers must run InitConn
     * before the next request.
     */
    private HttpURLConnection conn;
    private FileOperation fileobj;
    public String enterprise_account = "";
    public Context context;


    public LocationThread(Handler handler,
                          String operationstatus,
                          String urladdress,
                          Integer userid,
                          String appversion,
                          String enterprise_account,
                          FileOperation fileobj) {
        this.handler = handler;
        this.operationstatus = operationstatus;
        this.mUserid = userid;
        this.appversion = appversion;
        this.urladdress = urladdress;
        // Opens the first connection up front so the first request of run has conn ready.
        InitConn();
        this.enterprise_account = enterprise_account;
        this.fileobj = fileobj;
    }

    private void InitConn() {
        URL url = null;
        try {
            url = new URL(this.urladdress);
        } catch (MalformedURLException e) {
        }
        try {
            conn = (HttpURLConnection) url.openConnection();
            // Three-second connect and read timeouts bound each single batch.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
        } catch (IOException e) {
            Log.v("trackercc", "trackercc" + e.getMessage());
            e.printStackTrace();
        }
        conn.setDoInput(true);
        conn.setDoOutput(true);
        try {
            conn.setRequestMethod("POST");
            try {
                conn.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (ProtocolException e) {
            Log.v("trackerdd", "trackerdd");
            e.printStackTrace();
        }
    }

    private void uploadTrack() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(System.currentTimeMillis());
        String nowdate = formatter.format(date);
        // For user id 7 this is the yyyyMMdd date followed by "7_1.txt".
        String filename = nowdate + String.valueOf(mUserid) + "_1.txt";
        String filecontent = "";
        try {
            filecontent = fileobj.readFile(filename);
        } catch (IOException e) {
            e.printStackTrace();
            // an unreadable file deletes nothing on the server and reports a failure
            conn.disconnect();
            handler.sendEmptyMessage(-1);
            return;
        }
        // String.split drops trailing empty strings, so readFile's final "\n" adds no extra entry;
        // an empty file still yields one empty entry.
        String[] line_contents = filecontent.split("\n");
        String trackinfo = "";
        // deleteAllByUserid consumes and nulls conn, which is why InitConn follows before the
        // batches are posted.
        deleteAllByUserid();
        InitConn();
        Message msg = new Message();
        if (line_contents.length > 0) {
            for (int i=0; i<line_contents.length; i++) {
                // Each line is prefixed with "b", so lines "x" and "y" build "bxby".
                trackinfo = trackinfo + "b" + line_contents[i];
                if (i%200 == 0 && i != 0) {
                    String uploadsuccess = save(trackinfo);
                    Log.v("tracker", "tracker_two" + uploadsuccess);
                    // A failed batch ends the upload at once with -1; batches already sent stay
                    // sent.
                    if (uploadsuccess.equals("no")) {
                        msg.what = -1;
                        handler.sendMessage(msg);
                        conn.disconnect();
                        return;
                    }
                    trackinfo = "";
                    InitConn();
                }
            }
            String uploadsuccess = save(trackinfo);
            Log.v("tracker", "tracker_two" + uploadsuccess);
            conn.disconnect();
            conn = null;
            // Only the final batch decides here, since any earlier failure has already returned.
            if (uploadsuccess.equals("no")) {
                msg.what = -1;
            } else {
                msg.what = 1;
            }
            handler.sendMessage(msg);
        } else {
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    private void saveTrackPosition() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(System.currentTimeMillis());
        String nowdate = formatter.format(date);
        String filename = nowdate + String.valueOf(mUserid) + ".txt";
        String filecontent = "";
        try {
            filecontent = fileobj.readFile(filename);
        } catch (IOException e) {
            e.printStackTrace();
            // an unreadable file is kept
            conn.disconnect();
            return;
        }
        String[] line_contents = filecontent.split("\n");
        String trackinfo = "";
        // The file is deleted right after reading and before any batch is sent, so its lines are
        // not kept locally whatever the sends return.
        fileobj.deleteFileUnderData(filename);
        for (int i=0; i<line_contents.length; i++) {
            trackinfo = trackinfo + "b" + line_contents[i];
            // Same batching as uploadTrack but every 20 lines (first batch 21 lines), and the
            // result of save is ignored.
            if (i%20 == 0 && i != 0) {
                save(trackinfo);
                trackinfo = "";
                InitConn();
            }
        }
        save(trackinfo);
        conn.disconnect();
        conn = null;
    }

    private void deleteAllByUserid() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("module=Users&action=UserTrack");
        buffer.append("&type=allsave");
        buffer.append("&userid=");
        buffer.append(mUserid);
        buffer.append("&responseType=htmlfive&appversion=");
        buffer.append(appversion);
        buffer.append("&ajax=true");
        buffer.append("&diony=diony");
        String postvalue = buffer.toString();
        postvalue.getBytes();

        new Message();
        if (conn != null) {
            OutputStreamWriter writer = null;
            InputStream inputStream = null;
            try {
                writer = new OutputStreamWriter(conn.getOutputStream());
                writer.write(postvalue);
                writer.flush();
                writer.close();
                // Fetching the input stream completes the request; StreamTool reads the response
                // and it is discarded.
                inputStream = conn.getInputStream();
            } catch (IOException e) {
                conn.disconnect();
                return;
            }
            try {
                StreamTool.readInputStream(inputStream);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        conn.disconnect();
        conn = null;
    }

    @SuppressLint("NewApi")
    private String save(String trackinfos) {
        // Returns "yes" unless writing fails or reading the response throws with a non-empty
        // message; an empty trackinfos sends nothing and returns "yes".
        String returnvalue = "yes";
        if (!trackinfos.isEmpty()) {

            StringBuffer buffer = new StringBuffer();
            buffer.append("module=Users&action=UserTrack");
            buffer.append("&trackinfo=" + trackinfos);
            buffer.append("&userid=");
            buffer.append(mUserid);
            buffer.append("&responseType=htmlfive&appversion=");
            buffer.append(appversion);
            buffer.append("&ajax=true");
            buffer.append("&diony=diony");
            String postvalue = buffer.toString();
            postvalue.getBytes();

            if (conn != null) {
                OutputStreamWriter writer = null;
                try {
                    writer = new OutputStreamWriter(conn.getOutputStream());
                    writer.write(postvalue);
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    returnvalue = "no";

                }
                try {
                    // getInputStream waits for the response; an HTTP error status arrives here as
                    // an IOException, which counts as failure only when it carries a message.
                    conn.getInputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (e.getMessage() != null && !e.getMessage().isEmpty()) {
                        returnvalue = "no";
                    }
                }
            }
        }
        return returnvalue;
    }

    @Override
    public void run() {
        // Any operationstatus other than "uploadTrack", null included, runs saveTrackPosition.
        if ("uploadTrack".equals(operationstatus)) {
            uploadTrack();
        } else {
            saveTrackPosition();
        }
    }
}
