/*
 * Final issue class that ties a template element to an error message; every instance reports
 * CPlusPlusIssueId.SYSTEM_COMPILER_DEFINITION_GROOVY_TEMPLATE_ERROR.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public final class SystemCompilerDefinitionTemplateIssue extends CPlusPlusIssueWithDescription
{
    /**
     * The template element becomes the element the issue is attached to, and errorMsg becomes its
     * description.
     */
    public SystemCompilerDefinitionTemplateIssue(NamedElement template, String errorMsg)
    {
        super(template, errorMsg);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.SYSTEM_COMPILER_DEFINITION_GROOVY_TEMPLATE_ERROR;
    }
}
