/*
 * Runs save on pssc_timesetting bills and checks the row-order messages printed for the refused
 * bills.
 */
package kd.scm.pssc.opplugin.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.runner.OperationTestCase;

/**
 * The time-setting check on save.
 */
class PsscTimeSettingValidatorTest extends OperationTestCase {

	@Test
	void refusesRowStartingBeforePreviousEnd() throws Exception {
		// T1's second row starts at the very instant its first row ends and has no end of its own;
		// T2's second row starts inside the first row's range.
		String out = run("save", """
				{user:1,entity:pssc_timesetting,bills:[
				{id:1,billno:T1,timeentity:[{datefrom:'2026-01-01',dateto:'2026-01-10'},{datefrom:'2026-01-10 00:00:00'}]},
				{id:2,billno:T2,timeentity:[{datefrom:'2026-02-01',dateto:'2026-02-10'},{datefrom:'2026-02-05',dateto:'2026-02-20'}]}]}""");
		// Only T1 is echoed, with each date reprinted in the full date-time form, since date-only
		// input is parsed as midnight.
		assertEquals("T2 Error: “允许提报时间”第2行的“起始时间”应大于“上一行”的“结束时间”。\nsave ok\n"
				+ "[{\"id\":1,\"billno\":\"T1\",\"timeentity\":[{\"datefrom\":\"2026-01-01 00:00:00\",\"dateto\":\"2026-01-10 00:00:00\"},"
				+ "{\"datefrom\":\"2026-01-10 00:00:00\"}]}]\n", out);
		// The code is 1 because one bill was refused, even though T1 was saved.
		assertEquals(1, code);
	}

	@Test
	void refusesEndBeforeStart() throws Exception {
		// The bill has no billno, so its message is prefixed with the id 3.
		String out = run("save", "{user:1,entity:pssc_timesetting,bills:[{id:3,timeentity:[{datefrom:'2026-03-10',dateto:'2026-03-01 23:00:00'}]}]}");
		assertTrue(out.startsWith("3 Error: “允许提报时间”第1行的“起始时间”应小于“结束时间”。\n"), out);
	}
}
