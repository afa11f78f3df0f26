/*
 * Declares what a C# logical type must offer, combining the logical element, generic parameter
 * resolution and signature provider roles. Implementations expose the type's fragments, names and
 * kind, and answer base-type and derivation questions for given type arguments. Several of these
 * queries take an IRegistry, through which other types are looked up, as do delegate signature and
 * indexer selection for given argument types.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.logical;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.List;

public interface ILogicalType extends ILogicalElement, IGenericParameterResolver, ISignatureProvider
{
    List<? extends ProgrammingElement> getTypeFragments();

    String getLogicalName();

    String getShortName();

    TypeKind getKind();

    ProgrammingElement getFirstFragment();

    boolean isDerivedFrom(IRegistry registry, ISignatureType baseType, ISignatureType[] typeArguments);

    boolean isDerivedFrom(IRegistry registry, String baseName);

    ISignatureType getDelegateSignature(IRegistry registry, ISignatureType[] argumentTypes);

    void init(IRegistry registry);

    String getConstructorName();

    IndexerMatch selectIndexer(IRegistry registry, ISignatureType[] argumentTypes);

    ISignatureType getEnumBaseType();

    ISignatureType getBaseType();

    ISignatureType findMatchingBase(ILogicalType baseType, ISignatureType[] typeArguments);

    int getNumberOfGenericParameters();

    boolean isEnumeration();

    List<ISignatureType> getBaseTypes();

    boolean isReferenceType();
}
