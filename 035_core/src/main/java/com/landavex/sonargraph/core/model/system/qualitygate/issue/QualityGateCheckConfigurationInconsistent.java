/*
 * Issue raised against a named element for an inconsistent quality gate check configuration. The
 * caller supplies the description text, and every instance reports the fixed core issue id
 * QUALITY_GATE_CONFIGURATION_INCONSISTENT.
 */
package com.landavex.sonargraph.core.model.system.qualitygate.issue;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class QualityGateCheckConfigurationInconsistent extends CoreIssueWithDescription
{
    public QualityGateCheckConfigurationInconsistent(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.QUALITY_GATE_CONFIGURATION_INCONSISTENT;
    }
}
