package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

/**
 * This interface is implemented by the enumerations for dependency types.
 */
public interface IJavaDependencyType
{
}
