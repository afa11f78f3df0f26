/*
 * Checks that ElementResolver returns null for issue descriptors that are cut short, resolving
 * against an empty SoftwareSystem. Each descriptor is built by joining parts with
 * Element.DESCRIPTOR_SEPARATOR.
 */
package com.landavex.sonargraph.core.controller.system;

import static org.junit.Assert.assertNull;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import org.junit.Test;

public final class ElementResolverTest
{
    @Test
    public void truncatedIssueDescriptorsResolveToNull()
    {
        final ElementResolver resolver = new ElementResolver(new SoftwareSystem());
        final String sep = Element.DESCRIPTOR_SEPARATOR;

        // The first descriptor has three parts, and the second adds three more to the same prefix;
        // both must give null rather than throw.
        assertNull(resolver.resolve("SoftwareSystem" + sep + "I" + sep + "ToDo"));
        assertNull(resolver.resolve("SoftwareSystem" + sep + "I" + sep + "ToDo" + sep + "Core" + sep + "12" + sep + "0"));
    }
}
