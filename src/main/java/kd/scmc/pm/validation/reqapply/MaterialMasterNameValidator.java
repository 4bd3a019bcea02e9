/*
 * Checks every entry row of each bill, and messages give the row as its 1-based position. If the
 * parameter read from PsscParamUtil does not allow rows without a material, a row with no
 * materialmasterid is an error. A row whose material master has isdisposable set must also carry a
 * non-blank material name.
 */
package kd.scmc.pm.validation.reqapply;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.scm.pssc.common.utils.PsscParamUtil;

/**
 * 采购申请校验
 * 
 */
public class MaterialMasterNameValidator extends AbstractValidator {
	
	@Override
	public void validate() {
		// This is read once before the loop, so every bill in the batch uses the same setting.
		boolean supportUnMaterial = PsscParamUtil.isSupportUnMaterial();
		for (ExtendedDataEntity data : dataEntities) {
			DynamicObject bill = data.getDataEntity();
			DynamicObjectCollection entrys = bill.getDynamicObjectCollection("billentry");
			if (entrys != null && entrys.size() > 0) {
				for (int i = 0; i < entrys.size(); i++) {
					DynamicObject entry = entrys.get(i);
					DynamicObject master = entry.getDynamicObject("materialmasterid");
					// A row with no master skips the disposable check below, so it gets at most
					// this one message.
					if(!supportUnMaterial && master==null) {
						// The row number is i + 1, so the first entry is reported as row 1.
						this.addMessage(data,
								String.format(ResManager.loadKDString("请填写“物料明细”第%1$s行：“物料编码”。",
										"MaterialMasterNameValidator_1", "scmc-pm-opplugin", new Object[0]),
										i + 1),
										ErrorLevel.Error);
					}
					if(master != null) {
						// The name rule applies only when a master is present and its isdisposable
						// flag is true.
						Boolean isDisposable = master.getBoolean("isdisposable");
						if(isDisposable) {
							String materialName = entry.getString("materialname");
							if(StringUtils.isBlank(materialName)) {
								this.addMessage(data,
										String.format(ResManager.loadKDString("第%1$s行物料是“品类物料”，“物料名称”不允许为空。",
												"MaterialMasterNameValidator_0", "scmc-pm-opplugin", new Object[0]),
												i + 1),
										ErrorLevel.Error);
							}
						}
					}
				}
			}
		}
	}

}
