package kd.bos.runner;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Runs an operation through the runner, as the README's start does, and keeps what it printed.
 */
public abstract class OperationTestCase {

	/** Master data of the requisition tests: users, orgs, the org relation in view 02, materials, types. */
	protected static final String REQ_DATA = """
			bos_user:[{id:1,number:U1,mainorg:@bos_org:100,dept:@bos_adminorg:300},{id:2,number:U2,dept:@bos_adminorg:301}],
			bos_org:[{id:100,number:O100},{id:200,number:O200},{id:201,number:O201},{id:202,number:O202}],
			bos_orgrelation:[{id:1,fromorg:@bos_org:100,toorg:@bos_org:200,viewtype:'02'}],
			bd_material:[{id:500,number:M500},{id:501,number:M501,isdisposable:true}],
			bos_billtype:[{id:700,number:BT1,biztype:@bd_biztype:710}],
			bd_biztype:[{id:710,number:BZ1,linetype:@bd_linetype:720}],bd_linetype:[{id:720,number:LT1}]""";

	protected int code;

	/** Runs the input, where {@code @entity:id} stands for a reference; returns the output. */
	protected String run(String operation, String json) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		code = OperationRunner.run(json.replaceAll("@(\\w+):(\\d+)", "{entity:$1,id:$2}"), operation, new PrintStream(bytes, true, UTF_8));
		return bytes.toString(UTF_8);
	}

	/** A requisition input: the variables, the data beside REQ_DATA, and the bills. */
	protected String requisition(int user, String variables, String data, String bills) {
		return "{user:" + user + ",entity:pm_requirapplybill,variables:{" + variables + "},data:{" + REQ_DATA + data + "},bills:[" + bills + "]}";
	}

	/** A bos_sysparam row of the app's parameters. */
	protected static String param(int id, String key, String org) {
		return "{id:" + id + ",app:'31XT84JCMC=K',key:" + key + ",value:true" + (org == null ? "" : ",org:" + org) + "}";
	}
}
