/*
 * Looks up an attribute retriever by name and names the default retriever.
 */
package com.landavex.sonargraph.core.model.architecture;

public interface IAssignableAttributeRetrieverProvider
{
    IAssignableAttributeRetriever getAttributeRetriever(String name);

    String getDefaultRetrieverName();
}
