/*
 * Converts server JSON text into result objects. parseResultAndMessage copies each known field
 * that is present and not JSON null into a ResultAndMessage, leaving the rest unset, and turns the
 * info and facebook arrays into lists of FloatInfo; parseInit returns null.
 */
package com.calmevio.http;

import com.calmevio.config.AppConfig;
import com.calmevio.entity.FloatInfo;
import com.calmevio.entity.ResultAndMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParse {

  static private final String LOGTAG = "JSONParse";

  
  public static Object parseInit(String data){
	  
	  // Always null, whatever data holds.
	  return null;
  }

  /**
   * 解析ResultAndMessage对象
   * 
   * @param data
   * @return
   * @throws JSONException
   */
  public static Object parseResultAndMessage(String data) throws JSONException
  {
    ResultAndMessage rObject = new ResultAndMessage();
    // Text that is not a JSON object throws JSONException here, before anything is logged.
    JSONObject objects = new JSONObject(data);
    // Logged only when AppConfig.islog is true.
    AppConfig.lcyLog("data="+data);
    // Checking has and isNull skips both missing keys and explicit nulls, so {"result":null}
    // leaves result unset instead of throwing.
    if (objects.has("result") && !objects.isNull("result"))
    {
      // getInt also accepts numeric strings, so "1" and 1 both give 1; a non-numeric value throws
      // JSONException.
      rObject.setResult(objects.getInt("result"));
      
    }
    if (objects.has("msg") && !objects.isNull("msg"))
    {

      rObject.setMsg(objects.getString("msg"));
    }
    if (objects.has("accountId") && !objects.isNull("accountId"))
    {
      rObject.setAccountId(objects.getString("accountId"));
    }
    if (objects.has("token") && !objects.isNull("token"))
    {
      rObject.setToken(objects.getString("token"));
    }
    if (objects.has("account") && !objects.isNull("account"))
    {
      rObject.setAccount(objects.getString("account"));
    }
    if(objects.has("show") && !objects.isNull("show")){
    	// show is read as an int under the same rules as result.
    	rObject.setShow(objects.getInt("show"));
    }
    if(objects.has("orderId") && !objects.isNull("orderId")){
    	rObject.setOrderId(objects.getString("orderId"));
    }
    if (objects.has("is_frozen") && !objects.isNull("is_frozen")) {

        rObject.setIs_frozen(objects.getString("is_frozen"));
    }
    if (objects.has("desc") && !objects.isNull("desc")){
    	
    	rObject.setDesc(objects.getString("desc"));
    }
    // For example, {"result":1,"info":[{"link":"a"}]} yields result 1 and a one-item info list
    // whose FloatInfo has only link set.
    if (objects.has("info") && !objects.isNull("info")){
    	
    	List<FloatInfo> list = new ArrayList<FloatInfo>();
    	JSONArray jsonArray =  objects.getJSONArray("info");
    	int k = jsonArray.length();
    	for(int i=0;i<k;i++){
    		// Each element is cast to JSONObject, so an array item that is not an object throws
    		// ClassCastException.
    		JSONObject jsonSub =  (JSONObject)jsonArray.opt(i);
    		FloatInfo temp = new FloatInfo();
    	    if (jsonSub.has("link") && !jsonSub.isNull("link"))
    	    	temp.setLink(jsonSub.getString("link"));
    	    if (jsonSub.has("type") && !jsonSub.isNull("type"))
    	    	temp.setType(jsonSub.getString("type"));
    	    if (jsonSub.has("desc") && !jsonSub.isNull("desc"))
    	    	temp.setDesc(jsonSub.getString("desc"));
    	    if (jsonSub.has("image") && !jsonSub.isNull("image"))
    	    	temp.setImage(jsonSub.getString("image"));
    	    
    	    
    	    // An element with none of the four keys still adds an empty FloatInfo, so the list
    	    // size always equals the array length.
    	    list.add(temp);
    	}
    	rObject.setInfos(list);
    }
    // Parsed exactly like info, but stored through setFacebook.
    if (objects.has("facebook") && !objects.isNull("facebook")){
    	
    	List<FloatInfo> list = new ArrayList<FloatInfo>();
    	JSONArray jsonArray =  objects.getJSONArray("facebook");
    	int k = jsonArray.length();
    	for(int i=0;i<k;i++){
    		JSONObject jsonSub =  (JSONObject)jsonArray.opt(i);
    		FloatInfo temp = new FloatInfo();
    	    if (jsonSub.has("link") && !jsonSub.isNull("link"))
    	    	temp.setLink(jsonSub.getString("link"));
    	    if (jsonSub.has("type") && !jsonSub.isNull("type"))
    	    	temp.setType(jsonSub.getString("type"));
    	    if (jsonSub.has("desc") && !jsonSub.isNull("desc"))
    	    	temp.setDesc(jsonSub.getString("desc"));
    	    if (jsonSub.has("image") && !jsonSub.isNull("image"))
    	    	temp.setImage(jsonSub.getString("image"));
    	    
    	    
    	    list.add(temp);
    	}
    	rObject.setFacebook(list);
    }
    return rObject;
    
 
  }
  
}
