package kd.bos.servicehelper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in of the platform's data service: the store of the objects the runner loads.
 */
public class BusinessDataServiceHelper {

	private static final Map<String, Map<Object, DynamicObject>> STORE = new HashMap<>();

	public static DynamicObject loadSingleFromCache(Object pk, String entity) {
		return STORE.getOrDefault(entity, Collections.emptyMap()).get(pk);
	}

	/** Every stored object of an entity, for the other stand-ins. */
	public static Collection<DynamicObject> loadAll(String entity) {
		return STORE.getOrDefault(entity, Collections.emptyMap()).values();
	}

	/** Adds an object under its entity and id. */
	public static void store(DynamicObject object) {
		STORE.computeIfAbsent(object.getDataEntityType().getName(), k -> new HashMap<>()).put(object.getPkValue(), object);
	}

	public static void clear() {
		STORE.clear();
	}

	/** The id of a referenced object, or null. */
	public static Object pkOf(DynamicObject object) {
		return object == null ? null : object.getPkValue();
	}
}
