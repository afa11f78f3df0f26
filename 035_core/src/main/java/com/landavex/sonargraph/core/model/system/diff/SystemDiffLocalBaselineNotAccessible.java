/*
 * Issue attached to an element when the local baseline report cannot be accessed. It carries the
 * caller's description and always reports the fixed id SYSTEM_DIFF_LOCAL_BASELINE_NOT_ACCESSIBLE;
 * all other behaviour comes from CoreIssueWithDescription.
 */
package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class SystemDiffLocalBaselineNotAccessible extends CoreIssueWithDescription
{
    public SystemDiffLocalBaselineNotAccessible(final NamedElement affectedElement, final String description)
    {
        super(affectedElement, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.SYSTEM_DIFF_LOCAL_BASELINE_NOT_ACCESSIBLE;
    }
}
