/*
 * Feeds the duplicate code tree with two levels: the filtered duplicate code blocks of an analyzer
 * result at the top and each block's occurrences below them. getElements reads the blocks from the
 * AnalyzerResult input and keeps those the inherited filter accepts. getChildren and hasChildren
 * expand any NamedElement into its DuplicateCodeBlockOccurrence children, and getParent makes
 * blocks the roots.
 */
package com.landavex.sonargraph.ui.standalone.duplicateview;

import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ConditionFilter;
import com.landavex.sonargraph.ui.swt.base.TreeContentProviderWithFilter;

import java.util.ArrayList;
import java.util.List;

final class DuplicateBlocksViewContentProvider extends TreeContentProviderWithFilter<DuplicateCodeBlock>
{
    /**
     * The filter goes to the base class and is consulted through accept for each top-level block.
     */
    public DuplicateBlocksViewContentProvider(ConditionFilter<DuplicateCodeBlock> filter)
    {
        super(filter);
    }

    @Override
    public Object[] getElements(Object parent)
    {
        assert parent != null && parent instanceof AnalyzerResult : "Unexpected class in method 'getElements': " + parent;

        final List<DuplicateCodeBlock> all = ((AnalyzerResult) parent).getChildren(DuplicateCodeBlock.class);

        // Sized to the unfiltered count, the most blocks that can pass the filter.
        final List<DuplicateCodeBlock> filtered = new ArrayList<>(all.size());

        for (DuplicateCodeBlock nextDuplicateCodeBlock : all)
        {
            if (accept(nextDuplicateCodeBlock))
            {
                filtered.add(nextDuplicateCodeBlock);
            }
        }

        return filtered.toArray();
    }

    @Override
    public Object getParent(Object child)
    {
        assert child != null && child instanceof NamedElement : "Unexpected class in method 'getParent': " + child;

        if (child instanceof DuplicateCodeBlock)
        {
            // Blocks are the top level of this tree, so they report no parent here.
            return null;
        }
        // Occurrences return their model parent, which lets the viewer find the block they belong
        // to.
        return ((NamedElement) child).getParent();
    }

    @Override
    public Object[] getChildren(Object parent)
    {
        assert parent != null && parent instanceof NamedElement : "Unexpected class in method 'getChildren': " + parent;

        return ((NamedElement) parent).getChildren(DuplicateCodeBlockOccurrence.class).toArray();
    }

    @Override
    public boolean hasChildren(Object parent)
    {
        assert parent != null && parent instanceof NamedElement : "Unexpected class in method 'hasChildren': " + parent;

        // Asks the model directly instead of building the child array the way getChildren does.
        return ((NamedElement) parent).hasChildren(false, DuplicateCodeBlockOccurrence.class);
    }
}
