/*
 * Issue tied to a named element with a free-text description, always reporting the
 * analyzer-configuration-processing-failed id.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class AnalyzerConfigurationIssue extends CoreIssueWithDescription
{
    public AnalyzerConfigurationIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        // Every instance returns this same constant, so these issues differ only by element and
        // description.
        return CoreIssueId.ANALYZER_CONFIGURATION_PROCESSING_FAILED;
    }
}
