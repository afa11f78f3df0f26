/*
 * Treats a single C++ header file as a component of its own. Its source list is just this file, it
 * always reports containing a source file, and it takes its external status from its parent. It
 * keeps exclusion and ignore-issues flags that callers set, and reports as its size the sum of the
 * source element counts of its descendants. It builds workspace and architecture filter names from
 * the nearest ancestor's prefix plus the file's short name, with no trailing slash or "**" because
 * it names one file.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.IExternalContainer;
import com.landavex.sonargraph.core.model.path.ISourceElementCountProvider;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public class CppHeaderFileComponent extends CppHeaderFile implements IComponent, ICppComponent, IExternalContainer
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppHeaderFileComponent(CppHeaderFileComponent component);
    }

    /**
     * Both flags start false and change only through their setters.
     */
    private boolean m_isExcluded;
    private boolean m_ignoreIssues;

    public CppHeaderFileComponent(NamedElement parent)
    {
        super(parent);
    }

    public CppHeaderFileComponent(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        super(msp, parent, file);
    }

    @Override
    public void setIsExcluded(boolean isExcluded)
    {
        m_isExcluded = isExcluded;
    }

    @Override
    public List<SourceFile> getSources()
    {
        // An immutable one-element list holding this header.
        return List.of(this);
    }

    @Override
    public boolean isExternal()
    {
        // Requires a non-null parent, because external status is inherited from it.
        return getParent().isExternal();
    }

    @Override
    public boolean containsAtLeastOneSourceFile()
    {
        return true;
    }

    @Override
    @Property
    public boolean isExcluded()
    {
        return m_isExcluded;
    }

    public void setIgnoreIssues(boolean ignore)
    {
        m_ignoreIssues = ignore;
    }

    @Property
    public boolean ignoreIssues()
    {
        return m_ignoreIssues;
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.COMPONENT;
    }

    @Override
    public int getSize()
    {
        int sourceElementCount = 0;
        // Adds counts from every descendant implementing ISourceElementCountProvider and skips
        // zero or negative ones, so counts 3, -1 and 4 give 7; with no such descendants the size
        // is 0.
        for (ISourceElementCountProvider next : getChildrenRecursively(ISourceElementCountProvider.class))
        {
            int count = next.getSourceElementCount();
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
        final CppHeaderFileComponent original;
        // External headers get an empty name. Otherwise the model's mapped element is used, or
        // this one when there is no model service provider; prefix "src/include/" and short name
        // "a.h" give "src/include/a.h".
        if (!isExternal())
        {
            final IModelServiceProvider msp = getMsp();
            original = msp != null ? msp.getCurrentModel().getOriginal(this) : this;
            assert original != null : "'original' of method 'getWorkspaceFilterName' must not be null";
            final IWorkspaceFilterNamePrefixProvider provider = original.getParent(IWorkspaceFilterNamePrefixProvider.class);
            assert provider != null : "'provider' of method 'getWorkspaceFilterName' must not be null";
            return provider.getWorkspaceFilterNamePrefix() + original.getShortName();
        }
        return "";
    }

    @Override
    public String getArchitectureFilterName()
    {
        // Built from this element directly, with no model lookup and no external check, unlike the
        // workspace name.
        final IArchitectureFilterNamePrefixProvider provider = getParent(IArchitectureFilterNamePrefixProvider.class);
        assert provider != null : "'provider' of method 'getArchitectureFilterName' must not be null";
        return provider.getArchitectureFilterNamePrefix() + getShortName();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors implementing IVisitor get the component callback; others go to the header-file
        // dispatch of the superclass.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppHeaderFileComponent(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
