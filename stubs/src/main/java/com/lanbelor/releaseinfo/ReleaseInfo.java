package com.lanbelor.releaseinfo;

import java.util.Date;

/**
 * Stand-in for the release info base class of the maker's shared library, which no registry
 * serves. <br>
 * ReleaseInfo - The release data of one part of the product (name, version, build, maker). Each
 * part has an AppReleaseInfo that extends this class and returns fixed values; a
 * ReleaseInfoViewer shows them.
 */
public abstract class ReleaseInfo
{
	/** @return the date when the part was built */
	public abstract Date getBuildDate();

	/** @return the project name */
	public abstract String getProject();

	/** @return the build time stamp label */
	public abstract String getBuildTimeStamp();

	/** @return the copyright notice */
	public abstract String getCopyright();

	/** @return the contact mail address */
	public abstract String getMail();

	/** @return the version */
	public abstract String getVersion();

	/** @return the company name */
	public abstract String getCompany();

	/** @return the host that made the build */
	public abstract String getBuildHost();

	/** @return the build number */
	public abstract String getBuildNumber();

	/** @return the home page */
	public abstract String getHome();
}
