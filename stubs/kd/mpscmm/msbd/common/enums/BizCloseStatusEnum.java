package kd.mpscmm.msbd.common.enums;

/**
 * Stand-in of the master-data app's close status.
 */
public enum BizCloseStatusEnum {
	UNCLOSE("A"), CLOSE("B");

	private final String value;

	BizCloseStatusEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
