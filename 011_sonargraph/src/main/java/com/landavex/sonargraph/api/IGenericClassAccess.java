/*
 * Class access with no members beyond those inherited from ITypeAccess.
 */
package com.landavex.sonargraph.api;

public interface IGenericClassAccess extends ITypeAccess
{

}
