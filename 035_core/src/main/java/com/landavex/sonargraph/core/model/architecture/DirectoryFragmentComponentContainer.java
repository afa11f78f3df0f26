/*
 * A recursive component container for DirectoryFragment elements; it adds nothing beyond passing
 * parent and fragment to RecursiveElementComponentContainer.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;

public final class DirectoryFragmentComponentContainer extends RecursiveElementComponentContainer<DirectoryFragment>
{
    public DirectoryFragmentComponentContainer(NamedElement parent, DirectoryFragment element)
    {
        super(parent, element);
    }
}
