/*
 * Runs HTTP POST and GET requests on background threads and hands each outcome to an Android
 * Handler as a ClsResponseCode in Message.obj. Each factory method returns an unstarted
 * RequestThread whose run method works in a fixed order. It first probes a fixed URL with a
 * 3-second connect timeout, then opens the real connection and, for POST, writes the body. It then
 * reads the status code and the whole response body. Per-request state lives in fields of
 * RequestThread shared by run, requestFail and clearAllResources. Callers must call start()
 * themselves and apply any setters before doing so.
 */
package bodykey.challenge.base.network;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

/**
 * Keeps no state of its own, so each call to byPost or byGet builds an independent RequestThread
 * whose fields carry all state for that one request.
 */
public class ClsServerRequest {
    public static final String LOGCAT_GET_TAG = "RequestByGet";
    public static final String LOGCAT_POST_TAG = "RequestByPost";

    /**
     * Whichever charset is chosen with setCharSet is used three times: in the Content-type header,
     * to encode the POST body, and to decode the response.
     */
    public static final String CHAR_SET_UTF8 = "UTF-8";
    public static final String CHAR_SET_EUC_KR = "euc-kr";

    /**
     * Values meant for setAccept; the chosen one is sent as the Accept request header.
     */
    public static final String ACCEPT_APPLICATION_JSON = "application/json";
    public static final String ACCEPT_TEXT_HTML = "text/html";
    public static final String ACCEPT_APPLICATION_XHTML_XML = "application/xhtml+xml";
    public static final String ACCEPT_X_X = "*/*";

    /**
     * Values are milliseconds; TIME_OUT_10S is the default connect timeout and TIME_OUT_20S the
     * default read timeout of RequestThread.
     */
    public static final int TIME_OUT_10S = 10000;
    public static final int TIME_OUT_20S = 20000;
    public static final int TIME_OUT_1M = 60000;
    public static final int TIME_OUT_10M = 600000;

    /**
     * The connectivity check runs inside run, so this never returns null. When no network is
     * reported, the thread ends without sending any Message. paramStringBuilder is read only when
     * run reaches the write, so edits made to it before then are what gets sent.
     */
    public RequestThread byPost(final Handler handler, final String urlAddress, final StringBuilder paramStringBuilder){
        RequestThread requestPostThread = new RequestThread(){
            public void run(){
                // These fields are filled before the probe so that requestFail can reach the
                // handler even when the probe stage fails.
                mHandler = handler;
                mUrlAddress = urlAddress;
                mMessage = new Message();
                mClsResponseCode = new ClsResponseCode();
                mRequestStartTime = Calendar.getInstance().getTimeInMillis();
                Log.i(LOGCAT_POST_TAG, "Start : " + mUrlAddress );

                // When this is false the whole try body is skipped, and run returns with no
                // Message and nothing to clean up.
                boolean connectable = ClsNetworkCheck.isConnectable();

                try {
                    if (connectable){

                        /**io.connect 3초내로 시도해 본다.*/
                        String testURL = "http://staging-server.example/";
                        URL url = new URL(testURL);
                        Log.i(LOGCAT_GET_TAG, "Test : " + testURL );
                        HttpURLConnection urlc = (HttpURLConnection) url.openConnection();

                        urlc.setRequestProperty("User-Agent", "test");
                        urlc.setRequestProperty("Connection", "close");
                        urlc.setConnectTimeout(3000);
                        urlc.connect();
                        // Only status 200 from the probe lets the real request go ahead; any other
                        // status is reported as a plain "internet error" failure.
                        if (urlc.getResponseCode() == 200) {

                            try {
                                // Every setting here has to be applied before getOutputStream
                                // below, because that call opens the connection and fixes the
                                // request.
                                mUrl = new URL(mUrlAddress);
                                mHttpURLConnection = (HttpURLConnection)mUrl.openConnection();
                                mHttpURLConnection.setDoInput(true);
                                mHttpURLConnection.setDoOutput(true);
                                mHttpURLConnection.setUseCaches(true);
                                mHttpURLConnection.setConnectTimeout(getTimeOut());
                                mHttpURLConnection.setReadTimeout(getReadTimeOut());
                                mHttpURLConnection.setAllowUserInteraction(true);
                                // A chunk length of 0 selects the default chunk size, so the body
                                // is streamed in chunks and no Content-Length header is needed.
                                mHttpURLConnection.setChunkedStreamingMode(0);
                                mHttpURLConnection.setRequestMethod("POST");
                                mHttpURLConnection.setRequestProperty("Content-type", "application/json; charset=" + getCharSet());
                                mHttpURLConnection.setRequestProperty("Accept", getAccept());
                            }
                            catch(MalformedURLException eMalformedURLException){
                                requestFail(eMalformedURLException);
                                return ;
                            }
                            catch(IOException eIOException) {
                                requestFail(eIOException);
                                return ;
                            }
                            Log.i(LOGCAT_POST_TAG, "mHttpURLConnection 설정완료 POST: " + mUrlAddress );
                            try {
                                // Getting the output stream connects and sends the request
                                // headers; failures here, such as a connect timeout after
                                // getTimeOut milliseconds, end the request through requestFail.
                                mOutputStream = mHttpURLConnection.getOutputStream();
                            }
                            catch(IOException eIOException){
                                requestFail(eIOException);
                                return ;
                            }
                            try {
                                mOutputStreamWriter = new OutputStreamWriter(mOutputStream, getCharSet());
                            }
                            catch (UnsupportedEncodingException eUnsupportedEncodingException){
                                requestFail(eUnsupportedEncodingException);
                                return ;
                            }
                            mBufferedWriter = new BufferedWriter(mOutputStreamWriter);
                            Log.i(LOGCAT_POST_TAG, "Param : " + paramStringBuilder.toString() );
                            try {
                                mBufferedWriter.write(paramStringBuilder.toString());
                            }
                            catch(IOException eIOException){
                                requestFail(eIOException);
                                return ;
                            }
                            try {
                                // Without this flush the BufferedWriter could still hold part of
                                // the body when getResponseCode finishes the request, and the
                                // server would get a truncated payload.
                                mBufferedWriter.flush(); // 입력받은 Data를 모두 출력한다.
                            }
                            catch(IOException eIOException){
                                requestFail(eIOException);
                                return ;
                            }

                            /**ResponseCode 와 Data 세팅 시작**/
                            try {
                                // Reading the status completes the upload and waits for the
                                // server, limited by the read timeout.
                                mResponseCode = mHttpURLConnection.getResponseCode();
                            }
                            catch(IOException eIOException){
                                requestFail(eIOException);
                                return ;
                            }
                            try {
                                // For status codes of 400 and above,
                                // HttpURLConnection.getInputStream throws. Those responses
                                // therefore end in requestFail with the exception text, not in the
                                // non-OK branch below.
                                mInputStream = mHttpURLConnection.getInputStream();
                            }
                            catch(IOException eIOException){
                                requestFail(eIOException);
                                return ;
                            }
                            try {
                                mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
                            }
                            catch(UnsupportedEncodingException eUnsupportedEncodingException){
                                requestFail(eUnsupportedEncodingException);
                                return ;
                            }
                            // The delay covers the time until the response stream is ready,
                            // including the probe, but not the body read. A start of 1000 and an
                            // end of 1350 logs 350.
                            mRequestEndTime = Calendar.getInstance().getTimeInMillis();
                            mRequestDelayTime = mRequestEndTime - mRequestStartTime;
                            Log.i(LOGCAT_POST_TAG, "End : " + urlAddress + "(" + mRequestDelayTime + ")");
                            mBufferedReader = new BufferedReader(mInputStreamReader);
                            mResponseStringBuilder = new StringBuilder();
                            String responseString = null;
                            try{
                                /**response 이 한 줄 이상인 경우를 대비함*/
                                while ((responseString = mBufferedReader.readLine()) != null) {
                                    mResponseStringBuilder.append(responseString);
                                }
                            }
                            catch (IOException eIOException){
                                requestFail(eIOException);
                                return ;
                            }
                            Log.i(LOGCAT_POST_TAG, "Response : " + urlAddress + "\n" + mResponseStringBuilder);


                            // Only exactly 200 counts as success. A 204 reply, for example,
                            // reaches the else branch with an empty error message.
                            if(mResponseCode==HttpURLConnection.HTTP_OK){
                                mClsResponseCode.setData(mResponseStringBuilder);
                                mClsResponseCode.setSuccess(true);
                                mClsResponseCode.setErrorMsg(null);
                            }
                            else{
                                Log.e("LOGCAT_POST_TAG", "SERVER ResponseCode : " + mResponseCode);
                                mClsResponseCode.setData(null);
                                mClsResponseCode.setSuccess(false);
                                mClsResponseCode.setErrorMsg(mResponseStringBuilder.toString());
                            }
                            // The Message is sent before cleanup. clearAllResources leaves
                            // mResponseStringBuilder untouched, so the data handed to the handler
                            // is not cleared by it.
                            mMessage.obj = mClsResponseCode;
                            if(handler!=null){
                                handler.sendMessage(mMessage);
                            }
                            clearAllResources();
                        }
                        else{
                            // The handler receives "java.lang.Exception: internet error" as the
                            // error message, since requestFail stores e.toString().
                            requestFail(new Exception("internet error"));
                        }
                    }
                }
                catch (MalformedURLException e) {
                    e.printStackTrace();
                    requestFail(e);
                }
                catch (IOException e){
                    e.printStackTrace();
                    requestFail(e);
                }
            }
        };
        return requestPostThread;
    }

    /**네트워크에 연결할 수 없으면 null 을 반환함*/
    public RequestThread byGet(final Handler handler, final String urlAddress){
        RequestThread requestGetThread = null;
        boolean connectable = ClsNetworkCheck.isConnectable();
        if(connectable){
            requestGetThread = new RequestThread(){
                public void run(){
                    // Set before the probe so that a probe failure can still be delivered by
                    // requestFail.
                    mHandler = handler;
                    try {

                        String testURL = "http://staging-server.example/";
                        URL url = new URL(testURL);
                        Log.i(LOGCAT_GET_TAG, "Test : " + testURL );
                        HttpURLConnection urlc = (HttpURLConnection) url.openConnection();

                        urlc.setRequestProperty("User-Agent", "test");
                        urlc.setRequestProperty("Connection", "close");
                        urlc.setConnectTimeout(3000);
                        urlc.connect();


                        if (urlc.getResponseCode() == 200) {

                            mHandler = handler;
                            mUrlAddress = urlAddress;
                            mMessage = new Message();
                            mClsResponseCode = new ClsResponseCode();
                            // The start time is taken after the probe here, so the logged GET
                            // delay excludes the probe, unlike byPost where the probe is included.
                            mRequestStartTime = Calendar.getInstance().getTimeInMillis();
                            Log.i(LOGCAT_GET_TAG, "Start : " + mUrlAddress );
                            try{
                                mUrl = new URL(mUrlAddress);
                                mHttpURLConnection = (HttpURLConnection)mUrl.openConnection();
                                // Output is never enabled, so the request goes out as a bodiless
                                // GET; the chunked streaming setting has no body to apply to.
                                mHttpURLConnection.setDoInput(true);
                                mHttpURLConnection.setUseCaches(true);
                                mHttpURLConnection.setConnectTimeout(getTimeOut());
                                mHttpURLConnection.setReadTimeout(getReadTimeOut());
                                mHttpURLConnection.setAllowUserInteraction(true);
                                mHttpURLConnection.setChunkedStreamingMode(0);
                                mHttpURLConnection.setRequestMethod("GET");
                                mHttpURLConnection.setRequestProperty("Content-type", "application/json; charset=" + getCharSet());
                                mHttpURLConnection.setRequestProperty("Accept", getAccept());
                            }
                            catch(MalformedURLException eMalformedURLException){
                                requestFail(eMalformedURLException);
                                return ;
                            }
                            catch(IOException eIOException){
                                requestFail(eIOException);
                                return ;
                            }/**mHttpURLConnection 설정 완료*/
                            try {
                                // This call opens the connection and sends the request, so
                                // connect-timeout and read-timeout failures surface here.
                                mResponseCode = mHttpURLConnection.getResponseCode();
                            }
                            catch(IOException eIOException){
                                requestFail(eIOException);
                                return  ;
                            }
                            try {
                                // As in byPost, status codes of 400 and above make this throw and
                                // lead to requestFail instead of the non-OK branch below.
                                mInputStream = mHttpURLConnection.getInputStream();
                            }
                            catch(IOException eIOException){
                                requestFail(eIOException);
                                return ;
                            }
                            try {
                                mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
                            }
                            catch(UnsupportedEncodingException eUnsupportedEncodingException){
                                requestFail(eUnsupportedEncodingException);
                                return ;
                            }
                            mRequestEndTime = Calendar.getInstance().getTimeInMillis();
                            mRequestDelayTime = mRequestEndTime - mRequestStartTime;
                            Log.i(LOGCAT_GET_TAG, "End : " + urlAddress + "(" + mRequestDelayTime + ")");
                            mBufferedReader = new BufferedReader(mInputStreamReader);
                            mResponseStringBuilder = new StringBuilder();
                            String responseString = null;
                            try{
                                /**response 이 한 줄 이상인 경우를 대비함*/
                                while ((responseString = mBufferedReader.readLine()) != null) {
                                    mResponseStringBuilder.append(responseString);
                                }
                            }
                            catch (IOException eIOException){
                                requestFail(eIOException);
                                return ;
                            }
                            Log.i(LOGCAT_GET_TAG, "Response : " + urlAddress + "\n" + mResponseStringBuilder);


                            // Same success rule as byPost: only 200 sets success, and any other
                            // readable status returns the body text as the error message.
                            if(mResponseCode==HttpURLConnection.HTTP_OK){
                                mClsResponseCode.setData(mResponseStringBuilder);
                                mClsResponseCode.setSuccess(true);
                                mClsResponseCode.setErrorMsg(null);
                            }
                            else{
                                mClsResponseCode.setData(null);
                                mClsResponseCode.setSuccess(false);
                                mClsResponseCode.setErrorMsg(mResponseStringBuilder.toString());
                            }
                            mMessage.obj = mClsResponseCode;
                            if(handler!=null){
                                handler.sendMessage(mMessage);
                            }
                            clearAllResources();
                        }
                        else{
                            requestFail(new Exception("internet error"));
                        }

                    }
                    catch (MalformedURLException e){
                        e.printStackTrace();
                        requestFail(e);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        requestFail(e);
                    }
                }
            };
        }
        return requestGetThread;
    }

    /**
     * One instance serves exactly one request. Its fields are written by run and read by
     * requestFail and clearAllResources, all on this thread. Setters must be called after creation
     * and before start(), because run reads them while configuring the connection.
     */
    public class RequestThread extends Thread{
        /**
         * Defaults used unless the matching setter is called before the thread starts.
         */
        private String charSet = ClsServerRequest.CHAR_SET_UTF8;
        private int timeOut = ClsServerRequest.TIME_OUT_10S;
        private int readTimeOut = ClsServerRequest.TIME_OUT_20S;
        private String accept = ClsServerRequest.ACCEPT_APPLICATION_JSON;

        protected Handler mHandler = null;
        protected String mUrlAddress = "";
        protected URL mUrl = null;
        protected HttpURLConnection mHttpURLConnection = null;
        protected OutputStream mOutputStream = null;
        protected OutputStreamWriter mOutputStreamWriter = null;
        protected BufferedWriter mBufferedWriter = null;
        protected InputStreamReader mInputStreamReader = null;
        protected InputStream mInputStream = null;
        protected BufferedReader mBufferedReader = null;
        protected StringBuilder mResponseStringBuilder = null;
        protected Message mMessage = null;
        protected ClsResponseCode mClsResponseCode = null;
        protected long mRequestStartTime =0;
        protected long mRequestEndTime = 0;
        protected long mRequestDelayTime = 0;
        /**
         * Stays -1 when a failure happens before the status line is read.
         */
        protected int mResponseCode = -1;//정의 안된 에러 코드 할당

        public  String getCharSet(){
            return this.charSet;
        }
        public void setCharSet(String charSet){
            this.charSet = charSet;
        }

        public  int getTimeOut(){
            return this.timeOut;
        }
        /**
         * No method in this class changes readTimeOut, so every request uses 20000 ms.
         */
        public int getReadTimeOut(){
            return this.readTimeOut;
        }
        /**
         * Changes only the connect timeout used by the real request; the probe always uses its own
         * 3000 ms.
         */
        public  void setTimeOut(int timeOut){
            this.timeOut = timeOut;
        }

        public  String getAccept(){
            return this.accept;
        }
        public void setAccept(String accept){
            this.accept = accept;
        }

        /**
         * Reuses the result object and Message when run already created them, otherwise makes new
         * ones. It then marks the result failed with no data and e.toString() as the message.
         * Resources are released here only when a handler is set.
         */
        protected void requestFail(Exception e){
            if(mClsResponseCode==null){
                mClsResponseCode = new ClsResponseCode();
            }
            mClsResponseCode.setErrorMsg(e.toString());
            mClsResponseCode.setSuccess(false);
            mClsResponseCode.setData(null);
            if(mMessage==null){
                mMessage = new Message();
            }
            mMessage.obj = mClsResponseCode;
            if(mHandler!=null) {
                mHandler.sendMessage(mMessage);
                clearAllResources();
            }
        }
        /**
         * Each close sits in its own try so that one failing close does not skip the rest. A field
         * is set to null only when its close succeeded, so a second call closes just what is left.
         * Writers and streams are closed before the connection is disconnected.
         */
        protected void clearAllResources(){
            try {
                if(mBufferedWriter!=null){mBufferedWriter.close();}
                mBufferedWriter = null;
            } catch (IOException e) {e.printStackTrace();}

            try {
                if(mOutputStreamWriter!=null){mOutputStreamWriter.close();}
                mOutputStreamWriter = null;
            } catch (IOException e) {e.printStackTrace();}

            try {
                if(mOutputStream!=null){mOutputStream.close();}
                mOutputStream = null;
            } catch (IOException e) {e.printStackTrace();}

            try {
                if(mBufferedReader!=null){mBufferedReader.close();}
                mBufferedReader = null;
            } catch (IOException e) {e.printStackTrace();}

            try {
                if(mInputStreamReader!=null){mInputStreamReader.close();}
                mInputStreamReader= null;
            } catch (IOException e) {e.printStackTrace();}

            try {
                if(mInputStream!=null){mInputStream.close();}
                mInputStream= null;
            } catch (IOException e) {e.printStackTrace();}

            try {
                if(mHttpURLConnection!=null){mHttpURLConnection.disconnect();}
                mHttpURLConnection= null;
            } catch (Exception e) {e.printStackTrace();}
        }
    }
}
