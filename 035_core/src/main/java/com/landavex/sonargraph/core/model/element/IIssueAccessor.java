/*
 * Declares read access to one issue's key, description, line number, affected analyzer group and
 * affected element, plus a reset operation.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.common.AnalyzerGroup;

public interface IIssueAccessor
{
    public String getKey();

    public String getDescription();

    public int getLineNumber();

    public AnalyzerGroup getAffectedAnalyzerGroup();

    public Element getAffectedElement();

    public void reset();
}
