/*
 * Sends form-encoded GET or POST requests with an optional bearer token over HttpURLConnection and
 * reports the outcome as a string. That string is the response body, "SUCCESS", or text starting
 * with "ERROR:", which hasError recognises. Both request methods build the same parameter string,
 * apply the shared static timeouts, map selected status codes to errors and release their
 * resources in finally. The Context overload of send stores the application context in a static
 * field so a later 401 can trigger forceLogout. Helpers also install the platform's default TLS
 * trust managers process-wide and check device connectivity.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.PrefHelper;

public class HttpUtil {
    
    private final static String LOG_TAG = "EISDIG_HttpUtil";
    /**
     * Set by the Context overload of send and read by every send call. Until that overload has run
     * once it stays null, so a 401 is only logged and no logout happens. It holds the application
     * context rather than the caller's context.
     */
    private static Context tempContext = null; 

    /**
     * Captured once at class load, before anything can replace the default verifier.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Delegates each check to the platform verifier captured above, so host names are verified the
     * same way as by default.
     */
    public static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
		}
	};
	
	/*
	 * Install the platform's default certificate validation for every server
	 */
	public static void trustAllHosts() {
	    // Install the platform's default trust managers
	    try {
	        // Initialising with a null KeyStore makes the factory use the system certificate
	        // store, so the installed trust managers are the platform defaults.
	        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	        tmf.init((KeyStore) null);
	        TrustManager[] trustAllCerts = tmf.getTrustManagers();
	        SSLContext sc = SSLContext.getInstance("TLS");
	        sc.init(null, trustAllCerts, new SecureRandom());
	        // Replaces the process-wide default, affecting every HttpsURLConnection opened
	        // afterwards, not only those opened here.
	        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	    } catch (Exception e) {
	        // Failures are only printed, and the previous default socket factory stays in place.
	        e.printStackTrace();
	    }
	}
	
	
	/**
	 * Read on every request, so both should be set before calling send. A value of 0 makes
	 * HttpURLConnection wait without limit.
	 */
	public static int httpTimeoutRead; 
	public static int httpTimeoutConnect;
	
	public static String send(Context context, String serviceUrl, String method, Map<String, ?> param, String accessToken){
	    tempContext = context.getApplicationContext(); 
	    // When StringUtility.isEmpty reports the token empty, the one stored in PrefHelper is used
	    // instead. If that is empty too, the request is still sent, and the header is skipped only
	    // when the token is null.
	    if(StringUtility.isEmpty(accessToken)){
	        accessToken = PrefHelper.get(context).getAccessToken();
	        Log.e(LOG_TAG, "===== ACCESS_TOKEN Was not found, reinitialized then: "+(StringUtility.isEmpty(accessToken)?"again Not found":"Found"));
	    }
	    return send(serviceUrl, method, param, accessToken);
	}
	
    /**
     * Returns the response body on success or an "ERROR: ..." string. Exceptions are caught and
     * turned into that message rather than thrown to the caller.
     */
    public static String send(String serviceUrl, String method, Map<String, ?> param, String accessToken){
    	
        // Stays the result when an IOException is caught, because that handler does not overwrite
        // it.
        String resp = "ERROR: Unable to connect server."; //default - with error                                                                
        HttpURLConnection connection = null;
        URL urlObj = null;
        DataOutputStream wr = null;
        InputStream is = null;
        
        try {
        	// append param
        	StringBuilder paramStr = new StringBuilder();
            if(param != null){
                // For example, {q: "a b", n: 5} becomes "q=a+b&n=5", in the map's iteration order.
                // Keys are not encoded, and a null value throws at toString and ends in the
                // generic handler.
                for(String key : param.keySet()){
    				paramStr.append(key).append("=");
    				paramStr.append(URLEncoder.encode(param.get(key).toString(), "UTF-8")).append("&");
                }
                if(paramStr.length() > 0){
                    paramStr.deleteCharAt(paramStr.length() - 1); //remove last &                                                                
                }
            }
            
            // construct URL
            if(method.equalsIgnoreCase("GET")){
                // GET carries the parameters in the query string, while POST sends them as the
                // request body further down.
                if(paramStr.length() == 0){
                    urlObj = new URL(serviceUrl);
                } else{
                    urlObj = new URL(serviceUrl+"?"+paramStr); 
                }    
            }
            if(method.equalsIgnoreCase("POST")){
                urlObj = new URL(serviceUrl);
            }
            
            // open connection
            connection = (HttpURLConnection) urlObj.openConnection();
			// set bearer token, forward user token to server 
            if (accessToken != null){
				connection.setRequestProperty("authorization", "bearer "+ accessToken);
			}
            connection.setReadTimeout(httpTimeoutRead);
            connection.setConnectTimeout(httpTimeoutConnect);
            connection.setDoInput(true);
            if(method.equalsIgnoreCase("POST")){
                connection.setDoOutput(true);
                if(paramStr.length() != 0){
                    // Opening the output stream writes the body before connect and
                    // getResponseCode. An empty parameter map sends a POST with no body.
                    wr = new DataOutputStream(connection.getOutputStream());
                    wr.writeBytes(paramStr.toString());
                    wr.flush();
                }
            }
            
            // prepare request
            connection.connect();
            // Blocks until the status line arrives and is subject to the read timeout.
            int respCode = connection.getResponseCode();
            
            // A 401 is not thrown: it logs, may force a logout, then falls through to reading like
            // any unlisted code. For status 400 and above, getInputStream throws an IOException,
            // so those end as the default message. 408, 500, 403 and 404 become "ERROR: " plus
            // their text.
            if(respCode == 401) {
                String msg = "ERROR: 401, Security error, force logout, Method: "+method+", URL: "+serviceUrl;
        		Log.e(LOG_TAG, msg);
                if(tempContext != null) 
                    forceLogout(tempContext);
            } else if(respCode == 408) throw new Exception("Session timeout");
            else if(respCode == 500) throw new Exception("Server failed to process request");
            else if(respCode == 403) throw new Exception("Security error");
            else if(respCode == 404) throw new Exception("Page not found");
            
            // read response
            is = connection.getInputStream();
            // Line breaks are dropped from the body; see readResponse.
            resp = readResponse(is);
            
        } catch (MalformedURLException e){
        	// MalformedURLException and SocketTimeoutException are IOException subclasses, so they
        	// must be caught before the IOException handler.
        	resp = "ERROR: Invalid URL";
        	Log.e(LOG_TAG, "ERROR: Invalid URL"+e+", Method: "+method+", URL: "+serviceUrl);
        } catch (SocketTimeoutException e){
        	resp = "ERROR: Connection Timeout, too long waiting.";
            Log.e(LOG_TAG, "ERROR: Connection Timeout, too long waiting."+e+", Method: "+method+", URL: "+serviceUrl);
        } catch (IOException e){
            Log.e(LOG_TAG, "ERROR: Unable to connect server."+e+", Method: "+method+", URL: "+serviceUrl);
        } catch (Exception e){
    	    Log.e(LOG_TAG, e+", Method: "+method+", URL: "+serviceUrl);
    		resp = "ERROR: "+e.getMessage();
        } finally {
	        //Close 
	        try {
	                if(wr != null) wr.close();
	                if(is != null) is.close();
	                if(connection != null) connection.disconnect();
	        } catch(IOException e){
	                Log.e(LOG_TAG, e+"");
	        }
        }        
        return resp;
    }
    
    /**
     * Sends the same request as send but never reads the body, returning "SUCCESS" for any status
     * not listed below. A 401 here becomes "ERROR: Security error" and does not force a logout.
     */
    public static String getUrlResponseMessage(String serviceUrl, String method, Map<String, Object> param, String accessToken){
        String resp = "ERROR: Unable to connect server."; //default - with error                                                                
        HttpURLConnection connection = null;
        URL urlObj = null;
        DataOutputStream wr = null;
        
        try {
        	// append param
        	StringBuilder paramStr = new StringBuilder();
            if(param != null){
                for(String key : param.keySet()){
    				paramStr.append(key).append("=");
    				paramStr.append(URLEncoder.encode(param.get(key).toString(), "UTF-8")).append("&");
                }
                if(paramStr.length() > 0){
                    paramStr.deleteCharAt(paramStr.length() - 1); //remove last &                                                                
                }
            }
            
            // construct URL
            if(method.equalsIgnoreCase("GET")){
                if(paramStr.length() == 0){
                    urlObj = new URL(serviceUrl);
                } else{
                    urlObj = new URL(serviceUrl+"?"+paramStr); 
                }    
            }
            if(method.equalsIgnoreCase("POST")){
                urlObj = new URL(serviceUrl);
            }
            
            // open connection
            connection = (HttpURLConnection) urlObj.openConnection();
            
			// set bearer token, forward user token to server 
            if (accessToken != null){
				connection.setRequestProperty("authorization", "bearer "+ accessToken);
			}
            connection.setReadTimeout(httpTimeoutRead);
            connection.setConnectTimeout(httpTimeoutConnect);
            connection.setDoInput(true);
            if(method.equalsIgnoreCase("POST")){
                connection.setDoOutput(true);
                if(paramStr.length() != 0){
                    wr = new DataOutputStream(connection.getOutputStream());
                    wr.writeBytes(paramStr.toString());
                    wr.flush();
                }
            }
            
            // prepare request
            connection.connect();
            int respCode = connection.getResponseCode();
            
            if(respCode == 401) throw new Exception("Security error");
            else if(respCode == 408) throw new Exception("Session timeout");
            else if(respCode == 500) throw new Exception("Server failed to process request, Method: "+method+", URL: "+serviceUrl);
            else if(respCode == 403) throw new Exception("Security error");
            else if(respCode == 404) throw new Exception("Page not found");
            
            resp = "SUCCESS";
            
        } catch (MalformedURLException e){
        	resp = "ERROR: Invalid URL";
        	Log.e(LOG_TAG, "ERROR: Invalid URL"+e+", Method: "+method+", URL: "+serviceUrl);
        } catch (SocketTimeoutException e){
        	resp = "ERROR: Connection Timeout, too long waiting.";
            Log.e(LOG_TAG, "ERROR: Connection Timeout, too long waiting."+e+", Method: "+method+", URL: "+serviceUrl);
        } catch (IOException e){
            // Set explicitly here, unlike in send, although it matches the initial default.
            resp = "ERROR: Unable to connect server.";
            Log.e(LOG_TAG, "ERROR: Unable to connect server."+e+", Method: "+method+", URL: "+serviceUrl);
        } catch (Exception e) {
            Log.e(LOG_TAG, e+", Method: "+method+", URL: "+serviceUrl);
            resp = "ERROR: "+e.getMessage();
        } finally {
	        //Close 
	        try {
	                if(wr != null) wr.close();
	                // There is no input stream to close because the body is never opened.
	                if(connection != null) connection.disconnect();
	        } catch(IOException e){
	                Log.e(LOG_TAG, e+"");
	        }
        }        
        return resp;
    }
    
    /**
     * Any exception from the logout is printed and swallowed, so the request method still returns
     * its message.
     */
    public static void forceLogout(Context context) {
        try {
            Log.e(LOG_TAG, "Force Logout");
            AppNavigatorLib.logout(context);
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }

    /**
     * Concatenates lines with their terminators removed, so "a\nb" comes back as "ab". Decodes
     * with the platform default charset and leaves closing the stream to the caller.
     */
    public static String readResponse(InputStream inputStream) throws IOException{
        StringBuilder resp = new StringBuilder();
        InputStreamReader in = new InputStreamReader(inputStream);
        BufferedReader buff = new BufferedReader(in);
        String line;
        do {
            line = buff.readLine();
            if (line != null){
                resp.append(line);
            }
        } while (line != null);
        
        return resp.toString();
    }
    
    /**
     * Case-insensitive prefix check after trimming: " Error: x" gives true and "OK" gives false. A
     * null message counts as an error.
     */
    public static boolean hasError(String msg) {
        if (msg != null)
            return msg.trim().toLowerCase().startsWith("error");
        return true; 
    }
    
    /**
     * Same rule with the prefix "failed": " FAILED " gives true, and null also gives true.
     */
    public static boolean isFailed(String msg) {
        if (msg != null)
            return msg.trim().toLowerCase().startsWith("failed");
        return true; 
    }
    
    /**
     * Checks for wifi, mobile and any active connection, returns true if one of them is available
     */
    @SuppressWarnings("deprecation")
    public static boolean hasConnection(ConnectivityManager connManager){
        // A missing manager is treated as connected.
        if(connManager == null) return true;
        
        //check WIFI connectivity
        NetworkInfo nInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Checks Wi-Fi first, then mobile, then the active network, and returns true at the first
        // one that reports connected.
        if(nInfo != null && nInfo.isConnected()) return true;
        
        //check MOBILE connectivity
        nInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(nInfo != null && nInfo.isConnected()) return true;
        
        //check for any active connectivity
        nInfo = connManager.getActiveNetworkInfo();
        if(nInfo != null && nInfo.isConnected()) return true;
        
        //no connection available
        return false;
    }
     
}
