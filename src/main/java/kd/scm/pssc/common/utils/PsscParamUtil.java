/*
 * Reads two on/off switches of the app's system parameters; each is on only when the stored value
 * is Boolean TRUE.
 */
package kd.scm.pssc.common.utils;

import kd.mpscmm.msbd.business.helper.SysParamHelper;

/**
 * 供应链协同参数
 *
 */
public class PsscParamUtil {

	/**
	 * 是否支持无物料
	 */
	public static boolean isSupportUnMaterial() {
		return Boolean.TRUE.equals(SysParamHelper.getSysParam("31XT84JCMC=K", "15", null, "supportunmaterial"));
	}

	/**
	 * 组织是否启用计划员物料权限控制
	 */
	public static boolean isPlanMaterialCtl(Long orgId) {
		// Looked up per org, while the unmaterial switch passes no org.
		return Boolean.TRUE.equals(SysParamHelper.getSysParam("31XT84JCMC=K", "15", orgId, "planmaterialctl"));
	}
}
