package kd.mpscmm.msbd.common.enums;

/**
 * Stand-in of the master-data app's row close status.
 */
public enum RowCloseStatusEnum {
	UNROWCLOSE("A");

	private final String value;

	RowCloseStatusEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
