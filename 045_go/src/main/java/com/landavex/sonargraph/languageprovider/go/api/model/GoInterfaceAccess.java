/*
 * Exposes a Go interface type through IGoInterfaceAccess, inheriting everything from TypeAccess;
 * it takes any IType, not a Go-specific class.
 */
package com.landavex.sonargraph.languageprovider.go.api.model;

import com.landavex.sonargraph.api.go.IGoInterfaceAccess;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.api.model.TypeAccess;
import com.landavex.sonargraph.core.model.programming.IType;

public class GoInterfaceAccess extends TypeAccess implements IGoInterfaceAccess
{
	/**
	 * Forwards the given access factory to TypeAccess, whereas the one-argument constructor below
	 * passes only the element.
	 */
	public GoInterfaceAccess(IType element, ElementAccess.IAccessFactory factory)
    {
        super(element, factory);
    }

    
    public GoInterfaceAccess(IType element)
    {
        super(element);
    }
}
