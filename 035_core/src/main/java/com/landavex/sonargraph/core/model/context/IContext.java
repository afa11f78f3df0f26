/*
 * Declares a context as a standard enumeration that can report whether it is valid and describe
 * itself. It wraps parser dependencies, judges and explains their violations, and collects issues
 * for an element.
 */
package com.landavex.sonargraph.core.model.context;

import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

import java.util.List;

public interface IContext extends IStandardEnumeration
{
    boolean isValid();

    String getDescription();

    /**
     * Produces the wrapper for a dependency, as one of the ContextParserDependency subclasses.
     */
    ContextParserDependency create(ParserDependency dependency);

    boolean isViolation(ParserDependency dependency);

    String getViolationInfo(ParserDependency dependency);

    /**
     * The flag tells the implementation whether the issues are being collected for a view context.
     */
    List<Issue> collectIssues(ElementWithIssues element, boolean isViewContext);
}
