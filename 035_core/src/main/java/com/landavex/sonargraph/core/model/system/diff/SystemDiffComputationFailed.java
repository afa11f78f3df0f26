/*
 * Issue attached to an element when computing the system diff fails. It carries the caller's
 * description and always reports the fixed id SYSTEM_DIFF_COMPUTATION_FAILED.
 */
package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class SystemDiffComputationFailed extends CoreIssueWithDescription
{
    public SystemDiffComputationFailed(final NamedElement affectedElement, final String description)
    {
        super(affectedElement, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.SYSTEM_DIFF_COMPUTATION_FAILED;
    }
}
