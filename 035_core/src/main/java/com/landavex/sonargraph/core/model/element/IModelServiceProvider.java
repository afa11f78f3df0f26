package com.landavex.sonargraph.core.model.element;

/**
 * Single access point to the current model, the properties manager and the issue manager.
 */
public interface IModelServiceProvider
{
    /** Provides access to the current model */
    IVirtualModel getCurrentModel();

    /** Provides access to the properties manager */
    Element.IPropertiesManager getPropertiesManager();

    /** Provides access to the issue manager */
    ElementWithIssues.IIssueManager getIssueManager();
}
