/*
 * Runs status operations on requisition bills and checks which bills each rule refuses, using the
 * printed messages and the bills echoed after the ok line; the pushed-bill check reads botp_link
 * rows.
 */
package kd.scmc.pm.validation.reqapply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.runner.OperationTestCase;

/**
 * The status rules and the pushed-bill check.
 */
class BizStatusValidatorTest extends OperationTestCase {

	/**
	 * Links bill 21 to an om_mftstockplan target and a pm_purorderbill target, and bill 22 to an
	 * om_mftstockplan target only; there is no REQ_DATA and there are no variables.
	 */
	private String runOn(String operation, String bills) throws Exception {
		return run(operation, "{user:1,entity:pm_requirapplybill,data:{botp_link:["
				+ "{id:1,source:pm_requirapplybill,sourceid:21,target:om_mftstockplan,targetid:5},"
				+ "{id:2,source:pm_requirapplybill,sourceid:21,target:pm_purorderbill,targetid:6},"
				+ "{id:3,source:pm_requirapplybill,sourceid:22,target:om_mftstockplan,targetid:7}]},bills:[" + bills + "]}");
	}

	@Test
	void cancelNeedsSavedUncancelledBill() throws Exception {
		// C1 is already cancelled (B), and C2 has billstatus C; only C3, with status A and not
		// cancelled, goes through.
		assertEquals("C1 Error: “作废状态”必须为“未作废”的数据才能“作废”。\nC2 Error: 单据状态必须为“暂存”才能作废。\ncancel ok\n"
				+ "[{\"id\":3,\"billno\":\"C3\",\"billstatus\":\"A\",\"cancelstatus\":\"A\"}]\n",
				runOn("cancel", "{id:1,billno:C1,billstatus:A,cancelstatus:B},{id:2,billno:C2,billstatus:C,cancelstatus:A},{id:3,billno:C3,billstatus:A,cancelstatus:A}"));
		// The code is 1 because two bills were refused.
		assertEquals(1, code);
	}

	@Test
	void cancelledBillCannotBeDeletedOrSubmitted() throws Exception {
		assertEquals("D1 Error: 只能删除未作废的数据\ndelete ok\n[{\"id\":2,\"billno\":\"D2\",\"cancelstatus\":\"A\"}]\n",
				runOn("delete", "{id:1,billno:D1,cancelstatus:B},{id:2,billno:D2,cancelstatus:A}"));
		// Submit goes through requisition so that each bill has the bill type submit requires,
		// which runOn would not supply.
		String out = run("submit", requisition(1, "", "", "{id:1,billno:D1,cancelstatus:B,billtype:@bos_billtype:700},{id:2,billno:D2,cancelstatus:A,billtype:@bos_billtype:700}"));
		assertTrue(out.startsWith("D1 Error: 只有“未作废”的数据才允许提交。\nsubmit ok\n[{\"id\":2,"), out);
	}

	@Test
	void closeRules() throws Exception {
		// Unaudit needs closestatus A, so the closed U1 is refused.
		assertEquals("U1 Error: 关闭状态必须为“正常”才能反审核。\nunaudit ok\n[{\"id\":2,\"billno\":\"U2\",\"closestatus\":\"A\"}]\n",
				runOn("unaudit", "{id:1,billno:U1,closestatus:B},{id:2,billno:U2,closestatus:A}"));
		// Close needs both an open bill and billstatus C: K1 is already closed and K2 is not
		// audited.
		assertEquals("K1 Error: 关闭状态必须为“正常”才能关闭。\nK2 Error: 单据状态必须为“已审核”才能关闭。\nbizclose ok\n"
				+ "[{\"id\":3,\"billno\":\"K3\",\"billstatus\":\"C\",\"closestatus\":\"A\"}]\n",
				runOn("bizclose", "{id:1,billno:K1,billstatus:A,closestatus:B},{id:2,billno:K2,billstatus:A,closestatus:A},{id:3,billno:K3,billstatus:C,closestatus:A}"));
		// N2 has every row closed and counts as auto-closed; N3 has one open row and passes.
		String out = runOn("bizunclose", "{id:1,billno:N1,closestatus:A},{id:2,billno:N2,closestatus:B,billentry:[{rowclosestatus:B},{rowclosestatus:B}]},"
				+ "{id:3,billno:N3,closestatus:B,billentry:[{rowclosestatus:B},{rowclosestatus:A}]}");
		assertTrue(out.startsWith("N1 Error: 关闭状态必须为“已关闭”才能反关闭。\nN2 Error: 自动关闭的单据不能手动“反关闭”。\nbizunclose ok\n[{\"id\":3,"), out);
	}

	@Test
	void pushedBillCannotBeUnaudited() throws Exception {
		// Only L1, whose links include a pm_purorderbill, is refused. L2's om_mftstockplan link
		// alone does not block unaudit, and L3 has no link.
		assertEquals("L1 Error: 单据“已下推”存在下游单据，不能反审核。\nunaudit ok\n[{\"id\":22,\"billno\":\"L2\"},{\"id\":23,\"billno\":\"L3\"}]\n",
				runOn("unaudit", "{id:21,billno:L1},{id:22,billno:L2},{id:23,billno:L3}"));
	}
}
