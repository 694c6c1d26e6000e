/*
 * Describes a laboratory section whose entries are LaboratoryReportItem objects, adding a
 * free-text general comment to the generic EntrySection. Its initSection override fixes the
 * section's template identifier and LOINC section code. toString dumps the templates, title, code,
 * entries, entry category and comment.
 */
package com.lanbelor.cda.lab.data;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Entry;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;

public class LaboratorySpeciality extends EntrySection<LaboratoryReportItem> implements Serializable
{
  private static final long serialVersionUID = 3909317057364745212L;

  private String strGeneralComment;

  public LaboratorySpeciality()
  {
    super();
    strGeneralComment = null;
  }

  public LaboratorySpeciality(String strGeneralComment, ConceptDescriptor objSpecialityCode,
    LaboratoryReportItem objLaboratoryReportItem)
  {
    super(null, objSpecialityCode, objLaboratoryReportItem);
    this.strGeneralComment = strGeneralComment;
  }

  @Override
  protected void initSection()
  {
    // Each call appends one more template identifier, since add does not check for an existing
    // one.
    objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.3.3.2.1"));
    objCode = new ConceptDescriptor("26436-6", "LABORATORY STUDIES",
        "2.16.840.1.113883.6.1", "LOINC");
  }

  public String getGeneralComment()
  {
    return this.strGeneralComment;
  }

  public void setGeneralComment(String strGeneralComment)
  {
    this.strGeneralComment = strGeneralComment;
  }

  @Override
  public String toString()
  {
    String strTemplateIdList = "";

    // Only the template list is null-checked; each template is followed by "\n " so they print one
    // per line.
    if (objTemplateIdList != null)
      for (int i = 0; i < objTemplateIdList.size(); i++)
        strTemplateIdList += objTemplateIdList.get(i).toString() + "\n ";

    String strEntryList = "";

    for (Entry objEntry : getEntryList())
    {
      strEntryList += objEntry + "\n";
    }

    return "*** LaboratorySpeciality [TemplateIds=" + strTemplateIdList + ", Title=" + strTitle +
        ", Code=" + objCode + ", EntryList=" + strEntryList + ", EntryCategory=" +
        objEntryCategory + ", GeneralComment=" + strGeneralComment + "]\n\n";
  }
}
