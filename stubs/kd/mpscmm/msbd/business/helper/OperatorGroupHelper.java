package kd.mpscmm.msbd.business.helper;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Stand-in of the master-data app's operator-group helper, reading bd_operatorgroup and bd_operator.
 */
public class OperatorGroupHelper {

	/** The group is enabled, of that org and of that type. */
	public static boolean checkOperatorGroupByOrg(Long orgId, String type, Long groupId) {
		DynamicObject group = BusinessDataServiceHelper.loadSingleFromCache(groupId, "bd_operatorgroup");
		return group != null && group.getBoolean("enable") && type.equals(group.getString("grouptype"))
				&& Objects.equals(BusinessDataServiceHelper.pkOf(group.getDynamicObject("org")), orgId);
	}

	/** The group passes checkOperatorGroupByOrg and holds an enabled operator of that user. */
	public static boolean checkOperatorGroupByOrgAndUser(Long orgId, String type, Long userId, Long groupId) {
		return checkOperatorGroupByOrg(orgId, type, groupId) && BusinessDataServiceHelper.loadAll("bd_operator").stream()
				.anyMatch(operator -> checkOperator(operator) && groupId.equals(operator.getLong("operatorgrpid"))
						&& Objects.equals(BusinessDataServiceHelper.pkOf(operator.getDynamicObject("operatorid")), userId));
	}

	public static boolean checkOperator(DynamicObject operator) {
		return operator.getBoolean("enable");
	}
}
