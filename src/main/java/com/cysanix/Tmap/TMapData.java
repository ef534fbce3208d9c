/*
 * Wraps a remote map web service that answers in XML. Each request method builds a query URL or a
 * form body under the static dataUrl prefix, fetches the response through HttpConnect, and copies
 * chosen element texts into TMapPOIItem, TMapAddressInfo, BizCategory, TMapLabelInfo or
 * TMapPolyLine objects. Many operations come in pairs. One variant blocks and returns the result
 * or throws checked exceptions; the other does the same work on a new thread and passes the result
 * to a listener on that thread. setBaseUrl must run before any request, because baseUrl and
 * dataUrl are static and start as null. The prediction-route calls turn a nested map into a JSON
 * body with the recursive toJSON helpers.
 */
package com.cysanix.Tmap;

import com.cysanix.Tmap.util.HttpConnect;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds no per-request state apart from the boundary fields, so one instance can serve any number
 * of calls. The URL prefix, the response-code listener and the autocomplete cache are static and
 * are shared by every instance in the process.
 */
public class TMapData {
	/**
	 * Static and shared by all instances; it stays null until setBaseUrl is called. checkApiKey
	 * reads it directly to build the "/tlp/js" address in its second branch.
	 */
	private static String baseUrl = null;
	/**
	 * The prefix to which almost every request appends its service path. Because a null String
	 * appended to a StringBuilder becomes the text "null", a request built before setBaseUrl has
	 * been called starts with that text instead of a host.
	 */
	private static String dataUrl = null;
	/**
	 * The four bounds are read only by checkBoundary. The X pair (124 to 133) limits the argument
	 * that callers send as the longitude, and the Y pair (32 to 39) limits the argument sent as
	 * the latitude. Both tests are exclusive.
	 */
	private double X_MIN = 124;
	private double X_MAX = 133;
	private double Y_MIN = 32;
	private double Y_MAX = 39;

	/**
	 * One listener shared by every instance, because the field is static;
	 * setResponseCodeInfoCallBack writes it, and so can any caller directly. While it is null, no
	 * status is reported. getDownloadFromUrl and getDownloadFromPostUrl read it, often on worker
	 * threads.
	 */
	public static OnResponseCodeInfoCallback responseCodeListener;
	
	/**
	 * Picks the route endpoint and the pass-point rule in the typed path methods. CAR_PATH maps to
	 * "routes", PEDESTRIAN_PATH to "routes/pedestrian" and BICYCLE_PATH to "routes/bicycle". For
	 * pass points, car routes keep Placemarks whose pointType starts with "B", and the other two
	 * types keep those starting with "PP".
	 */
	public enum TMapPathType{
		CAR_PATH, PEDESTRIAN_PATH, BICYCLE_PATH,
	}

	/**
	 * Called on the worker thread started by findReverseLabel, and only when the download and the
	 * parsing finish without an exception.
	 */
	public interface findReverseLabelCallBack {
		void onReverseLabelCallBack(TMapLabelInfo info);
	}
	
	/**
	 * Receives null in two cases: coordinates outside the checkBoundary box, or a response that
	 * has no addressInfo element. Otherwise it receives the fullAddress text of the last
	 * addressInfo element.
	 */
	public interface ConvertGPSToAddressListenerCallback {
		void onConvertToGPSToAddress(String strAddress);
	}
	/**
	 * Receives null when the point is outside the box or no document came back. Otherwise it
	 * receives a TMapAddressInfo whose fields are all unset if the response had no addressInfo
	 * element.
	 */
	public interface reverseGeocodingListenerCallback {
		void onReverseGeocoding(TMapAddressInfo info);
	}

	/**
	 * Shared by findAllPOI, findPoiAreaDataByName and findPOIDetailInfo, so one listener can
	 * receive lists built from three different response shapes. In each of these async methods the
	 * list can be empty, and it is never null.
	 */
	public interface FindAllPOIListenerCallback {
		void onFindAllPOI(ArrayList<TMapPOIItem> poiItem);
	}
	
	/**
	 * Depending on the overload, a missing document gives null while a document without poi
	 * elements gives an empty list. Listeners therefore need to handle both.
	 */
	public interface FindAddressPOIListenerCallback {
		void onFindAddressPOI(ArrayList<TMapPOIItem> poiItem);
	}
	
	/**
	 * The overload without a count passes an empty list when no document arrives, while the
	 * overload with a count passes null in that case.
	 */
	public interface FindTitlePOIListenerCallback {
		void onFindTitlePOI(ArrayList<TMapPOIItem> poiItem);
	}
	
	/**
	 * All three async findAroundNamePOI overloads pass null both when no document arrives and when
	 * it has no poi element. They pass a non-empty list otherwise.
	 */
	public interface FindAroundNamePOIListenerCallback {
		void onFindAroundNamePOI(ArrayList<TMapPOIItem> poiItem);
	}
	
	/**
	 * Receives the list built from every bizCategory element, in document order. The list is
	 * empty, not null, when the download fails.
	 */
	public interface BizCategoryListenerCallback {
		void onGetBizCategory(ArrayList<BizCategory> bizcategory);
	}
	
	/**
	 * The polyline passed here is always a new object. It has no points when the response lacked
	 * LineString or Placemark coordinates, or when the download failed.
	 */
	public interface FindPathDataListenerCallback {
		void onFindPathData(TMapPolyLine polyLine);
	}

	/**
	 * Receives the raw parsed response document, or null when the download helper failed, so
	 * listeners do their own XML traversal.
	 */
	public interface FindPathDataAllListenerCallback {
		void onFindPathDataAll(Document doc);
	}
	
	/**
	 * Receives the prediction-route response document, or null on download failure. It is not
	 * called at all when the JSON body could not be built.
	 */
	public interface FindTimeMachineCarPathListenerCallback {
		void onFindTimeMachineCarPath(Document doc);
	}
	
	/**
	 * Always called once the request has been attempted, even after an encoding failure, with a
	 * list that may be empty.
	 */
	public interface FindAroundKeywordPOIListenerCallback {
		void onFindAroundKeywordPOI(ArrayList<TMapPOIItem> poiItem);
	}
	
	/**
	 * Receives the suggestion keywords, either fresh from the service or from the static autoName
	 * cache of earlier identical keywords.
	 */
	public interface AutoCompleteListenerCallback {
		void onAutoComplete(ArrayList<String> name);
	}
	/**
	 * Being static, the new base redirects every TMapData instance at once. For example, a base of
	 * "X" gives a dataUrl of "X/tmap/". A base that already ends with a slash produces a double
	 * slash before "tmap".
	 */
	public static void setBaseUrl(String url) {
		baseUrl = url;
		dataUrl = baseUrl + "/tmap/";
	}
	
	/**
	 * Receives "OK" on an HTTP 200 response. Otherwise it receives the error message taken from
	 * the XML body, a fixed fallback message, or the message of a caught checked exception, which
	 * may be null.
	 */
	protected interface CheckKeyResultListenerCallback {
		void onCheckKeyResult(String version);
	}
	
	/**
	 * Checks the API key on a background thread. When MapUtils.mIsMapOp is set it calls the "js"
	 * endpoint under dataUrl with type and mobileVersion. When only MapUtils.mIsMapPickat is set
	 * it calls "/tlp/js" directly under baseUrl with the key as bizAppId. When neither flag is set
	 * it returns without a request and without any callback. On success it sets
	 * MapUtils.isVerifyApiKey before notifying the listener.
	 */
	protected static void checkApiKey(final String aType, final CheckKeyResultListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				// A client is obtained per check and its connection manager is shut down in the
				// finally block. The finally block also runs on the early return taken when
				// neither flag is set.
				HttpClient client = HttpConnect.getDefaultHttpClient();
				try {
					StringBuilder url = new StringBuilder();	
					if(MapUtils.mIsMapOp) 
					{
						// dataUrl already ends in "/tmap/", so this branch requests "…/tmap/js?…".
						// The other branch bypasses that prefix and builds its path from baseUrl.
						url.append(dataUrl + "js?version=1&format=xml");
						url.append("&type=").append(aType);
						url.append("&mobileVersion=").append(MapUtils.mVersion);
					}
					else if(MapUtils.mIsMapPickat)
					{
						url.append(baseUrl+"/tlp/js?type=MOBILE");
						url.append("&bizAppId=").append(MapUtils.mApiKey);
					}
					else return;
					
					HttpGet get = new HttpGet(url.toString());
					// Both branches send MapUtils.mApiKey in the appKey header; the second branch
					// also repeats it in the bizAppId query parameter.
					get.setHeader("appKey", MapUtils.mApiKey);
			        HttpResponse response = client.execute(get);

			        // Only status 200 counts as success. Any other code, including other 2xx
			        // codes, falls through to the XML error parsing below.
			        if(response.getStatusLine().getStatusCode() == 200) {
			        	// The flag is set before the listener runs, so code inside the callback
			        	// already sees the key as verified.
			        	MapUtils.isVerifyApiKey = true;
			        	aListener.onCheckKeyResult("OK");
			        	return;
			        }
			        
			        // A non-200 body must be XML. If it is not, builder.parse throws SAXException
			        // and the listener receives that exception's message instead.
			        InputStream iStream = response.getEntity().getContent();
					DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					Document doc = builder.parse(iStream);
					
					String msg = null;
					if(doc != null) {
						// Each error element overwrites msg, so with several error elements the
						// message of the last one is reported.
						NodeList errorString = doc.getElementsByTagName("error");				
						for (int i = 0; i < errorString.getLength(); i++) {
							Element e = (Element)errorString.item(i);				
							msg = HttpConnect.getContentFromNode(e, "message");
						}
						
						// Without any error element the listener gets a fixed Korean failure
						// message rather than null.
						if(msg == null)
							msg = "ApiKey 인증에 실패 했습니다.";
						
						aListener.onCheckKeyResult(msg);
					}
					iStream.close();
				} catch (ParserConfigurationException e) {
					// Each checked failure is reported through the same listener, so callers
					// cannot tell a transport error from a rejected key except by the message
					// text.
					aListener.onCheckKeyResult(e.getMessage());
				} catch (SAXException e) {
					aListener.onCheckKeyResult(e.getMessage());
				} catch (ClientProtocolException e) {
					aListener.onCheckKeyResult(e.getMessage());
				} catch (IOException e) {
					aListener.onCheckKeyResult(e.getMessage());
				}finally {
					// Runs on every exit path, including the early return and caught exceptions,
					// so the per-call client is always released.
					client.getConnectionManager().shutdown();
				}
			}
		};
		aThread.start();
	}
	
	/**
	 * Fire-and-forget request to the same "js" endpoint that checkApiKey uses. It runs only when
	 * MapUtils.mIsMapOp is set, reports nothing back, and ignores transport errors.
	 */
	protected static void checkInitMap(final String aType) {
		Thread aThread = new Thread() {
			public void run() {
				HttpClient client = HttpConnect.getDefaultHttpClient();
				try {
					StringBuilder url = new StringBuilder();	
					if(MapUtils.mIsMapOp) 
					{
						url.append(dataUrl + "js?version=1&format=xml");
						url.append("&type=").append(aType);
						url.append("&mobileVersion=").append(MapUtils.mVersion);
					}
					else return;
				
					HttpGet get = new HttpGet(url.toString());
					get.setHeader("appKey", MapUtils.mApiKey);
					// Reading the status code forces the request to execute; the value itself is
					// discarded.
					client.execute(get).getStatusLine().getStatusCode();
			        
				} catch (ClientProtocolException e) {
					
				} catch (IOException e) {
					
				}finally {
					client.getConnectionManager().shutdown();
				}
			}
		};
		aThread.start();
	}
	
	/**
	 * Blocking call that reports one invocation result to the statistics endpoint and returns true
	 * only when the server answers 200 with "OK" as the first text of the first result element.
	 * Every exception is caught, including the NullPointerException raised when no result element
	 * exists, and all of them yield false.
	 */
	public static boolean invokeStatistics(String apiKey, String invokeCate, boolean isSuccess){

		// The success flag is sent as the two-letter code "su" or "fa".
		String result_invoke = "fa";
		if(isSuccess)
			result_invoke = "su";
		
		StringBuilder url = new StringBuilder();
		// apiKey and invokeCate are appended without URL encoding, so they must already be safe to
		// place in a query string.
		url.append(dataUrl).append("invokeStatistics?version=1&format=xml");
		url.append("&bizAppId=").append(apiKey);
		url.append("&invokeCate=").append(invokeCate);
		url.append("&invokeResult=").append(result_invoke);
		
		boolean result = false;		
		try {
			HttpsURLConnection conn = HttpConnect.getHttps(url.toString());
			
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				DocumentBuilder builder =  DocumentBuilderFactory.newInstance().newDocumentBuilder();
						
				InputStream iStream = conn.getInputStream();
				// Wrapping the reader in an InputSource makes the parser use the reader's
				// platform-default decoding rather than any encoding named in the XML declaration.
				InputStreamReader isReader = new InputStreamReader(iStream);
				try {
					Document doc = builder.parse(new InputSource(isReader));
					
					NodeList nList = doc.getElementsByTagName("result");
					// getFirstChild is the text node of the element. An empty result element gives
					// null here, the next line throws, and the outer catch turns that into false.
					Node node = nList.item(0).getFirstChild();
					if(node.getNodeValue().equals("OK"))
						result = true;
				} finally {
					// Both closes run even when parsing throws, before the exception reaches the
					// outer catch blocks.
					if(iStream != null)
						MapUtils.closeStream(iStream);
					if(isReader != null)
						MapUtils.closeStream(isReader);
				}
			}
		}
		catch (SAXException e){}
		catch (Exception e){}
		
		return result;
	}
	
	/**
	 * Static and asynchronous. It sends the point and zoom level with MapUtils.mBizAppId and
	 * copies id, coordinates and name from the last poiInfo element into a TMapLabelInfo. If the
	 * response has no poiInfo element, the listener gets the fresh object with its default field
	 * values. Every exception, runtime ones included, is swallowed, and no callback is made in
	 * that case.
	 */
	public static void findReverseLabel(final TMapPoint sourceGpsPoint, final int zoomLevel, final findReverseLabelCallBack aListener){
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				TMapLabelInfo result = new TMapLabelInfo();
				StringBuilder url = new StringBuilder();	
				try {
					// mBizAppId is concatenated raw, so it must already be URL-safe.
					url.append(dataUrl).append("geo/reverseLabel?version=1&format=xml&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&bizAppId="+MapUtils.mBizAppId);
					url.append("&centerLat=").append(sourceGpsPoint.getLatitude());
					url.append("&centerLon=").append(sourceGpsPoint.getLongitude());
					url.append("&reqLevel=").append(zoomLevel);
					
					// Because the method is static it cannot use the private instance helper
					// getDownloadFromUrl, so it calls HttpConnect itself and the response-code
					// listener is not told about this request.
					URLConnection conn = HttpConnect.getDownloadFromUrl(url.toString());
					// If this document is null, the getElementsByTagName call below throws, the
					// catch swallows it, and the listener is not called.
					doc = HttpConnect.getDocument(conn);
					
					NodeList nList = doc.getElementsByTagName("poiInfo");			
					// Each iteration overwrites the same result object, so only the last poiInfo
					// element's values reach the listener.
					for (int i = 0; i < nList.getLength(); i++) {
						Element e = (Element)nList.item(i);
						result.id = HttpConnect.getContentFromNode(e, "id");
						result.labelLat = HttpConnect.getContentFromNode(e, "poiLat");
						result.labelLon = HttpConnect.getContentFromNode(e, "poiLon");
						result.labelName = HttpConnect.getContentFromNode(e, "name");
					}
					
					aListener.onReverseLabelCallBack(result);
				} catch (Exception e) {
				}
			}
		};
		aThread.start();
	}
	/**
	 * Blocking reverse geocode that returns only the full address text. gpsX is sent as lat and
	 * gpsY as lon, and the address type is fixed to A02. It returns null when the point fails
	 * checkBoundary, when the download yields no document, or when no addressInfo element exists;
	 * otherwise it returns the fullAddress of the last addressInfo element.
	 */
	public String convertGpsToAddress(double gpsX, double gpsY) throws MalformedURLException, IOException,
			ParserConfigurationException, FactoryConfigurationError, SAXException {
		String result = null;
		Document doc = null;
		
		if (checkBoundary(gpsX, gpsY)) {
			// For coordinates inside the boundary box, Double.toString gives plain decimals such
			// as "37.5", and encoding leaves them unchanged.
			String latitude = URLEncoder.encode(Double.toString(gpsX), "UTF-8");
			String longitude = URLEncoder.encode(Double.toString(gpsY), "UTF-8");
			
			StringBuilder url = new StringBuilder();
			url.append(dataUrl);
			url.append("geo/reversegeocoding?version=1&coordType=WGS84GEO&addressType=A02&format=xml");
			url.append("&lat=").append(latitude);
			url.append("&lon=").append(longitude);
			
			// The helper reports the status under the label "convertGpsToAddress" and returns null
			// on an IOException, which this method treats the same as an empty answer.
			doc = getDownloadFromUrl(url.toString(), "convertGpsToAddress");
			if (doc != null) {
				NodeList nList = doc.getElementsByTagName("addressInfo");	
				for (int i = 0; i < nList.getLength(); i++) {						
					Element e = (Element)nList.item(i);	
					result = HttpConnect.getContentFromNode(e, "fullAddress");
				}
			}
		}
		return result;
	}
	
	/**
	 * Same request as the blocking variant, run on a new thread. An out-of-box point is answered
	 * with null at once, without a request. Because the catch takes Exception, runtime failures
	 * are swallowed too, and the listener is simply not called.
	 */
	public void convertGpsToAddress(final double gpsX, final double gpsY, final ConvertGPSToAddressListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				try {
					if(!checkBoundary(gpsX, gpsY)){
						aListener.onConvertToGPSToAddress(null);
					} else{
						String latitude = URLEncoder.encode(Double.toString(gpsX), "UTF-8");
						String longitude = URLEncoder.encode(Double.toString(gpsY), "UTF-8");
						
						StringBuilder url = new StringBuilder();	
						url.append(dataUrl).append("geo/reversegeocoding?version=1&coordType=WGS84GEO&addressType=A02&format=xml");
						url.append("&lat=").append(latitude);
						url.append("&lon=").append(longitude);
						
						String addressText = null;
						doc = getDownloadFromUrl(url.toString(), "convertGpsToAddress");
						if (doc != null) {
							NodeList  newsItems = doc.getElementsByTagName("addressInfo");
							for (int i = 0; i < newsItems.getLength(); i++) {						
								Element e = (Element)newsItems.item(i);				
								addressText = HttpConnect.getContentFromNode(e, "fullAddress");
							}
						}
						aListener.onConvertToGPSToAddress(addressText);
					}
				} catch (Exception e) {
				}
			}
		};
		aThread.start();
	}
	
	/**
	 * Accepts a point only when both values lie strictly inside the box. For example, (37.5,
	 * 127.0) passes; (39.0, 127.0) fails because 39 is not below Y_MAX; and swapped values (127.0,
	 * 37.5) fail because 127 is far above Y_MAX.
	 */
	private boolean checkBoundary(double gpsX, double gpsY) {	
		boolean result = false;
		if (gpsX > Y_MIN && gpsX < Y_MAX) {
			if (gpsY > X_MIN && gpsY < X_MAX) {
				result = true;
			}
		}
		return result;
		
	}
	/**
	 * Blocking reverse geocode with a caller-chosen address type, which is URL-encoded. It returns
	 * null when the point fails checkBoundary or no document arrives. Otherwise it returns a new
	 * TMapAddressInfo filled from the last addressInfo element, with every field left unset when
	 * no such element exists.
	 */
	public TMapAddressInfo reverseGeocoding(double gpsX, double gpsY, String addressType) throws MalformedURLException,
			IOException, ParserConfigurationException, FactoryConfigurationError,
			SAXException {
		TMapAddressInfo result = null;
		Document doc = null;
		
		if (checkBoundary(gpsX, gpsY)) {	

			String latitude = URLEncoder.encode(Double.toString(gpsX), "UTF-8");
			String longitude = URLEncoder.encode(Double.toString(gpsY), "UTF-8");
			String type = URLEncoder.encode(addressType, "UTF-8");
			
			StringBuilder url = new StringBuilder();	
			url.append(dataUrl).append("geo/reversegeocoding?version=1&coordType=WGS84GEO&format=xml");
			url.append("&lat=").append(latitude);
			url.append("&lon=").append(longitude);
			url.append("&addressType=").append(type);
			
			doc = getDownloadFromUrl(url.toString(), "reverseGeocoding");
			if (doc != null) {
				result = new TMapAddressInfo();
				NodeList nList = doc.getElementsByTagName("addressInfo");	

				// Every field is reassigned in each iteration, so only the last addressInfo
				// element's values survive. A tag missing from that element gets whatever
				// HttpConnect.getContentFromNode returns for it.
				for (int i = 0; i < nList.getLength(); i++) {			
					Element e = (Element)nList.item(i);			
					result.strFullAddress = HttpConnect.getContentFromNode(e, "fullAddress");
					result.strAddressType = HttpConnect.getContentFromNode(e, "addressType");
					result.strCity_do = HttpConnect.getContentFromNode(e, "city_do");
					result.strGu_gun = HttpConnect.getContentFromNode(e, "gu_gun");
					result.strLegalDong = HttpConnect.getContentFromNode(e, "legalDong");
					result.strLegalDongCode = HttpConnect.getContentFromNode(e, "legalDongCode");
					result.strRi = HttpConnect.getContentFromNode(e, "ri");
					result.strRoadName = HttpConnect.getContentFromNode(e, "roadName");
					result.strBuildingIndex= HttpConnect.getContentFromNode(e, "buildingIndex");
					result.strBuildingName= HttpConnect.getContentFromNode(e, "buildingName");
					result.strMappingDistance= HttpConnect.getContentFromNode(e, "mappingDistance");
					result.strRoadCode= HttpConnect.getContentFromNode(e, "roadCode");
					result.strBunji= HttpConnect.getContentFromNode(e, "bunji");
				}
			}
		}
		return result;
	}

	/**
	 * Runs the same request on a new thread. A RuntimeException is rethrown and ends the thread
	 * without a callback; checked exceptions are swallowed, also without a callback.
	 */
	public void reverseGeocoding(final double gpsX, final double gpsY, final String addressType,  final reverseGeocodingListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				try {
					TMapAddressInfo result = null;
					if(!checkBoundary(gpsX, gpsY)){
						aListener.onReverseGeocoding(null);
					} else{
						String latitude = URLEncoder.encode(Double.toString(gpsX), "UTF-8");
						String longitude = URLEncoder.encode(Double.toString(gpsY), "UTF-8");
						String type = URLEncoder.encode(addressType, "UTF-8");
						
						StringBuilder url = new StringBuilder();	
						url.append(dataUrl).append("geo/reversegeocoding?version=1&coordType=WGS84GEO&format=xml");
						url.append("&lat=").append(latitude);
						url.append("&lon=").append(longitude);
						url.append("&addressType=").append(type);
						
						doc = getDownloadFromUrl(url.toString(), "reverseGeocoding");
						if (doc != null) {
							result = new TMapAddressInfo();
							NodeList nList = doc.getElementsByTagName("addressInfo");				
							for (int i = 0; i < nList.getLength(); i++) {							
								Element e = (Element)nList.item(i);	
								result.strFullAddress = HttpConnect.getContentFromNode(e, "fullAddress");
								result.strAddressType = HttpConnect.getContentFromNode(e, "addressType");
								result.strCity_do = HttpConnect.getContentFromNode(e, "city_do");
								result.strGu_gun = HttpConnect.getContentFromNode(e, "gu_gun");
								result.strLegalDong = HttpConnect.getContentFromNode(e, "legalDong");
								result.strLegalDongCode = HttpConnect.getContentFromNode(e, "legalDongCode");
								result.strRi = HttpConnect.getContentFromNode(e, "ri");
								result.strRoadName = HttpConnect.getContentFromNode(e, "roadName");
								result.strBuildingIndex= HttpConnect.getContentFromNode(e, "buildingIndex");
								result.strBuildingName= HttpConnect.getContentFromNode(e, "buildingName");
								result.strMappingDistance= HttpConnect.getContentFromNode(e, "mappingDistance");
								result.strRoadCode= HttpConnect.getContentFromNode(e, "roadCode");
								result.strBunji= HttpConnect.getContentFromNode(e, "bunji");
							}
						}
						aListener.onReverseGeocoding(result);
					}
				} catch (RuntimeException ex) {
					// Rethrowing lets programming errors surface as an uncaught exception on the
					// worker thread instead of disappearing in the general catch below.
					throw ex;
				} catch (Exception e) {
				}
			}
		};
		aThread.start();
	}

	/**
	 * Blocking keyword search over all POIs using the server's default result count. It returns
	 * null when the download fails or the response has no poi element. Otherwise it returns one
	 * TMapPOIItem per poi element, in document order, so callers must check for null before
	 * iterating.
	 */
	public ArrayList<TMapPOIItem> findAllPOI(String strData) throws MalformedURLException,
			IOException, ParserConfigurationException, FactoryConfigurationError,
			SAXException {
		ArrayList<TMapPOIItem> result = null;
		ArrayList<TMapPOIItem> alPOI = new ArrayList<TMapPOIItem>();
		Document doc = null;
		
		String searchKey= URLEncoder.encode(strData, "UTF-8");
		
		StringBuilder url = new StringBuilder();	
		url.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=xml");
		url.append("&searchKeyword=").append(searchKey);

		doc = getDownloadFromUrl(url.toString(), "findAllPOI");
		if (doc != null) {
			NodeList newsItems = doc.getElementsByTagName("poi");
			// This guard is what turns an empty answer into null rather than an empty list; the
			// count overload of the same method returns an empty list instead.
			if (newsItems.getLength() >= 1) {
				for (int i = 0; i < newsItems.getLength(); i++) {
					TMapPOIItem tItem = new TMapPOIItem();

					Element e = (Element) newsItems.item(i);
					tItem.id = HttpConnect.getContentFromNode(e, "id");
					tItem.name = HttpConnect.getContentFromNode(e, "name");
					tItem.telNo = HttpConnect.getContentFromNode(e, "telNo");
					tItem.frontLat = HttpConnect.getContentFromNode(e, "frontLat");
					tItem.frontLon = HttpConnect.getContentFromNode(e, "frontLon");
					tItem.noorLat = HttpConnect.getContentFromNode(e, "noorLat");				
					tItem.noorLon = HttpConnect.getContentFromNode(e, "noorLon");
					tItem.upperAddrName = HttpConnect.getContentFromNode(e, "upperAddrName");
					tItem.middleAddrName = HttpConnect.getContentFromNode(e, "middleAddrName");
					tItem.lowerAddrName= HttpConnect.getContentFromNode(e, "lowerAddrName");
					tItem.detailAddrName= HttpConnect.getContentFromNode(e, "detailAddrName");
					tItem.firstNo = HttpConnect.getContentFromNode(e, "firstNo");
					tItem.secondNo = HttpConnect.getContentFromNode(e, "secondNo");
					tItem.upperBizName= HttpConnect.getContentFromNode(e, "upperBizName");
					tItem.middleBizName= HttpConnect.getContentFromNode(e, "middleBizName");
					tItem.lowerBizName= HttpConnect.getContentFromNode(e, "lowerBizName");
					tItem.rpFlag= HttpConnect.getContentFromNode(e, "rpFlag");
					tItem.parkFlag= HttpConnect.getContentFromNode(e, "parkFlag");
					tItem.detailInfoFlag = HttpConnect.getContentFromNode(e, "detailInfoFlag");
					tItem.desc = HttpConnect.getContentFromNode(e, "desc");
					tItem.distance = HttpConnect.getContentFromNode(e, "distance");
					tItem.radius = HttpConnect.getContentFromNode(e, "radius");
					
					alPOI.add(tItem);
				}
				result = alPOI;
			}
		}

		return result;
	}
	
	/**
	 * Like findAllPOI(String) but with a requested count, and it returns an empty list, not null,
	 * both on download failure and when nothing matches. Counts are clamped before sending: 0 or
	 * less becomes 20 and anything above 200 becomes 200, so 0 → 20, 35 → 35, 500 → 200.
	 */
	public ArrayList<TMapPOIItem> findAllPOI(String strData, int nSearchCount) throws MalformedURLException,
	IOException, ParserConfigurationException, FactoryConfigurationError,
	SAXException {
		ArrayList<TMapPOIItem> alPOI = new ArrayList<TMapPOIItem>();
		Document doc = null;
		
		String searchKey= URLEncoder.encode(strData, "UTF-8");
		
		StringBuilder url = new StringBuilder();	
		url.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=xml");
		url.append("&searchKeyword=").append(searchKey);
		if(nSearchCount <= 0) nSearchCount = 20;
		else if(nSearchCount > 200) nSearchCount = 200;
		url.append("&count=").append(nSearchCount);
		
		doc = getDownloadFromUrl(url.toString(), "findAllPOI");
		if (doc != null) {
			NodeList newsItems = doc.getElementsByTagName("poi");
			for (int i = 0; i < newsItems.getLength(); i++) {
				TMapPOIItem tItem = new TMapPOIItem();

				Element e = (Element) newsItems.item(i);
				tItem.id = HttpConnect.getContentFromNode(e, "id");
				tItem.name = HttpConnect.getContentFromNode(e, "name");
				tItem.telNo = HttpConnect.getContentFromNode(e, "telNo");
				tItem.frontLat = HttpConnect.getContentFromNode(e, "frontLat");
				tItem.frontLon = HttpConnect.getContentFromNode(e, "frontLon");
				tItem.noorLat = HttpConnect.getContentFromNode(e, "noorLat");				
				tItem.noorLon = HttpConnect.getContentFromNode(e, "noorLon");
				tItem.upperAddrName = HttpConnect.getContentFromNode(e, "upperAddrName");
				tItem.middleAddrName = HttpConnect.getContentFromNode(e, "middleAddrName");
				tItem.lowerAddrName= HttpConnect.getContentFromNode(e, "lowerAddrName");
				tItem.detailAddrName= HttpConnect.getContentFromNode(e, "detailAddrName");
				tItem.firstNo = HttpConnect.getContentFromNode(e, "firstNo");
				tItem.secondNo = HttpConnect.getContentFromNode(e, "secondNo");
				tItem.upperBizName= HttpConnect.getContentFromNode(e, "upperBizName");
				tItem.middleBizName= HttpConnect.getContentFromNode(e, "middleBizName");
				tItem.lowerBizName= HttpConnect.getContentFromNode(e, "lowerBizName");
				tItem.rpFlag= HttpConnect.getContentFromNode(e, "rpFlag");
				tItem.parkFlag= HttpConnect.getContentFromNode(e, "parkFlag");
				tItem.detailInfoFlag = HttpConnect.getContentFromNode(e, "detailInfoFlag");
				tItem.desc = HttpConnect.getContentFromNode(e, "desc");
				tItem.distance = HttpConnect.getContentFromNode(e, "distance");
				tItem.radius = HttpConnect.getContentFromNode(e, "radius");
				
				alPOI.add(tItem);
			}
		}

		return alPOI;
	}

	/**
	 * Async form of findAllPOI(String). Unlike the blocking form it passes an empty list, never
	 * null, for both a failed download and zero matches. Checked exceptions are swallowed without
	 * a callback.
	 */
	public void findAllPOI(final String strData, final FindAllPOIListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				try {
					ArrayList<TMapPOIItem> alPOI = new ArrayList<TMapPOIItem>();
					
					String searchKey= URLEncoder.encode(strData, "UTF-8");
					
					StringBuilder url = new StringBuilder();	
					url.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=xml");
					url.append("&searchKeyword=").append(searchKey);
					
					doc = getDownloadFromUrl(url.toString(), "findAllPOI");
					if (doc != null) {
						NodeList newsItems = doc.getElementsByTagName("poi");	
						for (int i = 0; i < newsItems.getLength(); i++) {
							TMapPOIItem tItem = new TMapPOIItem();

							Element e = (Element) newsItems.item(i);
							tItem.id = HttpConnect.getContentFromNode(e, "id");
							tItem.name = HttpConnect.getContentFromNode(e, "name");
							tItem.telNo = HttpConnect.getContentFromNode(e, "telNo");
							tItem.frontLat = HttpConnect.getContentFromNode(e, "frontLat");
							tItem.frontLon = HttpConnect.getContentFromNode(e, "frontLon");
							tItem.noorLat = HttpConnect.getContentFromNode(e, "noorLat");				
							tItem.noorLon = HttpConnect.getContentFromNode(e, "noorLon");
							tItem.upperAddrName = HttpConnect.getContentFromNode(e, "upperAddrName");
							tItem.middleAddrName = HttpConnect.getContentFromNode(e, "middleAddrName");
							tItem.lowerAddrName= HttpConnect.getContentFromNode(e, "lowerAddrName");
							tItem.detailAddrName= HttpConnect.getContentFromNode(e, "detailAddrName");
							tItem.firstNo = HttpConnect.getContentFromNode(e, "firstNo");
							tItem.secondNo = HttpConnect.getContentFromNode(e, "secondNo");
							tItem.upperBizName= HttpConnect.getContentFromNode(e, "upperBizName");
							tItem.middleBizName= HttpConnect.getContentFromNode(e, "middleBizName");
							tItem.lowerBizName= HttpConnect.getContentFromNode(e, "lowerBizName");
							tItem.rpFlag= HttpConnect.getContentFromNode(e, "rpFlag");
							tItem.parkFlag= HttpConnect.getContentFromNode(e, "parkFlag");
							tItem.detailInfoFlag = HttpConnect.getContentFromNode(e, "detailInfoFlag");
							tItem.desc = HttpConnect.getContentFromNode(e, "desc");
							tItem.distance = HttpConnect.getContentFromNode(e, "distance");
							tItem.radius = HttpConnect.getContentFromNode(e, "radius");
							
							alPOI.add(tItem);
						}
					}
					aListener.onFindAllPOI(alPOI);
				}
				catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
				}
			}
		};
		aThread.start();
	}
	
	/**
	 * Async form with a count. The clamp is applied while building the URL, with the same mapping
	 * as the blocking overload (0 → 20, 500 → 200); the final nSearchCount parameter itself stays
	 * unchanged.
	 */
	public void findAllPOI(final String strData, final int nSearchCount, final FindAllPOIListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				try {
					ArrayList<TMapPOIItem> alPOI = new ArrayList<TMapPOIItem>();
					
					String searchKey= URLEncoder.encode(strData, "UTF-8");
					
					StringBuilder url = new StringBuilder();	
					url.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=xml");
					url.append("&searchKeyword=").append(searchKey);
					if(nSearchCount <= 0) url.append("&count=").append(20);
					else if(nSearchCount > 200) url.append("&count=").append(200);
					else url.append("&count=").append(nSearchCount);
					
					doc = getDownloadFromUrl(url.toString(), "findAllPOI");
					if (doc != null) {
						NodeList newsItems = doc.getElementsByTagName("poi");
						for (int i = 0; i < newsItems.getLength(); i++) {
							TMapPOIItem tItem = new TMapPOIItem();

							Element e = (Element) newsItems.item(i);
							tItem.id = HttpConnect.getContentFromNode(e, "id");
							tItem.name = HttpConnect.getContentFromNode(e, "name");
							tItem.telNo = HttpConnect.getContentFromNode(e, "telNo");
							tItem.frontLat = HttpConnect.getContentFromNode(e, "frontLat");
							tItem.frontLon = HttpConnect.getContentFromNode(e, "frontLon");
							tItem.noorLat = HttpConnect.getContentFromNode(e, "noorLat");				
							tItem.noorLon = HttpConnect.getContentFromNode(e, "noorLon");
							tItem.upperAddrName = HttpConnect.getContentFromNode(e, "upperAddrName");
							tItem.middleAddrName = HttpConnect.getContentFromNode(e, "middleAddrName");
							tItem.lowerAddrName= HttpConnect.getContentFromNode(e, "lowerAddrName");
							tItem.detailAddrName= HttpConnect.getContentFromNode(e, "detailAddrName");
							tItem.firstNo = HttpConnect.getContentFromNode(e, "firstNo");
							tItem.secondNo = HttpConnect.getContentFromNode(e, "secondNo");
							tItem.upperBizName= HttpConnect.getContentFromNode(e, "upperBizName");
							tItem.middleBizName= HttpConnect.getContentFromNode(e, "middleBizName");
							tItem.lowerBizName= HttpConnect.getContentFromNode(e, "lowerBizName");
							tItem.rpFlag= HttpConnect.getContentFromNode(e, "rpFlag");
							tItem.parkFlag= HttpConnect.getContentFromNode(e, "parkFlag");
							tItem.detailInfoFlag = HttpConnect.getContentFromNode(e, "detailInfoFlag");
							tItem.desc = HttpConnect.getContentFromNode(e, "desc");
							tItem.distance = HttpConnect.getContentFromNode(e, "distance");
							tItem.radius = HttpConnect.getContentFromNode(e, "radius");
							
							alPOI.add(tItem);
						}

					}
					aListener.onFindAllPOI(alPOI);
				}
				catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
				}
			}
		};
		aThread.start();
	}

	/**
	 * Sends the same searchType=all query as findAllPOI and parses the same fields; only the label
	 * reported to the response-code listener differs. Like findAllPOI(String), it returns null
	 * when the download fails or nothing matches.
	 */
	public ArrayList<TMapPOIItem> findAddressPOI(String strData) throws MalformedURLException,
			IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {
		ArrayList<TMapPOIItem> result = null;
		ArrayList<TMapPOIItem> alPOI = new ArrayList<TMapPOIItem>();
		Document doc = null;
		
		String searchKey= URLEncoder.encode(strData, "UTF-8");
		
		StringBuilder url = new StringBuilder();	
		url.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=xml");
		url.append("&searchKeyword=").append(searchKey);
		
		doc = getDownloadFromUrl(url.toString(), "findAddressPOI");
		if (doc != null) {
			NodeList newsItems = doc.getElementsByTagName("poi");
			if (newsItems.getLength() >= 1) {
				for (int i = 0; i < newsItems.getLength(); i++) {
					TMapPOIItem tItem = new TMapPOIItem();

					Element e = (Element) newsItems.item(i);
					tItem.id = HttpConnect.getContentFromNode(e, "id");
					tItem.name = HttpConnect.getContentFromNode(e, "name");
					tItem.telNo = HttpConnect.getContentFromNode(e, "telNo");
					tItem.frontLat = HttpConnect.getContentFromNode(e, "frontLat");
					tItem.frontLon = HttpConnect.getContentFromNode(e, "frontLon");
					tItem.noorLat = HttpConnect.getContentFromNode(e, "noorLat");				
					tItem.noorLon = HttpConnect.getContentFromNode(e, "noorLon");
					tItem.upperAddrName = HttpConnect.getContentFromNode(e, "upperAddrName");
					tItem.middleAddrName = HttpConnect.getContentFromNode(e, "middleAddrName");
					tItem.lowerAddrName= HttpConnect.getContentFromNode(e, "lowerAddrName");
					tItem.detailAddrName= HttpConnect.getContentFromNode(e, "detailAddrName");
					tItem.firstNo = HttpConnect.getContentFromNode(e, "firstNo");
					tItem.secondNo = HttpConnect.getContentFromNode(e, "secondNo");
					tItem.upperBizName= HttpConnect.getContentFromNode(e, "upperBizName");
					tItem.middleBizName= HttpConnect.getContentFromNode(e, "middleBizName");
					tItem.lowerBizName= HttpConnect.getContentFromNode(e, "lowerBizName");
					tItem.rpFlag= HttpConnect.getContentFromNode(e, "rpFlag");
					tItem.parkFlag= HttpConnect.getContentFromNode(e, "parkFlag");
					tItem.detailInfoFlag = HttpConnect.getContentFromNode(e, "detailInfoFlag");
					tItem.desc = HttpConnect.getContentFromNode(e, "desc");
					tItem.distance = HttpConnect.getContentFromNode(e, "distance");
					tItem.radius = HttpConnect.getContentFromNode(e, "radius");
					
					alPOI.add(tItem);
				}
				result = alPOI;
			}
		}

		return result;
	}
	
	/**
	 * With a clamped count (0 or less → 20, above 200 → 200). It returns null for both a failed
	 * download and an answer without poi elements, and a list otherwise.
	 */
	public ArrayList<TMapPOIItem> findAddressPOI(String strData, int nSearchCount) throws MalformedURLException,
	IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {
		ArrayList<TMapPOIItem> alPOI = new ArrayList<TMapPOIItem>();
		Document doc = null;
		
		String searchKey= URLEncoder.encode(strData, "UTF-8");
		
		StringBuilder url = new StringBuilder();	
		url.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=xml");
		url.append("&searchKeyword=").append(searchKey);
		if(nSearchCount <= 0) nSearchCount = 20;
		else if(nSearchCount > 200) nSearchCount = 200;
		url.append("&count=").append(nSearchCount);
		
		doc = getDownloadFromUrl(url.toString(), "findAddressPOI");
		if (doc != null) {
			NodeList newsItems = doc.getElementsByTagName("poi");
			if (newsItems.getLength() >= 1) {
				for (int i = 0; i < newsItems.getLength(); i++) {
					TMapPOIItem tItem = new TMapPOIItem();

					Element e = (Element) newsItems.item(i);
					tItem.id = HttpConnect.getContentFromNode(e, "id");
					tItem.name = HttpConnect.getContentFromNode(e, "name");
					tItem.telNo = HttpConnect.getContentFromNode(e, "telNo");
					tItem.frontLat = HttpConnect.getContentFromNode(e, "frontLat");
					tItem.frontLon = HttpConnect.getContentFromNode(e, "frontLon");
					tItem.noorLat = HttpConnect.getContentFromNode(e, "noorLat");				
					tItem.noorLon = HttpConnect.getContentFromNode(e, "noorLon");
					tItem.upperAddrName = HttpConnect.getContentFromNode(e, "upperAddrName");
					tItem.middleAddrName = HttpConnect.getContentFromNode(e, "middleAddrName");
					tItem.lowerAddrName= HttpConnect.getContentFromNode(e, "lowerAddrName");
					tItem.detailAddrName= HttpConnect.getContentFromNode(e, "detailAddrName");
					tItem.firstNo = HttpConnect.getContentFromNode(e, "firstNo");
					tItem.secondNo = HttpConnect.getContentFromNode(e, "secondNo");
					tItem.upperBizName= HttpConnect.getContentFromNode(e, "upperBizName");
					tItem.middleBizName= HttpConnect.getContentFromNode(e, "middleBizName");
					tItem.lowerBizName= HttpConnect.getContentFromNode(e, "lowerBizName");
					tItem.rpFlag= HttpConnect.getContentFromNode(e, "rpFlag");
					tItem.parkFlag= HttpConnect.getContentFromNode(e, "parkFlag");
					tItem.detailInfoFlag = HttpConnect.getContentFromNode(e, "detailInfoFlag");
					tItem.desc = HttpConnect.getContentFromNode(e, "desc");
					tItem.distance = HttpConnect.getContentFromNode(e, "distance");
					tItem.radius = HttpConnect.getContentFromNode(e, "radius");
					
					alPOI.add(tItem);
				}
			}
			else
				alPOI = null;
		}
		else
			alPOI = null;

		return alPOI;
	}
	
	/**
	 * Async form: the listener gets null only when no document arrives, and an empty list when the
	 * document has no poi element.
	 */
	public void findAddressPOI(final String strData, final FindAddressPOIListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				try {
					ArrayList<TMapPOIItem> alPOI = new ArrayList<TMapPOIItem>();
					
					String searchKey= URLEncoder.encode(strData, "UTF-8");
					
					StringBuilder url = new StringBuilder();	
					url.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=xml");
					url.append("&searchKeyword=").append(searchKey);
					
					doc = getDownloadFromUrl(url.toString(), "findAddressPOI");
					if (doc != null) {
						NodeList newsItems = doc.getElementsByTagName("poi");
						for (int i = 0; i < newsItems.getLength(); i++) {
							TMapPOIItem tItem = new TMapPOIItem();

							Element e = (Element) newsItems.item(i);
							tItem.id = HttpConnect.getContentFromNode(e, "id");
							tItem.name = HttpConnect.getContentFromNode(e, "name");
							tItem.telNo = HttpConnect.getContentFromNode(e, "telNo");
							tItem.frontLat = HttpConnect.getContentFromNode(e, "frontLat");
							tItem.frontLon = HttpConnect.getContentFromNode(e, "frontLon");
							tItem.noorLat = HttpConnect.getContentFromNode(e, "noorLat");				
							tItem.noorLon = HttpConnect.getContentFromNode(e, "noorLon");
							tItem.upperAddrName = HttpConnect.getContentFromNode(e, "upperAddrName");
							tItem.middleAddrName = HttpConnect.getContentFromNode(e, "middleAddrName");
							tItem.lowerAddrName= HttpConnect.getContentFromNode(e, "lowerAddrName");
							tItem.detailAddrName= HttpConnect.getContentFromNode(e, "detailAddrName");
							tItem.firstNo = HttpConnect.getContentFromNode(e, "firstNo");
							tItem.secondNo = HttpConnect.getContentFromNode(e, "secondNo");
							tItem.upperBizName= HttpConnect.getContentFromNode(e, "upperBizName");
							tItem.middleBizName= HttpConnect.getContentFromNode(e, "middleBizName");
							tItem.lowerBizName= HttpConnect.getContentFromNode(e, "lowerBizName");
							tItem.rpFlag= HttpConnect.getContentFromNode(e, "rpFlag");
							tItem.parkFlag= HttpConnect.getContentFromNode(e, "parkFlag");
							tItem.detailInfoFlag = HttpConnect.getContentFromNode(e, "detailInfoFlag");
							tItem.desc = HttpConnect.getContentFromNode(e, "desc");
							tItem.distance = HttpConnect.getContentFromNode(e, "distance");
							tItem.radius = HttpConnect.getContentFromNode(e, "radius");
							
							alPOI.add(tItem);
						}

					}
					else
						alPOI = null;
					aListener.onFindAddressPOI(alPOI);
				}
				catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
				}
			}
		};
		aThread.start();
	}
	
	/**
	 * Async form with the same count clamp as the blocking overload. It passes null for a missing
	 * document and an empty list for a document without matches.
	 */
	public void findAddressPOI(final String strData, final int nSearchCount, final FindAddressPOIListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				try {

					ArrayList<TMapPOIItem> alPOI = new ArrayList<TMapPOIItem>();
					
					String searchKey= URLEncoder.encode(strData, "UTF-8");
					
					StringBuilder url = new StringBuilder();	
					url.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=xml");
					url.append("&searchKeyword=").append(searchKey);
					if(nSearchCount <= 0) url.append("&count=").append(20);
					else if(nSearchCount > 200) url.append("&count=").append(200);
					else url.append("&count=").append(nSearchCount);
					
					doc = getDownloadFromUrl(url.toString(), "findAddressPOI");
					if (doc != null) {
						NodeList newsItems = doc.getElementsByTagName("poi");
						for (int i = 0; i < newsItems.getLength(); i++) {
							TMapPOIItem tItem = new TMapPOIItem();

							Element e = (Element) newsItems.item(i);
							tItem.id = HttpConnect.getContentFromNode(e, "id");
							tItem.name = HttpConnect.getContentFromNode(e, "name");
							tItem.telNo = HttpConnect.getContentFromNode(e, "telNo");
							tItem.frontLat = HttpConnect.getContentFromNode(e, "frontLat");
							tItem.frontLon = HttpConnect.getContentFromNode(e, "frontLon");
							tItem.noorLat = HttpConnect.getContentFromNode(e, "noorLat");				
							tItem.noorLon = HttpConnect.getContentFromNode(e, "noorLon");
							tItem.upperAddrName = HttpConnect.getContentFromNode(e, "upperAddrName");
							tItem.middleAddrName = HttpConnect.getContentFromNode(e, "middleAddrName");
							tItem.lowerAddrName= HttpConnect.getContentFromNode(e, "lowerAddrName");
							tItem.detailAddrName= HttpConnect.getContentFromNode(e, "detailAddrName");
							tItem.firstNo = HttpConnect.getContentFromNode(e, "firstNo");
							tItem.secondNo = HttpConnect.getContentFromNode(e, "secondNo");
							tItem.upperBizName= HttpConnect.getContentFromNode(e, "upperBizName");
							tItem.middleBizName= HttpConnect.getContentFromNode(e, "middleBizName");
							tItem.lowerBizName= HttpConnect.getContentFromNode(e, "lowerBizName");
							tItem.rpFlag= HttpConnect.getContentFromNode(e, "rpFlag");
							tItem.parkFlag= HttpConnect.getContentFromNode(e, "parkFlag");
							tItem.detailInfoFlag = HttpConnect.getContentFromNode(e, "detailInfoFlag");
							tItem.desc = HttpConnect.getContentFromNode(e, "desc");
							tItem.distance = HttpConnect.getContentFromNode(e, "distance");
							tItem.radius = HttpConnect.getContentFromNode(e, "radius");
							
							alPOI.add(tItem);
						}
					}
					else
						alPOI = null;
					aListener.onFindAddressPOI(alPOI);
				}
				catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
				}
			}
		};
		aThread.start();
	}

	/**
	 * Same query as findAllPOI, labelled "findTitlePOI" for the response-code listener. It returns
	 * null when the download fails and an empty list when the response has no poi element.
	 */
	public ArrayList<TMapPOIItem> findTitlePOI(String strData) throws MalformedURLException,
			IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {
		ArrayList<TMapPOIItem> alPOI = new ArrayList<TMapPOIItem>();
		Document doc = null;
		
		String searchKey= URLEncoder.encode(strData, "UTF-8");
		
		StringBuilder url = new StringBuilder();	
		url.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=xml");
		url.append("&searchKeyword=").append(searchKey);
		
		doc = getDownloadFromUrl(url.toString(), "findTitlePOI");
		if (doc != null) {
			NodeList newsItems = doc.getElementsByTagName("poi");
			for (int i = 0; i < newsItems.getLength(); i++) {
				TMapPOIItem tItem = new TMapPOIItem();

				Element e = (Element) newsItems.item(i);
				tItem.id = HttpConnect.getContentFromNode(e, "id");
				tItem.name = HttpConnect.getContentFromNode(e, "name");
				tItem.telNo = HttpConnect.getContentFromNode(e, "telNo");
				tItem.frontLat = HttpConnect.getContentFromNode(e, "frontLat");
				tItem.frontLon = HttpConnect.getContentFromNode(e, "frontLon");
				tItem.noorLat = HttpConnect.getContentFromNode(e, "noorLat");				
				tItem.noorLon = HttpConnect.getContentFromNode(e, "noorLon");
				tItem.upperAddrName = HttpConnect.getContentFromNode(e, "upperAddrName");
				tItem.middleAddrName = HttpConnect.getContentFromNode(e, "middleAddrName");
				tItem.lowerAddrName= HttpConnect.getContentFromNode(e, "lowerAddrName");
				tItem.detailAddrName= HttpConnect.getContentFromNode(e, "detailAddrName");
				tItem.firstNo = HttpConnect.getContentFromNode(e, "firstNo");
				tItem.secondNo = HttpConnect.getContentFromNode(e, "secondNo");
				tItem.upperBizName= HttpConnect.getContentFromNode(e, "upperBizName");
				tItem.middleBizName= HttpConnect.getContentFromNode(e, "middleBizName");
				tItem.lowerBizName= HttpConnect.getContentFromNode(e, "lowerBizName");
				tItem.rpFlag= HttpConnect.getContentFromNode(e, "rpFlag");
				tItem.parkFlag= HttpConnect.getContentFromNode(e, "parkFlag");
				tItem.detailInfoFlag = HttpConnect.getContentFromNode(e, "detailInfoFlag");
				tItem.desc = HttpConnect.getContentFromNode(e, "desc");
				tItem.distance = HttpConnect.getContentFromNode(e, "distance");
				tItem.radius = HttpConnect.getContentFromNode(e, "radius");
				
				alPOI.add(tItem);
			}
		}
		else
			alPOI = null;

		return alPOI;
	}
	
	/**
	 * Count-limited form with the usual clamp (0 or less → 20, above 200 → 200) and the same
	 * null-versus-empty rule as the overload without a count.
	 */
	public ArrayList<TMapPOIItem> findTitlePOI(String strData, int nSearchCount) throws MalformedURLException,
	IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {
		ArrayList<TMapPOIItem> alPOI = new ArrayList<TMapPOIItem>();
		Document doc = null;
		
		String searchKey= URLEncoder.encode(strData, "UTF-8");
		
		StringBuilder url = new StringBuilder();	
		url.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=xml");
		url.append("&searchKeyword=").append(searchKey);
		if(nSearchCount <= 0) nSearchCount = 20;
		else if(nSearchCount > 200) nSearchCount = 200;
		url.append("&count=").append(nSearchCount);
		
		doc = getDownloadFromUrl(url.toString(), "findTitlePOI");
		if (doc != null) {
			NodeList newsItems = doc.getElementsByTagName("poi");
			for (int i = 0; i < newsItems.getLength(); i++) {
				TMapPOIItem tItem = new TMapPOIItem();

				Element e = (Element) newsItems.item(i);
				tItem.id = HttpConnect.getContentFromNode(e, "id");
				tItem.name = HttpConnect.getContentFromNode(e, "name");
				tItem.telNo = HttpConnect.getContentFromNode(e, "telNo");
				tItem.frontLat = HttpConnect.getContentFromNode(e, "frontLat");
				tItem.frontLon = HttpConnect.getContentFromNode(e, "frontLon");
				tItem.noorLat = HttpConnect.getContentFromNode(e, "noorLat");				
				tItem.noorLon = HttpConnect.getContentFromNode(e, "noorLon");
				tItem.upperAddrName = HttpConnect.getContentFromNode(e, "upperAddrName");
				tItem.middleAddrName = HttpConnect.getContentFromNode(e, "middleAddrName");
				tItem.lowerAddrName= HttpConnect.getContentFromNode(e, "lowerAddrName");
				tItem.detailAddrName= HttpConnect.getContentFromNode(e, "detailAddrName");
				tItem.firstNo = HttpConnect.getContentFromNode(e, "firstNo");
				tItem.secondNo = HttpConnect.getContentFromNode(e, "secondNo");
				tItem.upperBizName= HttpConnect.getContentFromNode(e, "upperBizName");
				tItem.middleBizName= HttpConnect.getContentFromNode(e, "middleBizName");
				tItem.lowerBizName= HttpConnect.getContentFromNode(e, "lowerBizName");
				tItem.rpFlag= HttpConnect.getContentFromNode(e, "rpFlag");
				tItem.parkFlag= HttpConnect.getContentFromNode(e, "parkFlag");
				tItem.detailInfoFlag = HttpConnect.getContentFromNode(e, "detailInfoFlag");
				tItem.desc = HttpConnect.getContentFromNode(e, "desc");
				tItem.distance = HttpConnect.getContentFromNode(e, "distance");
				tItem.radius = HttpConnect.getContentFromNode(e, "radius");
				
				alPOI.add(tItem);
			}
		}
		else
			alPOI = null;

		return alPOI;
	}

	/**
	 * Async form that passes an empty list in both failure cases, because it never resets the list
	 * to null, unlike the async overload with a count.
	 */
	public void findTitlePOI(final String strData, final FindTitlePOIListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				try {
					ArrayList<TMapPOIItem> alPOI = new ArrayList<TMapPOIItem>();
					
					String searchKey= URLEncoder.encode(strData, "UTF-8");
					
					StringBuilder url = new StringBuilder();	
					url.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=xml");
					url.append("&searchKeyword=").append(searchKey);
					
					doc = getDownloadFromUrl(url.toString(), "findTitlePOI");
					if (doc != null) {
						NodeList newsItems = doc.getElementsByTagName("poi");
						for (int i = 0; i < newsItems.getLength(); i++) {
							TMapPOIItem tItem = new TMapPOIItem();

							Element e = (Element) newsItems.item(i);
							tItem.id = HttpConnect.getContentFromNode(e, "id");
							tItem.name = HttpConnect.getContentFromNode(e, "name");
							tItem.telNo = HttpConnect.getContentFromNode(e, "telNo");
							tItem.frontLat = HttpConnect.getContentFromNode(e, "frontLat");
							tItem.frontLon = HttpConnect.getContentFromNode(e, "frontLon");
							tItem.noorLat = HttpConnect.getContentFromNode(e, "noorLat");				
							tItem.noorLon = HttpConnect.getContentFromNode(e, "noorLon");
							tItem.upperAddrName = HttpConnect.getContentFromNode(e, "upperAddrName");
							tItem.middleAddrName = HttpConnect.getContentFromNode(e, "middleAddrName");
							tItem.lowerAddrName= HttpConnect.getContentFromNode(e, "lowerAddrName");
							tItem.detailAddrName= HttpConnect.getContentFromNode(e, "detailAddrName");
							tItem.firstNo = HttpConnect.getContentFromNode(e, "firstNo");
							tItem.secondNo = HttpConnect.getContentFromNode(e, "secondNo");
							tItem.upperBizName= HttpConnect.getContentFromNode(e, "upperBizName");
							tItem.middleBizName= HttpConnect.getContentFromNode(e, "middleBizName");
							tItem.lowerBizName= HttpConnect.getContentFromNode(e, "lowerBizName");
							tItem.rpFlag= HttpConnect.getContentFromNode(e, "rpFlag");
							tItem.parkFlag= HttpConnect.getContentFromNode(e, "parkFlag");
							tItem.detailInfoFlag = HttpConnect.getContentFromNode(e, "detailInfoFlag");
							tItem.desc = HttpConnect.getContentFromNode(e, "desc");
							tItem.distance = HttpConnect.getContentFromNode(e, "distance");
							tItem.radius = HttpConnect.getContentFromNode(e, "radius");
							
							alPOI.add(tItem);
						}

					}
					
					aListener.onFindTitlePOI(alPOI);
				}
				catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
				}
			}
		};
		aThread.start();
	}
	
	/**
	 * Async form with a count. It passes null when no document arrives and an empty list when no
	 * poi element is present.
	 */
	public void findTitlePOI(final String strData, final int nSearchCount, final FindTitlePOIListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				try {
					ArrayList<TMapPOIItem> alPOI = new ArrayList<TMapPOIItem>();
					
					String searchKey= URLEncoder.encode(strData, "UTF-8");
					
					StringBuilder url = new StringBuilder();	
					url.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=xml");
					url.append("&searchKeyword=").append(searchKey);
					if(nSearchCount <= 0) url.append("&count=").append(20);
					else if(nSearchCount > 200) url.append("&count=").append(200);
					else url.append("&count=").append(nSearchCount);
					
					doc = getDownloadFromUrl(url.toString(), "findTitlePOI");
					if (doc != null) {
						NodeList newsItems = doc.getElementsByTagName("poi");
						for (int i = 0; i < newsItems.getLength(); i++) {
							TMapPOIItem tItem = new TMapPOIItem();

							Element e = (Element) newsItems.item(i);
							tItem.id = HttpConnect.getContentFromNode(e, "id");
							tItem.name = HttpConnect.getContentFromNode(e, "name");
							tItem.telNo = HttpConnect.getContentFromNode(e, "telNo");
							tItem.frontLat = HttpConnect.getContentFromNode(e, "frontLat");
							tItem.frontLon = HttpConnect.getContentFromNode(e, "frontLon");
							tItem.noorLat = HttpConnect.getContentFromNode(e, "noorLat");				
							tItem.noorLon = HttpConnect.getContentFromNode(e, "noorLon");
							tItem.upperAddrName = HttpConnect.getContentFromNode(e, "upperAddrName");
							tItem.middleAddrName = HttpConnect.getContentFromNode(e, "middleAddrName");
							tItem.lowerAddrName= HttpConnect.getContentFromNode(e, "lowerAddrName");
							tItem.detailAddrName= HttpConnect.getContentFromNode(e, "detailAddrName");
							tItem.firstNo = HttpConnect.getContentFromNode(e, "firstNo");
							tItem.secondNo = HttpConnect.getContentFromNode(e, "secondNo");
							tItem.upperBizName= HttpConnect.getContentFromNode(e, "upperBizName");
							tItem.middleBizName= HttpConnect.getContentFromNode(e, "middleBizName");
							tItem.lowerBizName= HttpConnect.getContentFromNode(e, "lowerBizName");
							tItem.rpFlag= HttpConnect.getContentFromNode(e, "rpFlag");
							tItem.parkFlag= HttpConnect.getContentFromNode(e, "parkFlag");
							tItem.detailInfoFlag = HttpConnect.getContentFromNode(e, "detailInfoFlag");
							tItem.desc = HttpConnect.getContentFromNode(e, "desc");
							tItem.distance = HttpConnect.getContentFromNode(e, "distance");
							tItem.radius = HttpConnect.getContentFromNode(e, "radius");
							
							alPOI.add(tItem);
						}

					}
					else
						alPOI = null;
					
					aListener.onFindTitlePOI(alPOI);
				}
				catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
				}
			}
		};
		aThread.start();
	}

	/**
	 * Blocking search near a point by category names with searchType=name. The categories string
	 * is URL-encoded, and radius and count are left to the server. It returns an empty list, not
	 * null, both on download failure and when nothing matches. Besides the common address fields,
	 * each item gets roadName, buildingNo1/2 and merchanFlag, but no business names, desc or
	 * distance.
	 */
	public ArrayList<TMapPOIItem> findAroundNamePOI(TMapPoint sourceGpsPoint, String categoryNames) throws MalformedURLException,
			IOException, ParserConfigurationException, FactoryConfigurationError,
			SAXException {
		ArrayList<TMapPOIItem> alPOI = new ArrayList<TMapPOIItem>();
		Document doc = null;
		
		StringBuilder url = new StringBuilder();	
		url.append(dataUrl).append("pois/search/around?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&searchType=name&format=xml");
		
		String strCate = URLEncoder.encode(categoryNames, "UTF-8");
		url.append("&categories=").append(strCate);
		
		url.append("&centerLat=").append(sourceGpsPoint.getLatitude());
		url.append("&centerLon=").append(sourceGpsPoint.getLongitude());
		
		doc = getDownloadFromUrl(url.toString(), "findAroundNamePOI");
		if (doc != null) {
			NodeList newsItems = doc.getElementsByTagName("poi");
			for (int i = 0; i < newsItems.getLength(); i++) {
				TMapPOIItem tItem = new TMapPOIItem();

				Element e = (Element) newsItems.item(i);
				tItem.id = HttpConnect.getContentFromNode(e, "id");
				tItem.name = HttpConnect.getContentFromNode(e, "name");
				tItem.telNo = HttpConnect.getContentFromNode(e, "telNo");
				tItem.frontLat = HttpConnect.getContentFromNode(e, "frontLat");
				tItem.frontLon = HttpConnect.getContentFromNode(e, "frontLon");
				tItem.noorLat = HttpConnect.getContentFromNode(e, "noorLat");				
				tItem.noorLon = HttpConnect.getContentFromNode(e, "noorLon");
				tItem.upperAddrName = HttpConnect.getContentFromNode(e, "upperAddrName");
				tItem.middleAddrName = HttpConnect.getContentFromNode(e, "middleAddrName");
				tItem.lowerAddrName= HttpConnect.getContentFromNode(e, "lowerAddrName");
				tItem.detailAddrName= HttpConnect.getContentFromNode(e, "detailAddrName");
				tItem.firstNo = HttpConnect.getContentFromNode(e, "firstNo");
				tItem.secondNo = HttpConnect.getContentFromNode(e, "secondNo");
				tItem.roadName= HttpConnect.getContentFromNode(e, "roadName");
				tItem.buildingNo1 = HttpConnect.getContentFromNode(e, "buildingNo1");
				tItem.buildingNo2= HttpConnect.getContentFromNode(e, "buildingNo2");
				tItem.rpFlag= HttpConnect.getContentFromNode(e, "rpFlag");
				tItem.parkFlag= HttpConnect.getContentFromNode(e, "parkFlag");
				tItem.merchanFlag= HttpConnect.getContentFromNode(e, "merchanFlag");
				tItem.radius = HttpConnect.getContentFromNode(e, "radius");
				
				alPOI.add(tItem);
			}
		}

		return alPOI;
	}
	
	/**
	 * Nearby category search with radius and count. It returns null when the response has no poi
	 * element, but an empty list when the download itself fails, so the two cases can be told
	 * apart.
	 */
	public ArrayList<TMapPOIItem> findAroundNamePOI(TMapPoint sourceGpsPoint, String categoryNames, int nRadius, int nSearchCount) throws MalformedURLException,
	IOException, ParserConfigurationException, FactoryConfigurationError,
	SAXException {
		ArrayList<TMapPOIItem> alPOI = new ArrayList<TMapPOIItem>();
		Document doc = null;
		
		StringBuilder url = new StringBuilder();	
		url.append(dataUrl).append("pois/search/around?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&searchType=name&format=xml");
		
		String strCate = URLEncoder.encode(categoryNames, "UTF-8");
		url.append("&categories=").append(strCate);
		
		url.append("&centerLat=").append(sourceGpsPoint.getLatitude());
		url.append("&centerLon=").append(sourceGpsPoint.getLongitude());
		
		// Radius is held between 1 and 33 inclusive: 0 or -4 becomes 1, 20 stays 20, and 50
		// becomes 33.
		if(nRadius < 1) nRadius = 1;
		else if(nRadius > 33) nRadius = 33;
		url.append("&radius=").append(nRadius);
		
		if(nSearchCount <= 0) nSearchCount = 20;
		else if(nSearchCount > 200) nSearchCount = 200;
		url.append("&count=").append(nSearchCount);
		
		doc = getDownloadFromUrl(url.toString(), "findAroundNamePOI");
		if (doc != null) {
			NodeList  newsItems = doc.getElementsByTagName("poi");
			if (newsItems.getLength()== 0) {
				alPOI = null;
			}
			else{
				for (int i = 0; i < newsItems.getLength(); i++) {
					TMapPOIItem tItem = new TMapPOIItem();
	
					Element e = (Element) newsItems.item(i);
					tItem.id = HttpConnect.getContentFromNode(e, "id");
					tItem.name = HttpConnect.getContentFromNode(e, "name");
					tItem.telNo = HttpConnect.getContentFromNode(e, "telNo");
					tItem.frontLat = HttpConnect.getContentFromNode(e, "frontLat");
					tItem.frontLon = HttpConnect.getContentFromNode(e, "frontLon");
					tItem.noorLat = HttpConnect.getContentFromNode(e, "noorLat");				
					tItem.noorLon = HttpConnect.getContentFromNode(e, "noorLon");
					tItem.upperAddrName = HttpConnect.getContentFromNode(e, "upperAddrName");
					tItem.middleAddrName = HttpConnect.getContentFromNode(e, "middleAddrName");
					tItem.lowerAddrName= HttpConnect.getContentFromNode(e, "lowerAddrName");
					tItem.detailAddrName= HttpConnect.getContentFromNode(e, "detailAddrName");
					tItem.firstNo = HttpConnect.getContentFromNode(e, "firstNo");
					tItem.secondNo = HttpConnect.getContentFromNode(e, "secondNo");
					tItem.roadName= HttpConnect.getContentFromNode(e, "roadName");
					tItem.buildingNo1 = HttpConnect.getContentFromNode(e, "buildingNo1");
					tItem.buildingNo2= HttpConnect.getContentFromNode(e, "buildingNo2");
					tItem.rpFlag= HttpConnect.getContentFromNode(e, "rpFlag");
					tItem.parkFlag= HttpConnect.getContentFromNode(e, "parkFlag");
					tItem.merchanFlag= HttpConnect.getContentFromNode(e, "merchanFlag");
					tItem.radius = HttpConnect.getContentFromNode(e, "radius");
					
					alPOI.add(tItem);
				}
			}
		}

		return alPOI;
	}
	
	/**
	 * Async nearby search without radius or count. Unlike the blocking overloads, the URL carries
	 * no searchType parameter. The listener gets null both for a failed download and for zero
	 * matches, via the separate result variable that is set only after at least one item is
	 * parsed.
	 */
	public void findAroundNamePOI(final TMapPoint sourceGpsPoint, final String categoryNames, final FindAroundNamePOIListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				try {
					ArrayList<TMapPOIItem> result = null;
					ArrayList<TMapPOIItem> alPOI = new ArrayList<TMapPOIItem>();
					
					StringBuilder url = new StringBuilder();	
					url.append(dataUrl).append("pois/search/around?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
					
					String strCate = URLEncoder.encode(categoryNames, "UTF-8");
					url.append("&categories=").append(strCate);
					
					url.append("&centerLat=").append(sourceGpsPoint.getLatitude());
					url.append("&centerLon=").append(sourceGpsPoint.getLongitude());
					
					doc = getDownloadFromUrl(url.toString(), "findAroundNamePOI");
					if (doc != null) {
						NodeList  newsItems = doc.getElementsByTagName("poi");
						if (newsItems.getLength()>= 1) {
							for (int i = 0; i < newsItems.getLength(); i++) {
								TMapPOIItem tItem = new TMapPOIItem();
								Element e = (Element) newsItems.item(i);
								tItem.id = HttpConnect.getContentFromNode(e, "id");
								tItem.name = HttpConnect.getContentFromNode(e, "name");
								tItem.telNo = HttpConnect.getContentFromNode(e, "telNo");
								tItem.frontLat = HttpConnect.getContentFromNode(e, "frontLat");
								tItem.frontLon = HttpConnect.getContentFromNode(e, "frontLon");
								tItem.noorLat = HttpConnect.getContentFromNode(e, "noorLat");				
								tItem.noorLon = HttpConnect.getContentFromNode(e, "noorLon");
								tItem.upperAddrName = HttpConnect.getContentFromNode(e, "upperAddrName");
								tItem.middleAddrName = HttpConnect.getContentFromNode(e, "middleAddrName");
								tItem.lowerAddrName= HttpConnect.getContentFromNode(e, "lowerAddrName");
								tItem.detailAddrName= HttpConnect.getContentFromNode(e, "detailAddrName");
								tItem.firstNo = HttpConnect.getContentFromNode(e, "firstNo");
								tItem.secondNo = HttpConnect.getContentFromNode(e, "secondNo");
								tItem.roadName= HttpConnect.getContentFromNode(e, "roadName");
								tItem.buildingNo1 = HttpConnect.getContentFromNode(e, "buildingNo1");
								tItem.buildingNo2= HttpConnect.getContentFromNode(e, "buildingNo2");
								tItem.rpFlag= HttpConnect.getContentFromNode(e, "rpFlag");
								tItem.parkFlag= HttpConnect.getContentFromNode(e, "parkFlag");
								tItem.merchanFlag= HttpConnect.getContentFromNode(e, "merchanFlag");
								tItem.radius = HttpConnect.getContentFromNode(e, "radius");
								
								alPOI.add(tItem);
							}
							result = alPOI;
						}
					}
					aListener.onFindAroundNamePOI(result);
				}
				catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
				}
			}
		};
		aThread.start();
	}
	
	public void findAroundNamePOI(final TMapPoint sourceGpsPoint, final String categoryNames, final int nRadius, final int nSearchCount, final FindAroundNamePOIListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				try {
					ArrayList<TMapPOIItem> result = null;
					ArrayList<TMapPOIItem> alPOI = new ArrayList<TMapPOIItem>();
					
					StringBuilder url = new StringBuilder();	
					url.append(dataUrl).append("pois/search/around?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
					
					String strCate = URLEncoder.encode(categoryNames, "UTF-8");
					url.append("&categories=").append(strCate);
					
					url.append("&centerLat=").append(sourceGpsPoint.getLatitude());
					url.append("&centerLon=").append(sourceGpsPoint.getLongitude());
					
					// Only negative radii are raised to 1, so 0 is sent as 0 here while the
					// blocking overload sends 1. For example, -3 → 1, 0 → 0, 40 → 33.
					if(nRadius < 0) url.append("&radius=").append(1);
					else if(nRadius > 33) url.append("&radius=").append(33);
					else url.append("&radius=").append(nRadius);
					
					if(nSearchCount <= 0) url.append("&count=").append(20);
					else if(nSearchCount > 200) url.append("&count=").append(200);
					else url.append("&count=").append(nSearchCount);
					
					doc = getDownloadFromUrl(url.toString(), "findAroundNamePOI");
					if (doc != null) {
						NodeList  newsItems = doc.getElementsByTagName("poi");
						if (newsItems.getLength()>= 1) {
							for (int i = 0; i < newsItems.getLength(); i++) {
								TMapPOIItem tItem = new TMapPOIItem();
								Element e = (Element) newsItems.item(i);
								tItem.id = HttpConnect.getContentFromNode(e, "id");
								tItem.name = HttpConnect.getContentFromNode(e, "name");
								tItem.telNo = HttpConnect.getContentFromNode(e, "telNo");
								tItem.frontLat = HttpConnect.getContentFromNode(e, "frontLat");
								tItem.frontLon = HttpConnect.getContentFromNode(e, "frontLon");
								tItem.noorLat = HttpConnect.getContentFromNode(e, "noorLat");				
								tItem.noorLon = HttpConnect.getContentFromNode(e, "noorLon");
								tItem.upperAddrName = HttpConnect.getContentFromNode(e, "upperAddrName");
								tItem.middleAddrName = HttpConnect.getContentFromNode(e, "middleAddrName");
								tItem.lowerAddrName= HttpConnect.getContentFromNode(e, "lowerAddrName");
								tItem.detailAddrName= HttpConnect.getContentFromNode(e, "detailAddrName");
								tItem.firstNo = HttpConnect.getContentFromNode(e, "firstNo");
								tItem.secondNo = HttpConnect.getContentFromNode(e, "secondNo");
								tItem.roadName= HttpConnect.getContentFromNode(e, "roadName");
								tItem.buildingNo1 = HttpConnect.getContentFromNode(e, "buildingNo1");
								tItem.buildingNo2= HttpConnect.getContentFromNode(e, "buildingNo2");
								tItem.rpFlag= HttpConnect.getContentFromNode(e, "rpFlag");
								tItem.parkFlag= HttpConnect.getContentFromNode(e, "parkFlag");
								tItem.merchanFlag= HttpConnect.getContentFromNode(e, "merchanFlag");
								tItem.radius = HttpConnect.getContentFromNode(e, "radius");
								
								alPOI.add(tItem);
							}
							result = alPOI;
						}
					}
					
					aListener.onFindAroundNamePOI(result);
				}
				catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
				}
			}
		};
		aThread.start();
	}
	
	/**
	 * Extends the async nearby search with codeType and multiPoint. Both are appended without URL
	 * encoding, so they must already be query-safe.
	 */
	public void findAroundNamePOI(final TMapPoint sourceGpsPoint, final String codeType, final String multiPoint, final String categoryNames, final int nRadius, final int nSearchCount, final FindAroundNamePOIListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				try {
					ArrayList<TMapPOIItem> result = null;
					ArrayList<TMapPOIItem> alPOI = new ArrayList<TMapPOIItem>();
					
					StringBuilder url = new StringBuilder();	
					url.append(dataUrl).append("pois/search/around?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
					url.append("&codeType=").append(codeType);
					url.append("&multiPoint=").append(multiPoint);
					
					String strCate = URLEncoder.encode(categoryNames, "UTF-8");
					url.append("&categories=").append(strCate);
					
					url.append("&centerLat=").append(sourceGpsPoint.getLatitude());
					url.append("&centerLon=").append(sourceGpsPoint.getLongitude());
					
					if(nRadius < 0) url.append("&radius=").append(1);
					else if(nRadius > 33) url.append("&radius=").append(33);
					else url.append("&radius=").append(nRadius);
					
					if(nSearchCount <= 0) url.append("&count=").append(20);
					else if(nSearchCount > 200) url.append("&count=").append(200);
					else url.append("&count=").append(nSearchCount);
					
					doc = getDownloadFromUrl(url.toString(), "findAroundNamePOI");
					if (doc != null) {
						NodeList  newsItems = doc.getElementsByTagName("poi");
						if (newsItems.getLength()>= 1) {
							for (int i = 0; i < newsItems.getLength(); i++) {
								TMapPOIItem tItem = new TMapPOIItem();
								Element e = (Element) newsItems.item(i);
								tItem.id = HttpConnect.getContentFromNode(e, "id");
								tItem.name = HttpConnect.getContentFromNode(e, "name");
								tItem.telNo = HttpConnect.getContentFromNode(e, "telNo");
								tItem.frontLat = HttpConnect.getContentFromNode(e, "frontLat");
								tItem.frontLon = HttpConnect.getContentFromNode(e, "frontLon");
								tItem.noorLat = HttpConnect.getContentFromNode(e, "noorLat");				
								tItem.noorLon = HttpConnect.getContentFromNode(e, "noorLon");
								tItem.upperAddrName = HttpConnect.getContentFromNode(e, "upperAddrName");
								tItem.middleAddrName = HttpConnect.getContentFromNode(e, "middleAddrName");
								tItem.lowerAddrName= HttpConnect.getContentFromNode(e, "lowerAddrName");
								tItem.detailAddrName= HttpConnect.getContentFromNode(e, "detailAddrName");
								tItem.firstNo = HttpConnect.getContentFromNode(e, "firstNo");
								tItem.secondNo = HttpConnect.getContentFromNode(e, "secondNo");
								tItem.roadName= HttpConnect.getContentFromNode(e, "roadName");
								tItem.buildingNo1 = HttpConnect.getContentFromNode(e, "buildingNo1");
								tItem.buildingNo2= HttpConnect.getContentFromNode(e, "buildingNo2");
								tItem.rpFlag= HttpConnect.getContentFromNode(e, "rpFlag");
								tItem.parkFlag= HttpConnect.getContentFromNode(e, "parkFlag");
								tItem.merchanFlag= HttpConnect.getContentFromNode(e, "merchanFlag");
								tItem.radius = HttpConnect.getContentFromNode(e, "radius");
								
								alPOI.add(tItem);
							}
							result = alPOI;
						}
					}
					
					aListener.onFindAroundNamePOI(result);
				}
				catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
				}
			}
		};
		aThread.start();
	}

	/**
	 * Blocking fetch of the business category list. Each bizCategory element becomes a BizCategory
	 * with upper and middle code and name, in document order. It returns an empty list, not null,
	 * when the download fails.
	 */
	public ArrayList<BizCategory> getBizCategory() throws MalformedURLException, IOException,
			ParserConfigurationException, FactoryConfigurationError, SAXException {
		ArrayList<BizCategory> result = new ArrayList<BizCategory>();
		Document doc = null;
		
		StringBuilder url = new StringBuilder();	
		url.append(dataUrl).append("poi/categories?version=1&format=xml");

		doc = getDownloadFromUrl(url.toString(), "getBizCategory");
		if (doc != null) {
			NodeList nList = doc.getElementsByTagName("bizCategory");				
			for (int i = 0; i < nList.getLength(); i++) {					
				BizCategory bcItem = new BizCategory();

				Element e = (Element)nList.item(i);	
				bcItem.upperBizCode = HttpConnect.getContentFromNode(e, "upperBizCode");
				bcItem.upperBizName = HttpConnect.getContentFromNode(e, "upperBizName");
				bcItem.middleBizCode = HttpConnect.getContentFromNode(e, "middleBizCode");
				bcItem.middleBizName = HttpConnect.getContentFromNode(e, "middleBizName");
				
				result.add(bcItem);	
			}
		}

		return result;
	}

	/**
	 * Async form of getBizCategory(). Because the catch takes Exception, any failure, including
	 * runtime ones, ends the thread without a callback.
	 */
	public void getBizCategory(final BizCategoryListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				try {
					ArrayList<BizCategory> bcList = new ArrayList<BizCategory>();
					StringBuilder url = new StringBuilder();	
					url.append(dataUrl).append("poi/categories?version=1&format=xml");		

					doc = getDownloadFromUrl(url.toString(), "getBizCategory");
					if (doc != null) {
						NodeList nList = doc.getElementsByTagName("bizCategory");				
						for (int i = 0; i < nList.getLength(); i++) {					
							BizCategory bcItem = new BizCategory();

							Element e = (Element)nList.item(i);	
							bcItem.upperBizCode = HttpConnect.getContentFromNode(e, "upperBizCode");
							bcItem.upperBizName = HttpConnect.getContentFromNode(e, "upperBizName");
							bcItem.middleBizCode = HttpConnect.getContentFromNode(e, "middleBizCode");
							bcItem.middleBizName = HttpConnect.getContentFromNode(e, "middleBizName");
							
							bcList.add(bcItem);	
						}
					}
					aListener.onGetBizCategory(bcList);
				}
				catch (Exception e) {
				}
			}
		};
		aThread.start();
	}
	
	/**
	 * Async form that also sends codeType, appended unencoded, and additionally copies
	 * lowerBizCode and lowerBizName into each item.
	 */
	public void getBizCategory(final String codeType, final BizCategoryListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				try {
					ArrayList<BizCategory> bcList = new ArrayList<BizCategory>();
					StringBuilder url = new StringBuilder();	
					url.append(dataUrl).append("poi/categories?version=1&format=xml");
					url.append("&codeType=").append(codeType);
					
					doc = getDownloadFromUrl(url.toString(), "getBizCategory");
					if (doc != null) {
						NodeList nList = doc.getElementsByTagName("bizCategory");				
						for (int i = 0; i < nList.getLength(); i++) {					
							BizCategory bcItem = new BizCategory();

							Element e = (Element)nList.item(i);	
							bcItem.upperBizCode = HttpConnect.getContentFromNode(e, "upperBizCode");
							bcItem.upperBizName = HttpConnect.getContentFromNode(e, "upperBizName");
							bcItem.middleBizCode = HttpConnect.getContentFromNode(e, "middleBizCode");
							bcItem.middleBizName = HttpConnect.getContentFromNode(e, "middleBizName");
							bcItem.lowerBizCode= HttpConnect.getContentFromNode(e, "lowerBizCode");
							bcItem.lowerBizName = HttpConnect.getContentFromNode(e, "lowerBizName");
							
							bcList.add(bcItem);	
						}
					}
					aListener.onGetBizCategory(bcList);
				}
				catch (Exception e) {
				}
			}
		};
		aThread.start();
	}

	/**
	 * Blocking car route between two points, sent as a POST whose form body carries the
	 * coordinates. It collects every LineString's coordinates into one polyline, in document
	 * order. When the download fails it returns an empty TMapPolyLine, never null.
	 */
	public TMapPolyLine findPathData(TMapPoint sourcePoint, TMapPoint destinityPoint) throws MalformedURLException,
			IOException, ParserConfigurationException, FactoryConfigurationError,
			SAXException {
		TMapPolyLine tPolyLine = new TMapPolyLine();
		Document doc = null;

		StringBuilder serviceUrl = new StringBuilder();
		serviceUrl.append(dataUrl).append("routes?version=1");
		

		StringBuilder payload = new StringBuilder();
		payload.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
		// The service takes Y as latitude and X as longitude, so each point's latitude goes into
		// the Y parameter.
		payload.append("&startY=").append(sourcePoint.getLatitude());
		payload.append("&startX=").append(sourcePoint.getLongitude());
		payload.append("&endY=").append(destinityPoint.getLatitude());
		payload.append("&endX=").append(destinityPoint.getLongitude());
		
		doc = getDownloadFromPostUrl("findPathData", serviceUrl.toString(), payload.toString(), false);
		if (doc != null)
		{
			NodeList nList = doc.getElementsByTagName("LineString");				
			for (int i = 0; i < nList.getLength(); i++) {
				Element e = (Element)nList.item(i);	
				String line = HttpConnect.getContentFromNode(e, "coordinates");
				
				if (line != null) {
					// Coordinates are space-separated "lon,lat" pairs. For example, "127.0,37.5
					// 127.1,37.6" gives points (37.5, 127.0) and (37.6, 127.1), because the
					// TMapPoint constructor takes latitude first. A malformed pair such as "127.2"
					// throws on index 1 and is skipped alone, so the other pairs still count.
					String tempLines[] = line.split(" ");	
					for (int j = 0; j < tempLines.length; j++) {
						try {
							String tempUnit[] = tempLines[j].split(",");			
							
							tPolyLine.addLinePoint(new TMapPoint(Double.parseDouble(tempUnit[1]), Double.parseDouble(tempUnit[0])));
						} catch (Exception ex) {
						}
					}
				}

			}		
		}
		return tPolyLine;
	}
	
	/**
	 * Async form of findPathData. Here format=xml travels in the URL rather than the body, and the
	 * listener always receives a polyline, possibly empty. Runtime exceptions are rethrown on the
	 * worker thread.
	 */
	public void findPathData(final TMapPoint sourcepoint, final TMapPoint destinitypoint, final FindPathDataListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				try {
					TMapPolyLine tPolyLine = new TMapPolyLine();

					StringBuilder serviceUrl = new StringBuilder();
					serviceUrl.append(dataUrl).append("routes?version=1&format=xml");
					

					StringBuilder payload = new StringBuilder();
					payload.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO");
					payload.append("&startY=").append(sourcepoint.getLatitude());
					payload.append("&startX=").append(sourcepoint.getLongitude());
					payload.append("&endY=").append(destinitypoint.getLatitude());
					payload.append("&endX=").append(destinitypoint.getLongitude());
					
					doc = getDownloadFromPostUrl("findPathData", serviceUrl.toString(), payload.toString(), false);
					if (doc != null) {
						NodeList nList = doc.getElementsByTagName("LineString");				
						for (int i = 0; i < nList.getLength(); i++) {
							Element e = (Element)nList.item(i);	
							String line = HttpConnect.getContentFromNode(e, "coordinates");
							
							if (line != null) {
								String tempLines[] = line.split(" ");	
								for (int j = 0; j < tempLines.length; j++) {
									try {
										String tempUnit[] = tempLines[j].split(",");					
										
										tPolyLine.addLinePoint(new TMapPoint(Double.parseDouble(tempUnit[1]), Double.parseDouble(tempUnit[0])));
									} catch (Exception ex) {
									}
								}
							}
						}	
					}

					aListener.onFindPathData(tPolyLine);
				}
				catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
				}
			}
		};
		aThread.start();
	}
	
	/**
	 * Route by travel type, sent as a POST, which also sends fixed Korean start and end labels,
	 * UTF-8 encoded. The endpoint path comes from the type; a null type leaves the URL at dataUrl
	 * with no path or version. Only LineString coordinates are read, so no pass points are added.
	 */
	public TMapPolyLine findPathDataWithType(TMapPathType type, TMapPoint sourcePoint, TMapPoint destinityPoint) throws MalformedURLException,
			IOException, ParserConfigurationException, FactoryConfigurationError,
			SAXException {
		TMapPolyLine tPolyLine = new TMapPolyLine();
		Document doc = null;

		StringBuilder serviceUrl = new StringBuilder();
		serviceUrl.append(dataUrl);
		if(TMapPathType.CAR_PATH == type)
			serviceUrl.append("routes?version=1");
		else if(TMapPathType.PEDESTRIAN_PATH == type)
			serviceUrl.append("routes/pedestrian?version=1");
		else if(TMapPathType.BICYCLE_PATH == type)
			serviceUrl.append("routes/bicycle?version=1");
		

		StringBuilder payload = new StringBuilder();
		payload.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
		payload.append("&startY=").append(sourcePoint.getLatitude());
		payload.append("&startX=").append(sourcePoint.getLongitude());
		payload.append("&endY=").append(destinityPoint.getLatitude());
		payload.append("&endX=").append(destinityPoint.getLongitude());
		payload.append("&startName=").append(URLEncoder.encode("출발지", "UTF-8"));
		payload.append("&endName=").append(URLEncoder.encode("도착지", "UTF-8"));
		
		doc = getDownloadFromPostUrl("findPathDataWithType", serviceUrl.toString(), payload.toString(), false);
		if (doc != null)
		{
			NodeList nList = doc.getElementsByTagName("LineString");				
			for (int i = 0; i < nList.getLength(); i++) {
				Element e = (Element)nList.item(i);	
				String line = HttpConnect.getContentFromNode(e, "coordinates");
				
				if (line != null) {
					String tempLines[] = line.split(" ");	
					for (int j = 0; j < tempLines.length; j++) {
						try {
							String tempUnit[] = tempLines[j].split(",");			
							
							tPolyLine.addLinePoint(new TMapPoint(Double.parseDouble(tempUnit[1]), Double.parseDouble(tempUnit[0])));
						} catch (Exception ex) {
						}
					}
				}

			}		
		}
		return tPolyLine;
	}
	
	/**
	 * Async form of the typed route. It parses LineString coordinates the same way and always
	 * calls the listener with a polyline, unless an exception ends the thread first.
	 */
	public void findPathDataWithType(final TMapPathType type, final TMapPoint sourcepoint, final TMapPoint destinitypoint, final FindPathDataListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				try {
					TMapPolyLine tPolyLine = new TMapPolyLine();

					StringBuilder serviceUrl = new StringBuilder();
					serviceUrl.append(dataUrl);
					if(TMapPathType.CAR_PATH == type)
						serviceUrl.append("routes?version=1");
					else if(TMapPathType.PEDESTRIAN_PATH == type)
						serviceUrl.append("routes/pedestrian?version=1");
					else if(TMapPathType.BICYCLE_PATH == type)
						serviceUrl.append("routes/bicycle?version=1");
					
					StringBuilder payload = new StringBuilder();
					payload.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
					payload.append("&startY=").append(sourcepoint.getLatitude());
					payload.append("&startX=").append(sourcepoint.getLongitude());
					payload.append("&endY=").append(destinitypoint.getLatitude());
					payload.append("&endX=").append(destinitypoint.getLongitude());
					payload.append("&startName=").append(URLEncoder.encode("출발지", "UTF-8"));
					payload.append("&endName=").append(URLEncoder.encode("도착지", "UTF-8"));
					
					doc = getDownloadFromPostUrl("findPathDataWithType", serviceUrl.toString(), payload.toString(), false);
					if (doc != null) {
						NodeList nList = doc.getElementsByTagName("LineString");				
						for (int i = 0; i < nList.getLength(); i++) {
							Element e = (Element)nList.item(i);	
							String line = HttpConnect.getContentFromNode(e, "coordinates");
							
							if (line != null) {
								String tempLines[] = line.split(" ");	
								for (int j = 0; j < tempLines.length; j++) {
									try {
										String tempUnit[] = tempLines[j].split(",");					
										
										tPolyLine.addLinePoint(new TMapPoint(Double.parseDouble(tempUnit[1]), Double.parseDouble(tempUnit[0])));
									} catch (Exception ex) {
									}
								}
							}
						}	
					}

					aListener.onFindPathData(tPolyLine);
				}
				catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
				}
			}
		};
		aThread.start();
	}


	/**
	 * Sends the same car-route POST as findPathData but returns the whole parsed document, or null
	 * when the helper catches an IOException or gets no connection, leaving traversal to the
	 * caller.
	 */
	public Document findPathDataAll(TMapPoint sourcePoint, TMapPoint destinityPoint) throws MalformedURLException,
			IOException, ParserConfigurationException, FactoryConfigurationError,
			SAXException {
		Document doc = null;

		StringBuilder serviceUrl = new StringBuilder();
		serviceUrl.append(dataUrl).append("routes?version=1");
		

		StringBuilder payload = new StringBuilder();
		payload.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
		payload.append("&startY=").append(sourcePoint.getLatitude());
		payload.append("&startX=").append(sourcePoint.getLongitude());
		payload.append("&endY=").append(destinityPoint.getLatitude());
		payload.append("&endX=").append(destinityPoint.getLongitude());
		
		doc = getDownloadFromPostUrl("findPathDataAll", serviceUrl.toString(), payload.toString(), false);
		
		return doc;
	}
	
	/**
	 * Async form. The listener receives the document or null, and any exception while building the
	 * body ends the thread without a callback.
	 */
	public void findPathDataAll(final TMapPoint sourcepoint, final TMapPoint destinitypoint, final FindPathDataAllListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				try {

					StringBuilder serviceUrl = new StringBuilder();
					serviceUrl.append(dataUrl).append("routes?version=1");
					

					StringBuilder payload = new StringBuilder();
					payload.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
					payload.append("&startY=").append(sourcepoint.getLatitude());
					payload.append("&startX=").append(sourcepoint.getLongitude());
					payload.append("&endY=").append(destinitypoint.getLatitude());
					payload.append("&endX=").append(destinitypoint.getLongitude());
					
					doc = getDownloadFromPostUrl("findPathDataAll", serviceUrl.toString(), payload.toString(), false);

					aListener.onFindPathDataAll(doc);
				}
				catch (Exception e) {
				}
			}
		};
		aThread.start();
	}
	
	/**
	 * Typed form of findPathDataAll. It uses the same endpoint selection and fixed labels as
	 * findPathDataWithType and returns the raw document.
	 */
	public Document findPathDataAllType(TMapPathType type, TMapPoint sourcePoint, TMapPoint destinityPoint) throws MalformedURLException,
			IOException, ParserConfigurationException, FactoryConfigurationError,
			SAXException {
		Document doc = null;

		StringBuilder serviceUrl = new StringBuilder();
		serviceUrl.append(dataUrl);
		if(TMapPathType.CAR_PATH == type)
			serviceUrl.append("routes?version=1");
		else if(TMapPathType.PEDESTRIAN_PATH == type)
			serviceUrl.append("routes/pedestrian?version=1");
		else if(TMapPathType.BICYCLE_PATH == type)
			serviceUrl.append("routes/bicycle?version=1");

		StringBuilder payload = new StringBuilder();
		payload.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
		payload.append("&startY=").append(sourcePoint.getLatitude());
		payload.append("&startX=").append(sourcePoint.getLongitude());
		payload.append("&endY=").append(destinityPoint.getLatitude());
		payload.append("&endX=").append(destinityPoint.getLongitude());
		payload.append("&startName=").append(URLEncoder.encode("출발지", "UTF-8"));
		payload.append("&endName=").append(URLEncoder.encode("도착지", "UTF-8"));
		
		doc = getDownloadFromPostUrl("findPathDataAllType", serviceUrl.toString(), payload.toString(), false);
		
		return doc;
	}
	
	/**
	 * Async typed form of findPathDataAll. The listener may receive null when the download helper
	 * fails.
	 */
	public void findPathDataAllType(final TMapPathType type, final TMapPoint sourcepoint, final TMapPoint destinitypoint, final FindPathDataAllListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				try {

					StringBuilder serviceUrl = new StringBuilder();
					serviceUrl.append(dataUrl);
					if(TMapPathType.CAR_PATH == type)
						serviceUrl.append("routes?version=1");
					else if(TMapPathType.PEDESTRIAN_PATH == type)
						serviceUrl.append("routes/pedestrian?version=1");
					else if(TMapPathType.BICYCLE_PATH == type)
						serviceUrl.append("routes/bicycle?version=1");
					
					StringBuilder payload = new StringBuilder();
					payload.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
					payload.append("&startY=").append(sourcepoint.getLatitude());
					payload.append("&startX=").append(sourcepoint.getLongitude());
					payload.append("&endY=").append(destinitypoint.getLatitude());
					payload.append("&endX=").append(destinitypoint.getLongitude());
					payload.append("&startName=").append(URLEncoder.encode("출발지", "UTF-8"));
					payload.append("&endName=").append(URLEncoder.encode("도착지", "UTF-8"));
					
					doc = getDownloadFromPostUrl("findPathDataAllType", serviceUrl.toString(), payload.toString(), false);

					aListener.onFindPathDataAll(doc);
				}
				catch (Exception e) {
				}
			}
		};
		aThread.start();
	}

	/**
	 * Typed route that can pass through waypoints and sends searchOption as given. It walks every
	 * Placemark: those whose pointType matches the type's prefix add a pass point, and those that
	 * carry a lineIndex add their line coordinates. A single Placemark carrying both tags
	 * contributes to both lists.
	 */
	public TMapPolyLine findPathDataWithType(TMapPathType type, TMapPoint sourcePoint, TMapPoint destinityPoint, ArrayList<TMapPoint> passList, int nSearchOption) throws MalformedURLException,
			IOException, ParserConfigurationException, FactoryConfigurationError,
			SAXException {
		TMapPolyLine tPolyLine = new TMapPolyLine();
		Document doc = null;
		
		StringBuilder serviceUrl = new StringBuilder();
		serviceUrl.append(dataUrl);
		if(TMapPathType.CAR_PATH == type)
			serviceUrl.append("routes?version=1");
		else if(TMapPathType.PEDESTRIAN_PATH == type)
			serviceUrl.append("routes/pedestrian?version=1");
		else if(TMapPathType.BICYCLE_PATH == type)
			serviceUrl.append("routes/bicycle?version=1");
		

		StringBuilder payload = new StringBuilder();
		payload.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
		payload.append("&startY=").append(sourcePoint.getLatitude());
		payload.append("&startX=").append(sourcePoint.getLongitude());
		payload.append("&endY=").append(destinityPoint.getLatitude());
		payload.append("&endX=").append(destinityPoint.getLongitude());
		payload.append("&startName=").append(URLEncoder.encode("출발지", "UTF-8"));
		payload.append("&endName=").append(URLEncoder.encode("도착지", "UTF-8"));
		payload.append("&searchOption=").append(nSearchOption);
		if(passList != null && passList.size() >0) {
			String passTemp = "";
			for(int i = 0; i < passList.size(); i++) {
				// Waypoints are joined as "lon,lat" with "_" between entries. For example, points
				// (37.5, 127.0) and (37.6, 127.1) give "127.0,37.5_127.1,37.6", which URL-encoding
				// turns into "127.0%2C37.5_127.1%2C37.6". An empty or null list sends no passList
				// parameter at all.
				String latlon = (passList.get(i).getLongitude() + "," + passList.get(i).getLatitude());
				if(i != passList.size() - 1) latlon += "_";		
				passTemp += latlon;
			}
			
			payload.append("&passList=").append(URLEncoder.encode(passTemp, "UTF-8"));
		}
		
		doc = getDownloadFromPostUrl("findPathDataWithType", serviceUrl.toString(), payload.toString(), false);
		if (doc != null) {
			NodeList nList = doc.getElementsByTagName("Placemark");				
			for (int i = 0; i < nList.getLength(); i++) {	
				Element e = (Element)nList.item(i);
				
				String pointKind = HttpConnect.getContentFromNode(e, "tmap:pointType");
				if(pointKind != null) {
					// String.matches tests the whole string, so "B.*" accepts any pointType
					// beginning with B, such as "B1", and rejects others, such as "SP".
					if(TMapPathType.CAR_PATH == type) {
						if(pointKind.matches("B.*")) {
							String line = HttpConnect.getContentFromNode(e, "coordinates");	
							if (line != null) {
								try {
									// A pass-point Placemark holds a single "lon,lat" pair, so
									// there is no space split here; the pair is split once and
									// swapped into TMapPoint's latitude-first order.
									String tempUnit[] = line.split(",");			
									tPolyLine.addPassPoint(new TMapPoint(Double.parseDouble(tempUnit[1]), Double.parseDouble(tempUnit[0])));
								} catch (Exception ex) {
								}
							}
						}
					}
					else if(TMapPathType.PEDESTRIAN_PATH == type || TMapPathType.BICYCLE_PATH == type) {
						if(pointKind.matches("PP.*")) {
							String line = HttpConnect.getContentFromNode(e, "coordinates");	
							if (line != null) {
								try {
									String tempUnit[] = line.split(",");			
									tPolyLine.addPassPoint(new TMapPoint(Double.parseDouble(tempUnit[1]), Double.parseDouble(tempUnit[0])));
								} catch (Exception ex) {
								}
							}
						}
					}
				}
				
				// Line coordinates are taken only from Placemarks tagged with lineIndex, so
				// point-only Placemarks add nothing to the drawn line.
				String indexKind = HttpConnect.getContentFromNode(e, "tmap:lineIndex");
				if(indexKind != null) {
					String line = HttpConnect.getContentFromNode(e, "coordinates");	
					if (line != null) {
						String tempLines[] = line.split(" ");	
						for (int j = 0; j < tempLines.length; j++) {
							try {
								String tempUnit[] = tempLines[j].split(",");			
								
								tPolyLine.addLinePoint(new TMapPoint(Double.parseDouble(tempUnit[1]), Double.parseDouble(tempUnit[0])));
							} catch (Exception ex) {
							}
						}
					}
				}
			}
		}
		return tPolyLine;
	}
	
	/**
	 * Async form of the waypoint route. It parses exactly like the blocking overload and calls the
	 * listener with the polyline. Runtime exceptions are rethrown, and checked ones are swallowed
	 * without a callback.
	 */
	public void findPathDataWithType(final TMapPathType type, final TMapPoint sourcepoint, final TMapPoint destinitypoint, final ArrayList<TMapPoint> passList, final int nSearchOption, final FindPathDataListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				try {
					TMapPolyLine tPolyLine = new TMapPolyLine();
					
					StringBuilder serviceUrl = new StringBuilder();
					serviceUrl.append(dataUrl);
					if(TMapPathType.CAR_PATH == type)
						serviceUrl.append("routes?version=1");
					else if(TMapPathType.PEDESTRIAN_PATH == type)
						serviceUrl.append("routes/pedestrian?version=1");
					else if(TMapPathType.BICYCLE_PATH == type)
						serviceUrl.append("routes/bicycle?version=1");
					

					StringBuilder payload = new StringBuilder();
					payload.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
					payload.append("&startY=").append(sourcepoint.getLatitude());
					payload.append("&startX=").append(sourcepoint.getLongitude());
					payload.append("&endY=").append(destinitypoint.getLatitude());
					payload.append("&endX=").append(destinitypoint.getLongitude());
					payload.append("&startName=").append(URLEncoder.encode("출발지", "UTF-8"));
					payload.append("&endName=").append(URLEncoder.encode("도착지", "UTF-8"));
					payload.append("&searchOption=").append(nSearchOption);
					if(passList != null && passList.size() >0) {
						String passTemp = "";
						for(int i = 0; i < passList.size(); i++) {
							String latlon = (passList.get(i).getLongitude() + "," + passList.get(i).getLatitude());
							if(i != passList.size() - 1) latlon += "_";		
							passTemp += latlon;
						}
						
						payload.append("&passList=").append(URLEncoder.encode(passTemp, "UTF-8"));
					}
					
					doc = getDownloadFromPostUrl("findPathDataWithType", serviceUrl.toString(), payload.toString(), false);
					if (doc != null) {
						NodeList nList = doc.getElementsByTagName("Placemark");				
						for (int i = 0; i < nList.getLength(); i++) {	
							Element e = (Element)nList.item(i);
							
							String pointKind = HttpConnect.getContentFromNode(e, "tmap:pointType");
							if(pointKind != null) {
								if(TMapPathType.CAR_PATH == type) {
									if(pointKind.matches("B.*")) {
										String line = HttpConnect.getContentFromNode(e, "coordinates");	
										if (line != null) {
											try {
												String tempUnit[] = line.split(",");			
												tPolyLine.addPassPoint(new TMapPoint(Double.parseDouble(tempUnit[1]), Double.parseDouble(tempUnit[0])));
											} catch (Exception ex) {
											}
										}
									}
								}
								else if(TMapPathType.PEDESTRIAN_PATH == type || TMapPathType.BICYCLE_PATH == type) {
									if(pointKind.matches("PP.*")) {
										String line = HttpConnect.getContentFromNode(e, "coordinates");	
										if (line != null) {
											try {
												String tempUnit[] = line.split(",");			
												tPolyLine.addPassPoint(new TMapPoint(Double.parseDouble(tempUnit[1]), Double.parseDouble(tempUnit[0])));
											} catch (Exception ex) {
											}
										}
									}
								}
							}
							
							String indexKind = HttpConnect.getContentFromNode(e, "tmap:lineIndex");
							if(indexKind != null) {
								String line = HttpConnect.getContentFromNode(e, "coordinates");	
								if (line != null) {
									String tempLines[] = line.split(" ");	
									for (int j = 0; j < tempLines.length; j++) {
										try {
											String tempUnit[] = tempLines[j].split(",");					
											
											tPolyLine.addLinePoint(new TMapPoint(Double.parseDouble(tempUnit[1]), Double.parseDouble(tempUnit[0])));
										} catch (Exception ex) {
										}
									}
								}
							}
						}	
					}
					aListener.onFindPathData(tPolyLine);
				}
				catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
				}
			}
		};
		aThread.start();
	}
	
	/**
	 * Multi-waypoint car route sent as a GET, with every parameter in the query string and
	 * bizAppId fixed to "1". Pass points come from Placemarks whose pointType starts with "B", and
	 * line points come from Placemarks with a lineIndex, exactly as in the car branch of
	 * findPathDataWithType. It returns an empty polyline on download failure.
	 */
	public TMapPolyLine findMultiPointPathData(TMapPoint sourcePoint, TMapPoint destinityPoint, ArrayList<TMapPoint> passList, int nSearchOption) throws MalformedURLException,
	IOException, ParserConfigurationException, FactoryConfigurationError,
	SAXException {
		TMapPolyLine tPolyLine = new TMapPolyLine();
		Document doc = null;
		
		StringBuilder serviceUrl = new StringBuilder();
		serviceUrl.append(dataUrl).append("multiViaPointRoute?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
		
		serviceUrl.append("&bizAppId=").append("1");
		serviceUrl.append("&startY=").append(sourcePoint.getLatitude());
		serviceUrl.append("&startX=").append(sourcePoint.getLongitude());
		serviceUrl.append("&endY=").append(destinityPoint.getLatitude());
		serviceUrl.append("&endX=").append(destinityPoint.getLongitude());
		serviceUrl.append("&startName=").append(URLEncoder.encode("출발지", "UTF-8"));
		serviceUrl.append("&endName=").append(URLEncoder.encode("도착지", "UTF-8"));
		serviceUrl.append("&searchOption=").append(nSearchOption);
	
		if(passList != null && passList.size() >0) {
			String passTemp = "";
			for(int i = 0; i < passList.size(); i++) {
				String latlon = (passList.get(i).getLongitude() + "," + passList.get(i).getLatitude());
				if(i != passList.size() - 1) latlon += "_";		
				passTemp += latlon;
			}
			
			// passList uses the same "lon,lat" joined by "_" format as the POST route methods, but
			// here it goes into the URL query.
			serviceUrl.append("&passList=").append(URLEncoder.encode(passTemp, "UTF-8"));
		}
		
		doc = getDownloadFromUrl(serviceUrl.toString(), "findMultiPointPathData");
		if (doc != null) {
			NodeList nList = doc.getElementsByTagName("Placemark");				
			for (int i = 0; i < nList.getLength(); i++) {	
				Element e = (Element)nList.item(i);
				
				String pointKind = HttpConnect.getContentFromNode(e, "tmap:pointType");
				if(pointKind != null) {
					if(pointKind.matches("B.*")) {
						String line = HttpConnect.getContentFromNode(e, "coordinates");	
						if (line != null) {
							try {
								String tempUnit[] = line.split(",");			
								tPolyLine.addPassPoint(new TMapPoint(Double.parseDouble(tempUnit[1]), Double.parseDouble(tempUnit[0])));
							} catch (Exception ex) {
							}
						}
					}
				}

				String indexKind = HttpConnect.getContentFromNode(e, "tmap:lineIndex");
				if(indexKind != null) {
					String line = HttpConnect.getContentFromNode(e, "coordinates");	
					if (line != null) {
						String tempLines[] = line.split(" ");	
						for (int j = 0; j < tempLines.length; j++) {
							try {
								String tempUnit[] = tempLines[j].split(",");					
								
								tPolyLine.addLinePoint(new TMapPoint(Double.parseDouble(tempUnit[1]), Double.parseDouble(tempUnit[0])));
							} catch (Exception ex) {
							}
						}
					}
				}
			}
		}
		return tPolyLine;
	}
	
	/**
	 * Async form of findMultiPointPathData. It parses identically and always calls the listener
	 * unless an exception ends the thread.
	 */
	public void findMultiPointPathData(final TMapPoint sourcepoint, final TMapPoint destinitypoint, final ArrayList<TMapPoint> passList, final int nSearchOption, final FindPathDataListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				try {
					TMapPolyLine tPolyLine = new TMapPolyLine();
					
					StringBuilder serviceUrl = new StringBuilder();
					serviceUrl.append(dataUrl);
					serviceUrl.append("multiViaPointRoute?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");

					serviceUrl.append("&bizAppId=").append("1");
					serviceUrl.append("&startY=").append(sourcepoint.getLatitude());
					serviceUrl.append("&startX=").append(sourcepoint.getLongitude());
					serviceUrl.append("&endY=").append(destinitypoint.getLatitude());
					serviceUrl.append("&endX=").append(destinitypoint.getLongitude());
					serviceUrl.append("&startName=").append(URLEncoder.encode("출발지", "UTF-8"));
					serviceUrl.append("&endName=").append(URLEncoder.encode("도착지", "UTF-8"));
					serviceUrl.append("&searchOption=").append(nSearchOption);
					if(passList != null && passList.size() >0) {
						String passTemp = "";
						for(int i = 0; i < passList.size(); i++) {
							String latlon = (passList.get(i).getLongitude() + "," + passList.get(i).getLatitude());
							if(i != passList.size() - 1) latlon += "_";		
							passTemp += latlon;
						}
						
						serviceUrl.append("&passList=").append(URLEncoder.encode(passTemp, "UTF-8"));
					}
					
					doc = getDownloadFromUrl(serviceUrl.toString(), "findMultiPointPathData");
					if (doc != null) {
						NodeList nList = doc.getElementsByTagName("Placemark");				
						for (int i = 0; i < nList.getLength(); i++) {	
							Element e = (Element)nList.item(i);
							
							String pointKind = HttpConnect.getContentFromNode(e, "tmap:pointType");
							if(pointKind != null) {
								if(pointKind.matches("B.*")) {
									String line = HttpConnect.getContentFromNode(e, "coordinates");	
									if (line != null) {
										try {
											String tempUnit[] = line.split(",");			
											tPolyLine.addPassPoint(new TMapPoint(Double.parseDouble(tempUnit[1]), Double.parseDouble(tempUnit[0])));
										} catch (Exception ex) {
										}
									}
								}
							}

							String indexKind = HttpConnect.getContentFromNode(e, "tmap:lineIndex");
							if(indexKind != null) {
								String line = HttpConnect.getContentFromNode(e, "coordinates");	
								if (line != null) {
									String tempLines[] = line.split(" ");	
									for (int j = 0; j < tempLines.length; j++) {
										try {
											String tempUnit[] = tempLines[j].split(",");					
											
											tPolyLine.addLinePoint(new TMapPoint(Double.parseDouble(tempUnit[1]), Double.parseDouble(tempUnit[0])));
										} catch (Exception ex) {
										}
									}
								}
							}
						}	
					}
					aListener.onFindPathData(tPolyLine);
				}
				catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
				}
			}
		};
		aThread.start();
	}
	
	/**
	 * Blocking keyword search inside a radius around a point, sent with searchtypCd=R. The keyword
	 * is URL-encoded. It returns an empty list, never null, when the download fails or nothing
	 * matches. Unlike findAllPOI, no distance field is read for each item.
	 */
	public ArrayList<TMapPOIItem> findAroundKeywordPOI(TMapPoint sourceGpsPoint,
			String keywordName, int nRadius, int nSearchCount)
			throws MalformedURLException, IOException,
			ParserConfigurationException, FactoryConfigurationError,
			SAXException {
		ArrayList<TMapPOIItem> alPOI = new ArrayList<TMapPOIItem>();
		Document doc = null;

		StringBuilder url = new StringBuilder();
		url.append(dataUrl).append(
				"pois?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
		url.append("&centerLat=").append(sourceGpsPoint.getLatitude());
		url.append("&centerLon=").append(sourceGpsPoint.getLongitude());
		url.append("&searchtypCd=R");
		// Negative radii become 1, values above 33 become 33, and 0 through 33 pass unchanged.
		// Counts of 0 or less become 20 and counts above 200 become 200.
		if (nRadius < 0)
			url.append("&radius=").append(1);
		else if (nRadius > 33)
			url.append("&radius=").append(33);
		else
			url.append("&radius=").append(nRadius);

		if (nSearchCount <= 0)
			url.append("&count=").append(20);
		else if (nSearchCount > 200)
			url.append("&count=").append(200);
		else
			url.append("&count=").append(nSearchCount);

		String strCate = URLEncoder.encode(keywordName, "UTF-8");
		url.append("&searchKeyword=").append(strCate);

		doc = getDownloadFromUrl(url.toString(), "findAroundKeywordPOI");
		if (doc != null) {
			NodeList newsItems = doc.getElementsByTagName("poi");
			for (int i = 0; i < newsItems.getLength(); i++) {
				TMapPOIItem tItem = new TMapPOIItem();
				Element e = (Element) newsItems.item(i);
				tItem.id = HttpConnect.getContentFromNode(e, "id");
				tItem.name = HttpConnect.getContentFromNode(e, "name");
				tItem.telNo = HttpConnect.getContentFromNode(e, "telNo");
				tItem.frontLat = HttpConnect.getContentFromNode(e, "frontLat");
				tItem.frontLon = HttpConnect.getContentFromNode(e, "frontLon");
				tItem.noorLat = HttpConnect.getContentFromNode(e, "noorLat");
				tItem.noorLon = HttpConnect.getContentFromNode(e, "noorLon");
				tItem.upperAddrName = HttpConnect.getContentFromNode(e,
						"upperAddrName");
				tItem.middleAddrName = HttpConnect.getContentFromNode(e,
						"middleAddrName");
				tItem.lowerAddrName = HttpConnect.getContentFromNode(e,
						"lowerAddrName");
				tItem.detailAddrName = HttpConnect.getContentFromNode(e,
						"detailAddrName");
				tItem.firstNo = HttpConnect.getContentFromNode(e, "firstNo");
				tItem.secondNo = HttpConnect.getContentFromNode(e, "secondNo");
				tItem.upperBizName = HttpConnect.getContentFromNode(e,
						"upperBizName");
				tItem.middleBizName = HttpConnect.getContentFromNode(e,
						"middleBizName");
				tItem.lowerBizName = HttpConnect.getContentFromNode(e,
						"lowerBizName");
				tItem.rpFlag = HttpConnect.getContentFromNode(e, "rpFlag");
				tItem.parkFlag = HttpConnect.getContentFromNode(e, "parkFlag");
				tItem.detailInfoFlag = HttpConnect.getContentFromNode(e,
						"detailInfoFlag");
				tItem.desc = HttpConnect.getContentFromNode(e, "desc");
				tItem.radius = HttpConnect.getContentFromNode(e, "radius");

				alPOI.add(tItem);
			}
		}
		return alPOI;
	}
	
	/**
	 * Async keyword search. Only UnsupportedEncodingException is caught, and it is printed, so the
	 * listener is still called, with an empty list, when the URL could not be built. Runtime
	 * exceptions propagate and end the thread without a callback.
	 */
	public void findAroundKeywordPOI(final TMapPoint sourceGpsPoint, final String keywordName, final int nRadius, final int nSearchCount, 
			         final FindAroundKeywordPOIListenerCallback aListener) {
			Thread aThread = new Thread() {
				public void run() {
					Document doc = null;
					ArrayList<TMapPOIItem> alPOI = new ArrayList<TMapPOIItem>();
					try {
						StringBuilder url = new StringBuilder();	
						url.append(dataUrl).append("pois?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
						url.append("&centerLat=").append(sourceGpsPoint.getLatitude());
						url.append("&centerLon=").append(sourceGpsPoint.getLongitude());
						url.append("&searchtypCd=R");
						if(nRadius < 0) url.append("&radius=").append(1);
						else if(nRadius > 33) url.append("&radius=").append(33);
						else url.append("&radius=").append(nRadius);
						
						if(nSearchCount <= 0) url.append("&count=").append(20);
						else if(nSearchCount > 200) url.append("&count=").append(200);
						else url.append("&count=").append(nSearchCount);
						
						String strCate = URLEncoder.encode(keywordName, "UTF-8");
						url.append("&searchKeyword=").append(strCate);
						
						doc = getDownloadFromUrl(url.toString(), "findAroundKeywordPOI");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
					// Parsing sits outside the try, so a null document here only means the request
					// or the encoding failed, and the listener receives the empty list.
					if (doc != null) {
						NodeList newsItems = doc.getElementsByTagName("poi");
						for (int i = 0; i < newsItems.getLength(); i++) {
							TMapPOIItem tItem = new TMapPOIItem();
							Element e = (Element) newsItems.item(i);
							tItem.id = HttpConnect.getContentFromNode(e, "id");
							tItem.name = HttpConnect.getContentFromNode(e, "name");
							tItem.telNo = HttpConnect.getContentFromNode(e, "telNo");
							tItem.frontLat = HttpConnect.getContentFromNode(e, "frontLat");
							tItem.frontLon = HttpConnect.getContentFromNode(e, "frontLon");
							tItem.noorLat = HttpConnect.getContentFromNode(e, "noorLat");				
							tItem.noorLon = HttpConnect.getContentFromNode(e, "noorLon");
							tItem.upperAddrName = HttpConnect.getContentFromNode(e, "upperAddrName");
							tItem.middleAddrName = HttpConnect.getContentFromNode(e, "middleAddrName");
							tItem.lowerAddrName= HttpConnect.getContentFromNode(e, "lowerAddrName");
							tItem.detailAddrName= HttpConnect.getContentFromNode(e, "detailAddrName");
							tItem.firstNo = HttpConnect.getContentFromNode(e, "firstNo");
							tItem.secondNo = HttpConnect.getContentFromNode(e, "secondNo");
							tItem.upperBizName= HttpConnect.getContentFromNode(e, "upperBizName");
							tItem.middleBizName= HttpConnect.getContentFromNode(e, "middleBizName");
							tItem.lowerBizName= HttpConnect.getContentFromNode(e, "lowerBizName");
							tItem.rpFlag= HttpConnect.getContentFromNode(e, "rpFlag");
							tItem.parkFlag= HttpConnect.getContentFromNode(e, "parkFlag");
							tItem.detailInfoFlag = HttpConnect.getContentFromNode(e, "detailInfoFlag");	
							tItem.desc = HttpConnect.getContentFromNode(e, "desc");
							tItem.radius = HttpConnect.getContentFromNode(e, "radius");
							
							alPOI.add(tItem);
						}
					}
					aListener.onFindAroundKeywordPOI(alPOI);
				}
			};
			aThread.start();
		}
	
	/**
	 * Blocking predicted car route: it assembles a JSON body from destInfo, the prediction time
	 * and optional waypoints, posts it with isJson true, and returns the parsed document. It
	 * returns null without any request when JSON building throws JSONException, and null when the
	 * download helper fails.
	 */
	public Document findTimeMachineCarPath(HashMap<String, String> destInfo, Date predictionTime, ArrayList<TMapPoint> wayPoint)
	{
		StringBuilder serviceUrl = new StringBuilder();
		serviceUrl.append(dataUrl).append("routes/prediction?version=1");
		serviceUrl.append("&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
		serviceUrl.append("&callback=application/xml");
		
		String rStName = null;
		String rStlat = null;
		String rStlon = null;
		String rGoName = null;
		String rGolat = null;
		String rGolon = null;
		String type = null;
		
		
		// Keys are matched by substring in a fixed order, so any key containing "rStlat" (for
		// example "my_rStlat") fills rStlat. For a field matched by several keys, the HashMap
		// iteration order decides which value wins. Unmatched keys are ignored, and fields never
		// matched stay null and are written as JSON null.
		for (Map.Entry<String, String> keyValue : destInfo.entrySet()) {
			if(keyValue.getKey().contains("rStName"))
				rStName = keyValue.getValue();
			else if(keyValue.getKey().contains("rStlat"))
				rStlat = keyValue.getValue();
			else if(keyValue.getKey().contains("rStlon"))
				rStlon = keyValue.getValue();
			else if(keyValue.getKey().contains("rGoName"))
				rGoName = keyValue.getValue();
			else if(keyValue.getKey().contains("rGolat"))
				rGolat = keyValue.getValue();
			else if(keyValue.getKey().contains("rGolon"))
				rGolon = keyValue.getValue();
			else if(keyValue.getKey().contains("type"))
				type = keyValue.getValue();
		}
		
		Document doc = null;
		JSONStringer json = null;
		try {
			// The outer map is a HashMap, so the order of departure, destination and the other
			// top-level keys in the JSON is not fixed. The inner LinkedHashMaps keep name, lat,
			// lon in insertion order.
			HashMap<String, Object> map = new HashMap<String, Object>();
			LinkedHashMap<String, String> map_departure = new LinkedHashMap<String, String>();
			map_departure.put("name", rStName);
			map_departure.put("lat", rStlat);
			map_departure.put("lon", rStlon);
			
			LinkedHashMap<String, String> map_destination = new LinkedHashMap<String, String>();
			map_destination.put("name", rGoName);
			map_destination.put("lat", rGolat);
			map_destination.put("lon", rGolon);
			
			map.put("departure", map_departure);
			map.put("destination", map_destination);
			map.put("predictionType", type);
			
			// A new formatter per call avoids sharing SimpleDateFormat between threads. It uses
			// the default time zone, and the Z letter writes an offset such as +0900 after the
			// seconds.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
			map.put("predictionTime", sdf.format(predictionTime));
			
			/******wayPoint******/
			if(wayPoint != null && wayPoint.size() > 0){
				// wayPoints appears only for a non-empty list. Each item carries lon then lat as
				// numbers, while departure and destination coordinates are the strings taken from
				// destInfo.
				JSONObject wayPointItem = null;
				JSONArray itemArray = null;
				JSONObject wayPointList = null;
				
				wayPointList = new JSONObject();
				itemArray = new JSONArray();
				
				for (int i = 0; i < wayPoint.size(); i++) {
					wayPointItem = new JSONObject();
					
					wayPointItem.put("lon", wayPoint.get(i).getLongitude());
					wayPointItem.put("lat", wayPoint.get(i).getLatitude());
					
					itemArray.put(wayPointItem);
				}
				// wayPointList is an org.json JSONObject, not a java.util.Map, so toJSONValue
				// passes it to stringer.value as a ready-made JSON value.
				wayPointList.put("wayPoint", itemArray);
				map.put("wayPoints", wayPointList);
			}
			
			// Produces {"routesInfo":{…}}, with the map written as the single nested object under
			// routesInfo.
			json = new JSONStringer();
			json.object();
			json.key("routesInfo");
			toJSON(map, json);
			json.endObject();
		} catch (JSONException e) {
			return doc;
		}
		
		doc = getDownloadFromPostUrl("findTimeMachineCarPath", serviceUrl.toString(), json.toString(), true);
		return doc;
	}
	
	/**
	 * Async form of the predicted route. A JSONException ends the thread without a callback;
	 * otherwise the listener receives the document or null.
	 */
	public void findTimeMachineCarPath(final HashMap<String, String> destInfo, final Date predictionTime, final ArrayList<TMapPoint> wayPoint, final FindTimeMachineCarPathListenerCallback aListener)
	{
		Thread aThread = new Thread() {
			public void run() {
				StringBuilder serviceUrl = new StringBuilder();
				serviceUrl.append(dataUrl).append("routes/prediction?version=1");
				serviceUrl.append("&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
				serviceUrl.append("&callback=application/xml");
				
				String rStName = null;
				String rStlat = null;
				String rStlon = null;
				String rGoName = null;
				String rGolat = null;
				String rGolon = null;
				String type = null;
				
				
				for (Map.Entry<String, String> keyValue : destInfo.entrySet()) {
					if(keyValue.getKey().contains("rStName"))
						rStName = keyValue.getValue();
					else if(keyValue.getKey().contains("rStlat"))
						rStlat = keyValue.getValue();
					else if(keyValue.getKey().contains("rStlon"))
						rStlon = keyValue.getValue();
					else if(keyValue.getKey().contains("rGoName"))
						rGoName = keyValue.getValue();
					else if(keyValue.getKey().contains("rGolat"))
						rGolat = keyValue.getValue();
					else if(keyValue.getKey().contains("rGolon"))
						rGolon = keyValue.getValue();
					else if(keyValue.getKey().contains("type"))
						type = keyValue.getValue();
				}
				
				Document doc = null;
				JSONStringer json = null;
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					LinkedHashMap<String, String> map_departure = new LinkedHashMap<String, String>();
					map_departure.put("name", rStName);
					map_departure.put("lat", rStlat);
					map_departure.put("lon", rStlon);

					LinkedHashMap<String, String> map_destination = new LinkedHashMap<String, String>();
					map_destination.put("name", rGoName);
					map_destination.put("lat", rGolat);
					map_destination.put("lon", rGolon);

					map.put("departure", map_departure);
					map.put("destination", map_destination);
					map.put("predictionType", type);
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
					map.put("predictionTime", sdf.format(predictionTime));
					
					/******wayPoint******/
					if(wayPoint != null && wayPoint.size() > 0){
						JSONObject wayPointItem = null;
						JSONArray itemArray = null;
						JSONObject wayPointList = null;

						wayPointList = new JSONObject();
						itemArray = new JSONArray();

						for (int i = 0; i < wayPoint.size(); i++) {
							wayPointItem = new JSONObject();

							wayPointItem.put("lon", wayPoint.get(i).getLongitude());
							wayPointItem.put("lat", wayPoint.get(i).getLatitude());

							itemArray.put(wayPointItem);
						}
						wayPointList.put("wayPoint", itemArray);
						map.put("wayPoints", wayPointList);
					}
					
					json = new JSONStringer();
					json.object();
					json.key("routesInfo");
					toJSON(map, json);
					json.endObject();
				} catch (JSONException e) {
					return;
				}
				doc = getDownloadFromPostUrl("findTimeMachineCarPath", serviceUrl.toString(), json.toString(), true);
				
				aListener.onFindTimeMachineCarPath(doc);
			}
		};
		aThread.start();
	}
	
	/**
	 * Same as the three-argument blocking form, plus a searchOption entry in the JSON body; a null
	 * searchOption is written as JSON null.
	 */
	public Document findTimeMachineCarPath(HashMap<String, String> destInfo, Date predictionTime, ArrayList<TMapPoint> wayPoint, String searchOption)
	{
		StringBuilder serviceUrl = new StringBuilder();
		serviceUrl.append(dataUrl).append("routes/prediction?version=1");
		serviceUrl.append("&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
		serviceUrl.append("&callback=application/xml");
		
		String rStName = null;
		String rStlat = null;
		String rStlon = null;
		String rGoName = null;
		String rGolat = null;
		String rGolon = null;
		String type = null;
		
		
		for (Map.Entry<String, String> keyValue : destInfo.entrySet()) {
			if(keyValue.getKey().contains("rStName"))
				rStName = keyValue.getValue();
			else if(keyValue.getKey().contains("rStlat"))
				rStlat = keyValue.getValue();
			else if(keyValue.getKey().contains("rStlon"))
				rStlon = keyValue.getValue();
			else if(keyValue.getKey().contains("rGoName"))
				rGoName = keyValue.getValue();
			else if(keyValue.getKey().contains("rGolat"))
				rGolat = keyValue.getValue();
			else if(keyValue.getKey().contains("rGolon"))
				rGolon = keyValue.getValue();
			else if(keyValue.getKey().contains("type"))
				type = keyValue.getValue();
		}
		
		Document doc = null;
		JSONStringer json = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			LinkedHashMap<String, String> map_departure = new LinkedHashMap<String, String>();
			map_departure.put("name", rStName);
			map_departure.put("lat", rStlat);
			map_departure.put("lon", rStlon);
			
			LinkedHashMap<String, String> map_destination = new LinkedHashMap<String, String>();
			map_destination.put("name", rGoName);
			map_destination.put("lat", rGolat);
			map_destination.put("lon", rGolon);
			
			map.put("departure", map_departure);
			map.put("destination", map_destination);
			map.put("predictionType", type);
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
			map.put("predictionTime", sdf.format(predictionTime));
			
			/******wayPoint******/
			if(wayPoint != null && wayPoint.size() > 0){
				JSONObject wayPointItem = null;
				JSONArray itemArray = null;
				JSONObject wayPointList = null;
				
				wayPointList = new JSONObject();
				itemArray = new JSONArray();
				
				for (int i = 0; i < wayPoint.size(); i++) {
					wayPointItem = new JSONObject();
					
					wayPointItem.put("lon", wayPoint.get(i).getLongitude());
					wayPointItem.put("lat", wayPoint.get(i).getLatitude());
					
					itemArray.put(wayPointItem);
				}
				wayPointList.put("wayPoint", itemArray);
				map.put("wayPoints", wayPointList);
			}
			map.put("searchOption", searchOption);
			
			json = new JSONStringer();
			json.object();
			json.key("routesInfo");
			toJSON(map, json);
			json.endObject();
		} catch (JSONException e) {
			return doc;
		}
		
		doc = getDownloadFromPostUrl("findTimeMachineCarPath", serviceUrl.toString(), json.toString(), true);
		return doc;
	}
	
	/**
	 * Async form with searchOption. Like the other async prediction call, it skips the callback
	 * when JSON building fails.
	 */
	public void findTimeMachineCarPath(final HashMap<String, String> destInfo, final Date predictionTime, final ArrayList<TMapPoint> wayPoint, final String searchOption, final FindTimeMachineCarPathListenerCallback aListener)
	{
		Thread aThread = new Thread() {
			public void run() {
				StringBuilder serviceUrl = new StringBuilder();
				serviceUrl.append(dataUrl).append("routes/prediction?version=1");
				serviceUrl.append("&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
				serviceUrl.append("&callback=application/xml");
				
				String rStName = null;
				String rStlat = null;
				String rStlon = null;
				String rGoName = null;
				String rGolat = null;
				String rGolon = null;
				String type = null;
				
				
				for (Map.Entry<String, String> keyValue : destInfo.entrySet()) {
					if(keyValue.getKey().contains("rStName"))
						rStName = keyValue.getValue();
					else if(keyValue.getKey().contains("rStlat"))
						rStlat = keyValue.getValue();
					else if(keyValue.getKey().contains("rStlon"))
						rStlon = keyValue.getValue();
					else if(keyValue.getKey().contains("rGoName"))
						rGoName = keyValue.getValue();
					else if(keyValue.getKey().contains("rGolat"))
						rGolat = keyValue.getValue();
					else if(keyValue.getKey().contains("rGolon"))
						rGolon = keyValue.getValue();
					else if(keyValue.getKey().contains("type"))
						type = keyValue.getValue();
				}
				
				Document doc = null;
				JSONStringer json = null;
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					LinkedHashMap<String, String> map_departure = new LinkedHashMap<String, String>();
					map_departure.put("name", rStName);
					map_departure.put("lat", rStlat);
					map_departure.put("lon", rStlon);

					LinkedHashMap<String, String> map_destination = new LinkedHashMap<String, String>();
					map_destination.put("name", rGoName);
					map_destination.put("lat", rGolat);
					map_destination.put("lon", rGolon);

					map.put("departure", map_departure);
					map.put("destination", map_destination);
					map.put("predictionType", type);
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
					map.put("predictionTime", sdf.format(predictionTime));
					
					/******wayPoint******/
					if(wayPoint != null && wayPoint.size() > 0){
						JSONObject wayPointItem = null;
						JSONArray itemArray = null;
						JSONObject wayPointList = null;

						wayPointList = new JSONObject();
						itemArray = new JSONArray();

						for (int i = 0; i < wayPoint.size(); i++) {
							wayPointItem = new JSONObject();

							wayPointItem.put("lon", wayPoint.get(i).getLongitude());
							wayPointItem.put("lat", wayPoint.get(i).getLatitude());

							itemArray.put(wayPointItem);
						}
						wayPointList.put("wayPoint", itemArray);
						map.put("wayPoints", wayPointList);
					}
					
					map.put("searchOption", searchOption);
					
					json = new JSONStringer();
					json.object();
					json.key("routesInfo");
					toJSON(map, json);
					json.endObject();
				} catch (JSONException e) {
					return;
				}
				doc = getDownloadFromPostUrl("findTimeMachineCarPath", serviceUrl.toString(), json.toString(), true);
				
				aListener.onFindTimeMachineCarPath(doc);
			}
		};
		aThread.start();
	}
	
	//자동완성 결과를 검색어별로 담아두는 Map
	private static Map<String, TMapAutoComplete> autoName = 
			new LinkedHashMap<String, TMapAutoComplete>();
	
	/**
	 * Called only by the async autoComplete, whose worker threads can overlap, hence the lock.
	 * LinkedHashMap keeps insertion order, so the first key is the oldest. Re-putting an existing
	 * key does not move it, and when the map is full it still evicts the oldest first, leaving
	 * nine entries unless the re-put key was itself the oldest.
	 */
	private void addAutoName(String name, TMapAutoComplete arrayName)
	{
		synchronized (autoName) {
			// keep at most 10 entries, dropping the oldest one
			if(autoName.size() > 9)
				autoName.remove(autoName.keySet().iterator().next());
				
			autoName.put(name, arrayName);
		}
	}
	
	/**
	 * Lookup is by exact keyword string, so "cafe" and "cafe " are cached separately.
	 */
	private TMapAutoComplete getAutoName(String name)
	{
		synchronized (autoName) {
			return autoName.get(name);
		}
	}
	 
	/**
	 * Blocking autocomplete that always goes to the service and never reads or fills the static
	 * cache. It adds the keyword text of each suggestions element, in document order, and returns
	 * the TMapAutoComplete name list. An encoding failure is printed and leads to a list built
	 * from no suggestions.
	 */
	public ArrayList<String> autoComplete(String strData) 
			throws MalformedURLException, IOException, ParserConfigurationException, 
			FactoryConfigurationError, SAXException {
		Document doc = null; 
		TMapAutoComplete area = new TMapAutoComplete();
		
		try {	
			StringBuilder url = new StringBuilder();	
			url.append(dataUrl).append("poi/autoComplete?version=1&format=xml");
			
			String searchKey = URLEncoder.encode(strData, "UTF-8");
			url.append("&searchKeyword=").append(searchKey);
			
			doc = getDownloadFromUrl(url.toString(), "autoComplete");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		if (doc != null) {
			NodeList newsItems = doc.getElementsByTagName("suggestions");
			for (int i = 0; i < newsItems.getLength(); i++) {
				Element e = (Element) newsItems.item(i);
				area.addName(HttpConnect.getContentFromNode(e, "keyword"));
			}
		}
		return area.getNameArry();
	}
	 
	/**
	 * Async autocomplete backed by the static cache. A hit calls the listener from the cached
	 * entry without a request; a miss downloads, stores the result, and then calls the listener.
	 * Even a hit runs on a new thread, so the listener is never called on the caller's thread.
	 */
	public void autoComplete(final String keywordName, final AutoCompleteListenerCallback autoCompleteListener)
	{
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null; 
				TMapAutoComplete getAutoName = getAutoName(keywordName);
				if(getAutoName != null)
				{
					ArrayList<String> matchName = getAutoName.getNameArry();
					autoCompleteListener.onAutoComplete(matchName);
				}
				else
				{
					TMapAutoComplete autoSpace = new TMapAutoComplete();
					try {	
						StringBuilder url = new StringBuilder();	
						url.append(dataUrl).append("poi/autoComplete?version=1&format=xml");
						
						String searchKey= URLEncoder.encode(keywordName, "UTF-8");
						url.append("&searchKeyword=").append(searchKey);
						
						doc = getDownloadFromUrl(url.toString(), "autoComplete");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					if (doc != null) {
						NodeList newsItems = doc.getElementsByTagName("suggestions");
						for (int i = 0; i < newsItems.getLength(); i++) {
							Element e = (Element) newsItems.item(i);
							autoSpace.addName(HttpConnect.getContentFromNode(e, "keyword"));
						}
					}
					// The entry is stored even when the download failed and no suggestions were
					// added, so later calls with the same keyword get that empty answer from the
					// cache without a new request. Two concurrent misses for one keyword both
					// download, and the later put replaces the earlier entry.
					addAutoName(keywordName, autoSpace);
					autoCompleteListener.onAutoComplete(autoSpace.getNameArry());
				}
			}
		};
		aThread.start();
	}
	
	/**
	 * Async search of administrative areas by name. The page size is clamped to 1..200 (0 → 1, 250
	 * → 200), while curPage is sent unchanged. Each dongInfo element becomes a TMapPOIItem
	 * carrying only name (from address), noorLat (from resLat) and noorLon (from resLon).
	 */
	public void findPoiAreaDataByName(final int pageSize, final int curPage, final String strData, final FindAllPOIListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				try {
					ArrayList<TMapPOIItem> alPOI = new ArrayList<TMapPOIItem>();
					
					String searchKey= URLEncoder.encode(strData, "UTF-8");
					
					StringBuilder url = new StringBuilder();	
					url.append(dataUrl).append("poi/findPoiAreaDataByName?version=1&addressType=all&resCoordType=WGS84GEO&format=xml");
					if(pageSize < 1) url.append("&count=").append(1);
					else if(pageSize > 200) url.append("&count=").append(200);
					else url.append("&count=").append(pageSize);
					
					url.append("&page=").append(curPage);
					
					url.append("&area_dong=").append(searchKey);
					
					doc = getDownloadFromUrl(url.toString(), "findPoiAreaDataByName");
					if (doc != null) {
						NodeList newsItems = doc.getElementsByTagName("dongInfo");
						for (int i = 0; i < newsItems.getLength(); i++) {
							TMapPOIItem tItem = new TMapPOIItem();

							Element e = (Element) newsItems.item(i);
							tItem.name = HttpConnect.getContentFromNode(e, "address");
							tItem.noorLat = HttpConnect.getContentFromNode(e, "resLat");				
							tItem.noorLon = HttpConnect.getContentFromNode(e, "resLon");
							alPOI.add(tItem);
						}

					}
					aListener.onFindAllPOI(alPOI);
				}
				catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
				}
			}
		};
		aThread.start();
	}

	/**
	 * Async detail lookup for one POI. strData is inserted into the path without URL encoding, so
	 * it must already be a valid path segment. Each poiDetailInfo element maps tel to telNo and
	 * lat/lon to noorLat/noorLon, plus the detail-only fields such as zipCode and homepageURL.
	 */
	public void findPOIDetailInfo(final String strData, final FindAllPOIListenerCallback aListener) {
		Thread aThread = new Thread() {
			public void run() {
				Document doc = null;
				try {
					ArrayList<TMapPOIItem> alPOI = new ArrayList<TMapPOIItem>();
					
					String searchKey= strData;
					
					StringBuilder url = new StringBuilder();	
					url.append(dataUrl).append("pois/");
					url.append(searchKey);
					url.append("?version=1&resCoordType=WGS84GEO&format=xml");
					
					doc = getDownloadFromUrl(url.toString(), "findPOIDetailInfo");
					if (doc != null) {
						NodeList newsItems = doc.getElementsByTagName("poiDetailInfo");
						for (int i = 0; i < newsItems.getLength(); i++) {
							TMapPOIItem tItem = new TMapPOIItem();

							Element e = (Element) newsItems.item(i);
							tItem.id = HttpConnect.getContentFromNode(e, "id");
							tItem.name = HttpConnect.getContentFromNode(e, "name");
							tItem.bizCatName = HttpConnect.getContentFromNode(e, "bizCatName");
							tItem.telNo = HttpConnect.getContentFromNode(e, "tel");
							tItem.noorLat = HttpConnect.getContentFromNode(e, "lat");				
							tItem.noorLon = HttpConnect.getContentFromNode(e, "lon");
							tItem.address= HttpConnect.getContentFromNode(e, "address");
							tItem.firstNo = HttpConnect.getContentFromNode(e, "firstNo");
							tItem.secondNo= HttpConnect.getContentFromNode(e, "secondNo");
							tItem.zipCode= HttpConnect.getContentFromNode(e, "zipCode");
							tItem.homepageURL = HttpConnect.getContentFromNode(e, "homepageURL");
							tItem.routeInfo= HttpConnect.getContentFromNode(e, "routeInfo");
							tItem.additionalInfo = HttpConnect.getContentFromNode(e, "additionalInfo");
							tItem.desc = HttpConnect.getContentFromNode(e, "desc");
							alPOI.add(tItem);
						}

					}
					aListener.onFindAllPOI(alPOI);
				}
				catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
				}
			}
		};
		aThread.start();
	}

	/**
	 * methodName is the label each caller passes to the download helpers; for POST requests url is
	 * the address joined to the body with "/".
	 */
	public interface OnResponseCodeInfoCallback {
		void responseCodeInfo(String methodName, int responseCode, String url);
	}
	
	/**
	 * Writes the static field from an instance method, so the last call on any instance replaces
	 * the listener for all of them.
	 */
	public void setResponseCodeInfoCallBack(OnResponseCodeInfoCallback callback){
		responseCodeListener = callback;
	}
	
	/**
	 * Shared GET path for the instance methods. The listener call comes before parsing, and
	 * getResponseCode is what actually sends the request. An IOException from either step is
	 * swallowed and yields null, so callers see a failed request only as a null document.
	 */
	private Document getDownloadFromUrl(String url, String methodName){
		Document doc = null;
		HttpURLConnection conn = (HttpURLConnection) HttpConnect.getDownloadFromUrl(url);
		try {
			if(responseCodeListener != null)
				responseCodeListener.responseCodeInfo(methodName, conn.getResponseCode(), url);
			
			doc = HttpConnect.getDocument(conn);
		} catch (IOException e) {
		}
		
		return doc;
	}
	
	/**
	 * Shared POST path. A null connection from HttpConnect returns null before the listener is
	 * told anything. The reported address joins URL and body, for example
	 * "…routes?version=1/reqCoordType=WGS84GEO&…". As in the GET helper, IOException becomes a
	 * null result.
	 */
	private Document getDownloadFromPostUrl(String methodName, String url, String postString, boolean isJson){
		Document doc = null;
		HttpURLConnection conn = (HttpURLConnection) HttpConnect.getDownloadFromPostUrl(url, postString, isJson);
		if (conn == null)
			return doc;
		try {
			if(responseCodeListener != null)
				responseCodeListener.responseCodeInfo(methodName, conn.getResponseCode(), url + "/" + postString);
			
			doc = HttpConnect.getDocument(conn);
		} catch (IOException e) {
		}
		
		return doc;
	}
	
	/**
	 * Writes one JSON object, with keys in the map's own iteration order. String.valueOf turns a
	 * null key into the text "null". Each value is passed through toJSONValue, so nested maps and
	 * lists recurse.
	 */
	private void toJSON(Map<?, ?> map, JSONStringer stringer)
			throws JSONException {
		stringer.object();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			stringer.key(String.valueOf(entry.getKey()));
			toJSONValue(entry.getValue(), stringer);
		}
		stringer.endObject();
	}

	/**
	 * The order of the tests matters: null first, then Collection, Map, arrays, and finally scalar
	 * values. Primitive arrays are written element by element because they cannot be cast to
	 * Object[]. Object arrays and collections recurse through the toJSON overloads, and anything
	 * else, such as Strings, numbers or org.json objects, goes to stringer.value.
	 */
	private void toJSONValue(Object value, JSONStringer stringer)
			throws JSONException {
		if (value == null) {
			stringer.value(null);
		} else if (value instanceof Collection) {
			toJSON((Collection<?>) value, stringer);
		} else if (value instanceof Map) {
			toJSON((Map<?, ?>) value, stringer);
		} else if (value.getClass().isArray()) {
			if (value.getClass().getComponentType().isPrimitive()) {
				stringer.array();
				if (value instanceof byte[]) {
					for (byte b : (byte[]) value)
						stringer.value(b);
				} else if (value instanceof short[]) {
					for (short s : (short[]) value)
						stringer.value(s);
				} else if (value instanceof int[]) {
					for (int i : (int[]) value)
						stringer.value(i);
				} else if (value instanceof float[]) {
					for (float f : (float[]) value)
						stringer.value(f);
				} else if (value instanceof double[]) {
					for (double d : (double[]) value)
						stringer.value(d);
				} else if (value instanceof char[]) {
					for (char c : (char[]) value)
						stringer.value(c);
				} else if (value instanceof boolean[]) {
					for (boolean b : (boolean[]) value)
						stringer.value(b);
				}
				stringer.endArray();
			} else {
				toJSON((Object[]) value, stringer);
			}
		} else {
			stringer.value(value);
		}
	}

	/**
	 * Writes a JSON array, running each element back through toJSONValue so that nested maps,
	 * collections and arrays are expanded.
	 */
	private void toJSON(Object[] objects, JSONStringer stringer)
			throws JSONException {
		stringer.array();
		for (Object object : objects) {
			toJSONValue(object, stringer);
		}
		stringer.endArray();
	}

	/**
	 * Same as the array overload for any Collection, preserving the collection's iteration order
	 * in the JSON array.
	 */
	private void toJSON(Collection<?> collection, JSONStringer stringer)
			throws JSONException {
		stringer.array();
		for (Object object : collection) {
			toJSONValue(object, stringer);
		}
		stringer.endArray();
	}
}
