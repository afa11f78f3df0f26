/*
 * Finds or creates the element standing for an external web resource at a given path, under the
 * external root of the calling plugin and language. A lookup by short name comes first, so
 * repeated calls with the same path return the same element rather than duplicates. A new element
 * gets the HTTP methods and a variable-free path to match as properties. The class holds no state
 * and cannot be instantiated.
 */
package com.landavex.sonargraph.plugin.api.web;

import com.landavex.sonargraph.api.model.IExternalAccess;
import com.landavex.sonargraph.api.model.IGenericProgrammingElementAccess;
import com.landavex.sonargraph.api.model.any.AnyFactory;
import com.landavex.sonargraph.api.model.web.CallToResourceMatcher;
import com.landavex.sonargraph.api.model.web.ExternalWebResource;
import com.landavex.sonargraph.api.model.web.WebProperty;
import com.landavex.sonargraph.plugin.api.IPluginLanguageBasedAccess;

import java.util.List;

public final class ExternalWebResourceController
{
    private ExternalWebResourceController()
    {
    }

    public static IGenericProgrammingElementAccess getOrCreateExternalResource(final IPluginLanguageBasedAccess coreAccess, final String pluginId,
            final ExternalWebResource externalWebResourceMetaClass, final String path, final List<String> httpMethods)
    {
        assert coreAccess != null : "Parameter 'javaAccess' of method 'getOrCreateExternalResource' must not be null";
        assert pluginId != null : "Parameter 'pluginId' of method 'getOrCreateExternalResource' must not be null";
        assert externalWebResourceMetaClass != null : "Parameter 'externalWebResourceMetaClass' of method 'getOrCreateExternalResource' must not be null";
        assert path != null : "Parameter 'path' of method 'getOrCreateExternalResource' must not be null";
        // Checks run only when assertions are enabled; an empty method list would otherwise pass
        // through to the created element's properties.
        assert httpMethods != null && !httpMethods.isEmpty() : "Parameter 'httpMethods' of method 'getOrCreateExternalResource' must not be empty";

        IGenericProgrammingElementAccess result;

        final IExternalAccess externalRoot = coreAccess.getExternalRoot(coreAccess.getLanguageIdentifier(),
                pluginId);
        assert externalRoot != null : "ExternalRoot for plugin " + pluginId + ", language " + coreAccess.getLanguageIdentifier()
                + " must not be null";

        // Matches the element's short name to the full path exactly and case-sensitively; a null
        // result means no such resource exists yet.
        final IGenericProgrammingElementAccess optResource = (IGenericProgrammingElementAccess) coreAccess
                .findFirstMatchingElement(externalRoot, e -> e.getShortName().equals(path));

        if (optResource == null)
        {
            result = coreAccess.createProgrammingElementComponent(externalRoot, externalWebResourceMetaClass, path, -1);
            result.setProperty(WebProperty.HTTP_METHOD.getStandardName(), AnyFactory.createFrom(httpMethods));
            result.setProperty(WebProperty.PATH_TO_MATCH.getStandardName(),
                    AnyFactory.createFrom(CallToResourceMatcher.removeVariablesFromPath(path)));
        }
        else
        {
            // An existing resource is returned unchanged, so differing httpMethods from a later
            // call are not stored on it.
            result = optResource;
        }

        return result;
    }
}
