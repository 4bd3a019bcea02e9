package kd.mpscmm.msbd.common.enums;

/**
 * Stand-in of the master-data app's bill status.
 */
public enum StatusEnum {
	SAVE("A"), AUDIT("C");

	private final String value;

	StatusEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
