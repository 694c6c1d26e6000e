/*
 * Holds fixed build metadata in static fields, returned through instance getters of this
 * ReleaseInfo subtype, and offers a command-line entry that passes this class to
 * JReleaseInfoViewer for display.
 */
package com.lanbelor.releaseinfo.cdatools;

public class AppReleaseInfo extends com.lanbelor.releaseinfo.ReleaseInfo {

   /**
    * Built once at class load from a millisecond count; the getter hands out this one shared
    * mutable Date, so a change made by any caller is seen by every later call.
    */
   private static java.util.Date    buildDate       = new java.util.Date(1742213492658L);
   public java.util.Date getBuildDate()       { return buildDate; }
   
   private static String    project         = "CdaTools";
   public String getProject()         { return project; }
   
   private static String    buildTimeStamp  = "2025-03-17T11:51:09Z";
   public String getBuildTimeStamp()  { return buildTimeStamp; }
   
   private static String    copyright       = "Example Company Ltd.";
   public String getCopyright()       { return copyright; }
   
   private static String    mail            = "office@company.example";
   public String getMail()            { return mail; }
   
   private static String    version         = "TRUNK-SNAPSHOT";
   public String getVersion()         { return version; }
   
   private static String    company         = "Example Company Ltd.";
   public String getCompany()         { return company; }
   
   private static String    buildHost       = "build-host.example 172.31.0.187";
   public String getBuildHost()       { return buildHost; }
   
   private static String    buildNumber     = "3128";
   public  String getBuildNumber()    { return buildNumber; }
   
   private static String    home            = "http://www.company.example";
   public String getHome()            { return home; }

   
   public static void main(String[] args) throws Exception {
      // Only an exact first argument "-t" picks the text output; no arguments or any other value,
      // such as "-T", opens the graphical view.
      if ((args.length == 0) || (!args[0].equals("-t"))) {
         JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
         view.showInfo();
      } 
      else {
         JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
         view.showText();
      }
   }

}
