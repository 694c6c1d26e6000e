package com.lanbelor.valueset.model.access;

import java.util.Map;
import java.util.NoSuchElementException;

import com.lanbelor.codesystem.define.CodeSystemDef;
import com.lanbelor.valueset.model.interfaces.Code;
import com.lanbelor.valueset.model.interfaces.CodeSystem;
import com.lanbelor.valueset.model.interfaces.SchemeSet;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;
import com.lanbelor.valueset.model.interfaces.SchemeSetSystem;

/**
 * Stand-in for the scheme set access of the maker's terminology library (not served by any
 * registry): opens the scheme sets of one code system definition in one language. The scheme
 * sets, their codes and code systems are read once from the data file
 * <code>com/lanbelor/valueset/valuesets.txt</code> on the classpath (see {@link SchemeSetData}).
 */
public class SchemeSetAccess {

	/** Language used when none is given, and for displays missing in the asked language */
	public static final String DefaultLanguage = "en";

	private CodeSystemDef objCodeSystemDef;

	private String strLanguage;

	/**
	 * @param objCodeSystemDef The code system definition whose scheme sets are opened
	 * @param strLanguage The language of the displays, e.g. "de" or "de-AT"; <code>null</code> means English
	 */
	public SchemeSetAccess(CodeSystemDef objCodeSystemDef, String strLanguage) {
		this.objCodeSystemDef = objCodeSystemDef;
		this.strLanguage = normalizeLanguage(strLanguage);
		SchemeSetData.instance();
	}

	/**
	 * @return The scheme sets of the code system definition, in the language of this access
	 */
	public SchemeSetSystem cs() {
		return new SchemeSetSystemImpl();
	}

	/**
	 * Reduces a language or locale ("EN", "de-AT", "de_AT") to a lower-case language code.
	 */
	static String normalizeLanguage(String strLanguage) {
		if (strLanguage == null || strLanguage.trim().equals("")) {
			return DefaultLanguage;
		}
		return strLanguage.trim().split("[-_]")[0].toLowerCase();
	}

	/**
	 * The scheme sets of this access's code system definition.
	 */
	private class SchemeSetSystemImpl implements SchemeSetSystem {

		@Override
		public SchemeSet schemeSet(SchemeSetDefinition objSchemeSetDefinition) {
			if (objSchemeSetDefinition == null || objSchemeSetDefinition.getCSDefinition() != objCodeSystemDef.getCSDefinition()) {
				return null;
			}
			Map<String, SchemeSetData.CodeEntry> objCodeMap = SchemeSetData.instance().schemeSet(objSchemeSetDefinition);
			return (objCodeMap != null) ? new SchemeSetImpl(objCodeMap) : null;
		}

		@Override
		public SchemeSet schemeSetNN(SchemeSetDefinition objSchemeSetDefinition) {
			SchemeSet objSchemeSet = schemeSet(objSchemeSetDefinition);
			if (objSchemeSet == null) {
				throw new NoSuchElementException("Scheme set " + objSchemeSetDefinition + " is not defined in " + objCodeSystemDef);
			}
			return objSchemeSet;
		}

		@Override
		public Code code(SchemeSetDefinition objSchemeSetDefinition, String strCode) {
			SchemeSet objSchemeSet = schemeSet(objSchemeSetDefinition);
			return (objSchemeSet != null) ? objSchemeSet.getCode(strCode) : null;
		}
	}

	/**
	 * One scheme set, in this access's language.
	 */
	private class SchemeSetImpl implements SchemeSet {

		private Map<String, SchemeSetData.CodeEntry> objCodeMap;

		SchemeSetImpl(Map<String, SchemeSetData.CodeEntry> objCodeMap) {
			this.objCodeMap = objCodeMap;
		}

		@Override
		public Code getCode(String strCode) {
			SchemeSetData.CodeEntry objEntry = (strCode != null) ? objCodeMap.get(strCode) : null;
			return (objEntry != null) ? new CodeImpl(objEntry) : null;
		}
	}

	/**
	 * One code, in this access's language.
	 */
	private class CodeImpl implements Code {

		private SchemeSetData.CodeEntry objEntry;

		CodeImpl(SchemeSetData.CodeEntry objEntry) {
			this.objEntry = objEntry;
		}

		@Override
		public String getCode() {
			return objEntry.strCode;
		}

		@Override
		public String getDisplay() {
			String strDisplay = objEntry.objDisplayMap.get(strLanguage);
			return (strDisplay != null) ? strDisplay : objEntry.objDisplayMap.get(DefaultLanguage);
		}

		@Override
		public String getAttrVal(String strName) {
			return SchemeSetData.attrVal(objEntry.objAttrMap, strName, strLanguage);
		}

		@Override
		public CodeSystem codeSystem() {
			return objEntry.objCodeSystem;
		}

		@Override
		public String getCodingScheme() {
			return objEntry.objCodeSystem.code();
		}

		@Override
		public String toString() {
			return "Code[code=" + getCode() + ", display=" + getDisplay() + ", codeSystem=" + objEntry.objCodeSystem
			       + ", attributes=" + objEntry.objAttrMap + "]";
		}
	}
}
