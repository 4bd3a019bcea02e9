package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the platform's prepare-fields event: the field keys a plug-in needs loaded.
 */
public class PreparePropertysEventArgs {

	private final List<String> fieldKeys = new ArrayList<>();

	public List<String> getFieldKeys() {
		return fieldKeys;
	}
}
