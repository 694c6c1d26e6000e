package com.lanbelor.susi.core.service.handler;

/**
 * Stands in for the service framework's handler outcome: go on with the next handler, or stop
 * the transaction (its response is complete) and run only the finalizing steps.
 */
public enum HandlerTerminationCondition
{
   CONTINUE, STOP_TRANSACTION_EXCUTE_FINALIZE
}
