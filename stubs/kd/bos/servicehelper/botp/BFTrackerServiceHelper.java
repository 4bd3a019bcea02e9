package kd.bos.servicehelper.botp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Stand-in of the platform's bill-link tracker, reading botp_link from the store.
 */
public class BFTrackerServiceHelper {

	public static Map<String, HashSet<Long>> findTargetBills(String entity, Long[] ids) {
		Map<String, HashSet<Long>> targets = new HashMap<>();
		for (DynamicObject link : BusinessDataServiceHelper.loadAll("botp_link")) {
			if (entity.equals(link.getString("source")) && Arrays.asList(ids).contains(link.getLong("sourceid"))) {
				targets.computeIfAbsent(link.getString("target"), k -> new HashSet<>()).add(link.getLong("targetid"));
			}
		}
		return targets;
	}
}
