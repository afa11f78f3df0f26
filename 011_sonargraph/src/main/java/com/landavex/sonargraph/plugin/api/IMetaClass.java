package com.landavex.sonargraph.plugin.api;

/**
 * Provides access to generic programming element properties of the software system.
 */
public interface IMetaClass
{
    /**
     * @return the plugin id of the language plugin, which contains this meta class.
     */
    String getPluginId();

    /**
     * @return the name of the meta class.
     */
    String getName();

    /**
     * @param genericElement an instance of a generic element which implements this meta class.
     * @return the name contained in the property <Metaclass.constStandard>
     */
    String getElementName(IGenericElement genericElement);

    /**
     * @param genericElement an instance of a generic element which implements this meta class.
     * @return the name contained in the property <Metaclass.constShort>
     */
    String getElementShortName(IGenericElement genericElement);

    /**
     * @param genericElement an instance of a generic element which implements this meta class.
     * @return the presentation name contained in the property <Metaclass.constPresentation>
     */
    String getElementPresentationName(IGenericElement genericElement, boolean shortName);

    /**
     * @param genericElement an instance of a generic element which implements this meta class.
     * @return the filter name part contained in the property <Metaclass.constArchitecture>
     */
    String getElementArchitectureFilterNamePart(IGenericElement genericElement);

    /**
     * @return the meta class description.
     */
    String getDescription();

    /**
     * @return true if this MetaClass represents a member, false otherwise.
     */
    boolean isMember();

    /**
     * The image to use if code should not use icons, fonts or colors provided by the SWT platform
     */
    String getImageResourceName();

    /**
     * The diagnostic text is built only from the implementing class, its identity hash and its
     * plugin id, so it works for any implementation without an override.
     */
    default String getDebugInfo()
    {
        // For class pkg.Foo with hashCode 255 and plugin id p, this yields "pkg.Foo [ff] defined
        // in 'p'". A null plugin id is appended as the text null.
        return getClass().getName() + " [" + Integer.toHexString(hashCode()) + "] defined in '" + getPluginId() + "'";
    }
}
