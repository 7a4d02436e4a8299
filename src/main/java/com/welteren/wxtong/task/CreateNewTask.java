/*
 * Sends commands toward a device in two ways and reports through an Android Handler. OprationGPS
 * writes raw bytes on a new background thread over one TCP socket, which is opened on first use
 * and then reused. settingGPSPhones builds a text command, URL-encodes it and passes it with the
 * handler to NetWork.queryInfo. The socket and its stream are instance state shared by every send,
 * reached through the object that getInstance returns.
 */
package com.welteren.wxtong.task;

import android.os.Handler;
import android.os.Message;

import com.welteren.wxtong.utils.NetWork;

import java.io.OutputStream;
import java.net.Socket;
import java.net.URLEncoder;

public class CreateNewTask {
    private static CreateNewTask instance = new CreateNewTask();
    public static synchronized CreateNewTask getInstance() {
        if (instance == null) {
            instance = new CreateNewTask();
        }
        return instance;
    }

    /**
     * Set together when a new socket is opened, and every send thread reads them and may replace
     * them.
     */
    private Socket socket;
    private OutputStream out;
    // Writes the bytes over a shared socket and reports 1 (sent) or 0 (failed) to the handler
    private void OprationGPS(final byte[] data, final String host, final int port, final Handler handler) {
        new Thread() {
            public void run() {
                Message msg = Message.obtain(handler);
                try {
                    if (socket == null || !socket.isConnected()) {
                        socket = new Socket(host, port);
                        out = socket.getOutputStream();
                    }
                    if (socket.isConnected() && !socket.isOutputShutdown()) {
                        out.write(data);
                        // If the socket is connected but its output is shut down, nothing is
                        // written and what keeps the 0 of a freshly obtained Message.
                        msg.what = 1;
                    }
                } catch (Exception e) {
                    msg.what = 0;
                }
                if (handler != null) {
                    msg.sendToTarget();
                }
            }
        }.start();

    }

    /**
     * Returns without notifying the handler when the serial, command or phones string is null or
     * empty.
     */
    public void settingGPSPhones(String in_strSN, String in_strCommand, String in_strPhones, Handler handler){
        if(in_strSN == null || "".equals(in_strSN)){
            return;
        }
        if(in_strPhones == null || "".equals(in_strPhones)){
            return;
        }
        if(in_strCommand == null || "".equals(in_strCommand)){
            return;
        }
        // For example, SN 123, command A and phones 555 give 123SLC1{<DA#555>}, whose braces,
        // angle brackets and # are then percent-escaped.
        String tmp_strData = in_strSN + "SLC1{<D" + in_strCommand + "#" + in_strPhones + ">}";
        tmp_strData = URLEncoder.encode(tmp_strData);
        NetWork.queryInfo(handler, "http://portal.example:8080/adminportal/api/notify/forward?data=" + tmp_strData, 1);

    }
}
