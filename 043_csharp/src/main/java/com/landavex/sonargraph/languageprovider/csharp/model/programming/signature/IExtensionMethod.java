/*
 * Describes an extension method candidate through the type it extends, the method's program
 * element, and two function signatures: a full one and an adapted one.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;

public interface IExtensionMethod
{
    public ISignatureType getExtendedType();

    public FunctionReturning getFullSignature();

    public ProgrammingElement getMethod();

    public FunctionReturning getAdaptedSignature();
}
