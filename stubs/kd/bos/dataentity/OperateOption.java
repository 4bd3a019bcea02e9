package kd.bos.dataentity;

import java.util.Map;

/**
 * Stand-in of the platform's operate option: the variables an operation is run with.
 */
public class OperateOption {

	private final Map<String, String> variables;

	public OperateOption(Map<String, String> variables) {
		this.variables = variables;
	}

	public Map<String, String> getVariables() {
		return variables;
	}
}
