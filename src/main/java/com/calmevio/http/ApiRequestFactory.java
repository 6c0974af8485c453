/*
 * Turns a URL, a method name and a parameter map into an Apache HttpClient request: a GET with the
 * parameters in the query string, or a POST with a UTF-8 form body.
 */
package com.calmevio.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class ApiRequestFactory
{

  public static final String LOGTAG = "ApiRequestFactory";
  public static final boolean DEBUG = true;
  

  public static HttpUriRequest getRequest(String url, String httpType, HashMap<String, Object> param, String postJson)
  {

    
    // Keys are sorted so that the same map gives the same parameter order on every call.
    Object[] obtkey = param.keySet().toArray();
    Arrays.sort(obtkey);

    if (httpType.equals("get"))
    {
      StringBuilder mUrlBuilder = new StringBuilder(url);
      // An empty map leaves the URL unchanged; otherwise each pair is followed by "&", so {b="2",
      // a="x y"} on "u" gives "u?a=x+y&b=2&".
      if (param.size() != 0)
        mUrlBuilder.append("?");
      for (Object key : obtkey)
      {
        String value = null;
        if (param.get(key) == null)
        {
          value = "";
        } else
        {
          // Values must be Strings; any other type fails this cast.
          value = (String) param.get(key);
        }
        try
        {

    
          mUrlBuilder.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
          
        } catch (UnsupportedEncodingException e)
        {
          e.printStackTrace();
        }
      }
           
      return new HttpGet(mUrlBuilder.toString());
    } else if (httpType.equals("post"))
    {

      List<NameValuePair> pairs = new ArrayList<NameValuePair>();
      for (Object key : obtkey)
      {
        // Unlike the GET branch, a null value is passed through as a null pair value.
        String value = (String) param.get(key);
        pairs.add(new BasicNameValuePair((String) key, value));
      }
      HttpPost postReq = new HttpPost(url);
      try
      {
        postReq.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
      } catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
      return postReq;
    }

    // Any method other than "get" or "post" (case-sensitive) yields null.
    return null;
  }
}
