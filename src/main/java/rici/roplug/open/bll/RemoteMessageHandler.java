package rici.roplug.open.bll;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alsafen.wifi.util.L;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import rici.roplug.open.bll.bean.SendRemoteInfo;

/**
 * Runs on the looper passed in. what 0 reports connection state, what 1 sends a command with one
 * reconnect retry, and what 2 fetches a WeChat QR code URL.
 */
final class RemoteMessageHandler extends Handler {
    final RemoteServerConnecte server;

    public RemoteMessageHandler(RemoteServerConnecte connecte, Looper looper) {
        super(looper);
        server=connecte;
    }
    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 0:
                if(server.activityHandler != null) {
                    server.message = server.activityHandler.obtainMessage();
                    server.message.what = 100;
                    // genNewSocket is always tried first. An existing socket counts only when it
                    // returns false. The reply is what 100 with arg1 0 for connected and 1 for
                    // not.
                    if(server.genNewSocket() || server.connectedSocket != null)
                        server.message.arg1 = 0;
                    else
                        server.message.arg1 = 1;
                    server.activityHandler.sendMessage(server.message);
                    return;
                }
                break;
            case 1:
                if (msg.obj != null && msg.obj instanceof SendRemoteInfo){
                    // arg1 is the command code. It is encoded into the JSON and echoed back as the
                    // reply's what.
                    boolean b=server.sendCommond(msg.arg1, JsonUtil.getInstance().encodeMessageJSON(msg.arg1, (SendRemoteInfo) msg.obj));
                    if (!b){
                        // Only one retry is made, and only after a new socket was created.
                        boolean genResult=server.genNewSocket();
                        if (genResult){
                            b=server.sendCommond(msg.arg1, JsonUtil.getInstance().encodeMessageJSON(msg.arg1, (SendRemoteInfo) msg.obj));
                        }
                        // arg1 -1 means a new socket was made but the resend still failed.
                        if (genResult && !b){
                            if(server.activityHandler != null) {
                                server.message = server.activityHandler.obtainMessage();
                                server.message.what = msg.arg1;
                                server.message.arg1 = -1;
                                server.activityHandler.sendMessage(server.message);
                                return;
                            }
                        }else if (!b) {
                            //no new socket: the command was not sent
                            if(server.activityHandler != null) {
                                server.message = server.activityHandler.obtainMessage();
                                server.message.what = msg.arg1;
                                server.message.arg1 = -4;
                                server.activityHandler.sendMessage(server.message);
                            }
                        }
                    }
                }
                break;
            case 2:
                // This makes two blocking POSTs. The first trades the app id and secret for an
                // access_token. The second creates a QR scene carrying the user id, valid for 1800
                // s (30 minutes).
                String RequestURL = BLLUtil.getInstance().WEIXIN_REQUEST_URL;
                HttpPost httpPost = new HttpPost(RequestURL);
                List <NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair(BLLUtil.getInstance().WEIXIN_APPID_NAME, BLLUtil.getInstance().WEIXIN_APPID));
                params.add(new BasicNameValuePair(BLLUtil.getInstance().WEIXIN_APPSECRET_NAME, BLLUtil.getInstance().WEIXIN_APPSECRET));
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    HttpClient client = new DefaultHttpClient();
                    // Network I/O runs inline here, so the looper must not be the main thread;
                    // Android rejects network calls on it.
                    HttpResponse response = client.execute(httpPost);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String loginReturnStr = EntityUtils.toString(response.getEntity());
                        JSONObject loginReturnObj = new JSONObject(loginReturnStr);
                        // The key is checked in the JSON text before getString, which would throw
                        // if the key were absent. A reply without it ends quietly.
                        if (loginReturnObj.toString().contains("access_token")) {
                            String access_token = loginReturnObj.getString("access_token");
                            if (access_token != null && access_token.length() > 0) {
                                String RequestURL1 = BLLUtil.getInstance().WEIXIN_QRCODE_URL + "?access_token=" + access_token;
                                HttpPost httpPost1 = new HttpPost(RequestURL1);
                                String params1 = "{\"expire_seconds\": 1800, \"action_name\": \"QR_SCENE\", \"action_info\": {\"scene\": {\"scene_id\":" + RemoteServerConnecte.remoteServerConnecte.getClientInfo().getUserId() + "}}}";
                                httpPost1.setEntity(new StringEntity(params1));
                                HttpClient client1 = new DefaultHttpClient();
                                HttpResponse response1 = client1.execute(httpPost1);
                                if (response1.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                                    String loginReturnStr1 = EntityUtils.toString(response1.getEntity());
                                    L.d(loginReturnStr1);
                                    JSONObject loginReturnObj1 = new JSONObject(loginReturnStr1);
                                    if (loginReturnObj1.toString().contains("url")) {
                                        String urlWithUserId= loginReturnObj1.getString("url");
                                        if(server.activityHandler != null) {
                                            server.message = server.activityHandler.obtainMessage();
                                            // The QR URL goes back as what 106 in obj.
                                            server.message.what = 106;
                                            server.message.obj = urlWithUserId;
                                            server.activityHandler.sendMessage(server.message);
                                        }
                                    }
                                }
                                client1.getConnectionManager().shutdown();
                            }
                        }
                    }
                    client.getConnectionManager().shutdown();
                }catch(ClientProtocolException e) {
                    e.printStackTrace();
                }catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }catch(IOException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
        }
    }
}
