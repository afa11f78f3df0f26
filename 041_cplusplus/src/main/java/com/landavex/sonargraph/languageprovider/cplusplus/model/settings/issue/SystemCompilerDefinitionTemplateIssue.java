/*
 * Defines a final issue kind for a failed system compiler definition template. It stores the
 * template element and the error message through the base class under a fixed id.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public final class SystemCompilerDefinitionTemplateIssue extends CPlusPlusIssueWithDescription
{
    /**
     * The error message is passed as the description, so the issue's text is the failure message
     * itself.
     */
    public SystemCompilerDefinitionTemplateIssue(NamedElement template, String errorMsg)
    {
        super(template, errorMsg);
    }

    /**
     * Differs from the id of InstCompilerDefinitionTemplateIssue, so the two template failures
     * carry separate ids.
     */
    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.SYSTEM_COMPILER_DEFINITION_GROOVY_TEMPLATE_ERROR;
    }
}
