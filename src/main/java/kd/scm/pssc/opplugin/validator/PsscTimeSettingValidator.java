/*
 * Checks each data entity's "timeentity" rows in order and adds an error for each bad row, giving
 * its 1-based row number. A row is bad when its start time comes after its own end time, or before
 * the previous row's end time. A row whose start time is null skips both checks.
 */
package kd.scm.pssc.opplugin.validator;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 提报时间设置 校验器
 *
 */
public class PsscTimeSettingValidator extends AbstractValidator{
	
	@Override
	public void validate() {
		
		// The entities are checked one by one, and errors are attached to the entity that owns the
		// row, so one bad entity does not hide errors in another.
		ExtendedDataEntity[] dataEntities  = this.getDataEntities();
		
		for(ExtendedDataEntity dataEntity : dataEntities) {
			DynamicObject row = dataEntity.getDataEntity();
			DynamicObjectCollection timeentity = row.getDynamicObjectCollection("timeentity");
			
			for(int i = 0; i < timeentity.size(); i ++) {
				DynamicObject currRow = timeentity.get(i);
				
				Date currDateFrom = currRow.getDate("datefrom");
				Date currDateTo = currRow.getDate("dateto");
				
				// 【起始时间】<【截至时间】
				if(currDateFrom != null) {
					
					// This uses before(), so equal start and end times pass; only an end strictly
					// earlier than the start is an error.
					if(currDateTo != null && currDateTo.before(currDateFrom)) {
						this.addErrorMessage(dataEntity, String.format(ResManager.loadKDString("“允许提报时间”第%1$s行的“起始时间”应小于“结束时间”。", 
								"PsscTimeSettingValidator_1", "scm-pssc-opplugin", new Object[0]), i + 1));
					}
					// 对于除第一行以外的行,【起始时间】>【上一行】【截至时间】
					if(i > 0) {
						// Only the row directly above is compared. For example, row 2 ending at
						// 10:00 and row 3 starting at 09:00 reports row 3.
						DynamicObject preRow = timeentity.get(i - 1);
						if(preRow != null) {
							Date dateto = preRow.getDate("dateto");
							// A null end time on the previous row skips the check, so an
							// open-ended row lets any start time follow it.
							if(dateto != null && currDateFrom.before(dateto)) {
								this.addErrorMessage(dataEntity, String.format(ResManager.loadKDString("“允许提报时间”第%1$s行的“起始时间”应大于“上一行”的“结束时间”。", 
										"PsscTimeSettingValidator_0",  "scm-pssc-opplugin", new Object[0]), i + 1));
							}
						}
					}
				}
			}
		}
		
	}
}
