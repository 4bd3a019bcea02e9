/*
 * Fills a bill's defaults in two ordered steps: the head business type from the bill type, then
 * each entry row's line type from that business type. Both steps only replace nulls, so entered
 * values win.
 */
package kd.scm.pssc.business.helper;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 业务类型、行类型默认值
 *
 */
public class BizTypeHelper {

	/**
	 * 业务类型为空时取单据类型的业务类型，分录行类型为空时取业务类型的行类型
	 */
	public static void setDefBizTypeAndLineType(DynamicObject bill) {
		DynamicObject billType = bill.getDynamicObject("billtype");
		if (bill.getDynamicObject("biztype") == null && billType != null) {
			bill.set("biztype", billType.getDynamicObject("biztype"));
		}
		// Read again after the set, so rows also see a business type copied from the bill type.
		DynamicObject bizType = bill.getDynamicObject("biztype");
		// With neither an entered nor a bill-type business type, every row keeps a null line type.
		if (bizType == null) {
			return;
		}
		for (DynamicObject row : bill.getDynamicObjectCollection("billentry")) {
			if (row.getDynamicObject("linetype") == null) {
				row.set("linetype", bizType.getDynamicObject("linetype"));
			}
		}
	}
}
