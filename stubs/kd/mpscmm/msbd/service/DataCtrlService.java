package kd.mpscmm.msbd.service;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Stand-in of the master-data app's data-control service (mpscmm/msbd/DataCtrlService): grants from msbd_datactrl.
 */
public class DataCtrlService {

	/** Bill id to (material id to whether a msbd_datactrl row grants it to the bill's operator). */
	public static Map<Long, Map<Long, Boolean>> checkBatchData(DynamicObject[] bills, String field) {
		String[] path = field.split("\\.");
		Map<Long, Map<Long, Boolean>> result = new HashMap<>();
		for (DynamicObject bill : bills) {
			Object operatorId = BusinessDataServiceHelper.pkOf(bill.getDynamicObject("operator"));
			Map<Long, Boolean> granted = new HashMap<>();
			for (DynamicObject row : bill.getDynamicObjectCollection(path[0])) {
				Object materialId = BusinessDataServiceHelper.pkOf(row.getDynamicObject(path[1]));
				if (materialId != null) {
					granted.put((Long) materialId, BusinessDataServiceHelper.loadAll("msbd_datactrl").stream().anyMatch(grant -> operatorId != null
							&& operatorId.equals(BusinessDataServiceHelper.pkOf(grant.getDynamicObject("operator")))
							&& materialId.equals(BusinessDataServiceHelper.pkOf(grant.getDynamicObject("material")))));
				}
			}
			result.put((Long) bill.getPkValue(), granted);
		}
		return result;
	}
}
