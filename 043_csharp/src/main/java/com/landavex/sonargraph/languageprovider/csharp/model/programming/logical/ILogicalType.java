/*
 * A C# type seen as one logical entity spread over a list of ProgrammingElement fragments. It
 * combines generic parameter resolution, name lookup and signature access with queries for kind,
 * base types, enum base type, delegate signature and indexer selection. Methods that reach other
 * types take an IRegistry as the shared lookup context, and init takes one as well.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.logical;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.List;

public interface ILogicalType extends IGenericParameterResolver, ILogicalElement, ISignatureProvider
    {
    TypeKind getKind();

    ProgrammingElement getFirstFragment();

    String getLogicalName();

    boolean isDerivedFrom(IRegistry registry, ISignatureType rootType, ISignatureType[] rootTypeArgs);

    boolean isDerivedFrom(IRegistry registry, String fullName);

    void init(IRegistry registry);

    IndexerMatch selectIndexer(IRegistry registry, ISignatureType[] argumentTypes);

    ISignatureType findMatchingBase(ILogicalType baseType, ISignatureType[] basePartSignature);

    List<? extends ProgrammingElement> getTypeFragments();

    String getConstructorName();

    ISignatureType getEnumBaseType();

    int getNumberOfGenericParameters();

    ISignatureType getDelegateSignature(IRegistry registry, ISignatureType[] classGenerics);

    ISignatureType getBaseType();

    boolean isEnumeration();

    List<ISignatureType> getBaseTypes();

    String getShortName();
}
