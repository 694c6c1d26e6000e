package com.lanbelor.valueset.model.access;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import com.lanbelor.valueset.model.interfaces.CodeSystem;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;

/**
 * Stand-in for the terminology store of the maker's terminology library (not served by any
 * registry): reads the scheme sets and code systems once from the plain data file
 * <code>com/lanbelor/valueset/valuesets.txt</code> on the classpath. The file is made of sections:
 * <pre>
 * [CodeSystems]
 * name | OID | version | attributes
 * [&lt;SchemeSetDefinition&gt;]
 * code | code system name | display en | display de | attributes
 * </pre>
 * Fields are separated by '|'; attributes are <code>name=value</code> pairs separated by ';', a
 * name may end with a language (<code>title.de=...</code>). Lines starting with '#' are comments.
 */
class SchemeSetData {

	private static final Logger sysLog = Logger.getLogger(SchemeSetData.class);

	static final String ResourcePath = "com/lanbelor/valueset/valuesets.txt";

	private static SchemeSetData objInstance = null;

	private Map<String, CodeSystemEntry> objCodeSystemMap = new HashMap<String, CodeSystemEntry>();

	private Map<SchemeSetDefinition, Map<String, CodeEntry>> objSchemeSetMap = new EnumMap<SchemeSetDefinition, Map<String, CodeEntry>>(SchemeSetDefinition.class);

	/**
	 * @return The store, read from the data file on first use
	 * @throws IllegalStateException if the data file is missing or malformed
	 */
	static synchronized SchemeSetData instance() {
		if (objInstance == null) {
			SchemeSetData objData = new SchemeSetData();
			objData.load();
			objInstance = objData;
		}
		return objInstance;
	}

	/**
	 * @return The codes of the scheme set by code, or <code>null</code> if the file has no such section
	 */
	Map<String, CodeEntry> schemeSet(SchemeSetDefinition objSchemeSetDefinition) {
		return objSchemeSetMap.get(objSchemeSetDefinition);
	}

	/**
	 * Gives the attribute's value in the language (<code>name.lang</code>), else its plain value.
	 */
	static String attrVal(Map<String, String> objAttrMap, String strName, String strLanguage) {
		String strValue = objAttrMap.get(strName + "." + strLanguage);
		return (strValue != null) ? strValue : objAttrMap.get(strName);
	}

	private void load() {
		InputStream objStream = SchemeSetData.class.getClassLoader().getResourceAsStream(ResourcePath);
		if (objStream == null) {
			throw new IllegalStateException("Value set data file not found on the classpath: " + ResourcePath);
		}
		try (BufferedReader objReader = new BufferedReader(new InputStreamReader(objStream, StandardCharsets.UTF_8))) {
			String strSection = null;
			Map<String, CodeEntry> objCodeMap = null;
			String strLine;
			int intLine = 0;
			while ((strLine = objReader.readLine()) != null) {
				intLine++;
				strLine = strLine.trim();
				if (strLine.equals("") || strLine.startsWith("#")) {
					continue;
				}
				if (strLine.startsWith("[") && strLine.endsWith("]")) {
					strSection = strLine.substring(1, strLine.length() - 1).trim();
					objCodeMap = null;
					if (!strSection.equals("CodeSystems")) {
						objCodeMap = new LinkedHashMap<String, CodeEntry>();
						objSchemeSetMap.put(SchemeSetDefinition.valueOf(strSection), objCodeMap);
					}
					continue;
				}
				String[] strFields = strLine.split("\\|", -1);
				for (int i = 0; i < strFields.length; i++) {
					strFields[i] = strFields[i].trim();
				}
				if (strSection == null) {
					throw new IllegalStateException(ResourcePath + " line " + intLine + ": no section before the first entry");
				} else if (objCodeMap == null) {
					if (strFields.length != 4) {
						throw new IllegalStateException(ResourcePath + " line " + intLine + ": expected name | OID | version | attributes");
					}
					objCodeSystemMap.put(strFields[0], new CodeSystemEntry(strFields[0], strFields[1], strFields[2], parseAttributes(strFields[3])));
				} else {
					if (strFields.length != 5) {
						throw new IllegalStateException(ResourcePath + " line " + intLine + ": expected code | code system | display en | display de | attributes");
					}
					CodeSystemEntry objCodeSystem = objCodeSystemMap.get(strFields[1]);
					if (objCodeSystem == null) {
						throw new IllegalStateException(ResourcePath + " line " + intLine + ": unknown code system " + strFields[1]);
					}
					Map<String, String> objDisplayMap = new HashMap<String, String>();
					objDisplayMap.put("en", strFields[2]);
					if (!strFields[3].equals("")) {
						objDisplayMap.put("de", strFields[3]);
					}
					objCodeMap.put(strFields[0], new CodeEntry(strFields[0], objCodeSystem, objDisplayMap, parseAttributes(strFields[4])));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + ResourcePath, e);
		} catch (IllegalArgumentException e) {
			throw new IllegalStateException(ResourcePath + ": " + e.getMessage(), e);
		}
		sysLog.debug("Read " + objSchemeSetMap.size() + " scheme sets and " + objCodeSystemMap.size() + " code systems from " + ResourcePath);
	}

	private static Map<String, String> parseAttributes(String strAttributes) {
		Map<String, String> objAttrMap = new LinkedHashMap<String, String>();
		for (String strPair : strAttributes.split(";")) {
			int intEq = strPair.indexOf('=');
			if (intEq > 0) {
				objAttrMap.put(strPair.substring(0, intEq).trim(), strPair.substring(intEq + 1).trim());
			}
		}
		return objAttrMap;
	}

	/**
	 * A code of a scheme set, with its displays by language.
	 */
	static class CodeEntry {
		final String strCode;
		final CodeSystemEntry objCodeSystem;
		final Map<String, String> objDisplayMap;
		final Map<String, String> objAttrMap;

		CodeEntry(String strCode, CodeSystemEntry objCodeSystem, Map<String, String> objDisplayMap, Map<String, String> objAttrMap) {
			this.strCode = strCode;
			this.objCodeSystem = objCodeSystem;
			this.objDisplayMap = objDisplayMap;
			this.objAttrMap = objAttrMap;
		}
	}

	/**
	 * A code system of the data file.
	 */
	static class CodeSystemEntry implements CodeSystem {
		private final String strName;
		private final String strOID;
		private final String strVersion;
		private final Map<String, String> objAttrMap;

		CodeSystemEntry(String strName, String strOID, String strVersion, Map<String, String> objAttrMap) {
			this.strName = strName;
			this.strOID = strOID;
			this.strVersion = strVersion;
			this.objAttrMap = objAttrMap;
		}

		@Override
		public String code() {
			return strOID;
		}

		@Override
		public String name() {
			return strName;
		}

		@Override
		public String version() {
			return strVersion;
		}

		@Override
		public String getAttrVal(String strName) {
			return objAttrMap.get(strName);
		}

		@Override
		public String toString() {
			return strName + "(" + strOID + ")";
		}
	}
}
