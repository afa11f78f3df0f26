package com.landavex.sonargraph.ide.eclipse.model.wrapper;

/**
 * Has no members. Wrappers implement it so they can be handled through one common type.
 */
public interface IEclipseWrapperForMarkerProcessing // NOPMD: public interface
{
    // Interface needed for polymorphism 
}
