package kd.mpscmm.msbd.common.enums;

/**
 * Stand-in of the master-data app's cancel status.
 */
public enum BizCancelStatusEnum {
	UNCANCEL("A"), CANCEL("B");

	private final String value;

	BizCancelStatusEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
