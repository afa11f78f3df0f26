/*
 * Wraps an architecture file and reports its model name and whether it belongs to the logical or
 * the physical architecture model.
 */
package com.landavex.sonargraph.core.api.model.architecture;

import com.landavex.sonargraph.api.architecture.IArchitectureModelAccess;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;

final public class ArchitectureModelAccess extends ElementAccess<ArchitectureFile> implements IArchitectureModelAccess
{

    public ArchitectureModelAccess(ArchitectureFile element)
    {
        super(element);
    }

    @Override
    public String getModelName()
    {
        // The model name is the element name held by the superclass.
        return super.getName();
    }

    @Override
    public boolean isLogical()
    {
        // Each check compares the model constant by identity and is true only for its own
        // constant, so at most one of the two checks can be true.
        if (m_element.getModel() == IArchitecturalModelProvider.ArchitectureModel.LOGICAL)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isPhysical()
    {
        if (m_element.getModel() == IArchitecturalModelProvider.ArchitectureModel.PHYSICAL)
        {
            return true;
        }
        return false;
    }

}
