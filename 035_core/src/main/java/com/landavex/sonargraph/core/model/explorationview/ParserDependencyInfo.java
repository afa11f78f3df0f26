/*
 * Base for view info entries whose source element is a parser dependency. The from and to names
 * and images are all read from the dependency's end points, while the topic and text come from
 * subclasses.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

public abstract class ParserDependencyInfo extends ArchitecturalViewInfo<ParserDependency>
{
    public ParserDependencyInfo(NamedElement parent, ITopic topic, FilePath filePath, ParserDependency parserDependency, String information)
    {
        super(parent, topic, filePath, parserDependency, information);
    }

    @Override
    public final String getElementName()
    {
        // Both end points use the long name form (shortName false).
        return getSourceElement().getFrom().getPresentationName(false);
    }

    @Override
    public final String getElementImage()
    {
        return getSourceElement().getFrom().getImageResourceName();
    }

    @Override
    public final String getToElementName()
    {
        return getSourceElement().getTo().getPresentationName(false);
    }

    @Override
    public final String getToElementImage()
    {
        return getSourceElement().getTo().getImageResourceName();
    }
}
