/*
 * Response bound by fastjson, adding the assembly list to the NormalResp fields.
 */
package com.welrera.ad.http.response;

import com.welrera.ad.bean.AssemblyInfo;

import java.util.List;

public class GetAssemblyInfoListResp extends NormalResp {
	/**
	 * Holds the same text as the assemblyLst field name, the key fastjson binds it from.
	 */
	public static String ASSEMBLYLST = "assemblyLst" ; 
	private List<AssemblyInfo> assemblyLst;

	public List<AssemblyInfo> getAssemblyLst() {
		return assemblyLst;
	}

	public void setAssemblyLst(List<AssemblyInfo> assemblyLst) {
		this.assemblyLst = assemblyLst;
	}
	
	
}
