/*
 * Subtype of the base element that adds no methods of its own.
 */
package com.landavex.sonargraph.api.architecture;

public interface IInterfaceAccess extends IArchitectureBaseElementAccess
{
}
