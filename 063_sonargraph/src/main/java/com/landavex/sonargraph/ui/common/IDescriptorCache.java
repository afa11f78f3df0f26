/*
 * Declares a cache that stores a presentation name for each named element and looks it up again.
 */
package com.landavex.sonargraph.ui.common;

import com.landavex.sonargraph.core.model.element.NamedElement;

public interface IDescriptorCache
{
    void store(NamedElement element, String presentationName);

    String retrieve(NamedElement element);
}
