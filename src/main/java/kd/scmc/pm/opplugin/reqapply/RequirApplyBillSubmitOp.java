/*
 * Prepares purchase requisitions on submit. It stamps the last update user and time, fills each
 * entry's source org from the bill org, and fills each entry's purchasing org (entrybizorg). When
 * the kind parameter is on, it first collects one lookup request per entry across all bills, runs
 * one batch query to the category service, and uses that result before the fallbacks. The
 * fallbacks are the bill's bizorg, and then the org OrgHelper resolves from the bill org. It also
 * adds three validators to the operation.
 */
package kd.scmc.pm.opplugin.reqapply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.mpscmm.msbd.business.helper.OrgHelper;
import kd.mpscmm.msbd.opplugin.BillTypeCoreValidator;
import kd.scm.pssc.business.helper.LastUpdateBillHelper;
import kd.scm.pssc.business.helper.ReqApplyBillHelper;
import kd.scmc.pm.validation.reqapply.MaterialMasterNameValidator;

/**
 * 请购单-提交时更新上次修改人和上次修改时间
 * 
 *
 */
public class RequirApplyBillSubmitOp extends AbstractOperationServicePlugIn {

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		super.onPreparePropertys(e);
		// The listed fields are loaded so that the code below and the added validators can read
		// and set them on the bills.
		List<String> keys =  e.getFieldKeys();
		keys.add("lastupdateuser");
		keys.add("lastupdatetime");
		keys.add("materialname");
		keys.add("billtype");
		keys.add("biztype");
		keys.add("linetype");
		keys.add("bizorg");
		keys.add("org");
		keys.add("originorg");
		keys.add("classtype");
		keys.add("reqkind");
		keys.add("materialmasterid");
		keys.add("entrybizorg");
		keys.add("unmaterialtag");
		keys.add("opdept");
		keys.add("operator");
		keys.add("operatorgroup");
	}
	
	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new MaterialMasterNameValidator());
		e.addValidator(new BillTypeCoreValidator());
		e.addValidator(new CanPlanControlValidator());
	}
	
	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		String key = e.getOperationKey();
		// Only the "submit" key changes the bills; other operation keys leave them as they are.
		if(key != null && "submit".equals(key)) {
			DynamicObject currentUser = LastUpdateBillHelper.getCurrentUserId();
			DynamicObject[] billList = e.getDataEntities();
			boolean kindParameter = getKindParameter();
			Map<String, Map<String, Object>> data = null;
			// A single batch query serves every bill. When the parameter is off, data stays null
			// and the lookup branch is not used.
			if(kindParameter) {
				List<Map<String, Object>> inParameterList = collectEBInParameter(billList);
				data = getEBPurOrgData(inParameterList, "pm_requirapplybill");
			}
			Long mainOrgId = UserServiceHelper.getUserMainOrgId(RequestContext.get().getCurrUserId());
			for(DynamicObject bill : billList) {
				bill.set("lastupdateuser", currentUser);
				bill.set("lastupdatetime", LastUpdateBillHelper.getCurrentDate());
				DynamicObject bizOrg = bill.getDynamicObject("bizorg");
				DynamicObject org = bill.getDynamicObject("org");
				// A bill without an org gets only the user and time stamp; its entries are not
				// touched.
				if(org != null) {
					Long orgId = (Long)org.getPkValue();
					DynamicObjectCollection entryEntity = bill.getDynamicObjectCollection("billentry");
					setOriginOrg(entryEntity, org);
					if(kindParameter) {
						for(DynamicObject row : entryEntity) {
							// The unmaterial tag is set on every row, including rows the checks
							// below skip.
							ReqApplyBillHelper.setUnMaterialTag(row);

							String reqKind = row.getString("reqkind");
							// Rows without a request kind or material skip all fallbacks, so their
							// entrybizorg stays as it was, even when empty.
							if(StringUtils.isBlank(reqKind)) {
								continue;
							}
							DynamicObject materialMaster = row.getDynamicObject("materialmasterid");
							if(materialMaster == null) {
								continue;
							}
							
							Long materialMasterId = (Long)materialMaster.getPkValue();
							// A looked-up purchasing org takes priority and overwrites any
							// entrybizorg already on the row.
							DynamicObject ebPurOrg = getEBPurOrg(data, orgId, reqKind, materialMasterId, row);
							if(ebPurOrg != null) {
								row.set("entrybizorg", ebPurOrg);
								continue;
							}
							
							Object entryBizOrg = row.get("entrybizorg");
							// The bill's bizorg is used only when the row has none yet.
							if(bizOrg != null && entryBizOrg == null) {
								row.set("entrybizorg", bizOrg);
								continue;
							}
						
							// Reaching this point with an empty entrybizorg means the bill had no
							// bizorg, so the org is resolved from the bill org instead.
							if(entryBizOrg == null) {
								DynamicObject fromOrg = OrgHelper.getOrgForFormDefObjValue(orgId, "", "02", "toorg");
								row.set("entrybizorg", fromOrg);
								continue;
							}
						}
					}else {
						// Without the kind parameter there is no lookup and no unmaterial tag;
						// only the two fallbacks apply.
						for(DynamicObject row : entryEntity) {
							Object entryBizOrg = row.get("entrybizorg");
							if(bizOrg != null && entryBizOrg == null) {
								row.set("entrybizorg", bizOrg);
								continue;
							}
							
							if(entryBizOrg == null) {
								DynamicObject fromOrg = OrgHelper.getOrgForFormDefObjValue(orgId, "", "02", "toorg");
								row.set("entrybizorg", fromOrg);
								continue;
							}
						}
					}
					
				}
			}
		}
		
	}

	/**
	 * 取分录对应的采购组织
	 */
	private DynamicObject getEBPurOrg(Map<String, Map<String, Object>> data, Long orgId, String reqKind,
			Long materialMasterId, DynamicObject row) {
		return ReqApplyBillHelper.getEBPurOrg(data, orgId, reqKind, materialMasterId, row);
	}

	/**
	 * 分录未填源组织时取单据组织
	 */
	private void setOriginOrg(DynamicObjectCollection entryEntity, DynamicObject org) {
		// Only empty source orgs are filled; a source org already on a row is kept.
		for(DynamicObject row : entryEntity) {
			DynamicObject originOrg = row.getDynamicObject("originorg");
			if(originOrg == null) {
				row.set("originorg", org);
			}
		}
	}

	/**
	 * 收集查询采购组织的入参
	 */
	private List<Map<String, Object>> collectEBInParameter(DynamicObject[] billList) {
		// One request map is built per row that has a material and a non-blank request kind,
		// across all bills that have an org.
		List<Map<String, Object>> inParameterList = new ArrayList<>(16);
		for(DynamicObject bill : billList) {
			DynamicObject org = bill.getDynamicObject("org");
			if(org != null) {
				DynamicObjectCollection entryList = bill.getDynamicObjectCollection("billentry");
				for(DynamicObject row: entryList) {
					DynamicObject material = row.getDynamicObject("materialmasterid");
					if(material == null) {
						continue;
					}
					
					Map<String, Object> parameter = new HashMap<>(16);
					String reqKind = row.getString("reqkind");
					if(StringUtils.isBlank(reqKind)) {
						continue;
					}
					parameter.put("baseDataType", "2");//基础数据类型
					parameter.put("orgId", org.getPkValue());//基础数据所在组织
					Long materialId = (Long)material.getPkValue();
					parameter.put("baseDataId", materialId);//基础数据ID
					// Kind "A" maps to bizType "2" and "B" to "3"; any other kind adds the request
					// without a bizType. For example, org 100, material 7 and kind "A" give
					// {baseDataType "2", orgId 100, baseDataId 7, bizType "2"}.
					if("A".equals(reqKind)) {
						parameter.put("bizType", "2");
					}else if("B".equals(reqKind)) {
						parameter.put("bizType", "3");
					}
					inParameterList.add(parameter);
				}
			}
		}
		return inParameterList;
	}
	
	/**
	 * 批量查询采购组织
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Map<String, Object>> getEBPurOrgData(List<Map<String, Object>> inParameterList, String entityKey) {
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("bd", "pbd", "ICategoryService", 
				"batchGetPurChaseOrg", new Object[] {inParameterList, entityKey});
		Map<String, Map<String, Object>> data = null;
		if(result != null) {
			Boolean success = (Boolean) result.get("success");
			// Data is returned only when the result's success flag is TRUE; otherwise null goes on
			// to getEBPurOrg.
			if(success == Boolean.TRUE) {
				data = (Map<String, Map<String, Object>>) result.get("data");
			}
		}
		return data;
	}
	
	private boolean getKindParameter() {
		return ReqApplyBillHelper.getKindParameter();
	}
	
}
