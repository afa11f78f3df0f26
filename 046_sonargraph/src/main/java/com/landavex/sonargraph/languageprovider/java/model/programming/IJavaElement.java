/*
 * Declares the read-side contract of a Java model element. It covers its full and short names,
 * children and parents filtered by class, parent exclusions, incoming parser dependencies filtered
 * by standard enumeration values, flags and nesting.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import java.util.List;

public interface IJavaElement
{
    String getName();

    String getShortName();

    boolean hasChildren(boolean setChildrenFlag, Class<?>... classFilters);

    <T> List<T> getChildren(Class<T> filter);

    <T> List<T> getParents(Class<T> filter, Class<?>... excludeParents);

    boolean hasIncomingDependencies();

    List<ParserDependency> getIncomingDependencies(IStandardEnumeration... filter);

    boolean hasFlag(JavaElementFlag flag);

    boolean isNested();
}
