/*
 * Per-dependency lookup of violation info, deprecation info and issues, each keyed by a single
 * ParserDependency.
 */
package com.landavex.sonargraph.core.model.dependenciesview;

import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import java.util.Collection;

public interface IDependencyInfoProvider
{
    ViolationInfo isViolation(ParserDependency dependency);

    DeprecationInfo isDeprecation(ParserDependency dependency);

    Collection<Issue> getIssues(ParserDependency parserDependency);
}
