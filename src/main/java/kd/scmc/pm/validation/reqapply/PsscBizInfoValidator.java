/*
 * Validates the org, operator, operator group and department on each bill, skipping bills with no
 * org. A per-org system parameter decides whether group isolation is on. When it is on, operator
 * and group are both required, and the group is checked against the current user as well as the
 * org. Otherwise the group is checked against the org only. The checks then run in the order
 * group, operator, department, and the first failure is the only message for that bill.
 */
package kd.scmc.pm.validation.reqapply;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.mpscmm.msbd.business.helper.OperatorGroupHelper;
import kd.mpscmm.msbd.business.helper.OrgHelper;
import kd.mpscmm.msbd.business.helper.SysParamHelper;
import kd.mpscmm.msbd.common.enums.OperatorGrpTypeEnum;

/**
 * 校验计划组织、计划员、计划组、计划部门是否合法
 * 
 */
public class PsscBizInfoValidator extends AbstractValidator {

    /**
     * 准备该校验器所使用的属性，校验器将使用这些属性，来过滤需要校验的单据
     */
    @Override
    public Set<String> preparePropertys() {
        Set<String> propertys = new HashSet<String>(3);
        propertys.add("operator");
        propertys.add("opdept");
        propertys.add("operatorgroup");
        propertys.add("org");
        propertys.add("billno");
        return propertys;
    }

    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject bill = dataEntity.getDataEntity();
            DynamicObject org = bill.getDynamicObject("org");
            // A bill with no org gets no checks and no message.
            if (org == null)
                continue;
            DynamicObject dept = bill.getDynamicObject("opdept");
            DynamicObject operatorgroup = bill.getDynamicObject("operatorgroup");
            DynamicObject operator = bill.getDynamicObject("operator");
            if (operator != null) {
                // The operator is reloaded from cache as a bd_operator record. Its operatorid,
                // operatorgrpid and operatornumber come from that record, not from the bill's own
                // reference.
                operator = BusinessDataServiceHelper.loadSingleFromCache(operator.getPkValue(), "bd_operator");
            }
            // The user behind the operator is used only in the department check and is null when
            // the bill has no operator.
            DynamicObject operatorUser = (operator == null) ? null : operator.getDynamicObject("operatorid");
            // 计划组类型
            String operatorGrpType = OperatorGrpTypeEnum.PLANGRP.getValue();

            String orgViewType = "15";
            Long orgId = (Long) org.getPkValue();
            String orgNumber = org.getString("number");
            Long deptId = dept == null ? null : (Long) dept.getPkValue();
            Long operatorUserId = operatorUser == null ? null : (Long) operatorUser.getPkValue();
            Long operatorgroupId = operatorgroup == null ? null : (Long) operatorgroup.getPkValue();

            // Only a Boolean true counts as isolation on; null or a non-Boolean value falls
            // through to the org-only group check.
            Object operatorGroupIsolate =
                    SysParamHelper.getSysParam("31XT84JCMC=K", orgViewType, orgId, "planbizgroup");
            // With isolation on, a missing operator and a missing group give the same message, and
            // no further check runs for this bill.
            if (operatorGroupIsolate instanceof Boolean && (Boolean) operatorGroupIsolate
                    && (operator == null || operatorgroup == null)) {
                // 当前需求组织已启用业务组隔离，请填写计划员，计划组。
                this.addMessage(dataEntity, ResManager.loadKDString("当前需求组织已启用业务组隔离，请填写计划员。",
                        "PsscBizInfoValidator_0", "scm-pssc-opplugin", new Object[0]), ErrorLevel.Error);
            } else {
                boolean checkOperatorGroup;
                // With isolation on, the group must be valid for the org and for the current
                // session user, not for the operator on the bill.
                if (operatorGroupIsolate instanceof Boolean && (Boolean) operatorGroupIsolate)
                    checkOperatorGroup = OperatorGroupHelper.checkOperatorGroupByOrgAndUser(orgId, operatorGrpType,
                            UserServiceHelper.getCurrentUserId(), operatorgroupId);
                else
                    checkOperatorGroup = OperatorGroupHelper.checkOperatorGroupByOrg(orgId, operatorGrpType, operatorgroupId);
                // 校验计划组
                if (operatorgroup != null && !checkOperatorGroup) {
                    // A failed group check is reported only when a group is set. With no group,
                    // the result is ignored and the operator and department checks still run.
                    this.addMessage(dataEntity, String.format(
                            ResManager.loadKDString("计划组“%1$s”不是需求组织下，可用的计划组。", "PsscBizInfoValidator_1",
                                    "scm-pssc-opplugin", new Object[0]),
                            operatorgroup.getString("number")), ErrorLevel.Error);
                } else {
                    // 判断人员是否在该计划组中
                    boolean checkOperator = false;
                    // The operator passes only if its own group id equals the bill's group id and
                    // checkOperator accepts it. Example: an operator in group 10 on a bill with
                    // group 10 goes on to checkOperator; with bill group 12 it fails.
                    Long operatorOperatorGroup = operator == null ? null : operator.getLong("operatorgrpid");
                    if (operatorOperatorGroup != null && operatorOperatorGroup.equals(operatorgroupId)
                            && OperatorGroupHelper.checkOperator(operator))
                        checkOperator = true;
                    // 校验计划员
                    if (operator != null && operatorgroup != null && !checkOperator) {
                        // This message needs both an operator and a group, so a bill with an
                        // operator but no group moves on to the department check.
                        this.addMessage(dataEntity, String.format(
                                ResManager.loadKDString("计划员“%1$s”不是计划组“%2$s”下可用的计划员。",
                                        "PsscBizInfoValidator_2", "scm-pssc-opplugin", new Object[0]),
                                operator.getString("operatornumber"), operatorgroup.getString("number")),
                                ErrorLevel.Error);
                    } else if (dept != null && !OrgHelper.checkDepartment(orgId, operatorUserId, deptId)) {
                        // The department is checked only when set, against the org and the
                        // operator's user id. That id is null when the bill has no operator.
                        this.addMessage(dataEntity, String.format(
                                ResManager.loadKDString("计划部门“%1$s”不是需求组织“%2$s”下，可用的计划部门。",
                                        "PsscBizInfoValidator_3", "scm-pssc-opplugin", new Object[0]),
                                dept.getString("number"), orgNumber), ErrorLevel.Error);
                    }
                }
            }
        }
    }

}
