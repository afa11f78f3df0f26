package com.landavex.sonargraph.api.model;

/**
 * Access to objects of type 'package' in source code.
 * E.g. in Java, namespace fragments are of type package. 
 */
public interface IGenericPackageAccess extends INamespaceFragmentAccess
{
    //all methods are inherited
}
