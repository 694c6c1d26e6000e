package com.lanbelor.xds.source.command;

/**
 * Replaces the XDS client library's DeleteResponse: the outcome of a Delete Document Set
 * (ITI-62) or Remove Documents (ITI-86).
 */
public class DeleteResponse
{
	private Exception objError;

	public DeleteResponse(Exception objError)
	{
		this.objError = objError;
	}

	/** @return the failure, null on success */
	public Exception getError()
	{
		return objError;
	}
}
