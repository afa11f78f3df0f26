/*
 * Narrows the architecture view's content to architecture files that are not checked. Checked
 * architecture files and every other kind of named element are rejected.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.element.NamedElement;

final class UncheckedArchitectureViewContentAndLabelProvider extends ArchitectureViewContentAndLabelProvider
{

    @Override
    protected boolean accept(final NamedElement namedElement)
    {
        if (namedElement instanceof ArchitectureFile
                && !((ArchitectureFile) namedElement).isChecked())
        {
            return true;
        }
        return false;
    }
}
