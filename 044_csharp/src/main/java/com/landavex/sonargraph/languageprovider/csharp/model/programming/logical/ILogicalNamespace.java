/*
 * A logical element for a namespace that links to its enclosing namespace.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.logical;

public interface ILogicalNamespace extends ILogicalElement
{
    ILogicalNamespace getParent();
}
