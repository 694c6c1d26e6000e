package com.lanbelor.releaseinfo;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * Stand-in for the release info viewer of the maker's shared library, which no registry serves.
 * <br>
 * ReleaseInfoViewer - Shows every release value of one ReleaseInfo class, as text on standard
 * output (showText) or as a table in a Swing window (showInfo). Each part has its own
 * JReleaseInfoViewer next to its AppReleaseInfo that extends this class.
 */
public class ReleaseInfoViewer
{
	private static final Logger logger = Logger.getLogger(ReleaseInfoViewer.class);

	/** The build date is written as an ISO time stamp in UTC. */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	private final String[][] strValues;
	private final String strTitle;

	/**
	 * Constructor: creates an instance of the release info class and reads its values.
	 *
	 * @param objReleaseInfoClass the release info class of the part
	 * @throws Exception if the class cannot be instantiated
	 */
	public ReleaseInfoViewer(Class<? extends ReleaseInfo> objReleaseInfoClass) throws Exception
	{
		ReleaseInfo objInfo = objReleaseInfoClass.getDeclaredConstructor().newInstance();
		SimpleDateFormat objFormat = new SimpleDateFormat(DATE_FORMAT);
		objFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String strBuildDate = objInfo.getBuildDate() != null ? objFormat.format(objInfo.getBuildDate()) : null;
		strValues = new String[][] {
			{ "Project", objInfo.getProject() },
			{ "Version", objInfo.getVersion() },
			{ "Build number", objInfo.getBuildNumber() },
			{ "Build date", strBuildDate },
			{ "Build time stamp", objInfo.getBuildTimeStamp() },
			{ "Company", objInfo.getCompany() },
			{ "Copyright", objInfo.getCopyright() },
			{ "Mail", objInfo.getMail() },
			{ "Home", objInfo.getHome() },
			{ "Build host", objInfo.getBuildHost() } };
		strTitle = objInfo.getProject() + " " + objInfo.getVersion();
	}

	/**
	 * Prints every release value on standard output, one "name: value" line each.
	 */
	public void showText()
	{
		StringBuilder objText = new StringBuilder();
		for (String[] strValue : strValues)
			objText.append(String.format("%-17s %s%n", strValue[0] + ":", strValue[1]));
		System.out.print(objText);
		System.out.flush();
	}

	/**
	 * Opens a window that lists every release value. The program ends when the window is closed.
	 *
	 * @throws Exception if no window can be opened (for example without a display)
	 */
	public void showInfo() throws Exception
	{
		logger.debug("Opening release info window of " + strTitle);
		SwingUtilities.invokeAndWait(() -> {
			JTable objTable = new JTable(strValues, new String[] { "Name", "Value" });
			objTable.setDefaultEditor(Object.class, null);
			JFrame objFrame = new JFrame("Release info - " + strTitle);
			objFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			objFrame.getContentPane().add(new JScrollPane(objTable), BorderLayout.CENTER);
			objFrame.setSize(520, 230);
			objFrame.setLocationRelativeTo(null);
			objFrame.setVisible(true);
		});
	}
}
