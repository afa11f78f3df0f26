/*
 * Stores the template element and the error message through the base class, and reports one id for
 * every template failure of this kind.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

/**
 * Issue for a failed groovy template processing of a compiler definition.
 */
public final class InstCompilerDefinitionTemplateIssue extends CPlusPlusIssueWithDescription
{
    /**
     * The template element becomes the issue's subject and the error message its description; both
     * pass unchanged to the superclass constructor.
     */
    public InstCompilerDefinitionTemplateIssue(NamedElement template, String errorMsg)
    {
        super(template, errorMsg);
    }

    /**
     * Returns the same constant for every instance, distinct from the id returned by
     * SystemCompilerDefinitionTemplateIssue.
     */
    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.INST_COMPILER_DEFINITION_GROOVY_TEMPLATE_ERROR;
    }
}
