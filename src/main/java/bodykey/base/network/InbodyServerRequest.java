/*
 * Builds background threads that send HTTP GET or POST requests and hand the outcome to an Android
 * Handler as a Message whose obj is an InbodyResponseCode. byGet and byPost each return an
 * anonymous RequestThread whose run() first probes a fixed address. Only if that probe answers 200
 * does run() open the real connection, write the body (POST only), read the whole response into a
 * StringBuilder and mark success for HTTP 200 alone. Each step stores its connection or stream in
 * RequestThread fields, so requestFail and clearAllResources can report and close them from any
 * failure point. Charset, timeouts and Accept are read inside run(), so any setter must be called
 * before the caller starts the thread.
 */
package bodykey.base.network;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import bodykey.base.common.CommonFc;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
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

public class InbodyServerRequest {
    public static final String LOGCAT_GET_TAG = "RequestByGet";
    public static final String LOGCAT_POST_TAG = "RequestByPost";
    /**
     * Timeouts are in milliseconds: 10000 is 10 s and 600000 is 10 min. RequestThread defaults to
     * the 10 s connect and 20 s read values.
     */
    public static final int TIME_OUT_10S = 10000;
    public static final int TIME_OUT_20S = 20000;
    public static final int TIME_OUT_1M = 60000;
    public static final int TIME_OUT_10M = 600000;
    /**
     * These charset names go both into the Content-type header and into the stream reader and
     * writer, so the declared and the actual encodings match.
     */
    public static final String CHAR_SET_EUC_KR = "euc-kr";
    public static final String CHAR_SET_UTF8 = "UTF-8";
    /**
     * These are values for the Accept header; RequestThread uses ACCEPT_APPLICATION_JSON unless
     * setAccept is called.
     */
    public static final String ACCEPT_X_X = "*/*";
    public static final String ACCEPT_TEXT_HTML = "text/html";
    public static final String ACCEPT_APPLICATION_XHTML_XML = "application/xhtml+xml";
    public static final String ACCEPT_APPLICATION_JSON = "application/json";

    /**
     * Returns null when InbodyNetworkCheck.isConnectable() is false at call time, so callers must
     * null-check the result before starting it. The thread is returned unstarted.
     */
    public RequestThread byGet(final Handler handler, final String urlAddress) {
        RequestThread requestGetThread = null;
        // The connectivity check happens once, when byGet is called, not when the thread runs;
        // byPost instead checks inside run().
        if (InbodyNetworkCheck.isConnectable()) {   //네트웍 연결 여부 확인
            requestGetThread = new RequestThread() {  //GET 스레드 정의
                @Override
                public void run() {
                    //서버 접속 가능 여부를 먼저 확인한 뒤 요청
                    mHandler = handler;
                    try {
                        // The probe uses a fixed address with a 3 s connect timeout. Only its
                        // response code is examined, and it gets no read timeout of its own.
                        String testURL = "http://health-server.example";
                        URL url = new URL(testURL);
                        Log.i(LOGCAT_GET_TAG, "Test : " + testURL);
                        HttpURLConnection urlc = (HttpURLConnection)url.openConnection();
                        urlc.setRequestProperty("User-Agent", "test");
                        urlc.setRequestProperty("Connection", "close");
                        urlc.setConnectTimeout(3 * 1000);
                        urlc.connect();

                        // Any other probe answer, for example a 301 redirect or a 503, aborts with
                        // "internet error" before the requested URL is contacted.
                        if (urlc.getResponseCode() == 200) {
                            //요청스레드등 초기화
                            mHandler = handler;
                            mUrlAddress = urlAddress;
                            mMessage = new Message();
                            mClsResponseCode = new InbodyResponseCode();
                            // The start time is taken before connecting, so the logged delay
                            // covers connect, request and header wait, but not the body read that
                            // follows.
                            mRequestStartTime = Calendar.getInstance().getTimeInMillis();
                            Log.i(LOGCAT_GET_TAG, "Start : " + mUrlAddress);

                            try {
                                mUrl = new URL(mUrlAddress);
                                mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();
                                mHttpURLConnection.setDoInput(true);
                                mHttpURLConnection.setUseCaches(true);
                                mHttpURLConnection.setConnectTimeout(getTimeOut());
                                mHttpURLConnection.setReadTimeout(getReadTimeOut());
                                mHttpURLConnection.setAllowUserInteraction(true);
                                // Chunk length 0 asks HttpURLConnection for chunked transfer with
                                // its default chunk size.
                                mHttpURLConnection.setChunkedStreamingMode(0);
                                mHttpURLConnection.setRequestMethod("GET");
                                // Content-type and Accept come from the thread's settings at run
                                // time, so setCharSet and setAccept only take effect if called
                                // before start().
                                mHttpURLConnection.setRequestProperty("Content-type", "application/json; charset=" + getCharSet());
                                mHttpURLConnection.setRequestProperty("Accept", getAccept());
                            } catch (MalformedURLException e) {
                                requestFail(e);
                                return;
                            } catch (IOException e) {
                                requestFail(e);
                                return;
                            }

                            try {
                                // getResponseCode sends the request and blocks until headers
                                // arrive or the read timeout (20 s by default) expires. An
                                // IOException here therefore covers both connect and read
                                // failures.
                                mResponseCode = mHttpURLConnection.getResponseCode();
                            } catch (IOException e) {
                                requestFail(e);
                                return;
                            }

                            try {
                                // For 4xx and 5xx codes the error stream is used, so the server's
                                // error body can still be read as the error message.
                                mInputStream = openResponseStream(mHttpURLConnection, mResponseCode);
                            } catch (IOException e) {
                                requestFail(e);
                                return;
                            }

                            try {
                                // This fails only if the configured charSet name is unknown to the
                                // platform.
                                mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
                            } catch (UnsupportedEncodingException e) {
                                requestFail(e);
                                return;
                            }

                            mRequestEndTime = Calendar.getInstance().getTimeInMillis();
                            // For example, a start of 1000 ms and an end of 1450 ms give a delay
                            // of 450 ms.
                            mRequestDelayTime = mRequestEndTime - mRequestStartTime;
                            Log.i(LOGCAT_GET_TAG, "End : " + urlAddress + "(" + mRequestDelayTime + ")");

                            mBufferedReader = new BufferedReader(mInputStreamReader);
                            mResponseStringBuilder = new StringBuilder();
                            String httpResponse;

                            try {
                                // readLine drops line terminators, so a multi-line body is joined
                                // without separators. A body of "{", "a:1", "}" on three lines
                                // becomes "{a:1}".
                                while ((httpResponse = mBufferedReader.readLine()) != null) {
                                    mResponseStringBuilder.append(httpResponse);
                                }
                            } catch (IOException e) {
                                requestFail(e);
                                return;
                            }
                            Log.i(LOGCAT_GET_TAG, "Response : " + urlAddress + "\n" + mResponseStringBuilder);
                            // Only exactly 200 counts as success. A 201 or 204 also falls into the
                            // error branch, with the body text as the error message.
                            if (mResponseCode == HttpURLConnection.HTTP_OK) { //200 응답정상
                                mClsResponseCode.setData(mResponseStringBuilder);
                                mClsResponseCode.setSuccess(true);
                                mClsResponseCode.setErrorMsg(null);
                            } else {
                                //404등에러
                                mClsResponseCode.setData(null);
                                mClsResponseCode.setSuccess(false);
                                mClsResponseCode.setErrorMsg(mResponseStringBuilder.toString());
                            }
                            mMessage.obj = mClsResponseCode;
                            // With a null handler the result is not delivered, but
                            // clearAllResources below still runs.
                            if (handler != null) {
                                handler.sendMessage(mMessage);
                            }
                            clearAllResources();

                        } else {
                            // requestFail stores e.toString(), so the handler sees
                            // "java.lang.Exception: internet error".
                            requestFail(new Exception("internet error"));
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        requestFail(e);
                    } catch (IOException e) {
                        e.printStackTrace();
                        requestFail(e);
                    }

                }
            };
        }
        return requestGetThread;
    }

    /**
     * Always returns a thread, and connectivity is checked only when it runs. paramStringBuilder
     * must be non-null, because its toString() is called for logging and writing.
     */
    public RequestThread byPost(final Handler handler, final String urlAddress, final StringBuilder paramStringBuilder) {

        //HTTP 요청 스레드 생성 작업
        RequestThread requestPostThread = new RequestThread() {
            public void run() {
                //요청스레드등 초기화
                mHandler = handler;
                mUrlAddress = urlAddress;
                mMessage = new Message();
                mClsResponseCode = new InbodyResponseCode();

                mRequestStartTime = Calendar.getInstance().getTimeInMillis();
                Log.i(LOGCAT_POST_TAG, "Start : " + mUrlAddress);
                // The connectivity check runs on the worker thread at execution time; a false
                // result reaches the handler as "internet error".
                boolean ConnectCheck = InbodyNetworkCheck.isConnectable();

                try {
                    if (ConnectCheck)   //네트웍 연결 유효성 체크
                    {
                        //서버 접속 가능 여부를 먼저 확인한 뒤 요청
                        String testURL = "http://health-server.example";
                        URL url = new URL(testURL);
                        Log.i(LOGCAT_GET_TAG, "Test : " + testURL);
                        HttpURLConnection urlc = (HttpURLConnection)url.openConnection();
                        urlc.setRequestProperty("User-Agent", "test");
                        urlc.setRequestProperty("Connection", "close");
                        // The probe waits up to 6 s to connect here, against 3 s in byGet.
                        urlc.setConnectTimeout(6 * 1000);
                        urlc.connect();

                        if (urlc.getResponseCode() == 200) {
                            //가장 먼저 http connection 설정 작업 시도
                            try {
                                mUrl = new URL(mUrlAddress);
                                mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();
                                mHttpURLConnection.setDoInput(true);
                                // setDoOutput(true) must come before getOutputStream, or
                                // HttpURLConnection refuses to hand out an output stream.
                                mHttpURLConnection.setDoOutput(true);
                                mHttpURLConnection.setUseCaches(true);
                                mHttpURLConnection.setConnectTimeout(getTimeOut());
                                mHttpURLConnection.setReadTimeout(getReadTimeOut());
                                mHttpURLConnection.setAllowUserInteraction(true);
                                mHttpURLConnection.setChunkedStreamingMode(0);
                                mHttpURLConnection.setRequestMethod("POST");
                                mHttpURLConnection.setRequestProperty("Content-type", "application/json; charset=" + getCharSet());
                                mHttpURLConnection.setRequestProperty("Accept", getAccept());
                            } catch (MalformedURLException e) {
                                requestFail(e);
                                return;
                            } catch (IOException e) {
                                requestFail(e);
                                return;
                            }
                            Log.i(LOGCAT_POST_TAG, "mHttpURLConnection 설정완료 POST: " + mUrlAddress);

                            //설정에 성공하면 본문 맵핑 작업 실시
                            try {
                                // getOutputStream opens the connection. A connect failure surfaces
                                // here, not at getResponseCode.
                                mOutputStream = mHttpURLConnection.getOutputStream();
                            } catch (IOException e) {
                                requestFail(e);
                                return;
                            }

                            try {
                                mOutputStreamWriter = new OutputStreamWriter(mOutputStream, getCharSet());
                            } catch (UnsupportedEncodingException e) {
                                requestFail(e);
                                return;
                            }

                            mBufferedWriter = new BufferedWriter(mOutputStreamWriter);
                            //write 시도
                            CommonFc.log(mUrlAddress + "\n Param = " + paramStringBuilder.toString());
                            try {
                                // The body is sent exactly as given, encoded with the thread's
                                // charset. Because of chunked mode, no Content-Length is needed.
                                mBufferedWriter.write(paramStringBuilder.toString());
                            } catch (IOException e) {
                                requestFail(e);
                                return;
                            }
                            //flush 시도
                            try {
                                // Without this flush, the BufferedWriter could still hold part of
                                // the body when getResponseCode sends the request. The writer
                                // stays open until clearAllResources closes it.
                                mBufferedWriter.flush();
                            } catch (IOException e) {
                                requestFail(e);
                                return;
                            }

                            //응답코드 받기 시도
                            try {
                                mResponseCode = mHttpURLConnection.getResponseCode();
                            } catch (IOException e) {
                                requestFail(e);
                                return;
                            }

                            //응답의 스트림 받기 시도
                            try {
                                // The same rule as in byGet applies: codes of 400 and above read
                                // the error body instead of the normal input stream.
                                mInputStream = openResponseStream(mHttpURLConnection, mResponseCode);
                            } catch (IOException e) {
                                requestFail(e);
                                return;
                            }

                            //응답 스트림을 문자열로 변환 시도
                            try {
                                mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
                            } catch (UnsupportedEncodingException e) {
                                requestFail(e);
                                return;
                            }

                            // Here the delay spans connect, body upload and the wait for headers.
                            mRequestEndTime = Calendar.getInstance().getTimeInMillis();
                            mRequestDelayTime = (mRequestEndTime - mRequestStartTime);

                            Log.i(LOGCAT_POST_TAG, "End : " + urlAddress + "(" + mRequestDelayTime + ")");

                            mBufferedReader = new BufferedReader(mInputStreamReader);
                            mResponseStringBuilder = new StringBuilder();
                            String httpResponse = "";
                            try {
                                while ((httpResponse = mBufferedReader.readLine()) != null) {
                                    mResponseStringBuilder.append(httpResponse);
                                }
                            } catch (IOException e) {
                                requestFail(e);
                                return;
                            }

                            Log.i(LOGCAT_POST_TAG, "Response : " + urlAddress + "\n" + mResponseStringBuilder);
                            if (mResponseCode == HttpURLConnection.HTTP_OK) { //200
                                mClsResponseCode.setData(mResponseStringBuilder);
                                mClsResponseCode.setSuccess(true);
                                mClsResponseCode.setErrorMsg(null);
                            } else {
                                // Every non-200 code, including 2xx codes other than 200, is also
                                // logged at error level before being reported.
                                Log.e("LOGCAT_POST_TAG", "SERVER ResponseCode : " + mResponseCode);
                                //404등에러
                                mClsResponseCode.setData(null);
                                mClsResponseCode.setSuccess(false);
                                mClsResponseCode.setErrorMsg(mResponseStringBuilder.toString());
                            }
                            mMessage.obj = mClsResponseCode;
                            if (handler != null) {
                                handler.sendMessage(mMessage);
                            }
                            clearAllResources();
                        } else {
                            requestFail(new Exception("internet error"));
                        }
                    } else {
                        // This branch is reached when isConnectable() was false at run time; no
                        // connection is attempted.
                        requestFail(new Exception("internet error"));
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    requestFail(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    requestFail(e);
                }
            }
        };
        return requestPostThread;
    }

    /**
     * Codes below 400 read getInputStream. At 400 and above, getErrorStream is used, which can be
     * null when the server sent no body, so an empty stream stands in. For example, a 404 with no
     * body yields an empty response string rather than an exception. A code of -1, which
     * HttpURLConnection returns for a non-HTTP reply, also takes the getInputStream path.
     */
    private static InputStream openResponseStream(HttpURLConnection connection, int responseCode) throws IOException {
        if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
            return connection.getInputStream();
        }
        InputStream errorStream = connection.getErrorStream();
        return errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0]);
    }

    //HTTP 요청을 할 스레드 객체 정의
    public class RequestThread extends Thread {
        /**
         * These settings default to UTF-8, a 10 s connect timeout, a 20 s read timeout and a JSON
         * Accept header. run() reads them through the getters.
         */
        private String charSet = CHAR_SET_UTF8;
        private int timeOut = TIME_OUT_10S;
        private int readTimeOut = TIME_OUT_20S;
        private String accept = ACCEPT_APPLICATION_JSON;

        /**
         * These fields hold the state of one request and are shared by run(), requestFail and
         * clearAllResources. The resource fields go back to null once closed.
         */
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
        protected InbodyResponseCode mClsResponseCode = null;
        protected long mRequestStartTime = 0;
        protected long mRequestEndTime = 0;
        protected long mRequestDelayTime = 0;
        /**
         * Stays -1 until getResponseCode has returned.
         */
        protected int mResponseCode = -1;

        public String getCharSet() {
            return this.charSet;
        }

        public void setCharSet(String charSet) {
            this.charSet = charSet;
        }

        public int getTimeOut() {
            return this.timeOut;
        }

        public int getReadTimeOut() {
            return this.readTimeOut;
        }

        /**
         * This changes only the connect timeout; the read timeout keeps its own value.
         */
        public void setTimeOut(int timeOut) {
            this.timeOut = timeOut;
        }

        public String getAccept() {
            return this.accept;
        }

        public void setAccept(String accept) {
            this.accept = accept;
        }

        /**
         * Marks the shared InbodyResponseCode as failed and posts it in the thread's Message,
         * creating either object if the failure came before run() made them. Resources are
         * released only when mHandler is non-null.
         */
        protected void requestFail(Exception e) {
            if (mClsResponseCode == null) {
                mClsResponseCode = new InbodyResponseCode();
            }
            // toString() gives the exception class plus its message. For example, new
            // Exception("internet error") becomes "java.lang.Exception: internet error".
            mClsResponseCode.setErrorMsg(e.toString());
            mClsResponseCode.setSuccess(false);
            mClsResponseCode.setData(null);

            if (mMessage == null) {
                mMessage = new Message();
            }
            // If run() already created mMessage, it is reused, so at most one Message object
            // exists per run.
            mMessage.obj = mClsResponseCode;
            if (mHandler != null) {
                mHandler.sendMessage(mMessage);
                clearAllResources();
            }
        }

        /**
         * Closes the writer chain, then the reader chain, each from the outermost wrapper inward,
         * and finally disconnects. Each close has its own try, so one failing close does not skip
         * the rest. A field is nulled only after its close succeeds, because the assignment sits
         * after close() inside the same try.
         */
        protected void clearAllResources() {
            try {
                // Closing the BufferedWriter also closes what it wraps. The later close calls on
                // already-closed streams have no effect under Java's Closeable contract.
                if (mBufferedWriter != null)
                    mBufferedWriter.close();
                mBufferedWriter = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (mOutputStreamWriter != null)
                    mOutputStreamWriter.close();
                mOutputStreamWriter = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (mOutputStream != null)
                    mOutputStream.close();
                mOutputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // The reader side mirrors the writer side: closing the BufferedReader closes the
                // InputStreamReader and the response stream beneath it.
                if (mBufferedReader != null)
                    mBufferedReader.close();
                mBufferedReader = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (mInputStreamReader != null)
                    mInputStreamReader.close();
                mInputStreamReader = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (mInputStream != null)
                    mInputStream.close();
                mInputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // disconnect releases the underlying socket. This catch takes any Exception, not
                // only IOException, so cleanup never throws.
                if (mHttpURLConnection != null)
                    mHttpURLConnection.disconnect();
                mHttpURLConnection = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
