/*
 * Helpers for requisition entries: flag rows without a material, read the requirement-kind switch
 * from the app's system parameters, and find an entry's purchase org in a pre-fetched map keyed by
 * org, material and business type.
 */
package kd.scm.pssc.business.helper;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msbd.business.helper.SysParamHelper;

/**
 * 请购单工具
 *
 */
public class ReqApplyBillHelper {

	/**
	 * 无物料标识：分录未填物料
	 */
	public static void setUnMaterialTag(DynamicObject row) {
		row.set("unmaterialtag", row.getDynamicObject("materialmasterid") == null);
	}

	public static void batchSetUnMaterialTag(DynamicObjectCollection entryEntity) {
		for (DynamicObject row : entryEntity) {
			setUnMaterialTag(row);
		}
	}

	/**
	 * 需求类型参数
	 */
	public static boolean getKindParameter() {
		// Only a stored Boolean TRUE counts, so a missing parameter reads as off.
		return Boolean.TRUE.equals(SysParamHelper.getSysParam("31XT84JCMC=K", "15", null, "reqkind"));
	}

	/**
	 * 取分录对应的采购组织：需求类型A对应业务类型2，B对应3
	 */
	public static DynamicObject getEBPurOrg(Map<String, Map<String, Object>> data, Long orgId, String reqKind,
			Long materialMasterId, DynamicObject row) {
		// Any other kind, null included, leaves the business type null, so the key ends in
		// "_null".
		String bizType = "A".equals(reqKind) ? "2" : "B".equals(reqKind) ? "3" : null;
		// For example, org 100, material 500 and kind A give the key "100_500_2"; a null material
		// gives "100_null_2".
		Map<String, Object> purOrg = data == null ? null : data.get(orgId + "_" + materialMasterId + "_" + bizType);
		// A missing map entry or a null purorg gives null instead of a loaded org.
		return purOrg == null || purOrg.get("purorg") == null ? null
				: BusinessDataServiceHelper.loadSingleFromCache(purOrg.get("purorg"), "bos_org");
	}
}
