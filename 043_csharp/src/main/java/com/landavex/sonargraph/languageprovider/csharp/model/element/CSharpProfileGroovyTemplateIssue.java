/*
 * Reports a Groovy template error in a system profile for the given element, with the caller's
 * description as its text; its system-configuration id sets it apart from the installation-profile
 * variant.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CSharpProfileGroovyTemplateIssue extends CSharpIssue
{
    /**
     * Constructor required by serialization framework
     */
    public CSharpProfileGroovyTemplateIssue()
    {
        super();
    }

    public CSharpProfileGroovyTemplateIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.PROFILE_GROOVY_TEMPLATE_ERROR;
    }
}
