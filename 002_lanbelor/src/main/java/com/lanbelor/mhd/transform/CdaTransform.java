/*
 * Holds the settings used to render CDA and XDW documents as HTML: a base style URL, two
 * stylesheet names, date and time formats, a language and an encoding. Each setting is declared as
 * a COBCfg entry bound to this class. afterInitCS reads them all once into plain fields, and the
 * getters return those fields. A static block registers the class with the code-system class model
 * under the name "CdaTransform".
 */
package com.lanbelor.mhd.transform;

import com.lanbelor.codesystem.access.COBCfg;
import com.lanbelor.codesystem.access.COBCfgValueBase;
import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.codesystem.model.COBIteratorFilterIndexed;
import com.lanbelor.codesystem.model.StringValue;
import com.lanbelor.config.interfaces.WSE;

public class CdaTransform
  extends CI
{
  private static final long serialVersionUID = 3366734159153666032L;

  /**
   * Empty, but calling it forces the class to be loaded and initialized, which runs the static
   * registration block.
   */
  public static void init()
  {
  }

  // == instance ====================================================================================
  private COBCfg<StringValue> cobStylesheet = new COBCfg<StringValue>(
    new COBIteratorFilterIndexed("Stylesheet"),
    CdaTransform.class,
    COBCfgValueBase.COBCfgValueResolver.COB_ONLY,
    StringValue.class,
    "SpiritStylesheet.xsl",
    false,
    "Stylesheet");

  /**
   * Given the same "SpiritStylesheet.xsl" literal as cobStylesheet. Only the filter name and the
   * description differ.
   */
  private COBCfg<StringValue> cobXdwStylesheet = new COBCfg<StringValue>(
    new COBIteratorFilterIndexed("XdwStylesheet"),
    CdaTransform.class,
    COBCfgValueBase.COBCfgValueResolver.COB_ONLY,
    StringValue.class,
    "SpiritStylesheet.xsl",
    false,
    "XdwStylesheet");
  
  private COBCfg<StringValue> cobDateFormat = new COBCfg<StringValue>(
    new COBIteratorFilterIndexed("DateFormat"),
    CdaTransform.class,
    COBCfgValueBase.COBCfgValueResolver.COB_ONLY,
    StringValue.class,
    "dd.MM.yyyy",
    false,
    "DateFormat");

  private COBCfg<StringValue> cobTimeFormat = new COBCfg<StringValue>(
    new COBIteratorFilterIndexed("TimeFormat"),
    CdaTransform.class,
    COBCfgValueBase.COBCfgValueResolver.COB_ONLY,
    StringValue.class,
    "HH:mm:ss",
    false,
    "TimeFormat");

  private COBCfg<StringValue> cobLang = new COBCfg<StringValue>(
    new COBIteratorFilterIndexed("Lang"),
    CdaTransform.class,
    COBCfgValueBase.COBCfgValueResolver.COB_ONLY,
    StringValue.class,
    "en",
    false,
    "Language");

  private COBCfg<StringValue> cobEncoding = new COBCfg<StringValue>(
    new COBIteratorFilterIndexed("Encoding"),
    CdaTransform.class,
    COBCfgValueBase.COBCfgValueResolver.COB_ONLY,
    StringValue.class,
    "UTF-8",
    false,
    "Encoding");


  // == cached values ===============
  private WSE    baseStyleUrl;
  /**
   * These cached fields stay null until afterInitCS has run, and the getters only return them
   * without computing anything.
   */
  private String stylesheet;
  private String xdwStylesheet;
  private String dateFormat;
  private String timeFormat;
  private String language;
  private String encoding;

  // == cob configuration ===========================================================================
  static
  {
    // register class at the code-system-model
    COBClassModel.instance().addClassDef("CdaTransform",
      CdaTransform.class,
      "CdaTransform configuration");
  }

  /**
   * Unlike the other settings, this one is static, resolved with COB_AND_PARENTS rather than
   * COB_ONLY, and built with null and true where the others pass a string literal and false. It is
   * declared after the static block, so the class registration runs before this entry is
   * constructed.
   */
  private static final COBCfg<WSE> cobBaseStyle = new COBCfg<WSE>(
    new COBIteratorFilterIndexed("BaseStyleUrl"),
    CdaTransform.class,
    COBCfgValueBase.COBCfgValueResolver.COB_AND_PARENTS,
    WSE.class,
    null,
    true,
    "BaseStyle Url (WSE)");

  @Override
  public void afterInitCS()
    throws CodeSystemException
  {
    // The parent initialisation runs first, before any of this object's settings are read.
    super.afterInitCS();

    // Each lookup passes this object. The string settings are unwrapped from StringValue with
    // getValue, while the base style stays a WSE.
    baseStyleUrl = cobBaseStyle.value(this);
    stylesheet = cobStylesheet.value(this).getValue();
    xdwStylesheet = cobXdwStylesheet.value(this).getValue();
    dateFormat = cobDateFormat.value(this).getValue();
    timeFormat = cobTimeFormat.value(this).getValue();
    language = cobLang.value(this).getValue();
    encoding = cobEncoding.value(this).getValue();
  }

  // == attribute getter =========================================================================
  public WSE getBaseStyleUrl()
  {
    return baseStyleUrl;
  }

  public String getStylesheet()
  {
    return stylesheet;
  }
  
  public String getXdwStylesheet()
  {
    return xdwStylesheet;
  }
  
  public String getDateFormat()
  {
    return dateFormat;
  }

  public String getTimeFormat()
  {
    return timeFormat;
  }

  public String getLanguage()
  {
    return language;
  }

  public String getEncoding()
  {
    return encoding;
  }
}
