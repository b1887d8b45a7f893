/*
 * Sends a blocking HTTP POST whose body a subclass builds, hands the response stream to the
 * subclass for parsing, and reports the outcome through a callback. DoRequestInCurThread runs on
 * the caller's thread: DownloadProtoWithHttp applies the header list, the timeouts and the body
 * from GenerateProtoBufferInfo, then GetProtoRspFromInputStream turns the buffered response into
 * an object. Transport exceptions go through the optional INetworkRetryStrategy, sleeping between
 * attempts, before OnRequestNetworkFail; parse exceptions give OnRequestRspInvalid; otherwise
 * OnRequestSuc gets the parsed object. Each call notifies at most one of the two callback styles.
 */
package com.midero.network.common;

import android.os.SystemClock;
import android.util.Log;

import com.midero.ReqRelated.IReqBase;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public abstract class ProtoBufRequest implements IReqBase {
	 /**
	  * Result callback identified by the request id given to the constructor; this class ignores
	  * the boolean each method returns.
	  */
	 public interface CallBack
     {
         boolean OnRequestSuc(int nReqId, Object oRsp);
         boolean OnRequestNetworkFail(int nReqId);
         boolean OnRequestRspInvalid(int nReqId);
     }
     /**
      * Same results as CallBack, but identified by passing this request object itself, so UserData
      * and RequestId can be read from it.
      */
     public interface CallBackWithReqObj
     {
         boolean OnRequestSuc(ProtoBufRequest oReq, Object oRsp);
         boolean OnRequestNetworkFail(ProtoBufRequest oReq);
         boolean OnRequestRspInvalid(ProtoBufRequest oReq);
     }
    
     /**
      * One header, applied with setRequestProperty in list order before the body is written, so a
      * later entry with the same name replaces an earlier one.
      */
     public class HttpRequestField
     {
         private String m_strFieldName;
         private String m_strFieldVal;
         public String GetFieldName() { return m_strFieldName; }
         public String GetFieldVal() { return m_strFieldVal; }
         HttpRequestField(String strName,String strVal)
         {
             m_strFieldName = strName;
             m_strFieldVal = strVal;
         }
    }
     
     /**
      * Only the first GetBufLen bytes of GetBuf are sent, and that length is also sent as
      * Content-Length, so it must not exceed the array length.
      */
     public class ProtoBufferInfo
     {
    	 private byte[] m_buf;
    	 private int m_nLen;
         public ProtoBufferInfo(byte[] buf,int nLenOfBuf)
         { 
        	m_buf = buf;
        	m_nLen = nLenOfBuf;
         }
         public byte[] GetBuf() { return m_buf; }
         public int GetBufLen() { return m_nLen; }
     };
     
     private final String METHOD_POST = "POST"; 
	 private final String CONTENT_LENGTH_FIELD = "Content-Length";
	 private final int DEFAULT_CONNECT_TIME_OUT = 20000;
	 private final int DEFAULT_READ_TIME_OUT = 20000;
 
     private ArrayList<HttpRequestField> m_arrHttpRequestField = null;

     /**
      * Null unless set, in which case the first transport exception is reported as a network
      * failure with no retry. DoRequestInCurThread never calls Reset, so a strategy's error count
      * carries over between calls on the same instance unless its owner resets it.
      */
     private INetworkRetryStrategy m_oNetworkRetryStrategy;

     protected CallBack m_oRequestCallBack = null;
     protected CallBackWithReqObj m_oCallBackWithReq = null;
     
     private String m_strRequestTag = null;
     private String m_strReqUrl = null;
     private int m_nRequestId = -1;
     /**
      * Both timeouts are in milliseconds and are read on each attempt; HttpURLConnection treats 0
      * as no timeout.
      */
     private int m_nConnectTimeOut = DEFAULT_CONNECT_TIME_OUT;
     private int m_nReadTimeOut = DEFAULT_READ_TIME_OUT;
     
     private Object m_oUserData = null;
     public void SetNetworkRetryStrategy(INetworkRetryStrategy oStrategy)
     {
         m_oNetworkRetryStrategy = oStrategy;
     }
     public void SetReqUrl(String strUrl)
     {
    	 m_strReqUrl = strUrl;
     }
    
     public String ReqUrl(){ return m_strReqUrl; }

     public int RequestId() { return m_nRequestId; }
     public CallBack CallBackOfReq() { return m_oRequestCallBack; }
     public CallBackWithReqObj CallBackWithReqObjOfReq() { return m_oCallBackWithReq; }
     /**
      * Setting one callback style clears the other, so only the most recently set one is notified.
      */
     public void SetCallBackOfReq(CallBack oCallBack) { m_oRequestCallBack = oCallBack; m_oCallBackWithReq = null; }
     public void SetCallBackWithReqObjOfReq(CallBackWithReqObj oCallBack) { m_oRequestCallBack = null; m_oCallBackWithReq = oCallBack; }
     public void SetUserData(Object oUserData) { m_oUserData = oUserData; }
     public Object UserData() { return m_oUserData; }
     public void SetConnectTimeout(int nMSec){ m_nConnectTimeOut = nMSec; }
     public void SetReadTimeout(int nMSec){ m_nReadTimeOut = nMSec; }

     public ProtoBufRequest(String strReqUrl, String strRequestTag, int nRequestId, ArrayList<HttpRequestField> oHttpRequestField, CallBack oCallBack)
     {
         m_arrHttpRequestField = oHttpRequestField;
         m_oRequestCallBack = oCallBack;
         m_strRequestTag = strRequestTag;
         m_strReqUrl = strReqUrl;
         m_nRequestId = nRequestId;
     }
    
     public ProtoBufRequest(String strReqUrl, String strRequestTag, int nRequestId, ArrayList<HttpRequestField> oHttpRequestField, CallBackWithReqObj oCallBack)
     {
         m_arrHttpRequestField = oHttpRequestField;
         m_oCallBackWithReq = oCallBack;
         m_strRequestTag = strRequestTag;
         m_strReqUrl = strReqUrl;
         m_nRequestId = nRequestId;
     }
     
     @Override
     public void DoRequestInCurThread()
     {
         Log.d(m_strRequestTag, "DoRequestInCurThread");
         // Each pass makes one attempt; only the retry branch continues, and every other path
         // breaks after exactly one notification.
         while(true)
         {
        	 InputStream oInFromHttp = null;
	         try 
	         {
	        	 oInFromHttp = DownloadProtoWithHttp(m_strReqUrl);  
	         } 
	         catch (Exception e) 
	         {
	        	 String strExceptionDes = "DownloadProtoWithHttp exception:" + e.toString();
                 Log.w(m_strRequestTag, strExceptionDes);
                 if(null == m_oNetworkRetryStrategy)
             	{//没有重试策略，直接认为网络错误
                     NotifyRequestNetworkFail();
                     break;
             	}
             	else
             	{
             		// With a fresh CommonNetworkRetryStrategy, the first failure sleeps 500 ms,
             		// the second sleeps 1000 ms, and the third reports a network failure, so at
             		// most three attempts are made.
             		m_oNetworkRetryStrategy.OnNetworkErr();
                     if(m_oNetworkRetryStrategy.CanRetry())
                     {
                         // SystemClock.sleep blocks the calling thread and does not end early on
                         // interrupt.
                         SystemClock.sleep(m_oNetworkRetryStrategy.IntervalOfNextRetry());
                         continue;
                     }
                     else
                     {   //网络故障，不能重试
                         NotifyRequestNetworkFail();
                         break;
                     }
             	}
	         }
	         // Parse failures are not retried. The success callback is called outside this catch,
	         // so an exception it throws does not lead to OnRequestRspInvalid.
	         Object oRsp;
	         try
	         {	//获取内容成功，因服务端返回的数据含义非常多，具体什么含义，由响应解析来决定
                 oRsp = GetProtoRspFromInputStream(oInFromHttp);
	         }
	         catch (Exception e) 
	         {
	        	 String strExceptionDes = "DoRequestInCurThread parse protoRsp exception:" + e.toString();
                 Log.w(m_strRequestTag, strExceptionDes);
                 NotifyRequestRspInvalid();
                 break;
	         }
             NotifyRequestSuc(oRsp);
             break;
         }
     }
     /**
      * The caller handles any exception here as a transport failure, whether it comes from a
      * malformed URL, from writing the body or from opening the response.
      */
     private InputStream DownloadProtoWithHttp(String strUrl)throws Exception
     {
         URL url = new URL(strUrl);
         HttpURLConnection oUrlConnection = (HttpURLConnection)url.openConnection();
         oUrlConnection.setRequestMethod(METHOD_POST);
         oUrlConnection.setUseCaches(false);
         oUrlConnection.setConnectTimeout(m_nConnectTimeOut);
         oUrlConnection.setReadTimeout(m_nReadTimeOut);

         if (m_arrHttpRequestField != null)
         {
             int nRequestFieldCnt = m_arrHttpRequestField.size();
             for (int nIndex = 0; nIndex < nRequestFieldCnt; nIndex++)
             {
                 HttpRequestField oField = m_arrHttpRequestField.get(nIndex);
                 oUrlConnection.setRequestProperty(oField.GetFieldName(), oField.GetFieldVal());
             }
         }
         // Called on every attempt, so the subclass builds the body again for each retry; a null
         // return throws and also counts as a transport failure.
         ProtoBufferInfo bufInfo = GenerateProtoBufferInfo();
         
         String strValOfContentLength= Integer.toString(bufInfo.GetBufLen());
         oUrlConnection.setRequestProperty(CONTENT_LENGTH_FIELD, strValOfContentLength);
        
         oUrlConnection.setDoOutput(true);
         // getOutputStream opens the connection; the whole body is written and the stream closed
         // before the response is requested.
         OutputStream oOutputStreamOfConnection = oUrlConnection.getOutputStream();
         WriteStream(oOutputStreamOfConnection,bufInfo);
                 
         oUrlConnection.connect();
         // getInputStream throws for HTTP error statuses of 400 and above, so such responses count
         // as network errors and may be retried.
         InputStream oInputStreamOfProto = new BufferedInputStream(oUrlConnection.getInputStream());
         return oInputStreamOfProto;
     }
     private void WriteStream(OutputStream outStream,ProtoBufferInfo bufInfo)throws Exception
	 {
         outStream.write(bufInfo.GetBuf(),0,bufInfo.GetBufLen());
         outStream.flush();
         outStream.close();
     }
     
     /**
      * The id-based CallBack wins when both are set; with neither set, nothing is notified and
      * false is returned.
      */
     private boolean NotifyRequestNetworkFail()
	 {
         return (m_oRequestCallBack != null) 	?	m_oRequestCallBack.OnRequestNetworkFail(m_nRequestId)
        		 									:	m_oCallBackWithReq != null 	? 	m_oCallBackWithReq.OnRequestNetworkFail(this) 
                                                      															: 	false;
	 }
     private boolean NotifyRequestRspInvalid()
	 {
         return (m_oRequestCallBack != null) ? m_oRequestCallBack.OnRequestRspInvalid(m_nRequestId) : (m_oCallBackWithReq != null ? m_oCallBackWithReq.OnRequestRspInvalid(this) : false);
	 }
     private boolean NotifyRequestSuc(Object oResponse)
     {
         return (m_oRequestCallBack != null) ? m_oRequestCallBack.OnRequestSuc(m_nRequestId, oResponse) : (m_oCallBackWithReq != null ? m_oCallBackWithReq.OnRequestSuc(this, oResponse) : false);
     }
     
     protected abstract ProtoBufferInfo GenerateProtoBufferInfo();
    /**
     * Any exception from this method, not only IOException, makes DoRequestInCurThread report
     * OnRequestRspInvalid without retrying.
     */
    protected abstract Object GetProtoRspFromInputStream(InputStream oInputStreamOfProto)throws IOException;
}
