package kd.mpscmm.msbd.business.helper;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Stand-in of the master-data app's parameter helper, reading bos_sysparam (a row without org holds for every org).
 */
public class SysParamHelper {

	public static Object getSysParam(String app, String viewType, Long orgId, String key) {
		for (DynamicObject param : BusinessDataServiceHelper.loadAll("bos_sysparam")) {
			Object paramOrg = BusinessDataServiceHelper.pkOf(param.getDynamicObject("org"));
			if (app.equals(param.getString("app")) && key.equals(param.getString("key"))
					&& (paramOrg == null || paramOrg.equals(orgId))) {
				return param.get("value");
			}
		}
		return null;
	}
}
