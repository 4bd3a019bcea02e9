/*
 * Checks each bill's status fields against the running operation, chosen by operate key. Delete,
 * submit and cancel look at the cancel status. Unaudit, bizclose and bizunclose look at the close
 * status. Bizclose and cancel also check the bill status. Bizunclose, for most entity types, also
 * looks at each entry's row close status. Each bill gets at most one message per run, and any
 * other operate key adds nothing.
 */
package kd.scmc.pm.validation.reqapply;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.mpscmm.msbd.common.enums.BizCancelStatusEnum;
import kd.mpscmm.msbd.common.enums.BizCloseStatusEnum;
import kd.mpscmm.msbd.common.enums.RowCloseStatusEnum;
import kd.mpscmm.msbd.common.enums.StatusEnum;

/**
 * 采购申请校验器
 * 
 */
public class BizStatusValidator extends AbstractValidator {

	@Override
	public void validate() {
		// Keys are matched case-sensitively, and a null operate key would throw
		// NullPointerException in a string switch.
		switch (this.getOperateKey()) {
		case "delete":
			for (ExtendedDataEntity data : dataEntities) {
				DynamicObject bill = data.getDataEntity();
				String cancelStatus = bill.getString("cancelstatus");
				// The enum value is compared against the field, so a null cancelstatus counts as
				// not cancelled and passes.
				if (BizCancelStatusEnum.CANCEL.getValue().equals(cancelStatus)) {
					this.addMessage(data, ResManager.loadKDString("只能删除未作废的数据", "BizStatusValidator_0", "scmc-pm-opplugin", new Object[0]),
							ErrorLevel.Error);
				}
			}
			break;
		case "submit":
			for (ExtendedDataEntity data : dataEntities) {
				DynamicObject bill = data.getDataEntity();
				String cancelStatus = bill.getString("cancelstatus");
				if (BizCancelStatusEnum.CANCEL.getValue().equals(cancelStatus)) {
					this.addMessage(data, ResManager.loadKDString("只有“未作废”的数据才允许提交。", "BizStatusValidator_1", "scmc-pm-opplugin", new Object[0]),
							ErrorLevel.Error);
				}
			}
			break;
		case "unaudit":
			for (ExtendedDataEntity data : dataEntities) {
				DynamicObject bill = data.getDataEntity();
				String closeStatus = bill.getString("closestatus");
				// Only the CLOSE value blocks unaudit; any other close status, null included,
				// passes.
				if (BizCloseStatusEnum.CLOSE.getValue().equals(closeStatus)) {
					this.addMessage(data, ResManager.loadKDString("关闭状态必须为“正常”才能反审核。", "BizStatusValidator_2", "scmc-pm-opplugin", new Object[0]),
							ErrorLevel.Error);
				}
			}
			break;
		case "bizclose":
			for (ExtendedDataEntity data : dataEntities) {
				DynamicObject bill = data.getDataEntity();
				String billStatus = bill.getString("billstatus");
				String closeStatus = bill.getString("closestatus");
				// The close status is tested first, so a bill that is both closed and unaudited
				// reports only the close-status message.
				if (BizCloseStatusEnum.CLOSE.getValue().equals(closeStatus)) {
					this.addMessage(data, ResManager.loadKDString("关闭状态必须为“正常”才能关闭。", "BizStatusValidator_3", "scmc-pm-opplugin", new Object[0]),
							ErrorLevel.Error);
				} else if (!StatusEnum.AUDIT.getValue().equals(billStatus)) {
					this.addMessage(data, ResManager.loadKDString("单据状态必须为“已审核”才能关闭。", "BizStatusValidator_4", "scmc-pm-opplugin", new Object[0]),
							ErrorLevel.Error);
				}
			}
			break;
		case "bizunclose":
			for (ExtendedDataEntity data : dataEntities) {
				DynamicObject bill = data.getDataEntity();
				String closeStatus = bill.getString("closestatus");
				String dataEntityType = bill.getDataEntityType().getName();
				// A bill that is not closed is rejected outright, so the row check runs only for
				// bills whose close status is some other value.
				if (BizCloseStatusEnum.UNCLOSE.getValue().equals(closeStatus)) {
					this.addMessage(data, ResManager.loadKDString("关闭状态必须为“已关闭”才能反关闭。", "BizStatusValidator_5", "scmc-pm-opplugin", new Object[0]),
							ErrorLevel.Error);
				} else if(!dataEntityType.equals("pm_purorderbill")&&
						!dataEntityType.equals("pm_om_purorderbill")&&
						!dataEntityType.equals("pm_receiptnotice")&&
						!dataEntityType.equals("pm_purplanbill")&&
						!dataEntityType.equals("pm_purapplybill")) {
					// For entity types outside the five listed, a bill whose rows are all closed
					// counts as closed automatically and may not be reopened by hand. The listed
					// types skip this check.
					DynamicObjectCollection entrys = bill.getDynamicObjectCollection("billentry");
					// A bill with no billentry collection, or with an empty one, passes.
					if(entrys!=null && entrys.size()>0) {
						boolean allRowClose = true;
						for (DynamicObject entry : entrys) {
							String rowCloseStatus = entry.getString("rowclosestatus");
							// Only UNROWCLOSE counts as open, and any other row value counts as
							// closed. Example: rows [closed, open] leave allRowClose false and add
							// no message; rows [closed, closed] add the message.
							if(RowCloseStatusEnum.UNROWCLOSE.getValue().equals(rowCloseStatus)) {
								allRowClose = false;
							}
						}
						if(allRowClose) {
							this.addMessage(data, ResManager.loadKDString("自动关闭的单据不能手动“反关闭”。", "BizStatusValidator_6", "scmc-pm-opplugin", new Object[0]),
									ErrorLevel.Error);
						}
					}
				}
			}
			break;
		case "cancel":
			for (ExtendedDataEntity data : dataEntities) {
				DynamicObject bill = data.getDataEntity();
				String billStatus = bill.getString("billstatus");
				String cancelStatus = bill.getString("cancelstatus");
				// A cancel needs an uncancelled bill first and then a bill status equal to the
				// save value, and only the first failure is reported.
				if (BizCancelStatusEnum.CANCEL.getValue().equals(cancelStatus)) {
					this.addMessage(data, ResManager.loadKDString("“作废状态”必须为“未作废”的数据才能“作废”。", "BizStatusValidator_7", "scmc-pm-opplugin",
							new Object[0]), ErrorLevel.Error);
				} else if (!StatusEnum.SAVE.getValue().equals(billStatus)) {
					this.addMessage(data, ResManager.loadKDString("单据状态必须为“暂存”才能作废。", "BizStatusValidator_8", "scmc-pm-opplugin", new Object[0]),
							ErrorLevel.Error);
				}
			}
			break;
		// Operate keys not listed here run no checks.
		default:
			break;
		}
	}
}
