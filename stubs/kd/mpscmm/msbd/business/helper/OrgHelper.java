package kd.mpscmm.msbd.business.helper;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Stand-in of the master-data app's org helper, reading bos_orgrelation, bos_adminorg and bos_user.
 */
public class OrgHelper {

	/** The field org of the bos_orgrelation row from that org in that view; null when none. */
	public static DynamicObject getOrgForFormDefObjValue(Long orgId, String formId, String viewType, String field) {
		for (DynamicObject relation : BusinessDataServiceHelper.loadAll("bos_orgrelation")) {
			if (Objects.equals(BusinessDataServiceHelper.pkOf(relation.getDynamicObject("fromorg")), orgId)
					&& Objects.equals(relation.getString("viewtype"), viewType)) {
				return relation.getDynamicObject(field);
			}
		}
		return null;
	}

	/** The department belongs to the org and, when a user is given, is that user's department. */
	public static boolean checkDepartment(Long orgId, Long userId, Long deptId) {
		DynamicObject dept = BusinessDataServiceHelper.loadSingleFromCache(deptId, "bos_adminorg");
		if (dept == null || !Objects.equals(BusinessDataServiceHelper.pkOf(dept.getDynamicObject("org")), orgId)) {
			return false;
		}
		DynamicObject user = userId == null ? null : BusinessDataServiceHelper.loadSingleFromCache(userId, "bos_user");
		return userId == null || user != null && deptId.equals(BusinessDataServiceHelper.pkOf(user.getDynamicObject("dept")));
	}
}
