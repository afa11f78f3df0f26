/*
 * Callback contract with two operations: visit turns a syntax node, given method parameters and
 * whether a delegate is expected, into a signature type; matchPotentialExtension picks the program
 * element matching a delegate type.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;

public interface IMethodVisitor
{
    public ISignatureType visit(final InnerNode node, final MethodParameter[] parameters, final boolean expectsDelegate);

    public ProgrammingElement matchPotentialExtension(PotentialExtensionMethod extensionType, ISignatureType delegateType);
}
