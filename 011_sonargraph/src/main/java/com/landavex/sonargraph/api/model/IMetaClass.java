package com.landavex.sonargraph.api.model;

/**
 *
 * Interface for MetaClass
 *
 */
public interface IMetaClass
{
    /**
     * @return the plugin id
     */
    String getPluginId();

    /**
     * @return the name
     */
    String getName();

    /**
     * @param element the plugin element
     * @return name of the element
     */
    String getElementName(IPluginElement element);

    /**
     * @param element the plugin element
     * @return short name of the element
     */
    String getElementShortName(IPluginElement element);

    /**
     * @param element the plugin element
     * @return presentation name of the element
     */
    String getElementPresentationName(IPluginElement element, boolean shortName);

    /**
     * @param element the plugin element
     * @return architecture filter name part (namespace level, class level or leaf part name) of the element
     */
    String getElementArchitectureFilterNamePart(IPluginElement element);

    /**
     * @return the descriptions
     */
    String getDescription();

    /**
     * Is this class a member of another class?
     * @return the member
     */
    boolean isMember();

    /**
     * Returns the resource name for the id.
     * @return the imageName formatted like: myFolder/myImage.gif
     */
    String getImageResourceName();

    /**
     * Identifies a meta class in logs; not meant for display.
     */
    default String getDebugInfo()
    {
        // Builds "<runtime class name> [<hash in hex>] defined in '<plugin id>'". A hashCode of
        // 255 prints as ff, and a negative one such as -1 prints as ffffffff. A null plugin id is
        // printed as the text null.
        return getClass().getName() + " [" + Integer.toHexString(hashCode()) + "] defined in '" + getPluginId() + "'";
    }
}
