/*
 * Supplies the values stamped as last modifier and last modification time: the current user as a
 * cached bos_user object, and the present moment.
 */
package kd.scm.pssc.business.helper;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

/**
 * 上次修改人、上次修改时间
 *
 */
public class LastUpdateBillHelper {

	/**
	 * 当前用户
	 */
	public static DynamicObject getCurrentUserId() {
		// Returns the loaded user object, not an id.
		return BusinessDataServiceHelper.loadSingleFromCache(UserServiceHelper.getCurrentUserId(), "bos_user");
	}

	public static Date getCurrentDate() {
		return new Date();
	}
}
