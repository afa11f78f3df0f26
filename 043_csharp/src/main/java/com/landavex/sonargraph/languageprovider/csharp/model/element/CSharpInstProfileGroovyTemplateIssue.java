/*
 * Reports a Groovy template error in an installation profile for the given element, with the
 * caller's description as its text; its id is in the installation-configuration category, which
 * sets it apart from CSharpProfileGroovyTemplateIssue.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CSharpInstProfileGroovyTemplateIssue extends CSharpIssue
{
    /**
     * Constructor required by serialization framework
     */
    public CSharpInstProfileGroovyTemplateIssue()
    {
        super();
    }

    public CSharpInstProfileGroovyTemplateIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.INST_PROFILE_GROOVY_TEMPLATE_ERROR;
    }
}
