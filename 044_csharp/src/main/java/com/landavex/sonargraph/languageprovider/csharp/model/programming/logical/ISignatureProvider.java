/*
 * Supplies the signature type of a program element, and the parameter types of an indexer.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.logical;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public interface ISignatureProvider
{
    ISignatureType getSignature(ProgrammingElement elem);

    ISignatureType[] getIndexerParameters(ProgrammingElement idx);
}
