/*
 * Submits requisition bills and checks, from the printed JSON, how entry purchase orgs are derived
 * with and without the requirement-kind parameter, and which bills the material, bill-type and
 * planner-material checks refuse.
 */
package kd.scmc.pm.opplugin.reqapply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.runner.OperationTestCase;

/**
 * Requisition submit and the validators it adds.
 */
class RequirApplyBillSubmitOpTest extends OperationTestCase {

	/**
	 * One purchase-org row: org O100 with material M500 under business type 2 maps to O201, and
	 * there is no row for type 3.
	 */
	private static final String PURORG = ",pbd_purorg:[{id:1,org:@bos_org:100,material:@bd_material:500,biztype:'2',purorg:@bos_org:201}]";

	@Test
	void submitWithKindParameterTakesLookedUpPurchaseOrg() throws Exception {
		// Both parameters are set without an org. Row 1 has kind A, row 2 kind B with no type-3
		// row, row 3 no kind, and row 4 no material. Bill 12 repeats kind B but has a head bizorg.
		String out = run("submit", requisition(1, "", ",bos_sysparam:[" + param(1, "reqkind", null) + "," + param(2, "supportunmaterial", null) + "]" + PURORG, """
				{id:11,org:@bos_org:100,billtype:@bos_billtype:700,billentry:[{materialmasterid:@bd_material:500,reqkind:A,entrybizorg:@bos_org:202},
				{materialmasterid:@bd_material:500,reqkind:B},{materialmasterid:@bd_material:500,entrybizorg:@bos_org:202,originorg:@bos_org:201},{reqkind:A,entrybizorg:@bos_org:202}]},
				{id:12,org:@bos_org:100,bizorg:@bos_org:202,billtype:@bos_billtype:700,billentry:[{materialmasterid:@bd_material:500,reqkind:B}]}"""));
		assertEquals(0, code, out);
		// Row 1's entered O202 is replaced by the looked-up O201. Row 2 falls back to O200, which
		// O100 points to in the 02 relation, and that field is printed last because it is set
		// after the others. Rows 3 and 4 keep O202, and the material-less row 4 is flagged.
		assertTrue(out.contains("[{\"materialmasterid\":\"M500\",\"reqkind\":\"A\",\"entrybizorg\":\"O201\",\"originorg\":\"O100\",\"unmaterialtag\":false},"
				+ "{\"materialmasterid\":\"M500\",\"reqkind\":\"B\",\"originorg\":\"O100\",\"unmaterialtag\":false,\"entrybizorg\":\"O200\"},"
				+ "{\"materialmasterid\":\"M500\",\"entrybizorg\":\"O202\",\"originorg\":\"O201\",\"unmaterialtag\":false},"
				+ "{\"reqkind\":\"A\",\"entrybizorg\":\"O202\",\"originorg\":\"O100\",\"unmaterialtag\":true}],\"lastupdateuser\":\"U1\""), out);
		// With a head bizorg O202, a kind-B row that misses the lookup takes O202 rather than
		// O200.
		assertTrue(out.contains("[{\"materialmasterid\":\"M500\",\"reqkind\":\"B\",\"originorg\":\"O100\",\"unmaterialtag\":false,\"entrybizorg\":\"O202\"}]"), out);
	}

	@Test
	void withoutKindParameterOnlyEmptyEntriesFallBack() throws Exception {
		// No parameters are set. Bill 11 has a head bizorg O202; bill 12 has none, and its kind-A
		// row is one the lookup would map to O201.
		String out = run("submit", requisition(1, "", PURORG, """
				{id:11,org:@bos_org:100,bizorg:@bos_org:202,billtype:@bos_billtype:700,
				billentry:[{materialmasterid:@bd_material:500,entrybizorg:@bos_org:201},{materialmasterid:@bd_material:500}]},
				{id:12,org:@bos_org:100,billtype:@bos_billtype:700,billentry:[{materialmasterid:@bd_material:500,reqkind:A}]}"""));
		// The entered O201 stays and the empty row takes the head O202; no unmaterialtag field is
		// written.
		assertTrue(out.contains("[{\"materialmasterid\":\"M500\",\"entrybizorg\":\"O201\",\"originorg\":\"O100\"},"
				+ "{\"materialmasterid\":\"M500\",\"originorg\":\"O100\",\"entrybizorg\":\"O202\"}]"), out);
		// Kind A is ignored here: the row takes the relation's O200, not O201.
		assertTrue(out.contains("[{\"materialmasterid\":\"M500\",\"reqkind\":\"A\",\"originorg\":\"O100\",\"entrybizorg\":\"O200\"}]"), out);
	}

	@Test
	void materialCheckRefusesMissingMaterialAndUnnamedDisposable() throws Exception {
		// M1 has a valid row, a row without material, and an M501 row with a blank name, where
		// M501 is marked isdisposable in the master data; M2 names its M501 row.
		String bills = """
				{id:11,billno:M1,billtype:@bos_billtype:700,billentry:[{materialmasterid:@bd_material:500},{},{materialmasterid:@bd_material:501,materialname:' '}]},
				{id:12,billno:M2,billtype:@bos_billtype:700,billentry:[{materialmasterid:@bd_material:501,materialname:Bolt}]}""";
		String out = run("submit", requisition(1, "", "", bills));
		// Both M1 messages print before the only surviving bill, 12.
		assertTrue(out.startsWith("M1 Error: 请填写“物料明细”第2行：“物料编码”。\nM1 Error: 第3行物料是“品类物料”，“物料名称”不允许为空。\nsubmit ok\n[{\"id\":12,"), out);
		// The same bills with the unmaterial switch on.
		out = run("submit", requisition(1, "", ",bos_sysparam:[" + param(1, "supportunmaterial", null) + "]", bills));
		// The missing material is now accepted, but a blank name for M501 is still refused.
		assertTrue(out.startsWith("M1 Error: 第3行物料是“品类物料”，“物料名称”不允许为空。\nsubmit ok\n"), out);
	}

	@Test
	void billWithoutBillTypeIsRefused() throws Exception {
		// When every bill is refused, no ok line and no JSON follow the message.
		assertEquals("B1 Error: 请填写“单据类型”。\n", run("submit", requisition(1, "", "", "{id:11,billno:B1,billentry:[]}")));
	}

	@Test
	void plannerMaterialControlRefusesUngrantedMaterial() throws Exception {
		// The control switch is on for O100 only, and operator 900 is granted M500 alone. P1 in
		// O100 also holds M501, P2 holds M501 but belongs to O202, and P3 holds only M500.
		String out = run("submit", requisition(1, "", ",bos_sysparam:[" + param(1, "planmaterialctl", "@bos_org:100")
				+ "],msbd_datactrl:[{id:1,operator:@bd_operator:900,material:@bd_material:500}]", """
				{id:11,billno:P1,org:@bos_org:100,operator:@bd_operator:900,billtype:@bos_billtype:700,
				billentry:[{materialmasterid:@bd_material:500},{materialmasterid:@bd_material:501,materialname:Bolt}]},
				{id:12,billno:P2,org:@bos_org:202,operator:@bd_operator:900,billtype:@bos_billtype:700,
				billentry:[{materialmasterid:@bd_material:501,materialname:Bolt}]},
				{id:13,billno:P3,org:@bos_org:100,operator:@bd_operator:900,billtype:@bos_billtype:700,billentry:[{materialmasterid:@bd_material:500}]}"""));
		// Only P1 is refused, and the message names its second row and the material number.
		assertTrue(out.startsWith("P1 Error: “物料明细”中的第2行,存在不符合“计划员物料权限”管理的物料“M501”，请处理。\nsubmit ok\n"), out);
		assertTrue(out.contains("\"billno\":\"P2\"") && out.contains("\"billno\":\"P3\""), out);
		assertFalse(out.contains("\"billno\":\"P1\""), out);
	}
}
