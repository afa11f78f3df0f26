/*
 * Declares a routine access subtype that inherits everything from IRoutineAccess and adds nothing.
 */
package com.landavex.sonargraph.api.model;

public interface IGenericFunctionAccess extends IRoutineAccess
{

}
