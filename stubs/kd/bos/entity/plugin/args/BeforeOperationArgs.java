package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in of the platform's before-transaction event: the operation and the bills left.
 */
public class BeforeOperationArgs {

	private final String operationKey;
	private final DynamicObject[] dataEntities;

	public BeforeOperationArgs(String operationKey, DynamicObject[] dataEntities) {
		this.operationKey = operationKey;
		this.dataEntities = dataEntities;
	}

	public String getOperationKey() {
		return operationKey;
	}

	public DynamicObject[] getDataEntities() {
		return dataEntities;
	}
}
