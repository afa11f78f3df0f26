package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

/**
 * Allows to retrieve attributes for assignable elements.
 */
public interface IAssignableAttributeRetriever
{
    /**
     * Text shown to users; it explains the wildcard syntax that attribute patterns accept.
     */
    static final String WILDCARD_INFO = "?=any character, *=any sequence between slashes, **=any sequence"; //$NON-NLS-1$

    /**
     * Separates several attribute values held in a single string.
     */
    static final String MULTIPLE_ATTRIBUTE_SEPARATOR = ";"; //$NON-NLS-1$

    /**
     * Returns null unless an implementation ties the retriever to one language.
     */
    default Language getLanguage()
    {
        return null;
    }

    boolean availableFor(IArchitecturalModelProvider.ArchitectureModel model);

    String getName();

    String getShortName();

    String getPresentationName();

    String getDescription(IArchitecturalModelProvider.ArchitectureModel model);

    String getBreakCharacters();

    int getNumberOfParameters();

    void reset();

    /**
     * Returns null unless an implementation supports multiple attributes.
     */
    default String getMultipleAttributeInfo()
    {
        return null;
    }

    /**
     * Retrieves an attribute from an assignable.
     *
     * @param context the worker context to use
     * @param assignable the assignable to retrieve the attribute from
     * @param parameters parameters for the retrieval operation
     * @return the attribute or <b>null</b> if the attribute does not exist
     */
    String getAttribute(IWorkerContext context, IAssignableToArtifact assignable, String[] parameters);
}
