/*
 * An architecture issue raised against an analyzer configuration file with a description, which
 * always reports the issue id for an inconsistent architecture check configuration, whatever the
 * file or text.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;

public final class ArchitectureCheckConfigurationInconsistent extends ArchitectureIssue
{
    public ArchitectureCheckConfigurationInconsistent(AnalyzerConfigurationFile element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.ARCHITECTURE_CHECK_CONFIGURATION_INCONSISTENT;
    }
}
