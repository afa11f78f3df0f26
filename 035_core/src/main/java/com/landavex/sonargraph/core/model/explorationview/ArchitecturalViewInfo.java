/*
 * Base for an info entry in an exploration view that ties a topic, a file path and a source
 * element to fixed information text. Validity, line number and properties manager are all taken
 * from the source element, while the short name and image come from the topic. Subclasses supply
 * the names and images for the element and for its target element.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ISourceElementProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

public abstract class ArchitecturalViewInfo<T extends Element> extends NamedElement implements ISourceElementProvider
{
    /**
     * A topic supplies both the presentation name used as the entry's short name and the image
     * resource name.
     */
    public interface ITopic extends IStandardEnumeration
    {
        String getImageResourceName();
    }

    private final ITopic m_topic;
    private final FilePath m_filePath;
    private final T m_sourceElement;
    private final String m_information;

    protected ArchitecturalViewInfo(NamedElement parent, ITopic topic, FilePath filePath, T sourceElement, String information)
    {
        super(parent);

        assert parent != null : "Parameter 'parent' of method 'ArchitecturalViewInfo' must not be null";
        assert topic != null : "Parameter 'topic' of method 'ArchitecturalViewInfo' must not be null";
        assert filePath != null : "Parameter 'filePath' of method 'ArchitecturalViewInfo' must not be null";
        assert sourceElement != null : "Parameter 'sourceElement' of method 'ArchitecturalViewInfo' must not be null";
        assert information != null : "Parameter 'information' of method 'ArchitecturalViewInfo' must not be null";

        m_topic = topic;
        m_filePath = filePath;
        m_sourceElement = sourceElement;
        m_information = information;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Appends the source element's hash code, so infos under the same base name part differ
        // only as far as their source elements' hash codes differ.
        return super.getFullyQualifiedNamePart() + Element.INNER_NAME_PARTS_SEPARATOR + m_sourceElement.hashCode();
    }

    @Override
    public final boolean isValid()
    {
        // An info is valid exactly as long as its source element is; it keeps no validity state of
        // its own.
        return m_sourceElement.isValid();
    }

    @Override
    public final String getShortName()
    {
        return m_topic.getPresentationName();
    }

    @Override
    public final IPropertiesManager getPropertiesManager()
    {
        return m_sourceElement.getPropertiesManager();
    }

    public final ITopic getTopic()
    {
        return m_topic;
    }

    @Override
    public String getImageResourceName()
    {
        return m_topic.getImageResourceName();
    }

    /**
     * The file path object itself is not returned; callers get only its identifying path and its
     * image name.
     */
    public final String getIdentifyingFilePath()
    {
        return m_filePath.getIdentifyingPath();
    }

    public final String getIdentifyingFilePathImage()
    {
        return m_filePath.getImageResourceName();
    }

    @Override
    public final T getSourceElement()
    {
        return m_sourceElement;
    }

    @Override
    public final int getLineNumber()
    {
        return m_sourceElement.getLineNumber();
    }

    @Override
    public final String getInformation()
    {
        return m_information;
    }

    /**
     * The four methods below are left to subclasses and give the name and image for the source
     * side and for the target side.
     */
    public abstract String getElementName();

    public abstract String getElementImage();

    public abstract String getToElementName();

    public abstract String getToElementImage();
}
