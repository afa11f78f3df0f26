/*
 * Serves as the abstract base of an info entry shown in an architectural view. Each entry ties a
 * topic, a file path, a source element and a fixed information text to a parent element. The short
 * name and image come from the topic. Validity, properties and line number are delegated to the
 * source element, and the file path supplies the identifying path and its image. Subclasses
 * provide the names and images of the element and of the "to" element.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ISourceElementProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;

/**
 * Base class for all architectural view info implementations.
 */
public abstract class ArchitecturalViewInfo<T extends Element> extends NamedElement implements ISourceElementProvider
{
    /**
     * The topic's presentation name becomes the info's short name, and its image resource name
     * becomes the info's image.
     */
    public interface ITopic extends IStandardEnumeration
    {
        String getImageResourceName();
    }

    private final ITopic m_topic;
    private final FilePath m_filePath;
    private final T m_sourceElement;
    private final String m_information;

    /**
     * All arguments must be non-null. The parent is handed to the superclass constructor before
     * the assertions run.
     */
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

    /**
     * Appends the source element's hash code to the inherited name part. Infos sharing a topic,
     * and so a short name, can then still differ in their fully qualified name.
     */
    @Override
    public String getFullyQualifiedNamePart()
    {
        return super.getFullyQualifiedNamePart() + Element.INNER_NAME_PARTS_SEPARATOR + m_sourceElement.hashCode();
    }

    /**
     * The info is only as valid as the source element it was built from.
     */
    @Override
    public final boolean isValid()
    {
        return m_sourceElement.isValid();
    }

    /**
     * Every info with the same topic gets the same short name.
     */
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
     * Both the identifying path and its image come from the file path given at construction.
     */
    public final String getIdentifyingFilePath()
    {
        return m_filePath.getIdentifyingPath();
    }

    public final String getIdentifyingFilePathImage()
    {
        return m_filePath.getImageResourceName();
    }

    public abstract String getElementName();

    public abstract String getElementImage();

    public abstract String getToElementName();

    public abstract String getToElementImage();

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
}
