/*
 * Supplies fixed release metadata by overriding ten ReleaseInfo getters, each returning a private
 * static field set at class initialisation. A command-line entry point passes this class to
 * JReleaseInfoViewer, which then displays the information.
 */
package com.lanbelor.releaseinfo.dtosbase;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

public class AppReleaseInfo extends ReleaseInfo {

	/**
	 * The value is milliseconds since the epoch, and the same static Date object is returned on
	 * every call.
	 */
	private static Date buildDate = new Date(1742212673538l);
	@Override
  public Date getBuildDate() {
		return buildDate;
	}
	private static String     project         = "DtosBase";
	@Override
  public String getProject() {
		return project;
	}

	/**
	 * This string is stored separately from buildDate, and nothing here derives one from the
	 * other.
	 */
	private static String     buildTimeStamp  = "2025-03-17T11:51:09Z";
	@Override
  public String getBuildTimeStamp() {
		return buildTimeStamp;
	}
	private static String     copyright       = "Example Company Ltd.";
    @Override
    public String getCopyright() {
		return copyright;
	}
	private static String     mail            = "office@company.example";
    @Override
    public String getMail() {
		return mail;
	}
	private static String     version         = "TRUNK-SNAPSHOT";
	@Override
  public String getVersion() {
		return version;
	}
	private static String     company         = "Example Company Ltd.";
	@Override
  public String getCompany() {
		return company;
	}
	private static String     buildHost       = "build-host.example 203.0.113.187";
    @Override
    public String getBuildHost() {
		return buildHost;
	}
	private static String     buildNumber     = "3128";
	@Override
  public String getBuildNumber() {
		return buildNumber;
	}
	private static String     home            = "http://www.company.example";
	@Override
  public String getHome() {
		return home;
	}

	// "-t" shows the release info as text, otherwise in the viewer
    public static void main(String[] args) throws Exception {
    	// The length check runs first, so args[0] is never read when no arguments are given; that
    	// case opens the viewer.
    	if (args.length==0 || !args[0].equals("-t")) { 
    		JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
		    view.showInfo();
    	}
    	else {
    		// Only an exact, case-sensitive "-t" as the first argument reaches this branch, and
    		// any further arguments are ignored.
    		JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
	    	view.showText();
    	}
    }
}
