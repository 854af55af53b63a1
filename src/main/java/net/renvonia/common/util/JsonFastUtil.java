/*
 * Builds an object from a fastjson JSONObject by reflection: fromJsonToJava creates an instance
 * through its no-argument constructor, then readFieldFromJson fills each declared field whose name
 * matches a JSON key and recurses up the superclass chain. Each value is read as text and parsed
 * into the field's type, while List, Map and any other types are left unset.
 */
package net.renvonia.common.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**@ClassName: JsonFastUtil
@Description:json转java对象
 */
public class JsonFastUtil 
{
	
	
	/**
	 * json转java
	 * @param context
	 * @param jsobj
	 * @param pojo
	 * @return
	 * @throws Exception
	 */
	public static Object fromJsonToJava(Context context,JSONObject jsobj, Class pojo)throws Exception
	{  
	    Object obj = pojo.newInstance();
	    
	    readFieldFromJson(context,jsobj, pojo,obj);
	    
	    return obj;   
	}  
	
	protected static void readFieldFromJson(Context context,JSONObject jsobj, Class pojo,Object obj) throws Exception
	{
		Field[] fields = pojo.getDeclaredFields(); 

	    for(Field field : fields)
	    {  // 遍历此类所有属性
	        // Lets private fields be written as well.
	        field.setAccessible(true);
	        String realName = field.getName();
	        Object value;
	        try{
		         value = jsobj.get(realName);
	        }catch(Exception e){
	        	continue;
	        }
	        String fieldValue = jsobj.getString(realName);
	        // Absent keys, empty text and the text "null" leave the field at its default value.
	        if (value!=null && !fieldValue.equals("")  && !fieldValue.equals("null")){
				if (field.getType().equals(Long.class) || field.getType().equals(long.class)) {
					field.set(obj, Long.parseLong(fieldValue));
				} else if (field.getType().equals(String.class)) {
					field.set(obj, fieldValue);
				} else if (field.getType().equals(Double.class) || field.getType().equals(double.class)) {
					field.set(obj, Double.parseDouble(fieldValue));
				} else if (field.getType().equals(Integer.class) || field.getType().equals(int.class)) {
					field.set(obj, Integer.parseInt(fieldValue));
				} else if (field.getType().equals(Date.class)) {
					// A date string is tried first; if DateUtil returns null, the text is read as
					// epoch milliseconds, so "0" gives the epoch.
					Date date = DateUtil.StrLongTime2Date(fieldValue);
					if (date == null) {
						date = new Date();
						date.setTime(Long.parseLong(fieldValue));
					}
					field.set(obj, date);
				} else if (field.getType().equals(Short.class) || field.getType().equals(short.class)) {
					field.set(obj, Short.parseShort(fieldValue, 10));
				} else if (field.getType().equals(List.class)) {

				} else if (field.getType().equals(Float.class) || field.getType().equals(float.class)) {
					field.set(obj, Float.parseFloat(fieldValue));
				} else if (field.getType().equals(Map.class)) {

				}
			}
	    }
		Class superClass = pojo.getSuperclass();
		// Compares the lowercased class name, so recursion stops at java.lang.Object.
		if (!superClass.getName().toLowerCase().equals("java.lang.object")){
			readFieldFromJson(context,jsobj,superClass,obj);
		}
	}

}
