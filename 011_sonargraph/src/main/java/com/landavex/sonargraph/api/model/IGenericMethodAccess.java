/*
 * Declares a method access subtype with no members beyond those of IMethodAccess.
 */
package com.landavex.sonargraph.api.model;

public interface IGenericMethodAccess extends IMethodAccess
{

}
