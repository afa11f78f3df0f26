package com.landavex.sonargraph.api;

/**
 * Basic properties of Java like elements.
 */
public interface IMetaClass
{

    /**
	 * @return ID of plugin, providing implementation.
	 */
    public String getPluginId();

    /**
     * @return Name of meta class
     */
    public String getName();

    /**
     * @return Name of the given element
     */
    public String getElementName(final IPluginElement other);

    /**
     * @return Short name of the given element
     */
    public String getElementShortName(final IPluginElement other);

    /**
     * Provide a presentation name of an element.
     * @param detailed Flag controlling the form of the name
     * @return Presentation name
     */
    public String getElementPresentationName(final IPluginElement other, boolean detailed);
    
    /**
     * @return Architecture filter name part of the given element
     */
    public String getElementArchitectureFilterNamePart(final IPluginElement other);

    /**
     * @return Textual explanation.
     */
    public String getDescription();

    /**
     * Flag, if instances of this class are members or not.
     * @return true for member elements, false otherwise.
     */
    public boolean isMember();

    /**
     * @return The name of the image resource for the element
     */
    public String getImageResourceName();

    /**
     * @return String with detailed debug information.
     */
    default public String getDebugInfo()
    {
        // Uses the runtime class, so each implementation reports its own class name; a hash code
        // of 255 appears as "[ff]", followed by the providing plugin id.
        return getClass().getName() + " [" + Integer.toHexString(this.hashCode()) + "] defined in '" + getPluginId() + "'";
    }
}
