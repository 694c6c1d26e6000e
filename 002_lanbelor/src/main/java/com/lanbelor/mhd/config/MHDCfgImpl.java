/*
 * Registers the configuration class models the MHD application needs. The static block runs the
 * init of the SOAP, FHIR client, CDA transform and security models, then adds class definitions
 * for the base HTTP service and the two service configuration classes. Calling init loads the
 * class and triggers this.
 */
package com.lanbelor.mhd.config;

import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.fhir.client.COBClassModelFhirClient;
import com.lanbelor.mhd.transform.CdaTransform;
import com.lanbelor.susi.core.SusiCfgImpl;
import com.lanbelor.susi.http.SusiHttpService;
import com.lanbelor.susi.security.COBClassModelSecurity;
import com.lanbelor.susi.soap.base.COBClassModelSoap;

public class MHDCfgImpl extends SusiCfgImpl
{
   private static final long serialVersionUID = 1L;

   static
   {
      COBClassModelSoap.init();
      COBClassModelFhirClient.init();
      CdaTransform.init();
      COBClassModelSecurity.init();

      // Runs after the four init calls, so the class definitions are added once those models are
      // set up.
      COBClassModel.instance().addClassDef( "SpiritMHDFhir", SusiHttpService.class, "The MHD Application service" );
      COBClassModel.instance().addClassDef( "FHIRRecipientService", FHIRRecipientServiceCfg.class, "The MHD FHIRRecipientService" );
      COBClassModel.instance().addClassDef( "FHIRResponderService", FHIRResponderServiceCfg.class, "The MHD FHIRResponderService" );
   }

   // Calling this loads the class and runs the static registrations above.
   public static void init()
   {
   }
}
