package fm.websync;

import java.util.HashMap;

/**
 * Stand-in for the messaging client: an object that carries named extensions as raw JSON.
 */
public abstract class Extensible extends Dynamic {
	public String getExtensionValueJson(String name) {
		return this._extensions.get(name);
	}

	public void setExtensionValueJson(String name, String valueJson) {
		this._extensions.put(name, valueJson);
	}

	public void copyExtensions(Extensible extensible) {
		this._extensions.putAll(extensible._extensions);
	}

	private HashMap<String,String> _extensions = new HashMap<String,String>();
}
