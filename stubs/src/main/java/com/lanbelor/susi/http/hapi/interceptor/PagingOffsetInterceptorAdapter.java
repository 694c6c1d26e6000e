package com.lanbelor.susi.http.hapi.interceptor;

import ca.uhn.fhir.rest.server.interceptor.InterceptorAdapter;

/**
 * Stands in for the service framework's offset paging interceptor. HAPI FHIR 6 writes the
 * "_offset"/"_count" paging links itself for a bundle provider that names its page offset (see
 * SpiritBundleProvider), so this adapter adds nothing to what HAPI does.
 */
public class PagingOffsetInterceptorAdapter extends InterceptorAdapter
{
   public PagingOffsetInterceptorAdapter()
   {
   }
}
