package com.landavex.sonargraph.languageprovider.csharp.model.programming.logical;

import java.util.List;

/**
 * Represents a generic parameter with its constraints and variance mode.
 */
public interface IGenericParameter extends IGenericParameterResolver
    {
    String getName();

    /**
     * Constraints are kept as plain strings, not as resolved types.
     */
    List<String> getConstraints();

    Mode getMode();
    
    public enum Mode 
        {
        INVARIANT, COVARIANT, CONTRAVARIANT;
        }
    }
