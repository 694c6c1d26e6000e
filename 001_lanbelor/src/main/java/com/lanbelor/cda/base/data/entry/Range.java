/*
 * Describes a value range as a value interval, a list of preconditions and an interpretation code.
 * The three constructors set different subsets of these fields, hasValue reports whether any part
 * has content, and clone copies the interval and the preconditions deeply while sharing the
 * interpretation code.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.ValueInterval;

import java.io.Serializable;
import java.util.ArrayList;

public class Range implements Serializable
{
    private static final long serialVersionUID = 4147958138919406249L;
    private ValueInterval objValueInterval;
    private ArrayList<Precondition> objPreconditionList;
    private ConceptDescriptor objInterpretationCode;
    
    /**
     * Every field starts as a fresh empty object, so the getters return non-null values until a
     * setter replaces them.
     */
    public Range()
    {
        objValueInterval = new ValueInterval();
        objPreconditionList = new ArrayList<Precondition>();
        objInterpretationCode = new ConceptDescriptor();
    }
    
    /**
     * The interpretation code is stored as given; the interval and the precondition list start
     * empty.
     */
    public Range(ConceptDescriptor objInterpretationCode)
    {
        objValueInterval = new ValueInterval();
        objPreconditionList = new ArrayList<Precondition>();
        this.objInterpretationCode = objInterpretationCode;
    }

    /**
     * This constructor leaves the interpretation code null; clone builds its copy through it and
     * sets the code afterwards.
     */
    public Range(ValueInterval objValueInterval, ArrayList<Precondition> objPreconditionList)
    {
        this.objValueInterval = objValueInterval;
        this.objPreconditionList = objPreconditionList;
    }

    /**
     * @return the objValueInterval
     */
    public ValueInterval getValueInterval()
    {
        return objValueInterval;
    }

    /**
     * @param objValueInterval the objValueInterval to set
     */
    public void setValueInterval(ValueInterval objValueInterval)
    {
        this.objValueInterval = objValueInterval;
    }

    /**
     * @return the objPreconditionList
     */
    public ArrayList<Precondition> getPreconditionList()
    {
        return objPreconditionList;
    }

    /**
     * @param objPreconditionList the objPreconditionList to set
     */
    public void setPreconditionList(ArrayList<Precondition> objPreconditionList)
    {
        this.objPreconditionList = objPreconditionList;
    }

    /**
     * @return the objInterpretationCode
     */
    public ConceptDescriptor getInterpretationCode()
    {
        return objInterpretationCode;
    }

    /**
     * @param objInterpretationCode the objInterpretationCode to set
     */
    public void setInterpretationCode(ConceptDescriptor objInterpretationCode)
    {
        this.objInterpretationCode = objInterpretationCode;
    }

    public boolean hasValue()
    {
        // A non-empty precondition list counts on its size alone, without asking any precondition
        // whether it has content; the interval and the code count only through their own hasValue.
        if ((objValueInterval != null && objValueInterval.hasValue()) ||
            (objPreconditionList != null && objPreconditionList.size() > 0) ||
            (objInterpretationCode != null && objInterpretationCode.hasValue()))
            return true;
        
        return false;
    }
    
    @Override
    public String toString()
    {
         // Requires a non-null precondition list. The interpretation code is not part of this
         // text. Example: two preconditions print as "1) " and "2) " lines, each ending in a
         // newline.
         String strPreconditionList = "";
         for(int i = 0; i < objPreconditionList.size(); i++)
             strPreconditionList += (i+1) + ") " + objPreconditionList.get(i) + "\n";
         
         return "Range: \n    * ValueInterval=" + objValueInterval + "\n    * PreconditionList=" + strPreconditionList; 
    }

    @Override
    public Range clone()
    {
        // Requires a non-null interval and precondition list with no null elements, since clone is
        // called on each of them.
        ArrayList<Precondition> objPreconditionListClone = new ArrayList<Precondition>();
        for(Precondition objPreCondition : objPreconditionList)
            objPreconditionListClone.add(objPreCondition.clone());
        
        // The result is built through the two-argument constructor, then given this range's
        // interpretation code, which is shared rather than copied.
        Range objClone = new Range(objValueInterval.clone(), objPreconditionListClone);
        objClone.setInterpretationCode(objInterpretationCode);
        return objClone;
    }
}
