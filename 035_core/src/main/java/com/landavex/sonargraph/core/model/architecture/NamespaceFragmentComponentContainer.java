/*
 * Container for a NamespaceFragment, with all behaviour inherited from
 * RecursiveElementComponentContainer.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;

public final class NamespaceFragmentComponentContainer extends RecursiveElementComponentContainer<NamespaceFragment>
{
    public NamespaceFragmentComponentContainer(NamedElement parent, NamespaceFragment namespaceFragment)
    {
        super(parent, namespaceFragment);
    }
}
