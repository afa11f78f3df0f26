/*
 * Exposes a generic package model element through the API by passing it to the namespace fragment
 * access base class, adding no behaviour of its own.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.model.IGenericPackageAccess;
import com.landavex.sonargraph.core.model.generic.programming.GenericPackage;

public class GenericPackageAccess extends NamespaceFragmentAccess implements IGenericPackageAccess
{

    public GenericPackageAccess(GenericPackage element)
    {
        super(element);
    }

}
