/*
 * Builds a Gson instance that writes nulls and converts java.util.Date to and from a
 * "/Date(millis+0800)/" string through a nested adapter.
 */
package com.melrirel.hoteldroid.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class GsonHelper {
	
	 public static Gson buildGson() {  
	    Gson gson = new GsonBuilder()  
	            .registerTypeAdapter(Date.class, new DateTimeSerializer())  
	            .setDateFormat(DateFormat.LONG)  
	            .serializeNulls()  
	            .create();  
	    
	  return gson;  
	    
	}
	 
	 @SuppressWarnings("unused")
	private static class DateTimeSerializer  implements JsonSerializer<Date>,
	 JsonDeserializer<Date> {

		 @Override
		 public JsonElement serialize(Date src, Type typeOfSrc,
		 JsonSerializationContext context) {
		  String millis=String.valueOf(src.getTime());
		  // For example, a Date at 1000 ms is written as "/Date(1000+0800)/"; the suffix is fixed
		  // and the millis are not shifted.
		  String retString="/Date("+millis+"+0800)/";
		  return new JsonPrimitive(retString);
		 }

		 @Override
		 public Date deserialize(JsonElement json, Type typeOfSrc,
		 JsonDeserializationContext context) throws JsonParseException {
			 String JSONDateToMilliseconds="\\/(Date\\((.*?)(\\+.*)?\\))\\/";
			 Pattern pattern = Pattern.compile(JSONDateToMilliseconds); 
			 // Group 2 captures the text between "Date(" and an optional "+" suffix, so
			 // "/Date(1000+0800)/" becomes "1000" and the offset is ignored. Input without the
			 // wrapper is left whole and must itself parse as a long. A "-" offset stays in the
			 // string and fails with NumberFormatException.
			 String result = pattern.matcher(json.getAsJsonPrimitive().getAsString()).replaceAll("$2");
			 return new Date(new Long(result));
		 }
	 }

}
