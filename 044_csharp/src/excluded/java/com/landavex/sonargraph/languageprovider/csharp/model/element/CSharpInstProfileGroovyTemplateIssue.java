/*
 * A C# issue on a profile element whose description explains a template error; it reports the
 * INST_PROFILE_GROOVY_TEMPLATE_ERROR identifier and adds nothing else to CSharpIssue.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.IIssueId;

public final class CSharpInstProfileGroovyTemplateIssue extends CSharpIssue
{
    public CSharpInstProfileGroovyTemplateIssue()
    {
        super();
    }

    /**
     * @param element Profile element.
     * @param description Description of the error.
     */
    public CSharpInstProfileGroovyTemplateIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * Fixed per class; the element and description do not change which identifier is returned.
     */
    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.INST_PROFILE_GROOVY_TEMPLATE_ERROR;
    }
}
