/*
 * Central lookup service for the C# model. It finds logical types by full name, by logical name or
 * by short name relative to an anchor element, maps generic parameters to signature types and
 * gives logical namespaces. It also takes registrations of conversions and binary operators.
 * Implicit and explicit conversions between two signature types are queried separately, and
 * registerConversion carries a flag that controls dependency creation.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.logical;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.List;

public interface IRegistry
    {
    IModelServiceProvider getMsp();
    
    ILogicalType getObjectLogicalType();

    ILogicalType getTypeByName(String logicalName);

    ILogicalType getTypeByLogicalName(String logicalName, IWorkspaceDependencyElement anchor);

    List<ILogicalType> getTypesByShortName(String name, IWorkspaceDependencyElement anchor);

    ISignatureType getTypeForGenericParameter(IGenericParameter gp);

    ILogicalNamespace getLogicalNamespace(String name);

    ProgrammingElement findImplicitConversion(ISignatureType fromType, ISignatureType toType);

    ProgrammingElement findExplicitConversion(ISignatureType fromType, ISignatureType toType);

    void registerConversion(final ISignatureType fromType, final ISignatureType toType, final boolean createDependency, final ProgrammingElement anchor);

    void registerBinaryOperator(final ProgrammingElement operator, final ISignatureType anchor);
    }
