// Stand-in for the maker's stream and resource helper (com.lanbelor.generalpurpose.utils.filesystem.FileSystemUtil),
// not served by any registry.
package com.lanbelor.generalpurpose.utils.filesystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies streams and opens classpath resources.
 */
public class FileSystemUtil
{
   /**
    * Copies the whole input to the output; neither stream is closed.
    */
   public static void copyInOut(InputStream objIn, OutputStream objOut) throws IOException
   {
      objIn.transferTo(objOut);
      objOut.flush();
   }

   /**
    * @return a stream over the bytes written to objOut so far
    */
   public static InputStream copyOutIn(ByteArrayOutputStream objOut)
   {
      return new ByteArrayInputStream(objOut.toByteArray());
   }

   /**
    * Opens a classpath resource ("a/b/c.xml"; a leading '/' is allowed).
    *
    * @return the stream, or null if there is no such resource
    */
   public static InputStream streamFromResource(String strResource)
   {
      String strName = strResource.startsWith("/") ? strResource.substring(1) : strResource;
      ClassLoader objLoader = Thread.currentThread().getContextClassLoader();
      InputStream objIn = (objLoader == null) ? null : objLoader.getResourceAsStream(strName);
      if (objIn == null)
         objIn = FileSystemUtil.class.getClassLoader().getResourceAsStream(strName);
      return objIn;
   }
}
