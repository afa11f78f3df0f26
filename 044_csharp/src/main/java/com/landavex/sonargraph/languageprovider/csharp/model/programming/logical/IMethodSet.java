/*
 * A group of candidate methods from which one is picked by matching argument and type-argument
 * signatures against a receiver type.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.logical;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public interface IMethodSet
{
    ProgrammingElement match(IRegistry reg, ISignatureType type, boolean skipThis, boolean hasImplicitArgument, ISignatureType[] types,
            ISignatureType[] typeArguments);

    ProgrammingElement getMethodIfSingle();
}
