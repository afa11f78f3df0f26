package com.landavex.sonargraph.plugin.api;

import com.landavex.sonargraph.api.model.IDependencyAccess;
import com.landavex.sonargraph.api.model.IGenericProgrammingElementAccess;
import com.landavex.sonargraph.api.model.IMetaClass;
import com.landavex.sonargraph.api.model.INamedElementAccess;
import com.landavex.sonargraph.api.model.IParserDependencyType;
import com.landavex.sonargraph.api.model.IProgrammingElementAccess;

/**
 * For plugins that add elements and dependencies. The language identifier places them in another
 * parser's dependency cluster.
 */
public interface IPluginLanguageBasedAccess extends IPluginCoreAccess
{
    /**
     * Get the language which the plugin wants to add dependencies for. This creates a 'cluster' for the parser dependency calculation.
     * E.g.: MyCustomByteCodeParser must have the same language identifier as the Java parser which provided the source code.
     * The parser dependency calculator will then consider parser dependencies between the plugin and 'java' as well as
     * java internal parser dependencies.
     *
     * @return a String identifying the language being supported.
     */
    String getLanguageIdentifier();

    IGenericProgrammingElementAccess createProgrammingElement(INamedElementAccess parent, IMetaClass metaClass, String name, int startLine);

    IGenericProgrammingElementAccess createProgrammingElementComponent(INamedElementAccess parent, IMetaClass metaClass, final String name,
            int startLine);

    /**
     * The dependency type comes from ISonargraphPluginContributor.createParserDependencyType.
     */
    IDependencyAccess addDependencyTo(final IProgrammingElementAccess source, final IProgrammingElementAccess target,
            final IParserDependencyType parserDependencyType);
}
