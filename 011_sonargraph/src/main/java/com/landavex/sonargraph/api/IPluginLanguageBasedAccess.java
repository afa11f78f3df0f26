package com.landavex.sonargraph.api;

import java.util.Map;

/**
 * Write access from a {@link ILanguageProvider} plugin for language based extensions (like Java, CSharp, JavaScript, PHP, Ruby, Python, Kotlin, Objective-C, Swift, ...)
 */
public interface IPluginLanguageBasedAccess extends IPluginCoreAccess
{
    /**
     * Identifier of the language this write access is bound to.
     */
    String getLanguageIdentifier();

    /**
     * Instantiate a plugin programming element for a plugin active or inactive language.
     * 
     * @param type the definition must be a member of the {@link IPluginProgrammingElementDefinitionProvider#getProgrammingElementDefinitions()} of the plugin.
     * @param metaData the meta data belonging to the definition.
     * @param parent a not null parent.
     * @param name the free style element name.
     * @param lineNumber a positive line number, 0 mean undefined.
     * @param properties optional properties, can be null.
     * @return a {@link IPluginProgrammingElementAccess} instance.
     */
    IPluginProgrammingElementAccess createProgrammingElement(String type, PluginProgrammingElementMetaData metaData, INamedElementAccess parent, String name, int lineNumber,
            Map<String, Any> properties);

    /**
     * Add a dependency for a plugin active or inactive language.
     * 
     * @param type the definition must be a member of the {@link IPluginDependencyDefinitionProvider#getDependencyDefinitions()} of the plugin.
     * @param metaData the meta data belonging to the definition.
     * @param from a not null fromElement.
     * @param to a not null toElement.
     * @return the added dependency.
     */
    IDependencyAccess addDependency(String type, PluginDependencyMetaData metaData, IProgrammingElementAccess from, IProgrammingElementAccess to);
}
