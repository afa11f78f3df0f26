/*
 * Represents a C# module in the workspace model, holding its module type and the name of the
 * assembly it compiles to. Snapshot persistence appends both values after the superclass state,
 * and restoring reads them back in the same order. Source files are found by a recursive child
 * search for CSharpSourceFile. Outgoing workspace dependencies are filtered so that C# assembly
 * targets are left out. Visitors that implement the nested IVisitor interface get a C#-specific
 * callback instead of the generic dispatch.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.UnresolvedWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotSourceFilePath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.List;

public abstract class CSharpModule extends Module
{
    /**
     * Set by the protected constructor or by retrieve; the parent-only constructor leaves it null.
     */
    private CSharpModuleType m_type;
    /**
     * Starts equal to the module name, can be replaced through the setter, and is restored from a
     * snapshot in retrieve.
     */
    private String m_assemblyName;

    /**
     * Leaves the type and assembly name null until retrieve fills them from a snapshot.
     */
    public CSharpModule(NamedElement parent)
    {
        super(parent);
    }

    protected CSharpModule(NamedElement parent, String name, String id, CSharpModuleType type)
    {
        super(parent, name, id);
        m_type = type;
        m_assemblyName = name; //by default same as name.
    }

    @Override
    public final Language getLanguage()
    {
        return CSharpLanguage.INSTANCE;
    }

    public final List<? extends ISnapshotSourceFilePath> getSourceFiles()
    {
        return getChildrenRecursively(CSharpSourceFile.class, new Class[] { ProgrammingElement.class });
    }

    /**
     * The name of the assembly produced when compiling.
     */
    public final String getAssemblyNameOfModule()
    {
        return m_assemblyName;
    }

    public final void setAssemblyNameOfModule(final String assemblyName)
    {
        assert assemblyName != null : "Parameter 'assemblyName' of method 'setAssemblyNameOfModule' must not be null";

        m_assemblyName = assemblyName;
    }

    public final String getImageResourceName()
    {
        // Uses the simple name of the base Module class, so C# modules share the generic module
        // image key.
        return Module.class.getSimpleName();
    }

    public final String getPresentationKind()
    {
        return "C# Module";
    }

    @Override
    public final IModuleType getType()
    {
        return m_type;
    }

    @Override
    protected final boolean includeAsOutgoing(IWorkspaceDependencyElement to)
    {
        // A dependency counts as outgoing only if the superclass accepts it and its target is not
        // a CSharpAssembly.
        if (super.includeAsOutgoing(to) && !(to instanceof CSharpAssembly))
        {
            return true;
        }
        return false;
    }

    public final String getRootDirectoryPathFileTypePresentationKind(boolean lowerCase)
    {
        return lowerCase ? "C# source" : "C# Source";
    }

    public final StructureItem getStructureItem()
    {
        return StructureItem.MODULE;
    }

    /**
     * Matches the target's short name exactly and case-sensitively. Only dependencies already in
     * the outgoing list whose target is resolved are considered.
     */
    public final boolean isReferencedAndResolved(final String name)
    {
        assert name != null : "Parameter 'name' of method 'isReferencedAndResolved' must not be null";
        // Example: a resolved dependency whose target short name is "Core" matches "Core" but not
        // "core", while an unresolved target or a null target is skipped.
        for (final WorkspaceDependency nextDependency : getOutgoingWorkspaceDependencies())
        {
            final IWorkspaceDependencyElement to = nextDependency.getTo();
            if (to != null && !(to instanceof UnresolvedWorkspaceDependencyElement)
                    && to.getUnderlyingObject().getShortName().equals(name))
            {
                return true;
            }
        }
        return false;
    }

    public final RootDirectoryPath createRootDirectoryPath(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        return new CSharpRootDirectoryPath(parent, msp, file);
    }

    public final Class<? extends RootDirectoryPath> getRootDirectoryPathClass()
    {
        return CSharpRootDirectoryPath.class;
    }

    public interface IVisitor
    {
        void visitCSharpModule(CSharpModule module);
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Write order is superclass state, then type standard name, then assembly name; retrieve
        // must read in exactly this order.
        writer.writeString(m_type.getStandardName());
        writer.writeString(m_assemblyName);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Turns the stored standard name back into a module type.
        m_type = CSharpModuleType.fromStandardName(reader.readString());
        m_assemblyName = reader.readString();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // An IVisitor gets visitCSharpModule, and in that case the superclass accept is not
        // called; any other visitor goes through the superclass dispatch.
        if (visitor instanceof CSharpModule.IVisitor)
        {
            ((CSharpModule.IVisitor) visitor).visitCSharpModule(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
