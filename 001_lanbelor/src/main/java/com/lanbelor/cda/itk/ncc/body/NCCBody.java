package com.lanbelor.cda.itk.ncc.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.Multimedia;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.ArrayList;

/**
 * The body of a non-coded ITK document, either multimedia or XML sections.
 */
public class NCCBody extends CdaBody {
	// Ce constructeur est à utiliser pour un document CDA NON CODE avec un corps multimedia sous-jacent.
	public NCCBody(byte[] byteFile, String strMediaType) throws Exception {
		// Both multimedia forms pass the same fixed codes; keep them identical.
		super(byteFile, strMediaType, "COMP", "true", "DOCBODY", "EVN");
	}

	// Ce constructeur est à utiliser pour un document CDA NON CODE avec un corps multimedia sous-jacent en utilisant les données d'un objet Multimedia.
	public NCCBody(Multimedia objMultimedia) {
		super(objMultimedia, "COMP", "true", "DOCBODY", "EVN");
	}

	// Ce constructeur est à utiliser pour un document CDA NON CODE avec un corps XML sous-jacent.
	public NCCBody(String strL2TemplateFilename, String strLanguageCode, ArrayList<Section> objSectionList) throws Exception {
		// The XML form passes no fixed codes to CdaBody.
		super(strL2TemplateFilename, strLanguageCode, objSectionList);
	}
}
