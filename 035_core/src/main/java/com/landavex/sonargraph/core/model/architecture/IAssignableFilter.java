/*
 * Declares a filter that decides whether an assignable matches, with a second variant that also
 * takes a string and a set collecting multiple-attribute info. Filters expose their pattern, line,
 * capture groups and a matching count that reset() is meant to restart; isOptional defaults to
 * false.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.Set;

public interface IAssignableFilter
{
    boolean matches(IWorkerContext context, IAssignableToArtifact assignable);

    boolean matches(IWorkerContext workerContext, IAssignableToArtifact assignable, String element,
            Set<String> multipleAttributeInfoCollector);

    boolean isStrong();

    default boolean isOptional()
    {
        return false;
    }

    String getOriginalPattern();

    String[] getLastCaptureGroups();

    void reset();

    int getMatchingCount();

    int getLineNumber();

    IAssignableFilter clone();
}
