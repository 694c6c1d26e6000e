package com.lanbelor.codesystem.define;

import com.lanbelor.codesystem.model.CSDefinition;

/**
 * Stand-in for the code system definition of the maker's terminology library (not served by any
 * registry): selects which {@link CSDefinition} a
 * {@link com.lanbelor.valueset.model.access.SchemeSetAccess} opens.
 */
public class CodeSystemDef {

	public static final CodeSystemDef GeoAdminUnits = new CodeSystemDef(CSDefinition.GeoAdminUnits);

	public static final CodeSystemDef PatientDemographics = new CodeSystemDef(CSDefinition.PatientDemographics);

	public static final CodeSystemDef general = new CodeSystemDef(CSDefinition.general);

	private CSDefinition objCSDefinition;

	/**
	 * @param objCSDefinition The code system this definition stands for
	 */
	public CodeSystemDef(CSDefinition objCSDefinition) {
		this.objCSDefinition = objCSDefinition;
	}

	/**
	 * @return The code system this definition stands for
	 */
	public CSDefinition getCSDefinition() {
		return objCSDefinition;
	}

	@Override
	public String toString() {
		return "CodeSystemDef[" + objCSDefinition + "]";
	}
}
