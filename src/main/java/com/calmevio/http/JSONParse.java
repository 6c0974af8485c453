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
	  
	  // Always returns null.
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
    // Every field is optional. Keys that are absent or JSON null leave ResultAndMessage's default
    // in place.
    ResultAndMessage rObejct = new ResultAndMessage();
    // Throws JSONException when data is not a JSON object, so callers must handle it.
    JSONObject objects = new JSONObject(data);
    // The full response is logged only when AppConfig.islog is true.
    AppConfig.lcyLog("data="+data);
    if (objects.has("result") && !objects.isNull("result"))
    {
      // org.json's getInt also accepts numeric strings such as "1".
      rObejct.setResult(objects.getInt("result"));
      
    }
    if (objects.has("msg") && !objects.isNull("msg"))
    {

      rObejct.setMsg(objects.getString("msg"));
    }
    if (objects.has("accountId") && !objects.isNull("accountId"))
    {
      rObejct.setAccountId(objects.getString("accountId"));
    }
    if (objects.has("token") && !objects.isNull("token"))
    {
      rObejct.setToken(objects.getString("token"));
    }
    if (objects.has("account") && !objects.isNull("account"))
    {
      rObejct.setAccount(objects.getString("account"));
    }
    if(objects.has("show") && !objects.isNull("show")){
    	rObejct.setShow(objects.getInt("show"));
    }
    if(objects.has("orderId") && !objects.isNull("orderId")){
    	rObejct.setOrderId(objects.getString("orderId"));
    }
    if (objects.has("is_frozen") && !objects.isNull("is_frozen")) {

        rObejct.setIs_frozen(objects.getString("is_frozen"));
    }
    if (objects.has("desc") && !objects.isNull("desc")){
    	
    	rObejct.setDesc(objects.getString("desc"));
    }
    if (objects.has("info") && !objects.isNull("info")){
    	
    	List<FloatInfo> list = new ArrayList<FloatInfo>();
    	// Throws JSONException if "info" is present but not an array.
    	JSONArray infots =  objects.getJSONArray("info");
    	int k = infots.length();
    	for(int i=0;i<k;i++){
    		// An element that is not a JSON object, including JSON null, fails this cast.
    		JSONObject josnsub =  (JSONObject)infots.opt(i);
    		FloatInfo temp = new FloatInfo();
    	    if (josnsub.has("link") && !josnsub.isNull("link"))
    	    	temp.setLink(josnsub.getString("link"));
    	    if (josnsub.has("type") && !josnsub.isNull("type"))
    	    	temp.setType(josnsub.getString("type"));
    	    if (josnsub.has("desc") && !josnsub.isNull("desc"))
    	    	temp.setDesc(josnsub.getString("desc"));
    	    if (josnsub.has("image") && !josnsub.isNull("image"))
    	    	temp.setImage(josnsub.getString("image"));
    	    
    	    
    	    // Entries are added even when all four keys are missing, so the list length equals the
    	    // array length, and an empty array gives an empty list.
    	    list.add(temp);
    	}
    	rObejct.setInfos(list);
    }
    if (objects.has("facebook") && !objects.isNull("facebook")){
    	
    	// Parsed the same way as "info" but stored separately through setFacebook.
    	List<FloatInfo> list = new ArrayList<FloatInfo>();
    	JSONArray infots =  objects.getJSONArray("facebook");
    	int k = infots.length();
    	for(int i=0;i<k;i++){
    		JSONObject josnsub =  (JSONObject)infots.opt(i);
    		FloatInfo temp = new FloatInfo();
    	    if (josnsub.has("link") && !josnsub.isNull("link"))
    	    	temp.setLink(josnsub.getString("link"));
    	    if (josnsub.has("type") && !josnsub.isNull("type"))
    	    	temp.setType(josnsub.getString("type"));
    	    if (josnsub.has("desc") && !josnsub.isNull("desc"))
    	    	temp.setDesc(josnsub.getString("desc"));
    	    if (josnsub.has("image") && !josnsub.isNull("image"))
    	    	temp.setImage(josnsub.getString("image"));
    	    
    	    
    	    list.add(temp);
    	}
    	rObejct.setFacebook(list);
    }
    return rObejct;
    
 
  }
  
}
