package kd.bos.dataentity.entity;

/**
 * Stand-in of the platform's entity type: the name of the entity an object belongs to.
 */
public class DynamicObjectType {

	private final String name;

	public DynamicObjectType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
