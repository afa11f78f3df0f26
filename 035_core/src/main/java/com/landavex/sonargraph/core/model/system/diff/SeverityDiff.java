/*
 * Records how a severity differs between a baseline report and the current model. The baseline
 * side uses the integration access model's Severity and the current side uses the core model's
 * Severity. Storage and formatting are inherited from SimpleDiff; this class only turns change
 * descriptions on and picks its name and icon.
 */
package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.integration.access.model.Severity;

public final class SeverityDiff extends SimpleDiff<Severity, com.landavex.sonargraph.core.model.common.Severity>
{
    public SeverityDiff(final NamedElement parent, final Severity baseline, final com.landavex.sonargraph.core.model.common.Severity current, final Change change)
    {
        super(parent, baseline, current, change);
    }

    @Override
    public boolean providesChangeDescription()
    {
        return true;
    }

    @Override
    public String getShortName()
    {
        // The label is derived from this class's simple name, so renaming the class changes the
        // displayed short name.
        return StringUtility.convertMixedCaseToHumanizedString(SeverityDiff.class.getSimpleName());
    }

    @Override
    public String getImageResourceName()
    {
        // The icon is named after the access-model Severity class, not after this diff class.
        return Severity.class.getSimpleName();
    }
}
