/*
 * Pairs an optional identifier with an optional code as a serializable holder, with getters,
 * setters and a toString() for logging.
 */
package com.lanbelor.cda.base.data;

import java.io.Serializable;

/** The Authorization class is needed to handle the data
 * for the Authorization element of the CDA. */


		public class Authorization implements Serializable
		{
			private static final long serialVersionUID = -3270445678467381017L;
			
			private Identifier objId;
			private ConceptDescriptor objCode;
				  

			/**
			 * Both parts start as null, so callers must check getId() and getCode() before use;
			 * toString() prints them as the word null.
			 */
			public Authorization()
			{
				this.objId = null;
				this.objCode = null;
			}
					
			public Authorization( Identifier objId, ConceptDescriptor objCode)
			{
				this.objId = objId;
				this.objCode = objCode;
			}
	
			
			public Identifier getId()
			{
				return objId;
			}
	
			public void setId( Identifier objId )
			{
				this.objId = objId;
			}
			
			
			public ConceptDescriptor getCode()
			{
				return objCode;
			}
	
			public void setCode( ConceptDescriptor objCode )
			{
				this.objCode = objCode;
			}
			
			
			@Override
			public String toString()
			{
				return "Authorization [Id=" + objId + ", Code=" + objCode + "]";
			}

		}
