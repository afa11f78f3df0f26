/*
 * Declares no methods; types implement it only to be marked by it.
 */
package com.landavex.sonargraph.core.model.workspace;

public interface IWorkspaceSettingsElement
{
    //Marker interface
}
