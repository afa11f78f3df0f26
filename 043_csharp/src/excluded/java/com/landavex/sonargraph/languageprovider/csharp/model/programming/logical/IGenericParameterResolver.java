package com.landavex.sonargraph.languageprovider.csharp.model.programming.logical;

/**
 * Provides access to a set of generic parameters by index or name
 */
public interface IGenericParameterResolver
    {
    IGenericParameter getGenericParameterByName(String name);

    /**
     * Index is the position within the parameter list.
     */
    IGenericParameter getGenericParameterAt(int index);
    }
