/*
 * Limits the architecture tree to the physical model: architecture files are shown only when
 * checked and physical, unassigned-elements nodes only when their model is physical, and every
 * other element is accepted.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.architecture.UnassignedElements;
import com.landavex.sonargraph.core.model.element.NamedElement;

final class PhysicalArchitectureViewContentAndLabelProvider extends ArchitectureViewContentAndLabelProvider
{
    @Override
    protected boolean accept(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'accept' must not be null";

        if (namedElement instanceof ArchitectureFile)
        {
            final ArchitectureFile file = (ArchitectureFile) namedElement;
            // A checked logical file, or an unchecked physical one, returns false and is hidden.
            if (file.isChecked() && file.getModel().equals(IArchitecturalModelProvider.ArchitectureModel.PHYSICAL))
            {
                return true;
            }
            return false;
        }
        else if ((Object) namedElement instanceof UnassignedElements)
        {
            final UnassignedElements uc = (UnassignedElements) (Object) namedElement;
            return uc.getModel().equals(IArchitecturalModelProvider.ArchitectureModel.PHYSICAL);
        }
        // Any element that is neither a file nor an unassigned-elements node passes unchanged.
        return true;
    }
}
