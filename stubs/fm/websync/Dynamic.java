package fm.websync;

import java.util.HashMap;

/**
 * Stand-in for the messaging client: an object that carries dynamic properties by name.
 */
public abstract class Dynamic {
	public HashMap<String,Object> getDynamicProperties() {
		return this._dynamicProperties;
	}

	public void setDynamicProperties(HashMap<String,Object> value) {
		this._dynamicProperties = value;
	}

	public Object getDynamicValue(String key) {
		return this._dynamicProperties.get(key);
	}

	public void setDynamicValue(String key, Object value) {
		this._dynamicProperties.put(key, value);
	}

	private HashMap<String,Object> _dynamicProperties = new HashMap<String,Object>();
}
