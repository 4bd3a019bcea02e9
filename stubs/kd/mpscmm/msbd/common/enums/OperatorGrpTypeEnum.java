package kd.mpscmm.msbd.common.enums;

/**
 * Stand-in of the master-data app's operator group type.
 */
public enum OperatorGrpTypeEnum {
	PLANGRP("PLAN");

	private final String value;

	OperatorGrpTypeEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
