package fm;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the core library's JSON serializer, handing the JSON itself on to Gson. Objects are
 * read and written one property at a time through callbacks that see each value as raw JSON.
 */
public class Serializer {
	/**
	 * Creates the object and calls the callback once per property. Null for null or non-object text.
	 */
	public static <T> T deserializeObject(String json, EmptyFunction<T> creator, DeserializeCallback<T> callback) {
		JsonElement element;
		try {
			element = (json == null) ? null : JsonParser.parseString(json);
		} catch (JsonParseException e) {
			return null;
		}
		if ((element == null) || !element.isJsonObject()) return null;
		T obj = creator.invoke();
		for (Map.Entry<String,JsonElement> property : element.getAsJsonObject().entrySet())
			callback.invoke(obj, property.getKey(), property.getValue().toString());
		return obj;
	}

	public static <T> T deserializeObjectFast(String json, EmptyFunction<T> creator, DeserializeCallback<T> callback) {
		return deserializeObject(json, creator, callback);
	}

	/**
	 * Builds a JSON object from the raw JSON values that the callback puts in its map.
	 */
	public static <T> String serializeObject(T obj, SerializeCallback<T> callback) {
		LinkedHashMap<String,String> jsonObject = new LinkedHashMap<String,String>();
		callback.invoke(obj, jsonObject);
		JsonObject result = new JsonObject();
		for (Map.Entry<String,String> property : jsonObject.entrySet())
			result.add(property.getKey(), JsonParser.parseString(property.getValue()));
		return result.toString();
	}

	public static <T> String serializeObjectFast(T obj, SerializeCallback<T> callback) {
		return serializeObject(obj, callback);
	}

	public static String serializeString(String value) {
		return _gson.toJson(value);
	}

	public static String deserializeString(String valueJson) {
		return _gson.fromJson(valueJson, String.class);
	}

	private static Gson _gson = new Gson();
}
