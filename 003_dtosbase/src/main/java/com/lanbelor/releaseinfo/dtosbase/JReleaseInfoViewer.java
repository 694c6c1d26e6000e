package com.lanbelor.releaseinfo.dtosbase;

import com.lanbelor.releaseinfo.ReleaseInfo;
import com.lanbelor.releaseinfo.ReleaseInfoViewer;

/**
 * JReleaseInfoViewer - Shows the release info of the base client DTOs (AppReleaseInfo of this package) as
 * text or in a window; the work is done by ReleaseInfoViewer.
 */
public class JReleaseInfoViewer extends ReleaseInfoViewer
{
	/**
	 * Constructor
	 *
	 * @param objReleaseInfoClass the release info class to show
	 * @throws Exception if the class cannot be instantiated
	 */
	public JReleaseInfoViewer(Class<? extends ReleaseInfo> objReleaseInfoClass) throws Exception
	{
		super(objReleaseInfoClass);
	}
}
