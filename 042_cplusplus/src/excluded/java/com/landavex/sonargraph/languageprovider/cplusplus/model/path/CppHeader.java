/*
 * Base for header files in the C++ model, tracking the compilation-unit fragments through which a
 * header is included. The fragment list is created on the first addFragment and reset to null when
 * the last fragment is removed, and removing the last fragment also removes the header itself. A
 * flag set by markAsCPlusPlus chooses the C++ or C file type and is saved with snapshots. The
 * moving constructor transfers fragments and children from another header, repointing each of them
 * to the new one.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.foundation.file.IFileType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public abstract class CppHeader extends CppSource
{
    /**
     * Null means no fragment includes this header. isIncluded and getFragments treat null and
     * empty alike.
     */
    private List<CompilationUnitFragment> m_fragments;
    /**
     * Starts false, so a header reports the C file type until markAsCPlusPlus is called.
     */
    private boolean m_hasCppElements = false;

    protected CppHeader(NamedElement parent)
    {
        super(parent);
    }

    protected CppHeader(NamedElement parent, TFile file)
    {
        super(parent, file);
    }

    private static TFile getFile(CppHeader header)
    {
        assert header != null : "Parameter 'header' of method 'getFile' must not be null";
        // Computed in a static helper because the value is needed as an argument to the super
        // call, before any instance code can run.
        return header.getFile().getAbsoluteFile();
    }

    public CppHeader(NamedElement parent, CppHeader header)
    {
        super(parent, getFile(header));

        // copy fields from header
        m_fragments = header.m_fragments;
        // Cleared on the source so that only one header holds these fragments.
        header.m_fragments = null;
        if (m_fragments != null)
        {
            for (final CompilationUnitFragment f : m_fragments)
            {
                assert f.getAssociatedHeader() == header;
                // Repointed so that naming and element lookups on each fragment reach the new
                // header.
                f.setAssociatedHeader(this);
            }
        }

        // Move children over from 'header'
        setModifiableChildrenList(header.getModifiableChildrenList());
        if (getModifiableChildrenList() != null)
        {
            for (final NamedElement child : getModifiableChildrenList())
            {
                // Each moved child gets this header as its parent, so parent lookups no longer
                // reach the old header.
                child.setParent(this);
            }
        }
        // The source keeps no children, so both headers never hold the same list.
        header.setModifiableChildrenList(null);
        m_hasCppElements = header.m_hasCppElements;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Prepends a fixed "(header)" marker to the base name part.
        return "(header)" + super.getFullyQualifiedNamePart();
    }

    public void markAsCPlusPlus()
    {
        m_hasCppElements = true;
    }

    @Override
    public IFileType getFileType()
    {
        // For example, a header never marked reports C_SOURCE, whose default extension is ".c".
        return (m_hasCppElements) ? CPlusPlusFileType.CPP_SOURCE : CPlusPlusFileType.C_SOURCE;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Written after the base state, at the same position where retrieve reads it back.
        writer.writeBoolean(m_hasCppElements);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_hasCppElements = reader.readBoolean();
    }

    @Override
    public final String getImageResourceName()
    {
        return "CppHeaderFile";
    }

    public boolean isIncluded()
    {
        if (m_fragments != null && m_fragments.size() > 0)
        {
            return true;
        }
        return false;
    }

    @Override
    public void remove()
    {
        if (m_fragments != null)
        {
            for (final CompilationUnitFragment fragment : m_fragments)
            {
                // Nested fragments are discarded before each fragment itself is removed.
                fragment.discardChildren();
                fragment.remove();
            }
        }
        super.remove();
    }

    public Collection<CppHeader> getIncludedHeaders()
    {
        // The set drops duplicates when several fragments reach the same header.
        final Set<CppHeader> includedHeaders = new HashSet<>();
        if (m_fragments != null)
        {
            for (final CompilationUnitFragment fragment : m_fragments)
            {
                for (final CompilationUnitFragment child : fragment.getChildrenRecursively(CompilationUnitFragment.class))
                {
                    // This header is skipped when it shows up again among its own nested
                    // fragments.
                    if (child.getAssociatedHeader() != this)
                    {
                        includedHeaders.add(child.getAssociatedHeader());
                    }
                }
            }
        }
        return includedHeaders;
    }

    public void addFragment(CompilationUnitFragment fragment)
    {
        if (m_fragments == null)
        {
            m_fragments = new ArrayList<>();
        }
        m_fragments.add(fragment);
    }

    public void removeFragment(CompilationUnitFragment fragment)
    {
        assert m_fragments.contains(fragment);
        m_fragments.remove(fragment);
        // Once the last fragment is gone, the header removes itself, so a header that nothing
        // includes doesn't stay in the model.
        if (m_fragments.size() == 0)
        {
            m_fragments = null;
            remove();
        }
    }

    public List<CompilationUnitFragment> getFragments()
    {
        if (m_fragments == null)
        {
            // Returns an empty list instead of null, and a read-only view otherwise, so callers
            // can't change the list.
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(m_fragments);
    }

    @Override
    public Collection<CppSource> getSourcesdependingOnMe(Predicate<ParserDependency> dependencyFilter)
    {
        // A LinkedHashSet keeps first-seen order while dropping sources reached more than once.
        Set<CppSource> result = new LinkedHashSet<>();
        if (dependencyFilter != null)
        {
            // Collects the sources of incoming dependencies on every programming element under
            // this header, skipping this header and any dependency the filter rejects. A null
            // filter skips this step entirely.
            getChildrenRecursively(ProgrammingElement.class).forEach(pe -> pe.getIncomingDependencies().forEach(dep -> {
                CppSource src = dep.getFrom().getParent(CppSource.class);
                if (src != this)
                {
                    if (dependencyFilter.test(dep))
                    {
                        result.add(src);
                    }
                }
            }));
        }
        if (m_fragments != null)
        {
            for (final CompilationUnitFragment fragment : m_fragments)
            {
                // Every including source is added regardless of the filter. It is taken from the
                // element of the fragment's parent.
                final CppSource sourceFile = (CppSource) fragment.getParent().getElement();
                assert sourceFile != null : "'fragment' must have a SourceFile parent";
                result.add(sourceFile);
            }
        }
        return result;
    }

    @Override
    public boolean isIncludeFile()
    {
        return true;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that know headers get the specific callback. Any other visitor falls back to
        // the base handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppHeader(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppHeader(CppHeader header);
    }
}
