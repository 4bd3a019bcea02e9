/*
 * Saves requisition bills and checks the defaults written on save: business and line types,
 * purchase orgs under the initFromOther variable, the last-update stamps, and the WBS-project
 * check that stops the whole operation.
 */
package kd.scmc.pm.opplugin.reqapply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.bos.runner.OperationTestCase;

/**
 * Requisition save.
 */
class RequireApplyBillSaveOPTest extends OperationTestCase {

	@Test
	void saveStampsDefaultsAndDerivesPurchaseOrg() throws Exception {
		// initFromOther is '1'. The head bizorg O202 and row 1's O202 are expected to be replaced,
		// and row 2 brings its own line type 721, which is not in the data.
		String out = run("save", requisition(1, "initFromOther:'1'", "", """
				{id:11,billno:R11,org:@bos_org:100,bizorg:@bos_org:202,billtype:@bos_billtype:700,
				billentry:[{materialmasterid:@bd_material:500,entrybizorg:@bos_org:202},{linetype:@bd_linetype:721}]}"""));
		assertEquals(0, code, out);
		// Row 1 gets LT1 through BZ1, and row 2 keeps 721, printed as an id because the referenced
		// object has no number. Only the current day of lastupdatetime is compared, not its time.
		assertTrue(out.contains("\"billentry\":[{\"materialmasterid\":\"M500\",\"entrybizorg\":\"O200\",\"linetype\":\"LT1\",\"unmaterialtag\":false},"
				+ "{\"linetype\":721,\"entrybizorg\":\"O200\",\"unmaterialtag\":true}],\"lastupdateuser\":\"U1\",\"lastupdatetime\":\""
				+ new SimpleDateFormat("yyyy-MM-dd").format(new Date())), out);
		// BZ1 comes from bill type BT1, and O200 is O100's org in the 02 relation.
		assertTrue(out.contains("\"biztype\":\"BZ1\"") && out.contains("\"bizorg\":\"O200\""), out);
	}

	@Test
	void withoutInitFromOtherOrgsStayAsEntered() throws Exception {
		// Without the variable the entered orgs stay, and an entered business type 711 is not
		// overwritten.
		String out = run("save", requisition(1, "", "", """
				{id:11,org:@bos_org:100,bizorg:@bos_org:202,biztype:@bd_biztype:711,billentry:[{entrybizorg:@bos_org:202}]}"""));
		assertTrue(out.contains("{\"id\":11,\"org\":\"O100\",\"bizorg\":\"O202\",\"biztype\":711,\"billentry\":[{\"entrybizorg\":\"O202\","), out);
	}

	@Test
	void wbsOfAnotherProjectStopsSaveAndSubmit() throws Exception {
		// %d sets bill 12's WBS: WBS 1 belongs to project 1 and WBS 2 to project 2, while the row
		// names project 1.
		String bills = """
				{id:11,billtype:@bos_billtype:700,billentry:[{materialmasterid:@bd_material:500,project:@bd_project:1,wbs:@bd_wbs:1}]},
				{id:12,billtype:@bos_billtype:700,billentry:[{materialmasterid:@bd_material:500,project:@bd_project:1,wbs:@bd_wbs:%d}]}""";
		String data = ",bd_wbs:[{id:1,project:@bd_project:1},{id:2,project:@bd_project:2}]";
		for (String operation : new String[] { "save", "submit" }) {
			// The message has no bill prefix because it comes from an exception raised after
			// validation. That exception ends the run with no JSON, even for the valid bill 11.
			assertEquals("Error: WBS与项目号不一致，不允许保存。\n", run(operation, requisition(1, "", data, bills.formatted(2))));
			assertEquals(1, code);
		}
		// A matching WBS and project let save through.
		assertTrue(run("save", requisition(1, "", data, bills.formatted(1))).startsWith("save ok\n"));
	}
}
