/*
 * Checks the planning group, planner and department of requisition bills against their demand org
 * on save and submit, including the rule that makes a planner mandatory when group isolation is
 * on.
 */
package kd.scmc.pm.validation.reqapply;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.runner.OperationTestCase;

/**
 * The planning-info check on save and submit.
 */
class PsscBizInfoValidatorTest extends OperationTestCase {

	/**
	 * G800 belongs to O100 and G801 to O202. P900 (user 1) is enabled and P901 (user 2) is not.
	 * D300 and D302 belong to O100, and D301 to O202.
	 */
	private static final String PLANNING = """
			,bd_operatorgroup:[{id:800,number:G800,org:@bos_org:100,grouptype:PLAN,enable:true},{id:801,number:G801,org:@bos_org:202,grouptype:PLAN,enable:true}],
			bd_operator:[{id:900,operatornumber:P900,operatorid:@bos_user:1,operatorgrpid:800,enable:true},
			{id:901,operatornumber:P901,operatorid:@bos_user:2,operatorgrpid:800,enable:false}],
			bos_adminorg:[{id:300,number:D300,org:@bos_org:100},{id:301,number:D301,org:@bos_org:202},{id:302,number:D302,org:@bos_org:100}]""";

	@Test
	void refusesGroupPlannerAndDepartmentNotOfTheOrg() throws Exception {
		// A1 is consistent. A2 uses O202's group, A3 a disabled planner, A4 O202's department, and
		// A5 a department of O100 that is not user 1's department. A6 has no org.
		String out = run("save", requisition(1, "", PLANNING, """
				{id:1,billno:A1,org:@bos_org:100,operator:@bd_operator:900,operatorgroup:@bd_operatorgroup:800,opdept:@bos_adminorg:300},
				{id:2,billno:A2,org:@bos_org:100,operatorgroup:@bd_operatorgroup:801},
				{id:3,billno:A3,org:@bos_org:100,operator:@bd_operator:901,operatorgroup:@bd_operatorgroup:800},
				{id:4,billno:A4,org:@bos_org:100,opdept:@bos_adminorg:301},
				{id:5,billno:A5,org:@bos_org:100,operator:@bd_operator:900,operatorgroup:@bd_operatorgroup:800,opdept:@bos_adminorg:302},
				{id:6,billno:A6,operatorgroup:@bd_operatorgroup:801}"""));
		assertTrue(out.startsWith("""
				A2 Error: 计划组“G801”不是需求组织下，可用的计划组。
				A3 Error: 计划员“P901”不是计划组“G800”下可用的计划员。
				A4 Error: 计划部门“D301”不是需求组织“O100”下，可用的计划部门。
				A5 Error: 计划部门“D302”不是需求组织“O100”下，可用的计划部门。
				save ok
				[{"id":1,"""), out);
		// A6, which has no demand org, is not refused.
		assertTrue(out.contains("{\"id\":6,"), out);
	}

	@Test
	void groupIsolationNeedsPlannerOfCurrentUser() throws Exception {
		// Group isolation is switched on for O100.
		String data = PLANNING + ",bos_sysparam:[" + param(1, "planbizgroup", "@bos_org:100") + "]";
		String bills = """
				{id:1,billno:I1,org:@bos_org:100,billtype:@bos_billtype:700,operatorgroup:@bd_operatorgroup:800},
				{id:2,billno:I2,org:@bos_org:100,billtype:@bos_billtype:700,operator:@bd_operator:900,operatorgroup:@bd_operatorgroup:800}""";
		// As user 1, I1, which has no planner, is refused and I2 passes.
		String out = run("submit", requisition(1, "", data, bills));
		assertTrue(out.startsWith("I1 Error: 当前需求组织已启用业务组隔离，请填写计划员。\nsubmit ok\n[{\"id\":2,"), out);
		// As user 2, whose planner entry P901 is disabled, I2's group is refused and no bill is
		// left to submit.
		out = run("submit", requisition(2, "", data, bills));
		assertTrue(out.contains("I2 Error: 计划组“G800”不是需求组织下，可用的计划组。\n") && !out.contains("submit ok"), out);
	}
}
