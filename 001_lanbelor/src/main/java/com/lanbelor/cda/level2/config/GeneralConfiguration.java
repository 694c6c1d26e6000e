/*
 * Loads, once per process, an XML configuration that supplies a delimiter for merging node content
 * and two maps of insert order, one for author nodes and one for text nodes. getInstance creates
 * the single instance lazily, and the private constructor runs loadConfiguration. That method
 * reads config.xml from the configured directory and resource path, then fills the maps through
 * setInsertOrderMap from the nodeOrder children of the author and text elements. The getters read
 * the shared instance afterwards, and setDelimiter changes it for every caller.
 */
package com.lanbelor.cda.level2.config;

import com.lanbelor.cda.level2.CdaL2Creator;
import com.lanbelor.cda.utilities.FileUtilities;
import com.lanbelor.xml.creation.XmlCreator;
import com.lanbelor.xml.inspection.XmlInspector;

import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GeneralConfiguration implements Serializable
{
    private static final long serialVersionUID = -8171248847297766983L;
    
    /**
     * The resource path and file name are combined with the config directory path in
     * FileUtilities.readFile.
     */
    private static final String ResourcePath = "com/lanbelor/cda/level2/config"; //$NON-NLS-1$
    private static final String ConfigFile = "config.xml"; //$NON-NLS-1$

    /**
     * Replaced during loading by the delimiter attribute of the mergeNodeContent element.
     */
    private String strDelimiter = ""; //$NON-NLS-1$

    //                    ( src,          (insertBefore) )
    private HashMap<String, String[]> objAuthorNodeOrderMap = new HashMap<String, String[]> ();

    //                    ( src,          (insertBefore) )
    private HashMap<String, String[]> objTextNodeOrderMap = new HashMap<String, String[]> ();

    /**
     * Stays null until a load succeeds.
     */
    private static GeneralConfiguration objGeneralConfigInstance;

    public static synchronized GeneralConfiguration getInstance ()
    {
        try {
            // If the constructor throws, the field stays null, the error is printed and null is
            // returned. The next call tries to load again.
            if (objGeneralConfigInstance == null) {
                objGeneralConfigInstance = new GeneralConfiguration();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return objGeneralConfigInstance;
    }

    /**
     * Exceptions while loading are printed and rethrown, so no instance with an empty
     * delimiter and empty maps is kept.
     */
    private GeneralConfiguration () throws Throwable
    {
        try {
            loadConfiguration();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * The delimiter comes from the mergeNodeContent attribute, and the two maps come from
     * general/author/nodeOrder and general/text/nodeOrder.
     */
    private void loadConfiguration () throws Exception
    {
        //Load resource xml configuration file 
        final InputStream objConfigStream = FileUtilities.readFile (CdaL2Creator.getConfigDirectory().getPath(),
                                                                    ResourcePath,
                                                                    ConfigFile);

        final Document xmlConfig = XmlCreator.createDocument(objConfigStream);

        // A parse result with no document or no root element aborts loading, so no instance is
        // created.
        if (xmlConfig == null || xmlConfig.getDocumentElement() == null) {
            throw new Exception ("General configuration for merging CDA documents is not available.");
        }
        final Element elemGeneral = XmlInspector.getSpecificElementByName (xmlConfig.getDocumentElement(),
        		                                                           "general");

        // get delimiter as string for merge of all nodes
        this.strDelimiter = XmlInspector.getAttributeValueFromChildByNameAndAttribute (elemGeneral,
                                                                                       "mergeNodeContent", //$NON-NLS-1$
                                                                                       "delimiter"); //$NON-NLS-1$

        final Element elemAuthor = XmlInspector.getSpecificElementByName (elemGeneral, "author"); //$NON-NLS-1$
        Element elemInsertOrder = XmlInspector.getSpecificElementByName (elemAuthor, "nodeOrder"); //$NON-NLS-1$
        setInsertOrderMap (elemInsertOrder, this.objAuthorNodeOrderMap);

        // fill text insert order array
        final Element elemText = XmlInspector.getSpecificElementByName (elemGeneral, "text"); //$NON-NLS-1$
        elemInsertOrder = XmlInspector.getSpecificElementByName (elemText, "nodeOrder");   //$NON-NLS-1$
        setInsertOrderMap (elemInsertOrder, this.objTextNodeOrderMap);
    }

    /**
     * A missing nodeOrder element leaves the map empty, and lookups then return null.
     */
    private void setInsertOrderMap (Element elemInsertOrder,
                                    HashMap<String, String[]> objNodeOrderMap) throws Exception
    {
        if (elemInsertOrder == null) {
            return;
        }

        final NodeList objOrderNodeList = elemInsertOrder.getChildNodes();
        final int intNodeListLength = objOrderNodeList.getLength();
        Node objOrderNode;
        String strSrc;
        String strInsertBefore;
        String[] strInserBeforeArray;

        for (int intIndex = 0; intIndex < intNodeListLength; intIndex++){
            objOrderNode = objOrderNodeList.item(intIndex);
            // Text, whitespace and comment children are skipped; only element children are read.
            if (Node.ELEMENT_NODE == objOrderNode.getNodeType())
            {
                strSrc = XmlInspector.getAttributeValue (objOrderNode, "src"); //$NON-NLS-1$
                strInsertBefore = XmlInspector.getAttributeValue (objOrderNode,
                                                                  "insertBefore"); //$NON-NLS-1$
                // insertBefore is split on commas without trimming. For example, "a,b" gives
                // ["a","b"], while "a, b" gives ["a"," b"].
                strInserBeforeArray = (strInsertBefore != null)? strInsertBefore.split(","): null; //$NON-NLS-1$

                // Children missing either attribute are ignored. A repeated src replaces the
                // earlier entry, because put overwrites.
                if (strSrc != null && strInserBeforeArray != null) {
                    synchronized (objNodeOrderMap) {
                        objNodeOrderMap.put (strSrc, strInserBeforeArray);
                    }
                }
            }
        }
    }
    /**
     * @return the delimiter
     */
    public String getDelimiter ()
    {
        return this.strDelimiter;
    }

    /**
     * @param strDelimiter the delimiter to set
     */
    public void setDelimiter (String strDelimiter)
    {
        // The change applies to the shared instance and is visible to every later caller of
        // getDelimiter.
        this.strDelimiter = strDelimiter;
    }

    public String[] getAuthorNodeOrder (String strKey)
    {
        // Returns null for a key absent from the author nodeOrder entries.
        return this.objAuthorNodeOrderMap.get (strKey);
    }

    public String[] getTextNodeOrder (String strKey)
    {
        return this.objTextNodeOrderMap.get (strKey);
    }

    /**
     * @return the objTextNodeOrderMap
     */
    public HashMap<String, String[]> getTextNodeOrderMap ()
    {
        // Returns the map field itself, so a caller's changes affect later getTextNodeOrder
        // lookups.
        return this.objTextNodeOrderMap;
    }

}
