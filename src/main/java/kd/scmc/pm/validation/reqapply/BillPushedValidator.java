/*
 * Blocks the operation on a bill that already has downstream target bills, as found by the
 * bill-flow tracker. Targets of type om_mftstockplan are ignored. Each bill is looked up on its
 * own and gets one error when any other target type remains.
 */
package kd.scmc.pm.validation.reqapply;

import java.util.HashSet;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;

public class BillPushedValidator extends AbstractValidator {
	
	
	@Override
	public void validate() {
		for(ExtendedDataEntity data : dataEntities) {
			DynamicObject bill = data.getDataEntity();
			// The tracker is asked about this one bill under the validator's entity key and
			// returns target ids grouped by target entity name.
			Map<String,HashSet<Long>>  findTargetBills = BFTrackerServiceHelper.findTargetBills( this.entityKey,  new Long[] {(Long)bill.getPkValue()});
			if(findTargetBills != null && findTargetBills.size()>0) {
				// This removes the key from the returned map itself. Example:
				// {om_mftstockplan:[1]} becomes empty, so no message is added.
				findTargetBills.remove("om_mftstockplan");
				if(findTargetBills.size()>0) {
					this.addMessage(data, ResManager.loadKDString("单据“已下推”存在下游单据，不能反审核。", "BillPushedValidator_0", "scmc-pm-opplugin", new Object[0]),
							ErrorLevel.Error);
				}
			}
			
		}
	}

}
