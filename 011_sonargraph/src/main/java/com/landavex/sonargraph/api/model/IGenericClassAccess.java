/*
 * Declares a subtype of ITypeAccess that adds no members of its own.
 */
package com.landavex.sonargraph.api.model;

public interface IGenericClassAccess extends ITypeAccess
{

}
