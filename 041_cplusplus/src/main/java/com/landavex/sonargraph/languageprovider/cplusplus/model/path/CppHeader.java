/*
 * Base model for C and C++ header files, linking each header to the compilation-unit fragments
 * through which translation units include it. The fragment list is the central shared state:
 * addFragment and removeFragment maintain it, isIncluded, getIncludedHeaders and
 * getSourcesDependingOnMe read it, and removing the last fragment removes the header itself. A
 * serial number distinguishes headers in their fully qualified name, and a flag set by
 * markAsCPlusPlus chooses between C and C++ file types. Both values go through snapshot store and
 * retrieve in a fixed order.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.file.IFileType;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class CppHeader extends CppSource
{
    public static interface IVisitor extends INamedElementVisitor
    {
        void visitCppHeader(CppHeader header);
    }

    /**
     * Walks include relations upward from a header: each header is expanded through the sources
     * that depend on it at most once thanks to m_visited, which also stops include cycles, while
     * translation units reached are collected in m_result. Source files are appended each time
     * they are reached, so one reached through two headers appears twice.
     */
    private class IncludeDependencyVisitor extends NamedElementVisitor implements IVisitor, CppSourceFile.IVisitor
    {
        private final List<CppSourceFile> m_result = new ArrayList<>();
        private final Set<CppHeader> m_visited = new HashSet<>();

        @Override
        public void visitCppSourceFile(CppSourceFile sourceFile)
        {
            m_result.add(sourceFile);
        }

        @Override
        public void visitCppHeader(CppHeader header)
        {
            if (m_visited.add(header))
            {
                header.getSourcesDependingOnMe().forEach(s -> s.accept(this));
            }
        }
    }

    /**
     * Fragments that include this header; null rather than empty when there are none, which every
     * reader here checks.
     */
    private List<CompilationUnitFragment> m_fragments;

    private boolean m_hasCppElements = false;

    /**
     * Persistence version 20
     */
    private short m_serialNumber = 0;

    protected CppHeader(NamedElement parent)
    {
        super(parent);
    }

    protected CppHeader(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        super(msp, parent, file);
    }

    private static TFile getFile(CppHeader header)
    {
        assert header != null : "Parameter 'header' of method 'getFile' must not be null";
        return header.getFile().getAbsoluteFile();
    }

    /**
     * Stored as a short, so only values in the short range come back unchanged from
     * getSerialNumber.
     */
    public final void setSerialNumber(int serialNumber)
    {
        m_serialNumber = (short) serialNumber;
    }

    public final int getSerialNumber()
    {
        return m_serialNumber;
    }

    /**
     * Takes over the fragments, serial number, children and C++ flag of another header, for
     * example when a header is re-created as a different subclass. The donor's fragment and
     * children lists are set to null so that only the new header owns them, and each fragment and
     * child is re-pointed to the new header.
     */
    protected CppHeader(IModelServiceProvider msp, NamedElement parent, CppHeader header)
    {
        super(msp, parent, getFile(header));
        m_fragments = header.m_fragments;
        m_serialNumber = header.m_serialNumber;

        header.m_fragments = null;

        if (m_fragments != null)
        {
            for (CompilationUnitFragment f : m_fragments)
            {
                assert f.getAssociatedHeader() == header;
                f.setAssociatedHeader(this);
            }
        }

        setModifiableChildrenList(header.getModifiableChildrenList());
        if (getModifiableChildrenList() != null)
        {
            for (NamedElement child : getModifiableChildrenList())
            {
                child.setParent(this);
            }
        }
        header.setModifiableChildrenList(null);
        m_hasCppElements = header.m_hasCppElements;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Example: if the superclass part is "x.h" and the serial number is 2, the result is
        // "(header)x.h" followed by the separator and "2"; a serial number of 0 adds nothing.
        String result = "(header)" + super.getFullyQualifiedNamePart();
        if (m_serialNumber > 0)
        {
            result = result + INNER_NAME_PARTS_SEPARATOR + Short.toString(m_serialNumber);
        }
        return result;
    }

    public void markAsCPlusPlus()
    {
        m_hasCppElements = true;
    }

    @Override
    public IFileType getFileType()
    {
        if (m_hasCppElements)
        {
            return CPlusPlusFileType.CPP_SOURCE;
        }
        return CPlusPlusFileType.C_SOURCE;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeBoolean(m_hasCppElements);
        writer.writeShort(m_serialNumber);
    }

    /**
     * Must read fields in the same order store writes them after the superclass fields.
     */
    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_hasCppElements = reader.readBoolean();
        // Snapshots of versions 6 to 9 hold a count followed by that many ints; they are read and
        // dropped so the following fields line up.
        if (reader.getVersion() >= 6 && reader.getVersion() < 10)
        {
            int size = reader.readInt();
            if (size > 0)
            {
                while (size-- > 0)
                {
                    @SuppressWarnings("unused")
                    int originId = reader.readInt();
                }
            }
        }
        // Older snapshots carry no serial number, so it stays at 0.
        if (reader.getVersion() >= 20)
        {
            m_serialNumber = reader.readShort();
        }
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

    /**
     * Iterates a copy because each fragment's removal can call back into removeFragment and change
     * m_fragments; the assert expects that path to leave the list null.
     */
    @Override
    public void remove()
    {
        if (m_fragments != null)
        {
            /* Clone list to avoid concurrent modification */
            final List<CompilationUnitFragment> fragments = new ArrayList<>(m_fragments);
            for (CompilationUnitFragment fragment : fragments)
            {
                fragment.remove();
            }
            assert m_fragments == null;
        }
        super.remove();
    }

    /**
     * Collects the headers associated with any fragment nested below this header's fragments,
     * skipping this header itself; the set drops duplicates and is empty when the header has no
     * fragments.
     */
    public Collection<CppHeader> getIncludedHeaders()
    {
        final Set<CppHeader> includedHeaders = new HashSet<>();
        if (m_fragments != null)
        {
            for (CompilationUnitFragment fragment : m_fragments)
            {
                for (CompilationUnitFragment child : fragment.getChildrenRecursively(CompilationUnitFragment.class))
                {
                    if (child.getAssociatedHeader() != this)
                    {
                        includedHeaders.add(child.getAssociatedHeader());
                    }
                }
            }
            return includedHeaders;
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

    /**
     * Removing the last fragment drops the list and removes the header, so a header lives only
     * while something includes it.
     */
    public void removeFragment(CompilationUnitFragment fragment)
    {
        if (m_fragments != null)
        {
            m_fragments.remove(fragment);
            if (m_fragments.size() == 0)
            {
                m_fragments = null;
                remove();
            }
        }
    }

    public List<CompilationUnitFragment> getFragments()
    {
        if (m_fragments == null)
        {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(m_fragments);
    }

    /**
     * @return the set of translation units containing source code in this file
     */
    @Override
    public Collection<CppSource> getSourcesDependingOnMe()
    {
        // Each fragment's parent element is the including source; the LinkedHashSet keeps
        // first-seen order and drops repeats.
        final Set<CppSource> result = new LinkedHashSet<>();

        if (m_fragments != null)
        {
            for (CompilationUnitFragment fragment : m_fragments)
            {
                final CppSource sourceFile = (CppSource) fragment.getParent().getElement();
                assert sourceFile != null : "'fragment' must have a SourceFile parent";
                result.add(sourceFile);
            }
            return result;
        }

        return result;
    }

    /**
     * Computes the include dependencies recursively and returns all translation units including this header
     */
    public List<CppSourceFile> getSourceFilesIncludingMe()
    {
        // Accepting the visitor dispatches to visitCppHeader, also for subclasses whose own
        // visitor interfaces the visitor does not implement, which starts the upward walk from
        // this header.
        final IncludeDependencyVisitor visitor = new IncludeDependencyVisitor();
        accept(visitor);
        return visitor.m_result;
    }

    @Override
    public boolean isIncludeFile()
    {
        return true;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppHeader(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
