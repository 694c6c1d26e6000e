package com.lanbelor.cda.level2;

import com.lanbelor.cda.level2.config.GeneralConfiguration;
import com.lanbelor.cda.level2.data.BaseStructure;
import com.lanbelor.cda.level2.data.Caption;
import com.lanbelor.cda.level2.data.Column;
import com.lanbelor.cda.level2.data.Content;
import com.lanbelor.cda.level2.data.Item;
import com.lanbelor.cda.level2.data.List;
import com.lanbelor.cda.level2.data.Loop;
import com.lanbelor.cda.level2.data.Table;
import com.lanbelor.cda.level2.data.Template;
import com.lanbelor.cda.utilities.CdaUtilities;
import com.lanbelor.cda.utilities.DateTimeUtilities;
import com.lanbelor.cda.utilities.FileUtilities;
import com.lanbelor.generalpurpose.utils.cfg.SSysCfgImpl;
import com.lanbelor.translation.Translation;
import com.lanbelor.xml.creation.XmlCreator;
import com.lanbelor.xml.inspection.XmlInspector;
import com.lanbelor.xml.inspection.data.CExpression;
import com.lanbelor.xml.inspection.data.CNode;
import com.lanbelor.xml.reader.XmlReader;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the CDA level 2 narrative (table, list, content, caption) from level 3 entry nodes, using
 * templates loaded from an XML file. Generated elements get ID attributes, and the matching level
 * 3 nodes get reference elements pointing back at them.
 */
public class CdaL2Creator 
{
	private static final Logger sysLog = Logger.getLogger (CdaL2Creator.class.getSimpleName ());
	
	private static File configDirectory                      = null;
	public static final String ResourcePath                  = "level2";
	private static HashMap<String, String[]> objTextNodeOrderMap;

	private static HashMap<String, CdaL2Creator> objCdaL2CreatorMap;

	private HashMap<String, Template> objTemplateMap;
	
	/**
	 * The text node order map is read once when the class loads. setEntryReference uses it to find
	 * where to place the level 3 text element.
	 */
	static
	{
		objTextNodeOrderMap = GeneralConfiguration.getInstance ().getTextNodeOrderMap ();	
		objCdaL2CreatorMap = new HashMap<String, CdaL2Creator> ();		
	}
		
	
	
	/** get a Instance of CdaL2Creator*/
	public static synchronized CdaL2Creator getInstance (String strTemplateFilename) throws Exception
	{
		// A null or empty template name always throws, because level 2 cannot be built without
		// templates.
		if (strTemplateFilename != null && !strTemplateFilename.equals (""))
		{
			// The ".xml" suffix is stripped case-insensitively, so "Meds.XML" and "Meds" share one
			// cache key. The constructor appends ".xml" again and loads "Meds.xml".
			if (strTemplateFilename.toLowerCase ().endsWith (".xml"))
			{
				strTemplateFilename = strTemplateFilename.substring (0, strTemplateFilename.length () - 4);
			}	
			
			// Creators are cached per template name with the suffix stripped.
			CdaL2Creator objCdaL2Creator = objCdaL2CreatorMap.get(strTemplateFilename);			
				
			if (objCdaL2Creator == null)
			{
				objCdaL2Creator = new CdaL2Creator (strTemplateFilename);	
			}						
			return objCdaL2Creator;
		}
		throw new Exception ("No template filename is given. Cannot create level 2 part without template.");
	}
	
	

	/** clear the cached level 2 creators*/
	public static void reloadLevel2Configuration () throws Exception 
	{
		// Clearing the cache makes the next getInstance build a new creator, which reloads its
		// template file.
		synchronized (objCdaL2CreatorMap)
		{
			objCdaL2CreatorMap.clear();
		}
	}
	
	
	
	/**
	 * class constructor <br><br>
	 *  
	 * instances are created through getInstance, so we do not need a public constructor
	 */
	private CdaL2Creator (String strTemplateFilename) throws Exception
	{
		// The map must exist before loadTemplates fills it.
		objTemplateMap = new HashMap<String, Template> ();
		loadTemplates (strTemplateFilename + ".xml");
	}


	/**
	 * returns the current config path
	 * 
	 * @return File - config Path
	 * 
	 */
	public static File getConfigDirectory ()
	{
		// The directory is resolved once from the "cda_CfgDir" setting with "level2" appended,
		// then reused for the life of the class.
		if (configDirectory == null)
		{
           configDirectory = new File (SSysCfgImpl.instance().getCfgDirFor("cda_CfgDir", "cda").getAbsolutePath() + File.separatorChar + ResourcePath); 
		}
		return configDirectory;
	}



	/**
	 * create level 2 structure for CDA section<br><br>
	 * 
	 * @param strTemplateName - name of the template
	 * @param strLanguageCode 
	 * @param elemText - text node from CDA level 3
	 * @param objEntryList - list of entry nodes from CDA level 3
	 */  
	public void createLevel2 (String strTemplateName, String strLanguageCode, Element elemText, ArrayList<Node> objEntryList) throws Exception
	{
		// With a null or empty entry list nothing is generated, and the template name is not
		// checked, so an unknown template raises no exception here.
		if ((objEntryList != null) && (objEntryList.size () > 0))
		{	
			Template objTemplate = (Template) objTemplateMap.get (strTemplateName);

			if (objTemplate != null)
			{
				for (int intIndex = 0; intIndex < objTemplate.getStructureList ().size (); intIndex ++)
				{
					BaseStructure objStructure = (BaseStructure) objTemplate.getStructureList ().get (intIndex);

					// Only structures without an ID are built here. Structures that have an ID are
					// built only when a loop, column or item names them in refIDs or headerRefIDs.
					if ((objStructure.getId () == null) || objStructure.getId ().equals (""))
					{
						// Top-level identifier is the template name, a random number from 0 to 999
						// and the 1-based structure index, with no separators. For example, "med",
						// 42 and index 0 give "med421". Nested structures append further 1-based
						// indexes to this.
						createStructure (objTemplate, objStructure, strLanguageCode, elemText, objEntryList, strTemplateName + new Random ().nextInt (1000) + (intIndex + 1));
					}
				}
			}
			else
			{
				throw new Exception ("Cannot find template '" + strTemplateName + "' for creating level 2 for section.");
			}			
		}	
	}
	
	

	/**
	 * create a structure in CDA document and call the corresponding method based on the structure type<br><br>
	 * 
	 * @param objTemplate
	 * @param objStructure - base structure object
	 * @param elemParent - parent element from CDA level 3
	 * @param objEntryList - list of entry nodes from CDA level 3
	 * @param strIdentifier - identifier (ID) of the structure
	 */  		
	private void createStructure (Template objTemplate, BaseStructure objStructure, String strLanguageCode, Element elemParent, ArrayList<Node> objEntryList,
								  String strIdentifier) throws Exception
	{
		// Captions are not dispatched here; they are built only by their owning table or list. Any
		// other structure type is ignored.
		if (objStructure instanceof Loop)
		{
			createLoopStructure (objTemplate, (Loop) objStructure, strLanguageCode, elemParent, objEntryList, strIdentifier);
		}
		else if (objStructure instanceof Table)
		{
			createTableStructure (objTemplate, (Table) objStructure, strLanguageCode, elemParent, objEntryList, strIdentifier);
		}
		else if (objStructure instanceof Content)
		{
			createContentStructure (objTemplate, (Content) objStructure, strLanguageCode, elemParent, objEntryList, strIdentifier);
		}
		else if (objStructure instanceof List)
		{
			createListStructure (objTemplate, (List) objStructure, strLanguageCode, elemParent, objEntryList, strIdentifier);
		}
	}



	/**
	 * get structure object based on a reference ID<br><br>
	 * 
	 * @param objTemplate
	 * @param strReferenceId - id of the requested structure
	 * 
	 *  @return structure object
	 */  		
	private BaseStructure getStructureById (Template objTemplate, String strReferenceId) throws Exception
	{
		// The first structure with a matching ID wins. An unknown ID throws, so a wrong refIDs
		// value fails the whole section when output is generated, not when templates are loaded.
		for (BaseStructure objStructure : objTemplate.getStructureList ())
		{
			if ((objStructure.getId () != null) && objStructure.getId ().equals (strReferenceId))
			{
				return objStructure;
			}
		}
		throw new Exception ("Cannot find structure with ID '" + strReferenceId + "' in template '" + objTemplate.getTemplateName () + "'.");
	}



	/**
	 * create a loop structure in the CDA document<br><br>
	 * 
	 * The loop structure collects the structures which are given in the list of reference IDs, and it creates them in the CDA document.
	 * 
	 * @param objTemplate
	 * @param objLoop - a loop base structure object which contains information from template
	 * @param elemParent - parent element from CDA level 3
	 * @param objEntryList - list of entry nodes from CDA level 3
	 * @param strIdentifier - identifier (ID) of the structure
	 */  		
	private void createLoopStructure (Template objTemplate, Loop objLoop, String strLanguageCode, Element elemParent, ArrayList<Node> objEntryList,
									  String strIdentifier) throws Exception
	{
		// Each entry is split into the nodes matched by the loop source. Each match is passed
		// alone as a one-element entry list to every referenced structure, in refIDs order.
		for (int intEntryIndex = 0; intEntryIndex < objEntryList.size (); intEntryIndex ++)
		{	
			Node objEntryNode = objEntryList.get (intEntryIndex);
			ArrayList<Node> objSplittedEntryNodeList = new ArrayList<Node> ();
			XmlInspector.compareNodes (objSplittedEntryNodeList, (Element) objEntryNode, objLoop.getSource ());
			
			for (int intSplitIndex = 0; intSplitIndex < objSplittedEntryNodeList.size (); intSplitIndex ++)
			{	
				ArrayList<Node> objSourceList = new ArrayList<Node> ();
				objSourceList.add (objSplittedEntryNodeList.get (intSplitIndex));
				// For example, "med421" with entry 1 and split 2 gives "med42112". Reference 1
				// then gives "med421121".
				String strSplitIdentifier = strIdentifier + (intEntryIndex + 1) + (intSplitIndex + 1); 
	
				for (int intRefIndex = 0; intRefIndex < objLoop.getReferenceIds ().length; intRefIndex ++)
				{
					BaseStructure objStructure = getStructureById (objTemplate, objLoop.getReferenceIds ()[intRefIndex]);
					createStructure (objTemplate, objStructure, strLanguageCode, elemParent, objSourceList, strSplitIdentifier + (intRefIndex + 1));
				}
			}
		}
	}
	


	/**
	 * create a table structure in the CDA document<br><br>
	 * 
	 * @param objTemplate
	 * @param objTable - a Table object which contains information from template
	 * @param elemParent - parent element from CDA level 3
	 * @param objEntryList - list of entry nodes from CDA level 3
	 * @param strIdentifier - identifier (ID) of the structure
	 */  		
	private void createTableStructure (Template objTemplate, Table objTable, String strLanguageCode, Element elemParent, ArrayList<Node> objEntryList, 
									   String strIdentifier) throws Exception
	{
		// create table element
		Element elemTable = (Element) XmlCreator.appendElement (elemParent, "table");	
		
		// add attributes
		XmlCreator.addAttribute (elemTable, "styleCode", objTable.getStyleCode ());
		XmlCreator.addAttribute (elemTable, "border", objTable.getBorder ());
		XmlCreator.addAttribute (elemTable, "width", objTable.getWidth ());
		
		// create table head
		Element elemTHead = (Element) XmlCreator.appendElement (elemTable, "thead");
		
		// create table body
		Element elemTBody = (Element) XmlCreator.appendElement (elemTable, "tbody");
		
		// create table head content
		createTableHead (objTemplate, objTable, strLanguageCode, elemTHead, objEntryList, strIdentifier);		
		
		// create table body content for all entry nodes
		if (objTable.getSource () != null)
		{
			// With a table source, each matched node in each entry becomes its own row. The row
			// identifier gains the 1-based entry index and match index.
			for (int intEntryIndex = 0; intEntryIndex < objEntryList.size (); intEntryIndex ++)
			{
				Element elemEntry = (Element) objEntryList.get (intEntryIndex);
				
				// get the row nodes from CDA level 3
				ArrayList<Node> objTableNodeList = new ArrayList<Node> ();
				XmlInspector.compareNodes (objTableNodeList, elemEntry, objTable.getSource ());
				
				// create columns and rows
				for (int intIndex = 0; intIndex < objTableNodeList.size (); intIndex ++)
				{	
					ArrayList<Node> objSourceList = new ArrayList<Node> ();
					objSourceList.add (objTableNodeList.get (intIndex));
					
					String strTableIdentifier = strIdentifier + (intEntryIndex + 1) + (intIndex + 1);
					createTableBody (objTemplate, objTable, strLanguageCode, elemTBody, objSourceList, strTableIdentifier, false);
				}
			}
		}
		else
		{
			// Without a table source, each entry node becomes one row.
			createTableBody (objTemplate, objTable, strLanguageCode, elemTBody, objEntryList, strIdentifier, false);
		}
		
		// if the table is empty, remove it
		boolean bolIsRemoved = removeEmptyStructure (elemParent, elemTable, elemTBody);
		
		// create caption if exists and the table is not empty
		if (objTable.getCaption () != null)
		{
			if (!bolIsRemoved)
			{
				// The first child is thead, so the caption becomes the table's first child. It is
				// added last because it is only wanted when the table survives.
				createCaptionStructure (objTemplate, objTable.getCaption (), strLanguageCode, elemTable, (Element) elemTable.getFirstChild (), objEntryList, "caption_" + strIdentifier);
			}
		}
		if (!bolIsRemoved)
		{
			// The line break follows the table only when the table is kept.
			XmlCreator.appendElement (elemParent, "br");
		}
	}



	/**
	 * create a table head in the CDA document<br><br>
	 * 
	 * @param objTemplate
	 * @param objTable - a Table object which contains information from the template
	 * @param elemTHead - 'thead' parent element from CDA level 3
	 * @param objEntryList - list of entry nodes from CDA level 3
	 * @param strIdentifier - identifier (ID) of the structure
	 */  	
	private void createTableHead (Template objTemplate, Table objTable, String strLanguageCode, Element elemTHead, ArrayList<Node> objEntryList, 
								  String strIdentifier) throws Exception
	{
		// create head tr
		Element elemHeadTr = (Element) XmlCreator.appendElement (elemTHead, "tr");
					
		for (Column objColumn : objTable.getColumnList ())
		{
			// create head td - can be empty in level 3
			Element elemHeadTd = null; 

			// With headerRefIDs, one header td is created per referenced ID. Each referenced
			// structure receives the whole entry list.
			if ((objColumn.getHeaderReferenceIds () != null) && (objColumn.getHeaderReferenceIds ().length > 0))
			{
				for (int intRefIndex = 0; intRefIndex < objColumn.getHeaderReferenceIds ().length; intRefIndex ++)
				{
					elemHeadTd = (Element) XmlCreator.appendElement (elemHeadTr, "td");
					BaseStructure objStructure = getStructureById (objTemplate, objColumn.getHeaderReferenceIds ()[intRefIndex]);
					createStructure (objTemplate, objStructure, strLanguageCode, elemHeadTd, objEntryList, strIdentifier + (intRefIndex + 1));			
				}
			}
			else
			{
				// get and translate column header
				elemHeadTd = XmlCreator.appendElement (elemHeadTr, "td", translateValue (objColumn.getHeader (), strLanguageCode));				
			}
			// add styleCode attribute
			XmlCreator.addAttribute (elemHeadTd, "styleCode", objColumn.getStyleCode ());			
		}						
	}



	/**
	 * create a table body in the CDA document<br><br>
	 * 
	 * @param objTemplate
	 * @param objTable - a Table object which contains information from the template
	 * @param elemTBody - 'tbody' parent element from CDA level 3
	 * @param objEntryList - list of entry nodes from CDA level 3
	 * @param strIdentifier - identifier (ID) of the structure
	 * @param bolIsNullFlavorColumn - if true, table contains no data and we create just one row containing the nullFlavor column
	 * */  	
	private void createTableBody (Template objTemplate, Table objTable, String strLanguageCode, Element elemTBody, ArrayList<Node> objEntryList, 
								  String strIdentifier, boolean bolIsNullFlavorColumn) throws Exception
	{		
		ArrayList<Column> objColumnList = null;
		
		// In nullFlavor mode only the nullFlavor column is rendered.
		if (bolIsNullFlavorColumn)
		{
			// use only the nullFlavor column
			objColumnList = new ArrayList<Column> ();
			objColumnList.add (objTable.getNullFlavorColumn ());
		}
		else
		{
			objColumnList = objTable.getColumnList ();
		}
		
		for (int intIndex = 0; intIndex < objEntryList.size (); intIndex ++)
		{
			Node objEntryNode = objEntryList.get (intIndex);
			String strEntryIdentifier = strIdentifier + (intIndex + 1);
			
			// create entry tr
			Element elemEntryTr = (Element) XmlCreator.appendElement (elemTBody, "tr");
				
			// create cell and columns
			for (int intColIndex = 0; intColIndex < objColumnList.size (); intColIndex ++)
			{
				Column objColumn = objColumnList.get (intColIndex);
				// Cell identifier is the entry identifier, the 1-based column index, "_", and the
				// header with spaces removed and lowercased. For example, "med42111", column 2 and
				// header "Start Date" give "med421112_startdate".
				String strColIdentifier = strEntryIdentifier + (intColIndex + 1) + "_" + (objColumn.getHeader () != null ? objColumn.getHeader ().replaceAll (" ", "").toLowerCase () : "");
				
				// create column td - can be empty in level 3
				Element elemColumnTd = (Element) XmlCreator.appendElement (elemEntryTr, "td");

				// With refIDs, the column source selects the nodes handed to the referenced
				// structures. Without a source, the whole entry node is handed over.
				if ((objColumn.getReferenceIds () != null) && (objColumn.getReferenceIds ().length > 0))
				{
					ArrayList<Node> objSourceList = new ArrayList<Node> ();

					if (objColumn.getSource () != null)
					{
						// create the tags from the source under the referenced cell
						XmlInspector.compareNodes (objSourceList, (Element) objEntryNode, objColumn.getSource ());
					}
					else
					{
						objSourceList.add (objEntryNode);
					}
					for (int intRefIndex = 0; intRefIndex < objColumn.getReferenceIds ().length; intRefIndex ++)
					{
						BaseStructure objStructure = getStructureById (objTemplate, objColumn.getReferenceIds ()[intRefIndex]);
						createStructure (objTemplate, objStructure, strLanguageCode, elemColumnTd, objSourceList, strColIdentifier + (intRefIndex + 1));					
					}
				}
				else
				{
					// get all elements of the column
					ArrayList<Node> objColumnNodeList = new ArrayList<Node> ();
					XmlInspector.compareNodes (objColumnNodeList, (Element) objEntryNode, objColumn.getSource ());

					if (objColumnNodeList.size () > 0)
					{
						// get the correct values from the column elements
						String strValue = ""; 

						// Values of all matched nodes are joined with the column delimiter. A
						// frequency value is assigned rather than appended, so with several
						// matches the last one is kept.
						for (int intCellIndex = 0; intCellIndex < objColumnNodeList.size (); intCellIndex ++)
						{
							Node objNode = objColumnNodeList.get (intCellIndex);
							
							if (objColumn.isUnit ())
							{
								// get unit value with the appropriate language code
								String strUnit = CdaUtilities.getFormattedUnit (objNode, strLanguageCode, objTemplate.getDateFormat (), objTemplate.getTimeFormat ());
								strValue = appendValue (strValue, objColumn.getDelimiter (), strUnit);
							}
							else if (objColumn.isFrequency ())
							{
								// get frequency (min, max and period values) with the appropriate language code 
								strValue = CdaUtilities.getFormattedFrequency (objNode, strLanguageCode, objTemplate.getDateFormat (), objTemplate.getTimeFormat (), objColumn.getDelimiter ());		
							}
							else if ((objColumn.getAttributes () != null) && (objColumn.getAttributes ().length > 0))
							{
								// get and append the correct attributes of the column element
								for (String strAttr : objColumn.getAttributes ())
								{
									String strAttrValue = XmlInspector.getAttributeValue (objNode, strAttr);
								
									if ((strAttrValue != null) && !strAttrValue.equals (""))
									{
										// add delimiter before an attribute or simply set it to the text only if we have value to set
										strValue = appendValue (strValue, objColumn.getDelimiter (), strAttrValue);
									}
								}
							}	
							else
							{
								// get the text contetnt of the column element
								strValue = appendValue (strValue, objColumn.getDelimiter (), objNode.getTextContent ());
							}
							// The nullFlavor attribute is used only while no value has been
							// collected, and it is translated when present. It may be null, which
							// appendValue treats as empty on the next pass.
							if ((strValue == null) || strValue.equals (""))
							{
								// get the nullFlavor attribute if no value exists
								strValue = XmlInspector.getAttributeValue (objNode, "nullFlavor");
								
								if ((strValue != null) && !strValue.equals (""))
								{
									// translate nullFlavor value
									strValue = translateValue (strValue, strLanguageCode);
								}
							}
							else
							{							
								if (objColumn.isDateTime ())
								{
									// get date time with the appropriate date and time format
									strValue = DateTimeUtilities.getFormattedDateTime (objTemplate.getDateFormat (), objTemplate.getTimeFormat (), strValue);
								}
							}
							// set the value for the column element
							elemColumnTd.setTextContent (strValue);

							// set ID
							boolean bolSetId = false;
							String strCellValueIdentifier = strColIdentifier + (intCellIndex + 1); 

							// The value has already been read into the cell, which matters because
							// setDescriptionReference below wipes the text element's content and
							// replaces it with a reference to this cell.
							if (isReferenceNode (objNode))
							{
								// set reference between table cell and concept descriptor (<originalText>)
								bolSetId = setConceptDescriptorReference ((Element) objNode, strCellValueIdentifier);
							}
							else if (objNode.getNodeName ().equals ("text"))
							{
								// set reference between table cell and text, for CDAs in that we do not have concept descriptors
								bolSetId = setDescriptionReference ((Element) objNode, strCellValueIdentifier);    		
							}
							if (bolSetId)
							{
								XmlCreator.addAttribute (elemColumnTd, "ID", strCellValueIdentifier);
							}
						}
					}
				}
			}	
			// A row is kept only if it has children and non-blank text. Because a td is appended
			// for every column, the text test is what really decides. A kept row gets an ID, and
			// its level 3 entry gets a matching back-reference.
			if (elemEntryTr.hasChildNodes () && ((elemEntryTr.getTextContent () != null) & !elemEntryTr.getTextContent ().trim ().equals ("")))
			{
				XmlCreator.addAttribute (elemEntryTr, "ID", strEntryIdentifier);
				
				// set entry ID as reference in CDA level 3
				setEntryReference ((Element) objEntryNode, strEntryIdentifier);
				
				// A nullFlavor row has a single td, which spans every regular column. With 4
				// regular columns, colspan is "4".
				if (bolIsNullFlavorColumn)
				{				
					Element elemColumnTd = XmlInspector.getSpecificElementByName (elemEntryTr, "td");
					XmlCreator.addAttribute (elemColumnTd, "colspan", "" + objTable.getColumnList ().size ()); 
				}
			}
			else
			{				
				// no cells for entry, remove te <tr>
				elemTBody.removeChild (elemEntryTr);
				
				// The empty row has already been removed. If the template defines a nullFlavor
				// column, one replacement row is built for the same entry from that column alone.
				// Passing true stops this from recursing a second time.
				if ((objTable.getNullFlavorColumn () != null) && !bolIsNullFlavorColumn)
				{
					// if nullFlavor column is exists, recreate and fill the 'tr' with one cell containing nullFlavor attribute of the entry
					ArrayList<Node> objNullFlavorEntryList = new ArrayList<Node> ();
					objNullFlavorEntryList.add (objEntryNode);
					// The replacement row's identifier gets one more "1" appended, for example
					// "med42111" becomes "med421111".
					createTableBody (objTemplate, objTable, strLanguageCode, elemTBody, objNullFlavorEntryList, strEntryIdentifier, true);
				}
			}
		}
	}



	/**
	 * create a content structure in the CDA document<br><br>
	 * 
	 * @param objTemplate
	 * @param objContent - a Content object which contains information from the template
	 * @param elemParent - parent element from CDA level 3
	 * @param objEntryList - list of entry nodes from CDA level 3
	 * @param strIdentifier - identifier (ID) of the structure
	 */  
	private void createContentStructure (Template objTemplate, Content objContent, String strLanguageCode, Element elemParent, ArrayList<Node> objEntryList, 
										 String strIdentifier) throws Exception
	{
		if (objContent.getSource () != null)
		{
			for (int intEntryIndex = 0; intEntryIndex < objEntryList.size (); intEntryIndex ++)
			{
				Node objEntryNode = objEntryList.get (intEntryIndex);
				String strEntryIdentifier = strIdentifier + (intEntryIndex + 1);
				
				// get all elements of the content										
				ArrayList<Node> objContentNodeList = new ArrayList<Node> ();
				XmlInspector.compareNodes (objContentNodeList, (Element) objEntryNode, objContent.getSource ());
				
				if (objContentNodeList.size () > 0)
				{
					// get the correct values from the content elements
					String strValue = "";

					for (int intConNodeIndex = 0; intConNodeIndex < objContentNodeList.size (); intConNodeIndex ++)
					{
						Node objNode = objContentNodeList.get (intConNodeIndex);
						
						if (objContent.isUnit ())
						{
							// get unit value with the appropriate language code
							String strUnit = CdaUtilities.getFormattedUnit (objNode, strLanguageCode, objTemplate.getDateFormat (), objTemplate.getTimeFormat ());
							strValue = appendValue (strValue, objContent.getDelimiter (), strUnit);
						}
						else if ((objContent.getAttributes () != null) && (objContent.getAttributes ().length > 0))
						{
							// get and append the correct attributes of the content element
							for (String strAttr : objContent.getAttributes ())
							{
								String strAttrValue = XmlInspector.getAttributeValue (objNode, strAttr);
							
								if ((strAttrValue != null) && !strAttrValue.equals (""))
								{
									// add delimiter before an attribute or simply set it to the text only if we have value to set
									strValue = appendValue (strValue, objContent.getDelimiter (), strAttrValue);
								}
							}
						}	
						else
						{
							// get the text contetnt of the content element
							strValue = appendValue (strValue, objContent.getDelimiter (), objNode.getTextContent ());
						}
						if (strValue.equals (""))
						{
							// get the nullFlavor attribute if no value exists
							strValue = XmlInspector.getAttributeValue (objNode, "nullFlavor");
							
							if ((strValue != null) && !strValue.equals (""))
							{
								// translate nullFlavor value
								strValue = translateValue (strValue, strLanguageCode);
							}
						}
						else
						{							
							if (objContent.isDateTime ())
							{
								// get date time with the appropriate date and time format
								strValue = DateTimeUtilities.getFormattedDateTime (objTemplate.getDateFormat (), objTemplate.getTimeFormat (), strValue);
							}
						}
						// Needed because the nullFlavor lookup can return null.
						if (strValue != null && !strValue.equals (""))
						{
							// create the content element
							Element elemContent = (Element) XmlCreator.appendElement (elemParent, "content");
							XmlCreator.addAttribute (elemContent, "styleCode", objContent.getStyleCode ());
							
							// set the value for the content element
							elemContent.setTextContent (strValue);

							// set ID
							boolean bolSetId = false;
							String strContentIdentifier = strEntryIdentifier + (intConNodeIndex + 1);

							if (isReferenceNode (objNode))
							{
								// set reference between content and concept descriptor (<originalText>)
								bolSetId = setConceptDescriptorReference ((Element) objNode, strContentIdentifier);
							}
							else if (objNode.getNodeName ().equals ("text"))
							{
								// set reference between content and text, for CDAs in that we do not have concept descriptors
								bolSetId = setDescriptionReference ((Element) objNode, strContentIdentifier);    		
							}
							if (bolSetId)
							{
								XmlCreator.addAttribute (elemContent, "ID", strContentIdentifier);
							}
						}
					}
				}
			}
		}
		else
		{
			// no source is given but content has text, so simply set text
			if (objContent.getText () != null && !objContent.getText ().equals (""))
			{
				Element elemContent = (Element) XmlCreator.appendElement (elemParent, "content");
				XmlCreator.addAttribute (elemContent, "styleCode", objContent.getStyleCode ());
				elemContent.setTextContent (objContent.getText ()); 
			}	
		}
	}



	/**
	 * create a caption structure in the CDA document<br><br>
	 * 
	 * @param objTemplate
	 * @param objCaption - a caption object which contains information from the template
	 * @param elemParent - parent element from CDA level 3
	 * @param elemInsertBefore - insert caption before this element
	 * @param objEntryList - list of entry nodes from CDA level 3
	 * @param strIdentifier - identifier (ID) of the structure
	 */  		
	private void createCaptionStructure (Template objTemplate, Caption objCaption, String strLanguageCode, Element elemParent, 
										 Element elemInsertBefore, ArrayList<Node> objEntryList, String strIdentifier) throws Exception
	{
		if (objCaption.getSource () != null)
		{
			for (int intEntryIndex = 0; intEntryIndex < objEntryList.size (); intEntryIndex ++)
			{
				Node objEntryNode = objEntryList.get (intEntryIndex);
				String strEntryIdentifier = strIdentifier + (intEntryIndex + 1);
				
				// get all elements of the caption										
				ArrayList<Node> objCaptionNodeList = new ArrayList<Node> ();
				XmlInspector.compareNodes (objCaptionNodeList, (Element) objEntryNode, objCaption.getSource ());
				
				if (objCaptionNodeList.size () > 0)
				{
					// get the correct values from the caption elements
					String strValue = "";

					for (int intCapNodeIndex = 0; intCapNodeIndex < objCaptionNodeList.size (); intCapNodeIndex ++)
					{
						Node objNode = objCaptionNodeList.get (intCapNodeIndex);
						boolean bolSetId = true;
						
						if (objCaption.isUnit ())
						{
							// get unit value with the appropriate language code
							String strUnit = CdaUtilities.getFormattedUnit (objNode, strLanguageCode, objTemplate.getDateFormat (), objTemplate.getTimeFormat ());
							strValue = appendValue (strValue, objCaption.getDelimiter (), strUnit);
						}
						else if (objCaption.isFrequency ())
						{
							// get frequency (min, max and period values) with the appropriate language code 
							strValue = CdaUtilities.getFormattedFrequency (objNode, strLanguageCode, objTemplate.getDateFormat (), objTemplate.getTimeFormat (), objCaption.getDelimiter ());		
						}
						else if ((objCaption.getAttributes () != null) && (objCaption.getAttributes ().length > 0))
						{
							// get and append the correct attributes of the caption element
							for (String strAttr : objCaption.getAttributes ())
							{
								String strAttrValue = XmlInspector.getAttributeValue (objNode, strAttr);
							
								if ((strAttrValue != null) && !strAttrValue.equals (""))
								{
									// add delimiter before an attribute or simply set it to the text only if we have value to set
									strValue = appendValue (strValue, objCaption.getDelimiter (), strAttrValue);
								}
							}
						}	
						else
						{
							// get the text contetnt of the caption element
							strValue = appendValue (strValue, objCaption.getDelimiter (), objNode.getTextContent ());
						}
						// With no value from the source, the translated header is used as the
						// caption text.
						if (strValue.equals (""))
						{
							if (objCaption.getHeader () != null && !objCaption.getHeader ().equals (""))
							{
								// translate the header
								strValue = translateValue (objCaption.getHeader (), strLanguageCode);
								bolSetId = false;
							}
						}
						else
						{							
							if (objCaption.isDateTime ())
							{
								// get date time with the appropriate date and time format
								strValue = DateTimeUtilities.getFormattedDateTime (objTemplate.getDateFormat (), objTemplate.getTimeFormat (), strValue);
							}
						}
						if (strValue != null && !strValue.equals (""))
						{
							// create the caption element
							Element elemCaption = elemParent.getOwnerDocument ().createElement ("caption");
							
							// The caption is created detached and then inserted, so it can come
							// before existing children such as thead or the first item.
							if (elemInsertBefore != null)
							{
								elemCaption = (Element) elemParent.insertBefore (elemCaption, elemInsertBefore);
							}
							else
							{
								elemCaption = (Element) elemParent.appendChild (elemCaption);
							}
							XmlCreator.addAttribute (elemCaption, "styleCode", objCaption.getStyleCode ());
							
							// set the value for the caption element
							elemCaption.setTextContent (strValue);

							// set ID
							String strCaptionIdentifier = strEntryIdentifier + (intCapNodeIndex + 1);

							if (isReferenceNode (objNode))
							{
								// set reference between caption and concept descriptor (<originalText>)
								bolSetId = setConceptDescriptorReference ((Element) objNode, strCaptionIdentifier);
							}
							else if (objNode.getNodeName ().equals ("text"))
							{
								// set reference between caption and text, for CDAs in that we do not have concept descriptors
								bolSetId = setDescriptionReference ((Element) objNode, strCaptionIdentifier);    		
							}
							else
							{
								bolSetId = false;
							}
							if (bolSetId)
							{
								XmlCreator.addAttribute (elemCaption, "ID", strCaptionIdentifier);
							}
						}
					}
				}
			}
		}
		else
		{
			// no source is given but caption has header, so simply set header
			if (objCaption.getHeader () != null && !objCaption.getHeader ().equals (""))
			{
				Element elemCaption = elemParent.getOwnerDocument ().createElement ("caption");
				
				if (elemInsertBefore != null)
				{
					elemCaption = (Element) elemParent.insertBefore (elemCaption, elemInsertBefore);
				}
				else
				{
					elemCaption = (Element) elemParent.appendChild (elemCaption);
				}
				XmlCreator.addAttribute (elemCaption, "styleCode", objCaption.getStyleCode ());
					
				elemCaption.setTextContent (translateValue (objCaption.getHeader (), strLanguageCode)); 
			}	
		}
	}



	/**
	 * create a list structure in the CDA document<br><br>
	 * 
	 * @param objTemplate
	 * @param objList - a List object which contains information from the template
	 * @param elemParent - parent element from CDA level 3
	 * @param objEntryList - list of entry nodes from CDA level 3
	 * @param strIdentifier - identifier (ID) of the structure
	 */ 
	private void createListStructure (Template objTemplate, List objList, String strLanguageCode, Element elemParent,  ArrayList<Node> objEntryList, 
									  String strIdentifier) throws Exception
	{
		// create list element
		Element elemList = (Element) XmlCreator.appendElement (elemParent, "list");
		XmlCreator.addAttribute (elemList, "styleCode", objList.getStyleCode ());	
		XmlCreator.addAttribute (elemList, "listType", objList.getListType ());	
				
		// With a list source, each matched node is processed on its own through createListItems.
		if (objList.getSource () != null)
		{
			for (Node objEntryNode : objEntryList)
			{
				ArrayList<Node> objListNodeList = new ArrayList<Node> ();
				XmlInspector.compareNodes (objListNodeList, (Element) objEntryNode, objList.getSource ());
				
				for (int intListNodeIndex = 0; intListNodeIndex < objListNodeList.size (); intListNodeIndex ++)
				{	
					// create the tags from the source under the referenced list
					ArrayList<Node> objSourceList = new ArrayList<Node> ();
					objSourceList.add (objListNodeList.get (intListNodeIndex));
					
					String strListIdentifier = strIdentifier + (objEntryList.indexOf (objEntryNode) + 1) + (intListNodeIndex + 1);
					createListItems (objTemplate, objList, strLanguageCode, elemList, objSourceList, strListIdentifier, false);    		
				}
			}
		}
		else
		{
			// create item based on the entry node ...
			createListItems (objTemplate, objList, strLanguageCode, elemList, objEntryList, strIdentifier, false);
		}
		// if the list structure is empty, remove it
		boolean bolIsRemoved = removeEmptyStructure (elemParent, elemList, elemList);
		
		if (objList.getCaption () != null)
		{
			if (!bolIsRemoved)
			{
				// The caption is inserted before the first item.
				createCaptionStructure (objTemplate, objList.getCaption (), strLanguageCode, elemList, (Element) elemList.getFirstChild (), objEntryList, "caption_" + strIdentifier);
			}
		}					
	}		



	/**
	 * create the items of a list structure in the CDA document<br><br>
	 * 
	 * @param objTemplate
	 * @param objList - a List object which contains information from the template
	 * @param elemList - list element from CDA level 3
	 * @param objEntryList - list of entry nodes from CDA level 3
	 * @param strIdentifier - identifier (ID) of the structure
	 * @param bolIsNullFlavorItem - if true, only the nullFlavor item is created
	 */   	
	private void createListItems (Template objTemplate, List objList, String strLanguageCode, Element elemList, ArrayList<Node> objEntryList, String strIdentifier, 
								  boolean bolIsNullFlavorItem) throws Exception
	{
		ArrayList<Item> objItemList = null;
		
		if (bolIsNullFlavorItem)
		{
			// use only the nullFlavor item
			objItemList = new ArrayList<Item> ();
			objItemList.add (objList.getNullFlavorItem ());
		}
		else
		{
			objItemList = objList.getItemList ();
		}
		for (int intEntryIndex = 0; intEntryIndex < objEntryList.size (); intEntryIndex ++)
		{
			Node objEntryNode = objEntryList.get (intEntryIndex);
			String strEntryIdentifier = strIdentifier + (intEntryIndex + 1);
			// Counts the items this entry produced. Zero triggers the nullFlavor item below.
			int intEntryItemCounter = 0;
			
			for (int intItemIndex = 0; intItemIndex < objItemList.size (); intItemIndex ++)
			{
				Item objItem = objItemList.get (intItemIndex);
				String strItemIdentifier = strEntryIdentifier + (intItemIndex + 1);
				
				if ((objItem.getReferenceIds () != null) && (objItem.getReferenceIds ().length > 0))
				{
					// With a source, one item is created per matched node, and each referenced
					// structure receives only that node.
					if (objItem.getSource () != null)
					{
						ArrayList<Node> objSourceList = new ArrayList<Node> ();
						XmlInspector.compareNodes (objSourceList, (Element) objEntryNode, objItem.getSource ());
	
						for (int intSrcIndex = 0; intSrcIndex < objSourceList.size (); intSrcIndex ++)
						{
							// create item element
							Element elemItem = (Element) XmlCreator.appendElement (elemList, "item");
							XmlCreator.addAttribute (elemItem, "styleCode", objItem.getStyleCode ());
	
							for (int intRefIndex = 0; intRefIndex < objItem.getReferenceIds ().length; intRefIndex ++)
							{
								ArrayList<Node> objActualSrcList = new ArrayList<Node> ();
								objActualSrcList.add (objSourceList.get (intSrcIndex));
	
								BaseStructure objStructure = getStructureById (objTemplate, objItem.getReferenceIds ()[intRefIndex]);
								createStructure (objTemplate, objStructure, strLanguageCode, elemItem, objActualSrcList, strItemIdentifier + (intSrcIndex + 1) + (intRefIndex + 1));
							}
							
							// remove empty item
							if (!elemItem.hasChildNodes () && ((elemItem.getTextContent () == null) || elemItem.getTextContent ().trim ().equals ("")))
							{
								elemList.removeChild (elemItem);
							}								
							else
							{
								intEntryItemCounter ++;
							}
						}
					}
					
					else // without source code is the same solution as in table column
					{
						// create item element
						Element elemItem = (Element) XmlCreator.appendElement (elemList, "item");
						XmlCreator.addAttribute (elemItem, "styleCode", objItem.getStyleCode ());

						// if multiple references are used, we want to separate them by the delimiter
						ArrayList<Node> objTmpEntryList = new ArrayList<Node> ();
						objTmpEntryList.add (objEntryNode);

						// The delimiter goes between references, never after the last one. It is
						// added to the text of the last child element. For example, refs "a,b"
						// with ", " give "X, " then "Y".
						boolean bolMoreThanOneRef = objItem.getReferenceIds ().length > 1;
						
						for (int i = 0; i < objItem.getReferenceIds ().length; i ++)
						{
							String strReference = objItem.getReferenceIds ()[i];
							BaseStructure objStructure = getStructureById (objTemplate, strReference);
							createStructure (objTemplate, objStructure, strLanguageCode, elemItem, objTmpEntryList, strItemIdentifier + (i + 1));

							if (bolMoreThanOneRef && ((i + 1) < objItem.getReferenceIds ().length) && (objItem.getDelimiter () != null) && !objItem.getDelimiter ().equals (""))
							{
								// append the delimiter in the text, if the structure (content usually) sets a text node value
								Node objChild = elemItem.getLastChild ();

								if ((objChild != null) && (Node.ELEMENT_NODE == objChild.getNodeType ()))
								{
									objChild.setTextContent (objChild.getTextContent () + objItem.getDelimiter ());
								}
							}
						} 							
						// remove empty item
						if (!elemItem.hasChildNodes () && ((elemItem.getTextContent () == null) || elemItem.getTextContent ().trim ().equals ("")))
						{
							elemList.removeChild (elemItem);
						}
						else
						{
							intEntryItemCounter ++;
						}												
					}	
				}
				else
				{
					// get all elements of the item										
					ArrayList<Node> objItemNodeList = new ArrayList<Node> ();
					XmlInspector.compareNodes (objItemNodeList, (Element) objEntryNode, objItem.getSource ());
					
					if (objItemNodeList.size () > 0)
					{
						// get the correct values from the item elements
						String strValue = "";

						for (int intItemNodeIndex = 0; intItemNodeIndex < objItemNodeList.size (); intItemNodeIndex ++)
						{
							Node objNode = objItemNodeList.get (intItemNodeIndex);
							
							if (objItem.isUnit ())
							{
								// get unit value with the appropriate language code
								String strUnit = CdaUtilities.getFormattedUnit (objNode, strLanguageCode, objTemplate.getDateFormat (), objTemplate.getTimeFormat ());
								strValue = appendValue (strValue, objItem.getDelimiter (), strUnit);
							}
							else if (objItem.isFrequency ())
							{
								// get frequency (min, max and period values) with the appropriate language code 
								strValue = CdaUtilities.getFormattedFrequency (objNode, strLanguageCode, objTemplate.getDateFormat (), objTemplate.getTimeFormat (), objItem.getDelimiter ());
							}
							else if ((objItem.getAttributes () != null) && (objItem.getAttributes ().length > 0))
							{
								// get and append the correct attributes of the item element
								for (String strAttr : objItem.getAttributes ())
								{
									String strAttrValue = XmlInspector.getAttributeValue (objNode, strAttr);
								
									if ((strAttrValue != null) && !strAttrValue.equals (""))
									{
										// add delimiter before an attribute or simply set it to the text only if we have value to set
										strValue = appendValue (strValue, objItem.getDelimiter (), strAttrValue);
									}
								}
							}
							else
							{
								// get the text content of the item element
								strValue = appendValue (strValue, objItem.getDelimiter (), objNode.getTextContent ());
							}
							// Trimming makes a whitespace-only result count as empty, so it falls
							// back to nullFlavor.
							strValue = (strValue != null) ? strValue.trim () : "";
							if (strValue.equals (""))
							{
								// get the nullFlavor attribute if no value exists
								strValue = XmlInspector.getAttributeValue (objNode, "nullFlavor");
								
								if ((strValue != null) && !strValue.equals (""))
								{
									// translate the nullFlavor
									strValue = translateValue (strValue, strLanguageCode);
								}
							}
							else
							{							
								if (objItem.isDateTime ())
								{
									// get date time with the appropriate date and time format
									strValue = DateTimeUtilities.getFormattedDateTime (objTemplate.getDateFormat (), objTemplate.getTimeFormat (), strValue);
								}
							}
							if (strValue != null && !strValue.equals (""))
							{
								// create the item
								Element elemItem = (Element) XmlCreator.appendElement (elemList, "item");
								XmlCreator.addAttribute (elemItem, "styleCode", objItem.getStyleCode ());
								elemItem.setTextContent (strValue); 
								intEntryItemCounter ++;
								
								// set ID
								boolean bolSetId = false;
								String strItemValueIdentifier = strItemIdentifier + (intItemNodeIndex + 1);

								if (isReferenceNode (objNode))
								{
									// set reference between item and concept descriptor (<originalText>)
									bolSetId = setConceptDescriptorReference ((Element) objNode, strItemValueIdentifier);
								}
								else if (objNode.getNodeName ().equals ("text"))
								{
									// set reference between item and text, for CDAs in that we do not have concept descriptors
									bolSetId = setDescriptionReference ((Element) objNode, strItemValueIdentifier);    		
								}
								if (bolSetId)
								{
									XmlCreator.addAttribute (elemItem, "ID", strItemValueIdentifier);
								}								
							}
						}
					}
				}
			}
			// An entry that produced no items gets one nullFlavor item, if the template defines
			// one. The true flag stops further recursion.
			if ((objList.getNullFlavorItem () != null) && (intEntryItemCounter == 0) && !bolIsNullFlavorItem)
			{					
				// if nullFlavor item exists, recreate and fill the 'item' with one nullFlavor item of the entry
				ArrayList<Node> objNullFlavorEntryList = new ArrayList<Node> ();
				objNullFlavorEntryList.add (objEntryNode);
				createListItems (objTemplate, objList, strLanguageCode, elemList, objNullFlavorEntryList, strEntryIdentifier, true);
			}	
		}
	}



	/**
	 * check if the structure has child nodes and remove the structure element in case it is empty<br><br>
	 * 
	 * @param elemParent - parent element which may has the structure as a child
	 * @param elemStructure - structure (table or list) element to check if it is empty
	 * @param elemStructureBody - body (tbody or list) element of the structure
	 * 
	 * @return boolean - true if the structure is empty, false if it is not empty
	 */  		
	private boolean removeEmptyStructure (Element elemParent, Element elemStructure, Element elemStructureBody) throws Exception
	{
		// Empty means no child nodes at all, so a whitespace text node keeps the structure. The
		// true return tells the caller to skip the caption and the line break.
		boolean bolHasNoTBodyContent = (!elemStructureBody.hasChildNodes () && ((elemStructureBody.getTextContent () == null) || elemStructureBody.getTextContent ().trim ().equals ("")));
		
		if (bolHasNoTBodyContent)
		{
			// remove structure element if there is no content within
			elemParent.removeChild (elemStructure);
			return true;
		}
		return false;
	}
	
		
	
	/**
	 * append a value to a specific CDA value<br><br>
	 * 
	 * @param strValue - specific CDA value
	 * @param strDelimiter - delimiter
	 * @param strValueToAppend - value to append
	 * 
	 * @return String: appended value
	 */  
	private String appendValue (String strValue, String strDelimiter, String strValueToAppend) throws Exception
	{
		// A null value to append counts as empty. Both parts are trimmed, and the delimiter goes
		// only between two non-empty parts. For example, ("5", " ", " mg ") gives "5 mg", ("", "
		// ", "mg") gives "mg", and ("5", " ", "") gives "5".
		strValueToAppend = strValueToAppend != null ? strValueToAppend.trim () : "";
		
		// A null current value is treated like an empty one, which covers a null left by the
		// nullFlavor lookup.
		if ((strValue != null) && !strValue.equals (""))
		{
			return strValue + ((!"".equals (strValueToAppend)) ? strDelimiter + strValueToAppend : "");
		}
		return (strValueToAppend != null) ? strValueToAppend.trim () : "";
	}
	
	
	
	/**
	 * translate value<br><br>
	 * 
	 * @param strValue - specific value to translate
	 * @param strLanguageCode
	 * 
	 * @return String: translated value
	 */  	
	private String translateValue (String strValue, String strLanguageCode) throws Exception
	{
		String strTranslatedValue = Translation.translateLabel (strValue, strLanguageCode);
		
		// An unchanged result is taken to mean no label was found. The value is then retried with
		// a "cda." prefix, for example "Dose" becomes "cda.Dose". If that is also unchanged, the
		// original value is returned.
		if (strTranslatedValue.equals (strValue) && !strValue.startsWith ("cda."))
		{
			// if not found try to prefix the value
			strTranslatedValue = Translation.translateLabel ("cda." + strValue, strLanguageCode);
			
			if (strTranslatedValue.equals ("cda." + strValue))
			{
				// corresponding label not found
				strTranslatedValue = strValue;
			}				
		}
		return strTranslatedValue;
	}
	
	
	
	/**
	 * set CDA level 3 '<entry ID="' reference in '<text>' tag<br><br>
	 * 
	 * This function sets the entry reference for the text (<text> tag) in level 3 according to the order of text nodes defined in the GeneralConfiguration class
	 * 
	 * @param elemEntry - entry element for which the reference is set
	 * @param strReference - reference ID
	 */  	
	private void setEntryReference (Element elemEntry, String strReference) throws Exception
	{
		// get text node inside the entry
		Element elemTextParent = null;
		String[] strNodeOrderArray = null;
		NodeList objNodeList = elemEntry.getChildNodes ();
		int intNodeListLength = objNodeList.getLength ();

		// The first element child whose name is a key in the order map becomes the parent of the
		// text element. Its array lists the siblings the text must come before, in order of
		// preference.
		for (int intIndex = 0; intIndex < intNodeListLength; intIndex ++)
		{
			Node objChild = objNodeList.item (intIndex);

			if (Node.ELEMENT_NODE == objChild.getNodeType ())
			{	
				strNodeOrderArray = (String[]) objTextNodeOrderMap.get (objChild.getNodeName ());
				
				if (strNodeOrderArray != null)
				{
					elemTextParent = (Element) objChild;
					break;
				}
			}
		}
		// Without such a child, only a warning is logged. The row keeps its ID but has no
		// back-reference.
		if (elemTextParent == null)
		{
			sysLog.warn ("Cannot set reference '" + strReference + "' for entry.");
			return;
		}
		
		// get '<text>' in level 3
		Node objTextNode = XmlInspector.getSpecificElementByName (elemTextParent, "text");				
		
		if (objTextNode == null)
		{
			// create node if not exists
			Node objNodeBeforeInsert = null;
			
			// The text element is inserted before the first listed sibling that exists, or
			// appended at the end if none exists.
			for (String strNodeOrder : strNodeOrderArray)
			{
				objNodeBeforeInsert = XmlInspector.getSpecificElementByName (elemTextParent, strNodeOrder);
				
				if (objNodeBeforeInsert != null)
				{
					break;
				}
			}
			objTextNode = elemTextParent.getOwnerDocument ().createElementNS (elemTextParent.getNamespaceURI (), "text");
			
			if (objNodeBeforeInsert != null)
			{
				elemTextParent.insertBefore (objTextNode, objNodeBeforeInsert);
			}
			else
			{
				elemTextParent.appendChild (objTextNode);
			}
		}
		else
		{
			// remove the children of the node if exist, because reference is set from table/list where template is processed
			XmlCreator.removeChildren ((Element) objTextNode);
			objTextNode.setTextContent (null);
		}
		
		// set '<reference>' inside '<text>'
		XmlCreator.appendElement ((Element) objTextNode, "reference", "value", "#" + strReference);
	}

	
	/**
	 * check if the node has a reference code (code, value, routeCode... etc.)<br><br>
	 * 
	 * This function checks for node type: 'reference' (code, value, routeCode, approachSiteCode and targetSiteCode) 
	 * 
	 * @param objNode - node to check
	 * 
	 * @return boolean: true if node contains a reference, false if not
	 */  	
	private boolean isReferenceNode (Node objNode) throws Exception
	{
		// Only these five element names are treated as coded values that get an originalText
		// reference.
		if (    objNode.getNodeName ().equals ("code") 			  
			 || objNode.getNodeName ().equals ("value") 
			 || objNode.getNodeName ().equals ("routeCode") 
			 || objNode.getNodeName ().equals ("approachSiteCode")
			 || objNode.getNodeName ().equals ("targetSiteCode"))	
		{
			return true;
		}
		else
		{
			return false;
		}
	}	
	
	
	
	/**
	 * set CDA level 3 '<originalText>' reference<br><br>
	 * 
	 * This function creates the '<originalText>' reference inside CDA level 3, before the 'translation' node if one exists
	 * 
	 * @param elemConceptDescriptor - element to search and set '<originalText>' for
	 * @param strReference - reference ID
	 * 
	 * @return boolean: true if reference is set, false if not
	 */  	
	private boolean setConceptDescriptorReference (Element elemConceptDescriptor, String strReference) throws Exception
	{		
		// do not create 'originalText' for the 'value' node of an observation inside a component or entry
		Node objParentNode = elemConceptDescriptor.getParentNode ();
		String strParent = objParentNode != null && objParentNode.getNodeName () != null ? objParentNode.getNodeName () : "";
		
		Node objGrandParentNode = objParentNode.getParentNode ();
		String strGrandParent = objGrandParentNode != null && objGrandParentNode.getNodeName () != null ? objGrandParentNode.getNodeName () : "";
			
		// The value of an observation directly under a component or an entry gets no originalText.
		// Returning false keeps the calling method from setting an ID.
		if (elemConceptDescriptor.getNodeName ().equals ("value") && strParent.equals ("observation") && (strGrandParent.equals ("component") || strGrandParent.equals ("entry")))
		{
			// no reference is set, so the calling method sets no 'ID'
			return false;
		}						
		
		// get node for '<originalText>' tag in level 3
		Element elemOriginalText = XmlInspector.getSpecificElementByName (elemConceptDescriptor, "originalText");
		
		// An existing originalText is emptied and reused, so at most one reference is held.
		if (elemOriginalText != null)
		{
			// remove the children of the node if exist, because reference is set from table/list where template is processed
			XmlCreator.removeChildren (elemOriginalText);
			elemOriginalText.setTextContent (null);
		}
		else
		{
			// create '<originalText>' in concept descriptor in level 3
			Node objNodeBeforeInsert = XmlInspector.getSpecificElementByName (elemConceptDescriptor, "translation");
			elemOriginalText = elemConceptDescriptor.getOwnerDocument ().createElementNS (elemConceptDescriptor.getNamespaceURI (), "originalText");
						
			if (objNodeBeforeInsert != null)
			{
				// Inserting before translation keeps originalText ahead of any translation
				// elements.
				elemConceptDescriptor.insertBefore (elemOriginalText, objNodeBeforeInsert);
			}
			else
			{
				elemConceptDescriptor.appendChild (elemOriginalText);
			}
		}
		// create '<reference>' of the concept descriptor under the originalText
		XmlCreator.appendElement (elemOriginalText, "reference", "value", "#" + strReference);
		return true;	
	}
	
	
	
	/**
	 * set CDA level 3 <text> reference<br><br>
	 * 
	 * @param elemText - text node which is set to '<reference>'
	 * @param strReference - ID which is set for '<reference value="...">'
	 * 
	 * @return boolean: true if reference is set, false if not
	 */  	
	private boolean setDescriptionReference (Element elemText, String strReference) throws Exception
	{		
		// remove the children of the node if exist, because reference is set from table/list where template is processed
		elemText.setTextContent (null);
		// create '<reference>' inside the text
		XmlCreator.appendElement (elemText, "reference", "value", "#" + strReference);
		return true;
	}	
	
	

	/**
	 * load the templates from the XML file<br><br>
	 * 
	 * @param strTemplateFilename
	 */  		
	private void loadTemplates (String strTemplateFilename) throws Exception
	{
		String strFilePath = CdaL2Creator.getConfigDirectory () + File.separator + strTemplateFilename;
		// The file path under the config directory and a path under "level2" are both passed to
		// the file reader.
		String strResourcePath = ResourcePath + "/" + strTemplateFilename;
		InputStream objTemplatesStream = FileUtilities.readFile (strFilePath, strResourcePath);		
		Document xmlTemplates = new XmlReader().read (objTemplatesStream);		
		
		ArrayList<Node> objTemplateNodeList = new ArrayList<Node> ();
		XmlInspector.getSpecificElementsByName (objTemplateNodeList, xmlTemplates.getDocumentElement (), "template");
		
		for (int i = 0; i < objTemplateNodeList.size (); i ++)
		{
			Element elemTemplate = (Element) objTemplateNodeList.get (i);
			Template objTemplate = new Template (XmlInspector.getAttributeValue (elemTemplate, "name"));
			objTemplate.setDateFormat (XmlInspector.getAttributeValue (elemTemplate, "dateFormat"));
			objTemplate.setTimeFormat (XmlInspector.getAttributeValue (elemTemplate, "timeFormat"));
			
			NodeList objNodeList    = elemTemplate.getChildNodes ();
			int intLen = objNodeList.getLength ();
			
			// Only direct element children named loop, table, content or list become structures.
			// Other names are ignored. Document order is kept, and it decides output order.
			for (int j = 0; j < intLen; j ++)
			{
				Node objChild = objNodeList.item (j);
				
				if (Node.ELEMENT_NODE == objChild.getNodeType ())
				{	
					if (objChild.getNodeName ().equals ("loop"))
					{
						createTemplateLoop ((Element) objChild, objTemplate.getStructureList ());
					}
					else if (objChild.getNodeName ().equals ("table"))
					{
						createTemplateTable ((Element) objChild, objTemplate.getStructureList ());
					}
					else if (objChild.getNodeName ().equals ("content"))
					{
						createTemplateContent ((Element) objChild, objTemplate.getStructureList ());
					}
					else if (objChild.getNodeName ().equals ("list"))
					{
						createTemplateList ((Element) objChild, objTemplate.getStructureList ());
					}
				}
			}
			// If two templates share a name, the later one replaces the earlier one in the map.
			objTemplateMap.put (objTemplate.getTemplateName (), objTemplate);
		}
	}



	/**
	 * create a loop structure<br><br>
	 * 
	 * @param elemLoop - loop element in xml
	 * @param objStructureList - list of structures under which the element should be created
	 */  																					   
	private void createTemplateLoop (Element elemLoop, ArrayList<BaseStructure> objStructureList) throws Exception
	{
		Loop objLoop = new Loop ();
		objLoop.setId (XmlInspector.getAttributeValue (elemLoop, "ID"));
		
		String strSrc = XmlInspector.getAttributeValue (elemLoop, "src");
		
		if ((strSrc != null) && !strSrc.equals (""))
		{
			// src and refIDs are both required for a loop, and a missing one stops loading.
			objLoop.setSource (new CNode (new CExpression (strSrc)));
		}
		else
		{
			throw new Exception ("No 'src' attribute is set for 'loop'.");
		}
		String strRefIds = XmlInspector.getAttributeValue (elemLoop, "refIDs");

		if ((strRefIds != null) && !strRefIds.equals (""))
		{
			// IDs are split on commas without trimming, so "a, b" yields " b", which matches no
			// structure ID.
			objLoop.setReferenceIds (strRefIds.split (","));
		}
		else
		{
			throw new Exception ("No 'refIDs' attribute is set for 'loop'.");
		}
		objStructureList.add (objLoop);
	}



	/**
	 * create a content structure<br><br>
	 * 
	 * @param elemContent - content element in xml
	 * @param objStructureList - list of structures under which the element should be created
	 */  	
	private void createTemplateContent (Element elemContent, ArrayList<BaseStructure> objStructureList) throws Exception
	{
		Content objContent = new Content ();
			
		String strSrc = XmlInspector.getAttributeValue (elemContent, "src");
			
		if ((strSrc != null) && !strSrc.equals (""))
		{
			objContent.setSource (new CNode (new CExpression (strSrc)));
		}
		else
		{
			// Without src, trimmed non-blank free text is required. Otherwise loading fails.
			String strText = elemContent.getTextContent ();
			strText = (strText != null) ? strText.trim () : "";
			
			if (strText.equals (""))
			{
				throw new Exception ("No 'src' attribute and no free text is set for 'content'.");
			}
			else
			{
				objContent.setText (strText);
			}
		}
		objContent.setId (XmlInspector.getAttributeValue (elemContent, "ID"));
		objContent.setStyleCode (XmlInspector.getAttributeValue (elemContent, "styleCode"));
		
		String strIsDateTime = XmlInspector.getAttributeValue (elemContent, "isDateTime");
			
		if ((strIsDateTime != null) && !strIsDateTime.equals (""))
		{
			// Any value other than "true" (case-insensitive) gives false. A missing attribute
			// leaves the default.
			objContent.setIsDateTime (Boolean.parseBoolean (strIsDateTime));
		}
		String strIsUnit = XmlInspector.getAttributeValue (elemContent, "isUnit");
		
		if ((strIsUnit != null) && !strIsUnit.equals (""))
		{
			objContent.setIsUnit (Boolean.parseBoolean (strIsUnit));
		}
		
		String strDelimiter = XmlInspector.getAttributeValue (elemContent, "delimiter");
		
		if ((strDelimiter != null) && !strDelimiter.equals (""))
		{
			objContent.setDelimiter (strDelimiter);
		}
		else
		{
			// The default delimiter is a single space.
			objContent.setDelimiter (" ");
		}	
		
		String strAttrs = XmlInspector.getAttributeValue (elemContent, "attrs");

		if ((strAttrs != null) && !strAttrs.equals (""))
		{
			objContent.setAttributes (strAttrs.split (","));
		}
		objStructureList.add (objContent);
	}



	/**
	 * create a table structure<br><br>
	 * 
	 * @param elemTable - table element in xml
	 * @param objStructureList - list of structures under which the element should be created
	 */  																				 
	private void createTemplateTable (Element elemTable, ArrayList<BaseStructure> objStructureList) throws Exception
	{
		Table objTable = new Table ();
		objTable.setId (XmlInspector.getAttributeValue (elemTable, "ID"));
		objTable.setStyleCode (XmlInspector.getAttributeValue (elemTable, "styleCode"));
		objTable.setBorder (XmlInspector.getAttributeValue (elemTable, "border"));
		objTable.setWidth (XmlInspector.getAttributeValue (elemTable, "width"));
			
		String strSrc = XmlInspector.getAttributeValue (elemTable, "src");
		
		if ((strSrc != null) && !strSrc.equals (""))
		{
			objTable.setSource (new CNode (new CExpression (strSrc)));
		}		
		createTemplateColumnList (elemTable, objTable);
			
		objTable.setCaption (createTemplateCaption (XmlInspector.getSpecificElementByName (elemTable, "caption")));
		
		objStructureList.add (objTable);
	}
	
	

	/**
	 * create columns for a table structure<br><br>
	 * 
	 * @param elemTable - table element in xml
	 * @param objTable - table object under which the element should be created
	 */  																				 		
	private void createTemplateColumnList (Element elemTable, Table objTable) throws Exception
	{
		ArrayList<Column> objColumnList = objTable.getColumnList ();
			
		ArrayList<Node> objColumnNodeList = new ArrayList<Node> ();
		XmlInspector.getSpecificElementsByName (objColumnNodeList, elemTable, "column");
			
		for (int i = 0; i < objColumnNodeList.size (); i++)
		{
			Element elemColumn = (Element) objColumnNodeList.get (i);
				
			String strHeader = XmlInspector.getAttributeValue (elemColumn, "header");
			String strHeaderRefIds = XmlInspector.getAttributeValue (elemColumn, "headerRefIDs"); 
			
			// A column needs a header or headerRefIDs, or loading fails.
			if (((strHeader == null) || strHeader.equals (""))
				&& ((strHeaderRefIds == null) || strHeaderRefIds.equals ("")))
			{
				throw new Exception ("Set a 'header' or a 'headerRefIDs' attribute for 'column'.");
			}
			else
			{
				// create column
				Column objColumn = new Column ();
				objColumn.setHeader (strHeader);
				
				if ((strHeaderRefIds != null) && !strHeaderRefIds.equals (""))
				{
					objColumn.setHeaderReferenceIds (strHeaderRefIds.split (","));
				}
				String strSrc = XmlInspector.getAttributeValue (elemColumn, "src");
				
				if ((strSrc != null) && !strSrc.equals (""))
				{
					objColumn.setSource (new CNode (new CExpression (strSrc)));
				}
				String strIsDateTime = XmlInspector.getAttributeValue (elemColumn, "isDateTime");
				
				if ((strIsDateTime != null) && !strIsDateTime.equals (""))
				{
					objColumn.setIsDateTime (Boolean.parseBoolean (strIsDateTime));			
				}
				String strIsUnit = XmlInspector.getAttributeValue (elemColumn, "isUnit");
				
				if ((strIsUnit != null) && !strIsUnit.equals (""))
				{
					objColumn.setIsUnit (Boolean.parseBoolean (strIsUnit));
				}
				String strIsFrequency = XmlInspector.getAttributeValue (elemColumn, "isFrequency");
				
				if ((strIsFrequency != null) && !strIsFrequency.equals (""))
				{
					objColumn.setIsFrequency (Boolean.parseBoolean (strIsFrequency));
				}	
				String strIsNullFlavor = XmlInspector.getAttributeValue (elemColumn, "isNullFlavor");
				
				if ((strIsNullFlavor != null) && !strIsNullFlavor.equals (""))
				{
					objColumn.setIsNullFlavor (Boolean.parseBoolean (strIsNullFlavor));
				}		
				String strDelimiter = XmlInspector.getAttributeValue (elemColumn, "delimiter");
				
				if ((strDelimiter != null) && !strDelimiter.equals (""))
				{
					objColumn.setDelimiter (strDelimiter);
				}
				else
				{
					objColumn.setDelimiter (" ");
				}	
				objColumn.setStyleCode (XmlInspector.getAttributeValue (elemColumn, "styleCode"));			
				
				String strRefIds = XmlInspector.getAttributeValue (elemColumn, "refIDs");

				if ((strRefIds != null) && !strRefIds.equals (""))
				{
					objColumn.setReferenceIds (strRefIds.split (","));
				}
				String strAttrs = XmlInspector.getAttributeValue (elemColumn, "attrs");

				if ((strAttrs != null) && !strAttrs.equals (""))
				{
					objColumn.setAttributes (strAttrs.split (","));
				}
				// A nullFlavor column is kept apart from the regular columns and is rendered only
				// for rows that would otherwise be empty.
				if (!objColumn.isNullFlavor ())
				{
					objColumnList.add (objColumn);
				}
				else
				{
					objTable.setNullFlavorColumn (objColumn);
				}
			}
		}
	}
	
	

	/**
	 * create a caption structure<br><br>
	 * 
	 * @param objCaptionNode - caption node from template xml
	 */  																																		 
	private Caption createTemplateCaption (Node objCaptionNode) throws Exception
	{
		// A table or list without a caption element gets a null caption. A caption element with
		// neither src nor header fails loading.
		if (objCaptionNode == null)
		{
			return null;
		}
		Element elemCaption = (Element) objCaptionNode;
	
		String strSrc = XmlInspector.getAttributeValue (elemCaption, "src");
		String strHeader = XmlInspector.getAttributeValue (elemCaption, "header");
		
		if (((strSrc != null) && !strSrc.equals (""))
			 || ((strHeader != null) && !strHeader.equals ("")))
		{
			Caption objCaption = new Caption ();
			
			if ((strSrc != null) && !strSrc.equals (""))
			{
				objCaption.setSource (new CNode (new CExpression (strSrc)));
			}
			objCaption.setHeader (strHeader);
			objCaption.setStyleCode (XmlInspector.getAttributeValue (elemCaption, "styleCode"));
			
			String strIsDateTime = XmlInspector.getAttributeValue (elemCaption, "isDateTime");
			
			if ((strIsDateTime != null) && !strIsDateTime.equals (""))
			{
				objCaption.setIsDateTime (Boolean.parseBoolean (strIsDateTime));			
			}
			String strIsUnit = XmlInspector.getAttributeValue (elemCaption, "isUnit");
			
			if ((strIsUnit != null) && !strIsUnit.equals (""))
			{
				objCaption.setIsUnit (Boolean.parseBoolean (strIsUnit));
			}
			String strIsFrequency = XmlInspector.getAttributeValue (elemCaption, "isFrequency");
			
			if ((strIsFrequency != null) && !strIsFrequency.equals (""))
			{
				objCaption.setIsFrequency (Boolean.parseBoolean (strIsFrequency));
			}	
			String strDelimiter = XmlInspector.getAttributeValue (elemCaption, "delimiter");
			
			if ((strDelimiter != null) && !strDelimiter.equals (""))
			{
				objCaption.setDelimiter (strDelimiter);
			}
			else
			{
				objCaption.setDelimiter (" ");
			}
			String strRefIds = XmlInspector.getAttributeValue (elemCaption, "refIDs");

			if ((strRefIds != null) && !strRefIds.equals (""))
			{
				objCaption.setReferenceIds (strRefIds.split (","));
			}
			String strAttrs = XmlInspector.getAttributeValue (elemCaption, "attrs");

			if ((strAttrs != null) && !strAttrs.equals (""))
			{
				objCaption.setAttributes (strAttrs.split (","));
			}
			return objCaption;
		}
		else
		{
			throw new Exception ("Set a 'src' or an 'header' attribute for 'caption'.");
		}
	}
	
	

	/**
	 * create a list structure<br><br>
	 * 
	 * @param elemList - list element from xml
	 * @param objStructureList - list of structures under which the element should be created
	 */  																																		 
	private void createTemplateList (Element elemList, ArrayList<BaseStructure> objStructureList) throws Exception
	{
		List objList = new List ();
		objList.setId (XmlInspector.getAttributeValue (elemList, "ID"));
		objList.setStyleCode (XmlInspector.getAttributeValue (elemList, "styleCode"));
		objList.setListType (XmlInspector.getAttributeValue (elemList, "listType"));
	
		String strSrc = XmlInspector.getAttributeValue (elemList, "src");
		
		if ((strSrc != null) && !strSrc.equals (""))
		{
			objList.setSource (new CNode (new CExpression (strSrc)));
		}
		createTemplateItemList (elemList, objList);
			
		objList.setCaption (createTemplateCaption (XmlInspector.getSpecificElementByName (elemList, "caption")));

		objStructureList.add (objList);
	}



	/**
	 * create a list items<br><br>
	 * 
	 * @param elemList - list element from xml
	 * @param objList - list object under which the element should be created
	 */  																									   
	private void createTemplateItemList (Element elemList, List objList) throws Exception
	{
		ArrayList<Item> objItemList = objList.getItemList ();
			
		ArrayList<Node> objItemNodeList = new ArrayList<Node> ();
		XmlInspector.getSpecificElementsByName (objItemNodeList, elemList, "item");
			
		for (int i = 0; i < objItemNodeList.size (); i ++)
		{
			Element elemItem = (Element) objItemNodeList.get (i);
			Item objItem = new Item ();				
			String strSrc = XmlInspector.getAttributeValue (elemItem, "src");
			
			if ((strSrc != null) && !strSrc.equals (""))
			{
				objItem.setSource (new CNode (new CExpression (strSrc)));
			}
			String strIsDateTime = XmlInspector.getAttributeValue (elemItem, "isDateTime");
			
			if ((strIsDateTime != null) && !strIsDateTime.equals (""))
			{
				objItem.setIsDateTime (Boolean.parseBoolean (strIsDateTime));			
			}
			String strIsUnit = XmlInspector.getAttributeValue (elemItem, "isUnit");
			
			if ((strIsUnit != null) && !strIsUnit.equals (""))
			{
				objItem.setIsUnit (Boolean.parseBoolean (strIsUnit));
			}
			String strIsFrequency = XmlInspector.getAttributeValue (elemItem, "isFrequency");
			
			if ((strIsFrequency != null) && !strIsFrequency.equals (""))
			{
				objItem.setIsFrequency (Boolean.parseBoolean (strIsFrequency));
			}
			String strIsNullFlavor = XmlInspector.getAttributeValue (elemItem, "isNullFlavor");
			
			if ((strIsNullFlavor != null) && !strIsNullFlavor.equals (""))
			{
				objItem.setIsNullFlavor (Boolean.parseBoolean (strIsNullFlavor));
			}	
			String strDelimiter = XmlInspector.getAttributeValue (elemItem, "delimiter");
			
			if ((strDelimiter != null) && !strDelimiter.equals (""))
			{
				objItem.setDelimiter (strDelimiter);
			}
			else
			{
				objItem.setDelimiter (" ");
			}
			objItem.setStyleCode (XmlInspector.getAttributeValue (elemItem, "styleCode"));			
				
			String strRefIds = XmlInspector.getAttributeValue (elemItem, "refIDs");

			if ((strRefIds != null) && !strRefIds.equals (""))
			{
				objItem.setReferenceIds (strRefIds.split (","));
			}
			String strAttrs = XmlInspector.getAttributeValue (elemItem, "attrs");

			if ((strAttrs != null) && !strAttrs.equals (""))
			{
				objItem.setAttributes (strAttrs.split (","));
			}
			// A nullFlavor item is kept apart from the regular items and is used only for entries
			// that produced no items.
			if (!objItem.isNullFlavor ())
			{
				objItemList.add (objItem);
			}
			else
			{
				objList.setNullFlavorItem (objItem);
			}
		}
	}

}
