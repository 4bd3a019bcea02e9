/*
 * Checks planner material permission on the bills being validated. Only bills whose org has the
 * planner-material control parameter on are gathered, and all of them go to the msbd
 * DataCtrlService.checkBatchData in one remote call. The result maps bill pk to material pk to
 * Boolean. Each entry row whose material is not mapped to TRUE then gets an error on its bill,
 * naming the 1-based row and the material number.
 */
package kd.scmc.pm.opplugin.reqapply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scm.pssc.common.utils.PsscParamUtil;

/**
 * 计划员物料权限检查
 * 
 *
 */
public class CanPlanControlValidator extends AbstractValidator {

	@Override
	public Set<String> preparePropertys() {
		// These fields are added so the bills handed to validate() already carry the org, operator
		// data and entry materials that the permission check reads.
		Set<String> preparePropertys = super.preparePropertys();
		preparePropertys.add("billno");
		preparePropertys.add("org");
		preparePropertys.add("billstatus");
		preparePropertys.add("opdept");
		preparePropertys.add("operatorgroup");
		preparePropertys.add("operator");
		preparePropertys.add("billentry.materialmasterid");
		return preparePropertys;
	}

	@Override
	public void validate() {
		List<DynamicObject> bills = new ArrayList<DynamicObject>(10);
		for(ExtendedDataEntity extend : this.dataEntities) {
			DynamicObject  bill = extend.getDataEntity();
			if(bill != null && bill.get("org") != null) {
				// The org pk is cast to Long, so it must be a Long key.
				Boolean operMatControl = PsscParamUtil.isPlanMaterialCtl((Long)bill.getDynamicObject("org").getPkValue());
				if(Boolean.TRUE.equals(operMatControl)) {
					bills.add(bill);
				}
			}
		}
		// If no bill has the control on, no remote call is made and nothing is reported.
		if(bills.size() > 0) {
			@SuppressWarnings("unchecked")
			Map<Long, Map<Long, Boolean>> map = (Map<Long, Map<Long, Boolean>>) DispatchServiceHelper.invokeBizService("mpscmm", "msbd", 
					"DataCtrlService", "checkBatchData", new Object[] {
					bills.toArray(new DynamicObject[0]), "billentry.materialmasterid"});
			// All entities are walked again, but bills not sent to the service have no entry in
			// the map and are skipped.
			for(ExtendedDataEntity extend : this.dataEntities) {
				DynamicObject  bill = extend.getDataEntity();
				if(map != null) {
					Map<Long, Boolean> materMap = map.get(bill.getPkValue());
					if(materMap != null) {
						DynamicObjectCollection entrys = bill.getDynamicObjectCollection("billentry");
						if(entrys != null) {
							for(int i = 0; i < entrys.size(); i++) {
								DynamicObject entry = entrys.get(i);
								DynamicObject material = entry.getDynamicObject("materialmasterid");
								// A missing entry counts as denied. For example, materMap {5:
								// true} with material 7 on row 2 reports row 2 and material 7's
								// number.
								if(material != null && !Boolean.TRUE.equals(materMap.get(material.getPkValue()))) {
									String tip = String.format(ResManager.loadKDString("“物料明细”中的第%1$s行,存在不符合“计划员物料权限”管理的物料“%2$s”，请处理。", "CanPurControlValidator_0", "scm-pssc-opplugin", new Object[0]),
											i+1, material.getString("number"));
									this.addMessage(extend, tip, ErrorLevel.Error);
								}
							}
						}
					}
				}
			}
		}
	}
	
}
