/*
 * Base info whose source element is a named element. The element's presentation name and image are
 * read straight from it, and both getters are final, so subclasses cannot change them.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;

public abstract class NamedElementInfo extends ArchitecturalViewInfo<NamedElement>
{
    public NamedElementInfo(NamedElement parent, ITopic topic, FilePath filePath, NamedElement namedElement, String information)
    {
        super(parent, topic, filePath, namedElement, information);
    }

    @Override
    public final String getElementName()
    {
        return getSourceElement().getPresentationName(false);
    }

    @Override
    public final String getElementImage()
    {
        return getSourceElement().getImageResourceName();
    }
}
