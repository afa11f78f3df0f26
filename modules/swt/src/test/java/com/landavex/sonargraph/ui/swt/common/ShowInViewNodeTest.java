/*
 * Checks that a child show-in-view node's options are its own focus mode followed by its parent's,
 * and that asking twice gives the same list.
 */
package com.landavex.sonargraph.ui.swt.common;

import static org.junit.Assert.assertEquals;

import com.landavex.sonargraph.core.model.representation.FocusMode;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public final class ShowInViewNodeTest
{
    @Test
    public void repeatedCallsGiveTheSameInheritedOptions()
    {
        final ShowInViewNode parent = new ShowInViewNode("Parent", "ParentImage", Collections.emptyList(), FocusMode.IN_AND_OUT);
        final ShowInViewNode child = new ShowInViewNode("Child", "ChildImage", Collections.emptyList(), FocusMode.NO_ADDITIONAL);
        parent.addChild(child);

        assertEquals(Arrays.asList(FocusMode.NO_ADDITIONAL, FocusMode.IN_AND_OUT), child.getOptions());
        // The repeat must still give exactly two entries, so the options must not grow with each
        // call.
        assertEquals(Arrays.asList(FocusMode.NO_ADDITIONAL, FocusMode.IN_AND_OUT), child.getOptions());
    }
}
