package com.lanbelor.xds.source.metadata;

import com.lanbelor.xds.metadata.DocumentMetadata;
import com.lanbelor.xds.metadata.FolderMetadata;
import com.lanbelor.xds.metadata.SubmissionSetMetadata;

/**
 * Replaces the XDS client library's MinMetadataCreator: a submission with metadata-limited
 * objects (IHE MHD Minimal profile; ITI TF-3 4.1.1.1): as MetadataCreator, with each submission
 * set, document entry and folder marked by its limitedMetadata classification.
 */
public class MinMetadataCreator extends MetadataCreator
{
	public MinMetadataCreator(DocumentMetadata[] objDocuments, SubmissionSetMetadata objSubmissionSet, FolderMetadata objFolder)
	{
		super(objDocuments, objSubmissionSet, objFolder, true);
	}
}
