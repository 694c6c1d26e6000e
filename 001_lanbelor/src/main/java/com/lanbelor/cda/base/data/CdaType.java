package com.lanbelor.cda.base.data;

/**
 * Enumeration of the CDA document types known to the library.
 */
public enum CdaType
{
    /**
     * Reordering these constants changes their ordinal() values and the enum's natural ordering.
     */
    XDSMS_DS, XDSMS_RS,
    XDLab,
    PRPHCa,
    CCD, C32,
    DSC,
    CRD,
    RFD_FORM_01E,
    EDR,
    TN,
    EDNN,CTNN,EDPN,
    PADV,
    PRE,
    DIS,
    IC,
    LDHP,
    LDS,LDS_VR,
    MDS,
    XPHR_U,
    XPHR_E,
    XDS_SD,
    BPPC,
    VisitSummary,
    AdmissionDocument,
    ELGA_DIR,
    APE,APHP,APL,APS,
    GEN_VD
}
