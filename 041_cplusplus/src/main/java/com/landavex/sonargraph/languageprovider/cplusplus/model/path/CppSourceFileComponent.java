/*
 * Models a C++ source file that is also a component in its own right. Its only source is itself,
 * it always reports holding a source file, and its structure item is COMPONENT. Two flags,
 * excluded and ignore-issues, are set through setters and read back as properties. Size adds up
 * the positive source element counts of all descendants. Filter names join a prefix from the
 * nearest matching parent with the short name.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.ISourceElementCountProvider;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public final class CppSourceFileComponent extends CppSourceFile implements IComponent, ICppComponent
{
    private boolean m_isExcluded;
    private boolean m_ignoreIssues;

    public CppSourceFileComponent(final IModelServiceProvider msp, final NamedElement parent, final TFile file)
    {
        super(msp, parent, file);
    }

    public CppSourceFileComponent(final NamedElement parent)
    {
        super(parent);
    }

    public String getImageResourceName()
    {
        return "CppSourceFile";
    }

    public void setIsExcluded(final boolean isExcluded)
    {
        m_isExcluded = isExcluded;
    }

    /**
     * Returns a single-element list holding this file, so code that treats components as groups of
     * files sees exactly one source.
     */
    public List<SourceFile> getSources()
    {
        return List.of(this);
    }

    @Override
    public boolean containsAtLeastOneSourceFile()
    {
        return true;
    }

    @Property
    public boolean isExcluded()
    {
        return m_isExcluded;
    }

    public void setIgnoreIssues(final boolean ignore)
    {
        m_ignoreIssues = ignore;
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.COMPONENT;
    }

    @Property
    public boolean ignoreIssues()
    {
        return m_ignoreIssues;
    }

    public int getSize()
    {
        int sourceElementCount = 0;
        // Counts of zero or below are skipped, so children reporting 3, -1 and 5 give a size of 8.
        for (final ISourceElementCountProvider next : getChildrenRecursively(ISourceElementCountProvider.class))
        {
            final int count = next.getSourceElementCount();
            if (count > 0)
            {
                sourceElementCount += count;
            }
        }
        return sourceElementCount;
    }

    @Property
    public String getWorkspaceFilterName()
    {
        if (!isExternal())
        {
            final IModelServiceProvider msp = getMsp();
            // When no model service provider is attached, this element stands in for its original,
            // so the prefix and name come from its own parent chain.
            final CppSourceFileComponent original = msp != null ? msp.getCurrentModel().getOriginal(this) : this;
            assert original != null : "'original' of method 'getWorkspaceFilterName' must not be null";
            final IWorkspaceFilterNamePrefixProvider provider = original.getParent(IWorkspaceFilterNamePrefixProvider.class);
            assert provider != null : "'provider' of method 'getWorkspaceFilterName' must not be null";
            return provider.getWorkspaceFilterNamePrefix() + original.getShortName();
        }
        // External files have no workspace filter name and get an empty string.
        return "";
    }

    public String getArchitectureFilterName()
    {
        // Unlike the workspace name, this uses this element's own parent rather than the model's
        // original.
        final IArchitectureFilterNamePrefixProvider provider = getParent(IArchitectureFilterNamePrefixProvider.class);
        assert provider != null : "'provider' of method 'getArchitectureFilterName' must not be null";
        return provider.getArchitectureFilterNamePrefix() + getShortName();
    }

}
