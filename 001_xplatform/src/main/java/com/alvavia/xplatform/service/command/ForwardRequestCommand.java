/*
 * Forwards a platform request to a URL and returns the response, optionally through an on-disk
 * cache. forward first resolves the URL from the request's "url" variable or the first row of an
 * "httpData" data set, and URL-encodes each query parameter. It then either reads a cached file
 * named after the encoded URL's hash or sends the request over HTTP. With caching on, a miss sends
 * the request and writes the response to that file, so later calls with the same URL are answered
 * from disk.
 */
package com.alvavia.xplatform.service.command;

import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.PlatformData;
import com.alvavia.xplatform.data.VariableList;
import com.alvavia.xplatform.tx.PlatformException;
import com.alvavia.xplatform.tx.PlatformFileClient;
import com.alvavia.xplatform.tx.PlatformHttpClient;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ForwardRequestCommand {
	private Log log = LogFactory.getLog(ForwardRequestCommand.class);
	
	private static final String CHARSET="UTF-8";
	
	/**
	 * Root directory under which cache files are kept, in WEB-INF/cache.
	 */
	private String webDir;
	private boolean useCache;
	
	public ForwardRequestCommand(String webDir) {
		this(webDir,false);
	}
	
	public ForwardRequestCommand(String webDir,boolean useCache) {
		this.webDir=webDir;
		this.useCache=useCache;
	}
	
	/**
	 * Throws PlatformException when neither the variable nor httpData supplies a URL.
	 */
	public PlatformData forward(PlatformData reqData) throws PlatformException,IOException {
		String url=getRequestUrl(reqData);
		if(log.isDebugEnabled()) {
			log.debug("forward(): url="+url);
		}
		if(url==null) {
			throw new PlatformException("No url specified");
		}
		PlatformData resData;
		// The cache is keyed on the encoded URL alone, so requests with the same URL but different
		// data get the same cached response.
		if(useCache) {
			boolean hasCache=hasCache(webDir,url);
			if(hasCache) {
				resData=loadCachedData(webDir,url);
			} else {
				resData=sendAndReceive(url,reqData);
				saveCachedData(webDir,url,resData);
			}
		} else {
			resData=sendAndReceive(url,reqData);
		}
		return resData;
	}
	
	/**
	 * Package-private, not final, so a subclass in the same package can supply a different client;
	 * every HTTP send goes through it.
	 */
	PlatformHttpClient createHttpClient(String url) {
		return new PlatformHttpClient(url);
	}
	
	private PlatformData sendAndReceive(String url,PlatformData reqData) throws PlatformException {
		// Removing these data sets changes the caller's reqData; forward has already read the URL
		// from httpData, so the removal only keeps them from being forwarded.
		reqData.getDataSetList().remove("httpData");
		reqData.getDataSetList().remove("httpDataCount");
		reqData.setSaveType(DataSet.SAVE_TYPE_ALL);
		PlatformHttpClient client=createHttpClient(url);
		client.sendData(reqData);
		PlatformData resData=client.receiveData();
		if(log.isDebugEnabled()) {
			log.debug("Received forwarding data");
			int count=resData.getDataSetCount();
			log.debug("receiveData(): count="+count);
			for(int i = 0; i < count; i++) {
				DataSet ds=resData.getDataSet(i);
				log.debug("receiveData(): i="+i+", ds="+(ds==null?"null":ds.getName()));
			}
		}
		return resData;
	}
	
	private PlatformData loadCachedData(String webDir,String url) throws PlatformException {
		String path=getCachedFilename(webDir,url);
		PlatformFileClient client=new PlatformFileClient(path);
		if(log.isDebugEnabled()) {
			log.debug("loadCachedData(): path="+path);
		}
		return client.receiveData();
	}
	
	private void saveCachedData(String webDir,String url,PlatformData resData) throws PlatformException {
		String path=getCachedFilename(webDir,url);
		File file=new File(path);
		File parent=file.getParentFile();
		if(!parent.exists()) {
			parent.mkdirs();
		}
		PlatformFileClient client=new PlatformFileClient(path);
		if(log.isDebugEnabled()) {
			log.debug("saveCachedData(): path="+path);
		}
		client.sendData(resData);
	}
	
	private boolean hasCache(String webDir,String url) {
		String path=getCachedFilename(webDir,url);
		return new File(path).exists();
	}
	private String getCachedFilename(String webDir,String url) {
		String dir=webDir+File.separator+"WEB-INF"+File.separator+"cache";
		int hashCode=url.hashCode();
		// sign of the url hash is encoded as a leading "0" (positive) or "1" (otherwise)
		String hashStr=hashCode>0?("0"+hashCode):("1"+(-hashCode));
		// For a hash of 12345 the name is c012345.xml, and for -12345 it is c112345.xml; a hash of
		// zero takes the second branch and gives c10.xml.
		String filename="c"+hashStr+".xml";
		return dir+File.separator+filename;
	}
	
	/**
	 * The "url" variable wins over the "url" column of httpData row 0; returns null when neither
	 * is present.
	 */
	private String getRequestUrl(PlatformData reqData) throws IOException {
		VariableList reqVl=reqData.getVariableList();
		String url=reqVl.getString("url");
		if(url==null) {
			DataSet httpData=reqData.getDataSet("httpData");
			if(httpData!=null&&httpData.getRowCount()>0) {
				url=httpData.getString(0,"url");
			}
		}
		// The hash logged below is that of the encoded URL, the same value that names the cache
		// file.
		String encodedUrl=encode(url,CHARSET);
		if(log.isDebugEnabled()) {
			log.debug("getRequestUrl(): url="+url+", encodedUrl="+encodedUrl+", hashCode="+(encodedUrl==null?-1:encodedUrl.hashCode()));
		}
		return encodedUrl;
	}
	
	/**
	 * Returns the URL unchanged when it is null or has no '?'; otherwise keeps the part before '?'
	 * as is and rebuilds the query one '&'-separated segment at a time, e.g. "a.jsp?x=1 2&y"
	 * becomes "a.jsp?x=1+2".
	 */
	private String encode(String url,String charset) throws IOException {
		if(url==null) {
			return url;
		}
		int index=url.indexOf('?');
		if(index==-1) {
			return url;
		}
		int length=url.length();
		StringBuffer buffer=new StringBuffer(length+8);
		buffer.append(url.substring(0,index));
		buffer.append('?');
		int start=index+1;
		for(;;) {
			int end=url.indexOf('&',start);
			if(end==-1) {
				encode(buffer,url,start,length,charset);
				break;
			}
			encode(buffer,url,start,end,charset);
			start=end+1;
		}
		return buffer.toString();
	}
	
	// appends one "name=value" query parameter URL-encoded; segments without '=' are dropped
	private void encode(StringBuffer buffer,String url,int start,int end,String charset) throws IOException {
		// The search can find an '=' that belongs to a later segment, so index>end means this
		// segment has none.
		int index=url.indexOf('=',start);
		if(index==-1||index>end) return;
		// The buffer ends in '?' only before the first kept parameter, so '&' goes only between
		// parameters; if every segment is dropped the result ends in a bare '?'.
		if(buffer.charAt(buffer.length()-1)!='?') {
			buffer.append('&');
		}
		buffer.append(URLEncoder.encode(url.substring(start,index),charset));
		buffer.append('=');
		buffer.append(URLEncoder.encode(url.substring(index+1,end),charset));
	}
}
