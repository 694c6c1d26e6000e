/*
 * Combines one Procedure with a list of ObservationOrganizer objects as a serializable Entry. The
 * no-argument constructor starts with an empty list. The two-argument constructor and the list
 * setter keep the caller's list itself, so later changes to that list show up here.
 */
package com.lanbelor.cda.base.data.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class DiagnosticResult extends Entry implements Serializable {
	private static final long serialVersionUID = -235003427118004212L;
	private Procedure objProcedure;
	private ArrayList<ObservationOrganizer> objObservationOrganizerList;
	
	public DiagnosticResult(){
		objProcedure = null;
		objObservationOrganizerList = new ArrayList<ObservationOrganizer>();
	}
	
	public DiagnosticResult(Procedure objProcedure, ArrayList<ObservationOrganizer> objObservationOrganizerList){
		this.objProcedure = objProcedure;
		this.objObservationOrganizerList = objObservationOrganizerList;
	}
	
	public Procedure getProcedure() {
		return objProcedure;
	}
	
	public void setProcedure(Procedure objProcedure) {
		this.objProcedure = objProcedure;
	}
	
	public ArrayList<ObservationOrganizer> getObservationOrganizerList() {
		return objObservationOrganizerList;
	}
	
	public void setObservationOrganizerList(ArrayList<ObservationOrganizer> objObservationOrganizerList) {
		this.objObservationOrganizerList = objObservationOrganizerList;
	}
	
	/**
	 * Appends each organizer followed by a newline, so organizers A and B give
	 * "...objObservationOrganizerList=A\nB\n]". An empty list leaves nothing between the equals
	 * sign and the bracket, and the list must be non-null for the loop to run.
	 */
	public String toString(){
		String strObservationOrganizerList = "";
		for(ObservationOrganizer objObservationOrganizer : objObservationOrganizerList ) {
			strObservationOrganizerList += objObservationOrganizer + "\n";
		}
		
		return "DiagnosticResult [Procedure=" + objProcedure + ", objObservationOrganizerList=" + strObservationOrganizerList + "]";
	}
}
