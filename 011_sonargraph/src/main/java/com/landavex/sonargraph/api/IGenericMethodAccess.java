/*
 * Method access with no members beyond those inherited from IMethodAccess.
 */
package com.landavex.sonargraph.api;

public interface IGenericMethodAccess extends IMethodAccess
{ 
}
