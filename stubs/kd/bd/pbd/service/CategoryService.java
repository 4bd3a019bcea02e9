package kd.bd.pbd.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Stand-in of the category service (bd/pbd/ICategoryService): purchase orgs from pbd_purorg.
 */
public class CategoryService {

	public static Map<String, Object> batchGetPurChaseOrg(List<Map<String, Object>> params, String entityKey) {
		Map<String, Map<String, Object>> data = new HashMap<>();
		for (Map<String, Object> param : params) {
			for (DynamicObject row : BusinessDataServiceHelper.loadAll("pbd_purorg")) {
				if (Objects.equals(BusinessDataServiceHelper.pkOf(row.getDynamicObject("org")), param.get("orgId"))
						&& Objects.equals(BusinessDataServiceHelper.pkOf(row.getDynamicObject("material")), param.get("baseDataId"))
						&& Objects.equals(row.getString("biztype"), Objects.toString(param.get("bizType"), null))) {
					data.put(param.get("orgId") + "_" + param.get("baseDataId") + "_" + param.get("bizType"),
							Map.of("purorg", BusinessDataServiceHelper.pkOf(row.getDynamicObject("purorg"))));
				}
			}
		}
		return Map.of("success", Boolean.TRUE, "data", data);
	}
}
