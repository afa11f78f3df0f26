/*
 * Contract for an assignable, clearable component that can be excluded or have its issues ignored
 * and reports a size. By default it is always assignable and returns an immutable empty source
 * list.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.Collections;
import java.util.List;

public interface IComponent extends IClearable, IAssignableToArtifact
{
    @Override
    default boolean isAssignable()
    {
        return true;
    }

    void setIsExcluded(boolean b);

    void setIgnoreIssues(boolean b);

    @Property
    boolean ignoreIssues();

    abstract int getSize();

    default List<SourceFile> getSources()
    {
        return Collections.emptyList();
    }
}
