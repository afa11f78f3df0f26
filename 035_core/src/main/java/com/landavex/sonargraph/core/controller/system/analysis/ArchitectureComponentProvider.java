package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.path.IComponent;

import java.util.Collection;

/**
 * Provides access to architecture component instances.
 */
public interface ArchitectureComponentProvider extends IExtension
{
    public ArchitectureFile getArchitectureFile(String fileName);

    public Collection<IComponent> getAllComponents();

    public Collection<IComponent> getUnreferencedComponents();

    /**
     * Components of the given file itself; components it references from elsewhere come from
     * getExternalComponentsOf.
     */
    public Collection<IComponent> getComponentsOf(ArchitectureFile archFile);

    /**
     * Get external referenced components for an architecture file.
     * @param archFile cannot be null; not checked
     */
    public Collection<IComponent> getExternalComponentsOf(ArchitectureFile archFile);
}
