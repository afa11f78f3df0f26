/*
 * Named element for a module, with a module id, a description and a list of root directories.
 */
package com.landavex.sonargraph.integration.access.model;

import java.util.List;

public interface IModule extends INamedElement
{
    public String getModuleId();

    public String getDescription();

    public List<IRootDirectory> getRootDirectories();
}
