// Stand-in for the maker's transaction log (com.lanbelor.translog.log.msg.STL), not served by any
// registry: it writes every entry through log4j (logger "STL"), prefixed with the log's name, the
// part of the transaction that is running, and the user and organisation once they are known.
package com.lanbelor.translog.log.msg;

import java.util.ArrayDeque;
import java.util.Deque;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.lanbelor.translog.log.obj.STLContentString;
import com.lanbelor.translog.log.obj.STLException;
import com.lanbelor.translog.log.obj.STLLevel;

/**
 * Transaction log: messages, content and exception entries of one transaction.
 */
public class STL
{
   /**
    * logger all entries are written to
    */
   private static final Logger sysLog = Logger.getLogger("STL");

   /**
    * name of the logged transaction
    */
   private final String strName;

   /**
    * parts (class.method) started and not yet stopped, the latest on top
    */
   private final Deque<String> objParts = new ArrayDeque<String>();

   private String strUser = null;

   private String strOrganization = null;

   /**
    * Creates a transaction log.
    *
    * @param strName name of the logged transaction, written in front of each entry
    */
   public STL(String strName)
   {
      this.strName = strName;
   }

   public void trace(String strMessage)
   {
      write(Level.TRACE, strMessage, null);
   }

   public void trace(String strMessage, Throwable objThrowable)
   {
      write(Level.TRACE, strMessage, objThrowable);
   }

   public void debug(String strMessage)
   {
      write(Level.DEBUG, strMessage, null);
   }

   public void info(String strMessage)
   {
      write(Level.INFO, strMessage, null);
   }

   /**
    * A notice is an info entry that is worth attention; log4j has no own level for it.
    */
   public void notice(String strMessage)
   {
      write(Level.INFO, "NOTICE " + strMessage, null);
   }

   public void notice(String strMessage, Throwable objThrowable)
   {
      write(Level.INFO, "NOTICE " + strMessage, objThrowable);
   }

   public void warn(String strMessage)
   {
      write(Level.WARN, strMessage, null);
   }

   public void error(String strMessage)
   {
      write(Level.ERROR, strMessage, null);
   }

   public void error(String strMessage, String strDetail)
   {
      write(Level.ERROR, strMessage + ": " + strDetail, null);
   }

   public void error(String strMessage, Throwable objThrowable)
   {
      write(Level.ERROR, strMessage, objThrowable);
   }

   public void error(Throwable objThrowable)
   {
      write(Level.ERROR, String.valueOf(objThrowable.getMessage()), objThrowable);
   }

   /**
    * Adds an exception entry.
    */
   public void addException(STLLevel objLevel, STLException objException)
   {
      write(objLevel.log4jLevel(), objException.getLabel(), objException.getThrowable());
   }

   /**
    * Adds a text content entry, written as label and content.
    */
   public void addContent(STLLevel objLevel, STLContentString objContent)
   {
      write(objLevel.log4jLevel(), objContent.getLabel() + ": " + objContent.getContent(), null);
   }

   /**
    * @return true if trace entries are written, so callers can skip building them
    */
   public boolean shouldLogTrace()
   {
      return sysLog.isTraceEnabled();
   }

   /**
    * Starts a part of the transaction; the entries until the matching stopActPart are marked with it.
    */
   public void startPart(Class<?> objClass, String strMethod)
   {
      String strPart = objClass.getSimpleName() + "." + strMethod;
      objParts.push(strPart);
      write(Level.TRACE, "start " + strPart, null);
   }

   /**
    * Stops the part started last; without an open part nothing happens.
    */
   public void stopActPart()
   {
      if (!objParts.isEmpty())
      {
         write(Level.TRACE, "stop " + objParts.peek(), null);
         objParts.pop();
      }
   }

   /**
    * Sets the user of the transaction; a null value keeps the one known so far.
    */
   public void setUser(String strUserId, String strUserName)
   {
      String strNew = join(strUserId, strUserName);
      if (strNew != null)
         strUser = strNew;
   }

   /**
    * Sets the organisation of the transaction; a null value keeps the one known so far.
    */
   public void setOrganization(String strOrganizationId, String strOrganizationName)
   {
      String strNew = join(strOrganizationId, strOrganizationName);
      if (strNew != null)
         strOrganization = strNew;
   }

   /**
    * Writes one entry through log4j; subclasses write it elsewhere.
    */
   protected void write(Level objLevel, String strMessage, Throwable objThrowable)
   {
      if (sysLog.isEnabledFor(objLevel))
         sysLog.log(objLevel, prefix() + strMessage, objThrowable);
   }

   /**
    * @return "[name|part|user@organisation] " with the parts that are known
    */
   protected String prefix()
   {
      StringBuilder strbPrefix = new StringBuilder("[").append(strName);
      if (!objParts.isEmpty())
         strbPrefix.append('|').append(objParts.peek());
      if (strUser != null || strOrganization != null)
      {
         strbPrefix.append('|').append(strUser == null ? "" : strUser);
         if (strOrganization != null)
            strbPrefix.append('@').append(strOrganization);
      }
      return strbPrefix.append("] ").toString();
   }

   private static String join(String strId, String strName)
   {
      if (strId == null)
         return strName;
      return (strName == null) ? strId : strName + " (" + strId + ")";
   }
}
