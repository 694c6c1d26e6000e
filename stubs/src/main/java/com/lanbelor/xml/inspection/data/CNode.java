// Replacement for the maker's expression node (com.lanbelor.xml.inspection.data.CNode), not served
// by any registry: holds the path that XmlInspector.compareNode(s) evaluates.
package com.lanbelor.xml.inspection.data;

/**
 * A node of a compare expression. Template structures hold one per 'src' attribute.
 */
public class CNode
{
	private CExpression objExpression;

	public CNode (CExpression objExpression)
	{
		this.objExpression = objExpression;
	}

	public CExpression getExpression ()
	{
		return this.objExpression;
	}

	@Override
	public String toString ()
	{
		return "CNode [Expression=" + this.objExpression + "]";
	}
}
