/*
 * Holds an instance identifier as three strings (root, extension and assigning authority) and
 * provides ordering, printing, copying and a flattened key. Constructors fill any part they are
 * not given with an empty string rather than null, so a new default instance reports no value
 * through hasValue. compareTo orders by root, then extension, then assigning authority, and yields
 * -1 whenever either root is missing. getIdentifier joins root and extension into one
 * caret-separated key.
 */
package com.lanbelor.cda.base.data;

import java.io.Serializable;

/**
 *
 * Identifier - Represents an instance identifier from CDA. <br>
 * <br>
 * -- Root: <br>
 * -- Extension: <br>
 * -- AssigningAuthority: <br>
 * <br>
 */
public class Identifier implements Serializable, Comparable<Identifier>
{

    private static final long serialVersionUID = -6164783465088435774L;
    /**
     * compareTo and getIdentifier both require a non-empty root; extension and assigning authority
     * may stay empty or null.
     */
    private String strRoot;
    private String strExtension;
    private String strAssigningAuthority;

    /**
     * Constructor
     */
    public Identifier()
    {
        // Empty strings, not null, so a fresh instance gives false from hasValue and counts as
        // having no root in compareTo.
        this.strRoot = "";
        this.strExtension = "";
        this.strAssigningAuthority = "";
    }
    /**
     * Constructor
     *
     * @param strRoot
     *            Root attribute (OID).
     */
    public Identifier(final String strRoot)
    {
        this.strRoot = strRoot;
        this.strExtension = "";
        this.strAssigningAuthority = "";
    }

    /**
     * Constructor
     *
     * @param strRoot
     *            Root attribute (OID).
     * @param strExtension
     *            Extension attribute.
     */
    public Identifier(final String strRoot, final String strExtension)
    {
        this.strRoot = strRoot;
        this.strExtension = strExtension;
        this.strAssigningAuthority = "";
    }

    /**
     * Constructor
     *
     * @param strRoot
     *            Root attribute (OID).
     * @param strExtension
     *            Extension attribute.
     * @param strAssigningAuthority
     *            AssigningAuthority attribute.
     */
    public Identifier(final String strRoot, final String strExtension, final String strAssigningAuthority)
    {
        this.strRoot = strRoot;
        this.strExtension = strExtension;
        this.strAssigningAuthority = strAssigningAuthority;
    }

    /**
     * Root attribute.
     *
     * @return Root attribute.
     */
    public String getRoot()
    {
        return this.strRoot;
    }

    /**
     * Root attribute.
     *
     * @param strRoot
     *            Root attribute (OID).
     */
    public void setRoot(final String strRoot)
    {
        this.strRoot = strRoot;
    }

    /**
     * Extension attribute.
     *
     * @return  Extension attribute.
     */
    public String getExtension()
    {
        return this.strExtension;
    }

    /**
     * Extension attribute.
     *
     * @param strExtension
     *            Extension attribute.
     */
    public void setExtension(final String strExtension)
    {
        this.strExtension = strExtension;
    }

    /**
     * AssigningAuthority attribute.
     *
     * @return  AssigningAuthority attribute.
     */
    public String getAssigningAuthority()
    {
        return this.strAssigningAuthority;
    }

    /**
     * AssigningAuthority attribute.
     *
     * @param strAssigningAuthority
     *            AssigningAuthority attribute.
     */
    public void setAssigningAuthority(final String strAssigningAuthority)
    {
        this.strAssigningAuthority = strAssigningAuthority;
    }


    @Override
    public int compareTo(final Identifier objId)
    {
        try
        {
            // A null or empty root on either side throws, and the catch prints the trace and
            // returns -1. So two rootless identifiers each compare as less than the other.
            if ((this.strRoot == null) || (this.strRoot.equals("")))
                throw new Exception("There is no root defined in identification.");

            if ((objId.getRoot() == null) || objId.getRoot().equals(""))
                throw new Exception("There is no root defined in identification.");

            // Roots compare as plain strings, character by character, so "1.10" sorts before "1.9"
            // because '1' is less than '9'.
            int intCompare = this.strRoot.compareTo(objId.getRoot());
            if(intCompare != 0)
                return intCompare;


            // A null extension sorts before a non-null one. When both are null, intCompare keeps
            // the root result, which is 0 at this point.
            if((this.strExtension == null) && (objId.getExtension() != null))
                return-1;
            if((this.strExtension != null) && (objId.getExtension() == null))
                return 1;
            if ((this.strExtension != null) && (objId.getExtension() != null))
                intCompare = this.strExtension.compareTo(objId.getExtension());
            if(intCompare != 0)
                return intCompare;

            // Same null-first rule for assigning authority; when both are null the earlier result
            // is returned, so two identifiers equal in root and extension compare as 0.
            if((this.strAssigningAuthority == null) && (objId.getAssigningAuthority() != null))
                return-1;
            if((this.strAssigningAuthority != null) && (objId.getAssigningAuthority() == null))
                return 1;
            if ((this.strAssigningAuthority == null) || (objId.getAssigningAuthority() == null))
                return intCompare;

            return this.strAssigningAuthority.compareTo(objId.getAssigningAuthority());

        } catch (final Exception e)
        {
            e.printStackTrace();
        }
        // Reached only through the catch block.
        return -1;
    }

    /**
     * Returns a string containing the contents of
     * classes variables.
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "Identifier: \n"
               + "        -- Root: "
               + this.strRoot
               + "\n"
               + "        -- Extension: "
               + this.strExtension
               + "\n"
               + "        -- AssigningAuthority: "
               + this.strAssigningAuthority;
    }

    /**
     * With root "1.2.3" and extension "45" the result is "1.2.3^45". With an empty or null
     * extension it is "1.2.3". An empty or null root throws, whatever the extension holds.
     */
    public String getIdentifier() throws Exception
    {
        if((this.strRoot != null) && !this.strRoot.equals("") && (this.strExtension != null) && !this.strExtension.equals(""))
            return this.strRoot + "^" + this.strExtension;
        else if((this.strRoot != null) && !this.strRoot.equals(""))
            return this.strRoot;
        else
            throw new Exception("Root is null, but extension '"+strExtension+"' is given.");
    }

    /**
     * The copy shares the same String references. Because strings are immutable, calling setters
     * on either object later leaves the other unchanged.
     */
    @Override
    public Identifier clone()
    {
        return new Identifier(
                this.strRoot,
                this.strExtension,
                this.strAssigningAuthority);
    }
    /**
     * True if any one of the three parts is non-empty, so an identifier holding only an extension
     * has a value even though getIdentifier throws for it.
     */
    public boolean hasValue()
    {
        if(((this.strRoot != null) && !this.strRoot.equals(""))
           || ((this.strExtension != null) && !this.strExtension.equals(""))
           || ((this.strAssigningAuthority != null) && !this.strAssigningAuthority.equals("")))
            return true;
        else
            return false;
    }
}
