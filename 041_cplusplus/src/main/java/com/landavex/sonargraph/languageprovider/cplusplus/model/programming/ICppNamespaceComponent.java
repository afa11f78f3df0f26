/*
 * Marker interface: name building treats implementors as qualifying prefixes joined with "::".
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

public interface ICppNamespaceComponent
{
}
