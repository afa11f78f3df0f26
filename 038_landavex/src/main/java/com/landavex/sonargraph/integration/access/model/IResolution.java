/*
 * Getter-only view of a resolution that adds type, kind, assignee, priority, texts, two dates,
 * matching data, issues, and element and dependency patterns to an element's names.
 */
package com.landavex.sonargraph.integration.access.model;

import java.util.Date;
import java.util.List;

public interface IResolution extends IElement
{
    public ResolutionType getType();

    public String getKind();

    public String getAssignee();

    public Priority getPriority();

    public String getInformation();

    public String getDescription();

    public String getDescriptor();

    public Date getDate();

    public Date getCreationDate();

    public int getMatchingElementsCount();

    public List<IIssue> getIssues();

    public IMatching getMatching();

    public List<IElementPattern> getElementPatterns();

    public List<IDependencyPattern> getDependencyPatterns();
}
