/*
 * Presents a GenericPackage to scripts as a namespace-fragment access that also implements
 * IGenericPackageAccess, with no members of its own.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.generic.programming.GenericPackage;
import com.landavex.sonargraph.plugin.api.IGenericPackageAccess;

public class GenericPackageAccess extends NamespaceFragmentAccess implements IGenericPackageAccess
{
    public GenericPackageAccess(GenericPackage element)
    {
        super(element);
    }

}
