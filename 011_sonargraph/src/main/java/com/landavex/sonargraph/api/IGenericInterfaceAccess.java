/*
 * Adds no members to type access; it only marks a kind of type.
 */
package com.landavex.sonargraph.api;

public interface IGenericInterfaceAccess extends ITypeAccess
{

}
