/*
 * An empty base class passed to ISignatureType.accept; it declares no visit methods.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.logical;

public class TypeVisitor
{
}
