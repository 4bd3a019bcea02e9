/*
 * Handles purchase requisition saves. Before the transaction, it throws if any entry row's WBS
 * belongs to a project other than the row's project, which stops the whole batch. On the "save"
 * key it then stamps the last update user and time and sets the default business and line types.
 * When the operation variable initFromOther is non-blank, it also sets the bill's bizorg and every
 * row's entrybizorg to the purchasing org resolved from the bill org. It then sets the unmaterial
 * tags on the entries.
 */
package kd.scmc.pm.opplugin.reqapply;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.exception.KDBizException;
import kd.mpscmm.msbd.business.helper.OrgHelper;
import kd.scm.pssc.business.helper.BizTypeHelper;
import kd.scm.pssc.business.helper.LastUpdateBillHelper;
import kd.scm.pssc.business.helper.ReqApplyBillHelper;

/**
 * 请购单-保存时更新上次修改人和上次修改时间
 * 
 *
 */
public class RequireApplyBillSaveOP extends AbstractOperationServicePlugIn {
	
	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		super.onPreparePropertys(e);
		List<String> keys =  e.getFieldKeys();
		keys.add("lastupdateuser");
		keys.add("lastupdatetime");
		keys.add("unmaterialtag");
		keys.add("org");
        keys.add("bizorg");
        keys.add("billtype");
        keys.add("biztype");
        keys.add("linetype");
        keys.add("billentry.entrybizorg");
        //用于获取物料
        keys.add("billentry.materialmasterid");
        // The WBS and project fields are loaded for the consistency check below.
        keys.add("billentry.wbs");
		keys.add("billentry.project");
	}
	
	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		DynamicObject[] bills = e.getDataEntities();
		// This check runs for any operation key, before the save-only steps.
		for(DynamicObject bill : bills) {
			DynamicObjectCollection entryEntity = bill.getDynamicObjectCollection("billentry");
			for(DynamicObject row : entryEntity) {
				DynamicObject wbs = row.getDynamicObject("wbs");
				if (wbs != null) {
					DynamicObject wbsProject = wbs.getDynamicObject("project");
					DynamicObject project = row.getDynamicObject("project");
					// A mismatch is raised only when both projects are present; a null on either
					// side passes.
					if (wbsProject != null && project != null
							&& !wbsProject.getPkValue().equals(project.getPkValue())) {
						throw new KDBizException(ResManager.loadKDString("WBS与项目号不一致，不允许保存。",
								"RequireApplyBillSaveOP_0", "scm-pssc-opplugin", new Object[0]));
					}
				}
			}
		}
		String key = e.getOperationKey();
		if(key != null && "save".equals(key)) {
			DynamicObject currentUser = LastUpdateBillHelper.getCurrentUserId();
			// The variables come from the operation's options, so initFromOther is set by whoever
			// starts the save.
			Map<String, String> param = getOption().getVariables();
			String fromeas = param.get("initFromOther");
			for(DynamicObject bill : bills) {
				bill.set("lastupdateuser", currentUser);
				bill.set("lastupdatetime", LastUpdateBillHelper.getCurrentDate());
				BizTypeHelper.setDefBizTypeAndLineType(bill);
				
				DynamicObjectCollection entryEntity = bill.getDynamicObjectCollection("billentry");
				DynamicObject org = bill.getDynamicObject("org");
				// Unlike submit, this overwrites entrybizorg on every row, even rows that already
				// have one.
				if(StringUtils.isNotBlank(fromeas) && org != null) {
					DynamicObject purOrg = OrgHelper.getOrgForFormDefObjValue((Long)org.getPkValue(), "", "02", "toorg");
					bill.set("bizorg", purOrg);
					for(DynamicObject row : entryEntity) {
						row.set("entrybizorg", purOrg);
					}
				}
				// Tags are set for every saved bill, whether or not it has an org.
				ReqApplyBillHelper.batchSetUnMaterialTag(entryEntity);
			}
		}
	}

}
