/*
 * Supplies, for a single parser dependency, its violation info, deprecation info and issues, plus
 * the exploration view's operation mode; these match the inputs that
 * ExplorationViewDependencyInfo.processInfo accepts.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import java.util.Collection;

public interface IDependencyInfoProvider
{
    public ViolationInfo isViolation(ParserDependency dependency);

    public DeprecationInfo isDeprecation(ParserDependency dependency);

    public Collection<Issue> getIssues(ParserDependency dependency);

    public ExplorationViewOperationMode getOperationMode();
}
