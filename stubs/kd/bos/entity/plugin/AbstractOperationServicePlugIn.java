package kd.bos.entity.plugin;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

/**
 * Stand-in of the platform's operation plug-in base: the events the runner calls.
 */
public abstract class AbstractOperationServicePlugIn {

	private OperateOption option;

	public void setOption(OperateOption option) {
		this.option = option;
	}

	public OperateOption getOption() {
		return option;
	}

	public void onPreparePropertys(PreparePropertysEventArgs e) {
	}

	public void onAddValidators(AddValidatorsEventArgs e) {
	}

	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
	}
}
