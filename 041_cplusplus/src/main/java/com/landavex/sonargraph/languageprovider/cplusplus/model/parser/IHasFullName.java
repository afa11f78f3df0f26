/*
 * Contract for elements that can give a fully qualified name.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.parser;

public interface IHasFullName
{
    String getFullName();
}
