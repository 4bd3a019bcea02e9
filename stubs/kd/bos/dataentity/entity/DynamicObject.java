package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in of the platform's data object: the fields of one stored object, bill or entry row.
 */
public class DynamicObject {

	private final DynamicObjectType type;
	private final Map<String, Object> fields = new LinkedHashMap<>();

	public DynamicObject(String entity) {
		this.type = new DynamicObjectType(entity);
	}

	public Object get(String key) {
		return fields.get(key);
	}

	public void set(String key, Object value) {
		fields.put(key, value);
	}

	/** The fields in the order they were set, for the runner's output. */
	public Map<String, Object> getFields() {
		return fields;
	}

	public String getString(String key) {
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	public Date getDate(String key) {
		return (Date) get(key);
	}

	public boolean getBoolean(String key) {
		return Boolean.TRUE.equals(get(key));
	}

	public Long getLong(String key) {
		return (Long) get(key);
	}

	public DynamicObject getDynamicObject(String key) {
		return (DynamicObject) get(key);
	}

	public DynamicObjectCollection getDynamicObjectCollection(String key) {
		Object value = get(key);
		if (value == null) {
			value = new DynamicObjectCollection();
			set(key, value);
		}
		return (DynamicObjectCollection) value;
	}

	public Object getPkValue() {
		return get("id");
	}

	public DynamicObjectType getDataEntityType() {
		return type;
	}
}
