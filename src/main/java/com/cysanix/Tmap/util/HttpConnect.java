/*
 * Builds URLConnection objects for GET and POST requests and parses XML responses into DOM
 * documents. The MapUtils flags decide how MapUtils.mApiKey is attached. mIsMapOp adds an appKey
 * query parameter and header, and mIsMapPickat adds a bizAppId parameter. When neither flag is
 * set, GET adds no key and POST goes through postHttp. Checked failures are swallowed and show up
 * as a null return. getDownloadFromUrl, getDocument and getDownloadFromPostUrl rethrow runtime
 * exceptions.
 */
package com.cysanix.Tmap.util;

import android.util.Log;

import com.cysanix.Tmap.MapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 
 * 정보 요청을 하기 위한 통신 모듈 
 *
 */
public class HttpConnect {
	private static final String TAG = "HttpConnect";
	/**
	 * Get방식으로 URLConnection 생성
	 * 
	 * @param pStrURL 호출URL
	 * @return URLConnection
	 */
	public static URLConnection getDownloadFromUrl(String pStrURL) {

		String strURL = pStrURL;
		URL aURL = null;
		URLConnection conn = null;

		try {
			//Get방식 URL에 API 키 추가
			if( MapUtils.mIsMapOp ) {
				StringBuilder sb = new StringBuilder();
				sb.append( strURL );
				sb.append( "&appKey=" ).append( MapUtils.mApiKey );
				strURL = sb.toString();
			} else if( MapUtils.mIsMapPickat ) {
				StringBuilder sb = new StringBuilder();
				sb.append( strURL );
				sb.append( "&bizAppId=" ).append( MapUtils.mApiKey );
				strURL = sb.toString();
			}

			aURL = new URL( strURL );

			conn = aURL.openConnection();
			// These 35-second timeouts are longer than the 5 seconds used by the other connection
			// builders.
			conn.setConnectTimeout( 35000 );
			conn.setReadTimeout( 35000 );

			if( MapUtils.mIsMapOp ) {
				conn.setRequestProperty( "appKey", MapUtils.mApiKey );
			}
		}catch (RuntimeException ex) {
			throw ex;
		}catch (Exception e) {
		}

		// Null if the URL is malformed or openConnection fails. openConnection does not connect,
		// so the request is made on the first read.
		return conn;
	}

	/**
	 * URLConnection에서 Document를 만든다
	 * 
	 * @param conn URLConnection
	 * @return Document Xml document
	 */
	public static Document getDocument( URLConnection conn ) {

		InputStream is = null;
		InputStreamReader isr = null;
		Document doc = null;

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// External entity resolution is turned off so a response cannot pull in outside
				// files or URLs; parsers that reject these features are used unchanged.
				dbf.setFeature( "http://xml.org/sax/features/external-general-entities", false );
				dbf.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			}catch (Exception e) {
				//지원하지 않는 파서에서는 무시
			}
			DocumentBuilder docBuilder = dbf.newDocumentBuilder();
			is = conn.getInputStream();
			// The reader decodes bytes with the platform default charset, so the document's own
			// encoding declaration does not control decoding.
			isr = new InputStreamReader( is );
			// Parsing reads the response, connecting first if needed. A checked failure is logged
			// and doc stays null.
			doc = docBuilder.parse(new InputSource(isr));
		}catch (RuntimeException ex) {
			throw ex;
		}catch (Exception e) {
			Log.e( TAG, "Failed to read XML document", e );
		}finally {
			if( is != null ) {
				MapUtils.closeStream( is );
			}
			if( isr != null ) {
				MapUtils.closeStream( isr );
			}
		}
		return doc;
	}

	/**
	 * Post방식으로 URLConnection 생성
	 * 
	 * @param pStrURL 호출URL
	 * @param params 파라미터
	 * @param isJSON JSON 전송 여부
	 * @return URLConnection
	 */
	public static URLConnection getDownloadFromPostUrl( String pStrURL, String params, boolean isJSON ) {

		String strURL = pStrURL;
		HttpURLConnection conn = null;

		try {
			// Both the Op and Pickat paths go through postHttps, which also sends the key as an
			// appKey header. Any other configuration posts the URL unchanged through postHttp.
			if( MapUtils.mIsMapOp ) {
				StringBuilder sb = new StringBuilder();
				sb.append( strURL );
				sb.append( "&appKey=" ).append( MapUtils.mApiKey );
				conn = postHttps( sb.toString(), params, isJSON );
			} else if( MapUtils.mIsMapPickat ) {
				StringBuilder sb = new StringBuilder();
				sb.append( strURL );
				sb.append( "&bizAppId=" ).append( MapUtils.mApiKey );
				conn = postHttps( sb.toString(), params, isJSON );
			} else {
				//기타
				StringBuilder sb = new StringBuilder();
				sb.append( strURL );
				conn = postHttp( sb.toString(), params, isJSON );
			}

		}catch (RuntimeException ex) {
			throw ex;
		}catch (Exception e) {
		}
		return conn;
	}

	/**
	 * Http 호출을 위한 HttpURLConnection 생성
	 * 
	 * @param strURL 호출URL
	 * @return HttpURLConnection
	 */
	public static HttpURLConnection getHttp( String strURL ) {

		HttpURLConnection conn = null;

		try {

			URL aURL = new URL(strURL);
			// A non-HTTP URL fails this cast; the ClassCastException lands in the last catch and
			// null is returned.
			conn = (HttpURLConnection) aURL.openConnection();
			conn.setConnectTimeout( 5000 );
			conn.setReadTimeout( 5000 );

		}catch ( MalformedURLException e ) {
			return null;
		}catch ( IOException e ) {
			return null;
		}catch (Exception e) {
		}

		return conn;
	}

	/**
	 * Https 호출을 위한 HttpsURLConnection 생성
	 * 
	 * @param strURL 호출URL
	 * @return HttpsURLConnection
	 */
	public static HttpsURLConnection getHttps( String strURL ) {

		trustAllHosts();
		HttpsURLConnection conn = null;

		try {
			URL aURL = new URL( strURL );
			conn = (HttpsURLConnection) aURL.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestProperty( "appKey", MapUtils.mApiKey );
		}catch ( MalformedURLException e ) {
			return null;
		}catch ( IOException e ) {
			return null;
		}catch ( Exception e ) {
			return null;
		}

		return conn;
	}

	/**
	 * Post(https) 호출을 위한 HttpsURLConnection 생성
	 * 
	 * @param strURL 호출URL
	 * @return HttpsURLConnection
	 */
	public static HttpsURLConnection postHttps( String strURL, String params, boolean isJSON ) {

		trustAllHosts();
		HttpsURLConnection conn = null;

		try {

			URL aURL = new URL( strURL );
			conn = (HttpsURLConnection) aURL.openConnection();
			conn.setConnectTimeout( 5000 );
			conn.setReadTimeout( 5000 );
			if( isJSON ) conn.setRequestProperty( "Content-Type", "application/json" );
			conn.setRequestProperty( "appKey", MapUtils.mApiKey );
			conn.setRequestProperty( "Accept", "application/xml" );
			try { conn.setRequestMethod( "POST" ); } catch (final ProtocolException ex) {}
			conn.setDoInput( true );
			conn.setDoOutput( true );

		}catch ( MalformedURLException e ) {
			return null;
		}catch ( IOException e ) {
			return null;
		}catch ( Exception e ) {
			return null;
		}
		OutputStream os = null;
		try {
			// getOutputStream opens the connection, so every header must be set before this point.
			// params is sent as UTF-8, and a null params ends in the catch-all with a null return.
			os = conn.getOutputStream();
			os.write(params.getBytes("UTF-8"));
			os.flush();
			os.close();
		}catch (MalformedURLException e) {
			return null;
		}catch ( IOException e ) {
			return null;
		}catch ( Exception e ) {
			return null;
		}finally {
			if( os != null ) {
				try { os.close(); } catch ( IOException e ) {}
			}
		}

		// The request has already been sent; the caller reads the response from this connection,
		// for example with getDocument.
		return conn;
	}

	/**
	 * Post(http) 호출을 위한 HttpURLConnection 생성
	 * 
	 * @param strURL 호출URL
	 * @return HttpURLConnection
	 */
	public static HttpURLConnection postHttp( String strURL, String params, boolean isJSON ) {

		// Same steps as postHttps, but without the TLS context setup and without the appKey
		// header.
		HttpURLConnection conn = null;

		try {
			URL aURL = new URL( strURL );
			conn = (HttpURLConnection) aURL.openConnection();
			conn.setConnectTimeout( 5000 );
			conn.setReadTimeout( 5000 );
			if( isJSON ) conn.setRequestProperty( "Content-Type", "application/json" );
			conn.setRequestProperty( "Accept", "application/xml" );
			try { conn.setRequestMethod( "POST" ); } catch (final ProtocolException ex) {}
			conn.setDoInput( true );
			conn.setDoOutput( true );
		}catch ( MalformedURLException e ) {
			return null;
		}catch ( IOException e ) {
			return null;
		}catch ( Exception e ) {
			return null;
		}
		OutputStream os = null;
		try {
			os = conn.getOutputStream();
			os.write(params.getBytes("UTF-8"));
			os.flush();
			os.close();
		}catch (MalformedURLException e) {
			return null;
		}catch ( IOException e ) {
			return null;
		}catch ( Exception e ) {
			return null;
		}finally {
			if( os != null ) {
				try { os.close(); } catch ( IOException e ) {}
			}
		}

		return conn;
	}

	/**
	 * Runs the TLS context setup, then returns a new DefaultHttpClient with default settings.
	 */
	public static HttpClient getDefaultHttpClient() {

		trustAllHosts();
		return new DefaultHttpClient();
	}

	/**
	 * 기본 트러스트 매니저로 TLS SSLContext를 초기화한다.
	 */
	private static void trustAllHosts(){

		// Null key and trust managers make init use the platform defaults. Any failure is ignored,
		// so callers carry on either way.
		try{
			SSLContext sc = SSLContext.getInstance( "TLS" );
			sc.init( null, null, new SecureRandom() );
		}catch( Exception e ) {
		}
	}

	/**
	 * Returns the node value of the first child of the first descendant named tagName, e.g.
	 * "Seoul" for <name>Seoul</name>. It returns null when no such element exists or the element
	 * is empty; if the first child is an element, its node value is also null.
	 */
	public static String getContentFromNode(Element aParent, String tagName) {
		NodeList targetNodeList = aParent.getElementsByTagName(tagName);
		if( targetNodeList.getLength() > 0 && targetNodeList.item(0).getFirstChild() != null ){
			return targetNodeList.item(0).getFirstChild().getNodeValue();
		}else{
			return null;
		}
	}
}
