/*
 * Exposes a Go struct type through IGoStructAccess, inheriting everything from TypeAccess and
 * accepting any IType.
 */
package com.landavex.sonargraph.languageprovider.go.api.model;

import com.landavex.sonargraph.api.go.IGoStructAccess;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.api.model.TypeAccess;
import com.landavex.sonargraph.core.model.programming.IType;

public class GoStructAccess extends TypeAccess implements IGoStructAccess
{
    /**
     * Forwards the access factory to TypeAccess; the one-argument constructor below passes only
     * the element.
     */
    public GoStructAccess(IType element, ElementAccess.IAccessFactory factory)
    {
        super(element, factory);
    }

    
    public GoStructAccess(IType element)
    {
        super(element);
    }
}
