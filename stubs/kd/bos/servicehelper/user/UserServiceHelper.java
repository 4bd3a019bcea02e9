package kd.bos.servicehelper.user;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Stand-in of the platform's user service, reading bos_user from the store.
 */
public class UserServiceHelper {

	public static long getCurrentUserId() {
		return RequestContext.get().getCurrUserId();
	}

	public static Long getUserMainOrgId(long userId) {
		DynamicObject user = BusinessDataServiceHelper.loadSingleFromCache(userId, "bos_user");
		return user == null ? null : (Long) BusinessDataServiceHelper.pkOf(user.getDynamicObject("mainorg"));
	}
}
