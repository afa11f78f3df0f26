/*
 * Declares a filter deciding for each ElementWithIssues whether to include it.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.ElementWithIssues;

public interface IElementWithIssuesCollector
    {
        boolean include(ElementWithIssues element);
    }
