/*
 * Runs server work on the looper passed to the constructor, for three message codes from
 * RemoteServerConnecte. A link request opens a socket and reports arg1 0 or 1 to the activity. A
 * send request encodes a SendRemoteInfo as JSON for the command in arg1, retries once over a new
 * socket, and reports only failures. A QR request makes two blocking HTTP POSTs and sends back the
 * returned URL. Every reply goes through server.activityHandler and the shared server.message
 * field, so nothing is reported while that handler is null.
 */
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

final class RemoteMessageHandler extends Handler {
    final RemoteServerConnecte server;

    /**
     * The looper decides which thread runs handleMessage, and with it the socket writes and the
     * HTTP calls.
     */
    public RemoteMessageHandler(RemoteServerConnecte connecte, Looper looper) {
        super(looper);
        server=connecte;
    }
    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            // The link attempt sits inside the null check, so genNewSocket is never called when
            // there is no activity handler. Because || stops at a true genNewSocket, the existing
            // connectedSocket is checked only when no new socket could be made; either case
            // reports arg1 0.
            case RemoteServerConnecte.REMOTE_MESSAGE_LINK_SERVER:
                if(server.activityHandler != null) {
                    server.message = server.activityHandler.obtainMessage();
                    server.message.what = BLLUtil.REMOTE_MESSAGE_LINK_SERVER;
                    if(server.genNewSocket() || server.connectedSocket != null)
                        server.message.arg1 = 0;
                    else
                        server.message.arg1 = 1;
                    server.activityHandler.sendMessage(server.message);
                    return;
                }
                break;
            case RemoteServerConnecte.REMOTE_MESSAGE_SEND_MESSAGE:
                // arg1 carries the command code: it picks the JSON encoding and becomes the what
                // of any error reply, so the activity sees the error under the command it sent.
                if (msg.obj != null && msg.obj instanceof SendRemoteInfo){
                    boolean sent=server.sendCommond(msg.arg1, JsonUtil.getInstance().encodeMessageJSON(msg.arg1, (SendRemoteInfo) msg.obj));
                    if (!sent){
                        // Only one retry: a new socket is made once and the same command is
                        // re-encoded and sent; if that succeeds nothing is reported here.
                        boolean genResult=server.genNewSocket();
                        if (genResult){
                            sent=server.sendCommond(msg.arg1, JsonUtil.getInstance().encodeMessageJSON(msg.arg1, (SendRemoteInfo) msg.obj));
                        }
                        // Trace: the first send fails, genNewSocket returns true and the retry
                        // fails, giving MSG_ERROR_UNKNOWN_ERROR. If genNewSocket returns false,
                        // the retry is skipped and the reply is MSG_ERROR_NETWORK_TIMEOUT.
                        if (genResult && !sent){
                            if(server.activityHandler != null) {
                                server.message = server.activityHandler.obtainMessage();
                                server.message.what = msg.arg1;
                                server.message.arg1 = RemoteServerConnecte.MSG_ERROR_UNKNOWN_ERROR;
                                server.activityHandler.sendMessage(server.message);
                                return;
                            }
                        }else if (!sent) {
                            //no new socket: the command was not sent
                            if(server.activityHandler != null) {
                                server.message = server.activityHandler.obtainMessage();
                                server.message.what = msg.arg1;
                                server.message.arg1 = RemoteServerConnecte.MSG_ERROR_NETWORK_TIMEOUT;
                                server.activityHandler.sendMessage(server.message);
                            }
                        }
                    }
                }
                break;
            case RemoteServerConnecte.REMOTE_MESSAGE_WEIXIN_QRCODE:
                // The first POST sends the app id and secret as a UTF-8 form to WEIXIN_REQUEST_URL
                // to obtain an access token.
                String requestUrl = BLLUtil.getInstance().WEIXIN_REQUEST_URL;
                HttpPost httpPost = new HttpPost(requestUrl);
                List <NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair(BLLUtil.getInstance().WEIXIN_APPID_NAME, BLLUtil.getInstance().WEIXIN_APPID));
                params.add(new BasicNameValuePair(BLLUtil.getInstance().WEIXIN_APPSECRET_NAME, BLLUtil.getInstance().WEIXIN_APPSECRET));
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    HttpClient client = new DefaultHttpClient();
                    HttpResponse response = client.execute(httpPost);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String tokenReturnStr = EntityUtils.toString(response.getEntity());
                        JSONObject tokenReturnObj = new JSONObject(tokenReturnStr);
                        // The contains test on the serialized object comes before getString, which
                        // throws JSONException when the key is missing; a reply without a token
                        // ends the request with no message to the activity.
                        if (tokenReturnObj.toString().contains("access_token")) {
                            String access_token = tokenReturnObj.getString("access_token");
                            if (access_token != null && access_token.length() > 0) {
                                // The second POST passes the token in the query string and a JSON
                                // body asking for a QR_SCENE code with expire_seconds 1800. Its
                                // scene_id is the user id read from the static
                                // RemoteServerConnecte.remoteServerConnecte, not from server.
                                String qrcodeUrl = BLLUtil.getInstance().WEIXIN_QRCODE_URL + "?access_token=" + access_token;
                                HttpPost qrcodePost = new HttpPost(qrcodeUrl);
                                String qrcodeParams = "{\"expire_seconds\": 1800, \"action_name\": \"QR_SCENE\", \"action_info\": {\"scene\": {\"scene_id\":" + RemoteServerConnecte.remoteServerConnecte.getClientInfo().getUserId() + "}}}";
                                qrcodePost.setEntity(new StringEntity(qrcodeParams));
                                HttpClient qrcodeClient = new DefaultHttpClient();
                                HttpResponse qrcodeResponse = qrcodeClient.execute(qrcodePost);
                                if (qrcodeResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                                    String qrcodeReturnStr = EntityUtils.toString(qrcodeResponse.getEntity());
                                    L.d(qrcodeReturnStr);
                                    JSONObject qrcodeReturnObj = new JSONObject(qrcodeReturnStr);
                                    if (qrcodeReturnObj.toString().contains("url")) {
                                        String urlWithUserId= qrcodeReturnObj.getString("url");
                                        if(server.activityHandler != null) {
                                            server.message = server.activityHandler.obtainMessage();
                                            // The QR URL goes back in obj.
                                            server.message.what = BLLUtil.REMOTE_MESSAGE_WEIXIN_QRCODE;
                                            server.message.obj = urlWithUserId;
                                            server.activityHandler.sendMessage(server.message);
                                        }
                                    }
                                }
                                // The QR client is shut down whether or not its status was 200.
                                qrcodeClient.getConnectionManager().shutdown();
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
            // Other codes are ignored.
            default:
        }
    }
}
