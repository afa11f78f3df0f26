/*
 * Central lookup service for the logical model: it resolves types and namespaces by full, logical
 * or short name, maps generic parameters to signature types, and keeps registered conversion and
 * binary operators for later lookups.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.logical;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Collection;

public interface IRegistry
{
    IModelServiceProvider getMsp();

    ILogicalType getTypeByName(String name);

    ILogicalType getTypeByLogicalName(String name, IWorkspaceDependencyElement context);

    /**
     * A short name can match several types, so this lookup returns a collection rather than a
     * single type.
     */
    Collection<ILogicalType> getTypesByShortName(String name, IWorkspaceDependencyElement context);

    ILogicalNamespace getLogicalNamespace(String name);

    ILogicalType getObjectLogicalType();

    ISignatureType getTypeForGenericParameter(IGenericParameter gp);

    void registerConversion(ISignatureType from, ISignatureType to, boolean implicit, ProgrammingElement conversionOperator);

    ProgrammingElement findImplicitConversion(ISignatureType from, ISignatureType to);

    ProgrammingElement findExplicitConversion(ISignatureType from, ISignatureType to);

    void registerBinaryOperator(ProgrammingElement method, ISignatureType to);

    ISignatureType getAsyncReturnType(ISignatureType from);
}
