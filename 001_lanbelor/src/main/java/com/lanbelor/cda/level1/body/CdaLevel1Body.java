package com.lanbelor.cda.level1.body;

import com.lanbelor.cda.base.body.CdaBody;

import org.w3c.dom.Element;

/**
 * Creates CDA Document Body with given data <br>
 * category: non-XML Body<br>
 *
 */
public class CdaLevel1Body extends CdaBody {

    /**
     * Constructor: creates CdaLevel1 Body for byte data.
     * @param byteFile : byte data array for CDA document body
     * @param strMediaType : mediatype of given data
     * @throws Exception
     */
    public CdaLevel1Body(byte[] byteFile,
                         String strMediaType) throws Exception {
        // Bytes and media type are passed on unchanged; this class adds no handling of its own.
        super(byteFile,
              strMediaType);
    }

    /**
     * creates structured body - not supported
     */
    @Override
    protected Element createStructuredBody (Element elemOwnerDocument) throws Exception {
        // Every call fails, so a Level1 document can only carry the non-XML body built from byte
        // data.
        throw new Exception("Structured body not supported in CdaLevel1 Documentl.");
    }
}
