/*
 * Component container for elements outside the analysed system. It is always external, never
 * hidden in the model, has no source files and uses one fixed image name. It builds architecture
 * filter names from its short name. Visitors that implement External.IVisitor are handed the
 * element through visitExternal; all others go through the inherited accept. Subclasses supply the
 * identifier and whether physical elements are contained.
 */
package com.landavex.sonargraph.core.model.workspace;

import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.ILanguageScope;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotSourceFilePath;

import java.util.Collections;
import java.util.List;

public abstract class External extends ComponentContainer
        implements IArchitectureFilterNamePrefixProvider, IArchitectureFilterNameProvider, ILanguageScope
{
    /**
     * Lets a visitor handle externals specially instead of through the general named-element path.
     */
    public interface IVisitor extends INamedElementVisitor
    {
        void visitExternal(External external);
    }

    public External(NamedElement parent)
    {
        super(parent);
    }

    public abstract String getIdentifier();

    @Override
    public final String getImageResourceName()
    {
        return External.class.getSimpleName();
    }

    @Override
    public final boolean isExternal()
    {
        // Fixed true, so getInformation always reports the count as external.
        return true;
    }

    public abstract boolean containsPhysicalElements();

    @Override
    public final boolean ignoreInModelRepresentation()
    {
        return false;
    }

    @Override
    public final String getArchitectureFilterNamePrefix()
    {
        return getShortName() + "/";
    }

    @Override
    public final String getArchitectureFilterName()
    {
        return getShortName() + "/**";
    }

    @Override
    public List<? extends ISnapshotSourceFilePath> getSourceFiles()
    {
        return Collections.emptyList();
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // A visitor that implements External.IVisitor gets only visitExternal; the inherited
        // accept is skipped for it.
        if (visitor instanceof External.IVisitor)
        {
            ((External.IVisitor) visitor).visitExternal(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
