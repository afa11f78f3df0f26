/*
 * Callback contract with two operations: visiting a tree node with given parameters and an
 * access-check flag to yield a signature type, and matching a potential extension method against a
 * target type.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;

public interface IMethodVisitor
{
    ISignatureType visit(InnerNode node, MethodParameter[] parameters, boolean checkAccess);

    IExtensionMethod matchPotentialExtension(PotentialExtensionMethod pem, ISignatureType targetType);
}
