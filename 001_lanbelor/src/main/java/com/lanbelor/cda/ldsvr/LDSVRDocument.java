/*
 * Declares a public class in this package that has no fields or methods.
 */
package com.lanbelor.cda.ldsvr;

public class LDSVRDocument
{

}
