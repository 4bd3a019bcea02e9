package kd.mpscmm.msbd.opplugin;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * Stand-in of the master-data app's bill-type validator: a bill needs a bill type.
 */
public class BillTypeCoreValidator extends AbstractValidator {

	@Override
	public void validate() {
		for (ExtendedDataEntity data : dataEntities) {
			if (data.getDataEntity().getDynamicObject("billtype") == null) {
				this.addErrorMessage(data, ResManager.loadKDString("请填写“单据类型”。", "BillTypeCoreValidator_0", "mpscmm-msbd-opplugin", new Object[0]));
			}
		}
	}
}
