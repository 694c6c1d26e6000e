/*
 * Holds one reaction as an identifier, a problem concept, a type code string, a reaction value and
 * a description, read and written through plain getters and setters. Unlike Problem or Pregnancy,
 * it does not extend Entry and has no hasValue check.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.Value;

import java.io.Serializable;

public class Reaction implements Serializable
{
    private static final long serialVersionUID = 3058729535027275432L;
    private Identifier objId;
    private ConceptDescriptor objProblem;
    /**
     * Neither constructor assigns this field, so it stays null until setTypeCode is called.
     */
    private String strTypeCode;
    private Value objReaction;
    private String strDescription;
      
    /**
     * Leaves the identifier, problem and reaction null and the description empty.
     */
    public Reaction()
    {
        this.objId = null;
        this.objProblem = null;
        this.objReaction = null;
        this.strDescription = "";
    }
    
    public Reaction(Identifier objId, ConceptDescriptor objProblem, Value objReaction, String strDescription)
    {
        this.objId = objId;
        this.objProblem = objProblem;
        this.objReaction = objReaction;
        this.strDescription = strDescription;
    }

    /**
     * @param objId the objId to set
     */
    public void setId(Identifier objId)
    {
        this.objId = objId;
    }

    /**
     * @return the objId
     */
    public Identifier getId()
    {
        return objId;
    }

    /**
     * @return the objProblem
     */
    public ConceptDescriptor getProblem()
    {
        return objProblem;
    }

    /**
     * @param objProblem the objProblem to set
     */
    public void setProblem(ConceptDescriptor objProblem)
    {
        this.objProblem = objProblem;
    }

    /**
     * @return the strTypeCode
     */
    public String getTypeCode()
    {
        return strTypeCode;
    }

    /**
     * @param strTypeCode the strTypeCode to set
     */
    public void setTypeCode(String strTypeCode)
    {
        this.strTypeCode = strTypeCode;
    }

    /**
     * @return the objReaction
     */
    public Value getReaction()
    {
        return objReaction;
    }

    /**
     * @param objReaction the objReaction to set
     */
    public void setReaction(Value objReaction)
    {
        this.objReaction = objReaction;
    }

    /**
     * @return the strDescription
     */
    public String getDescription()
    {
        return strDescription;
    }

    /**
     * @param strDescription the strDescription to set
     */
    public void setDescription(String strDescription)
    {
        this.strDescription = strDescription;
    }
    
    @Override
	public String toString()
    {
        // The type code is not included, so reactions that differ only in it print the same; null
        // fields show as the word null.
        return "Reaction [Id=" + this.objId + ", Problem=" + this.objProblem + ", Reaction=" + this.objReaction + ", Description=" + this.strDescription + "]";
    }
}
