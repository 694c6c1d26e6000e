package com.lanbelor.releaseinfo.spiritmhdfhir;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

/**
 * The class contains all release information such as auto-generated copyright
 * statements, creation time, release name, etc.
 */
public class AppReleaseInfo extends ReleaseInfo {

  /** Date when the jar file (classes and resources) was compiled and packaged */
  private static Date buildDate = new Date(1572447169138l);

  @Override
  public Date getBuildDate() {
    // The field is static, so every instance returns the same value. The other getters follow the
    // same rule.
    return this.buildDate;
  }

  /** Project name */
  private static String project = "SpiritMHDFhir";

  @Override
  public String getProject() {
    return this.project;
  }

  /** Build timestamp label */
  private static String buildTimeStamp = "2019-10-30T14:52:35Z";

  @Override
  public String getBuildTimeStamp() {
    return this.buildTimeStamp;
  }

  /** Copyright notice */
  private static String copyright = "Example Vendor Ltd.";

  @Override
  public String getCopyright() {
    return this.copyright;
  }

  /** Contact email*/
  private static String mail = "office@vendor.example";

  @Override
  public String getMail() {
    return this.mail;
  }

  /** Current version */
  private static String version = "5.4.0-SNAPSHOT";

  @Override
  public String getVersion() {
    return this.version;
  }

  /** Company name */
  private static String company = "Example Vendor Ltd.";

  @Override
  public String getCompany() {
    return this.company;
  }

  /** Host that generated the build info */
  private static String buildHost = "jenkins-slave 10.10.8.71";

  @Override
  public String getBuildHost() {
    return this.buildHost;
  }

  /** Build number */
  private static String buildNumber = "897";

  @Override
  public String getBuildNumber() {
    return this.buildNumber;
  }

  /** Home page */
  private static String home = "http://www.vendor.example";

  @Override
  public String getHome() {
    return home;
  }

  /**
   * Only an exact "-t" as the first argument selects showText. No arguments, or any other first
   * argument, leads to showInfo. Arguments after the first are ignored.
   */
  public static void main(String[] args) throws Exception {
    //create a release info viewer which shows the release information of this class
    if( args.length==0 || !args[0].equals("-t") ){
      // Both branches build the same viewer for this class and differ only in the show call.
      JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
      view.showInfo();
    }else{
      JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
      view.showText();
    }
  }
}
