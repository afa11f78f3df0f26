/*
 * Represents one inclusion of a header inside a compilation unit, nesting further fragments for
 * the headers that header includes in turn. Name, presentation, external flag and element all come
 * from the associated header, while the line number records where the include appears. When a
 * fragment is read from a snapshot, it registers itself in its header's fragment list. Discarding
 * a fragment first discards its nested fragments and then unregisters it from the header. Children
 * are the fragment's own children plus proxies for the header's children.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.element.NamedElementProxy;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final public class CompilationUnitFragment extends NamedElementContainer
{
    /**
     * Dereferenced directly by the naming, external, discard and debug methods, so it has to be
     * set before any of them runs.
     */
    private CppHeader m_associatedHeader;
    private int m_lineNumber;

    /**
     * Leaves the header and line number unset. retrieve fills them in from the snapshot.
     */
    public CompilationUnitFragment(NamedElement parent)
    {
        super(parent);
    }

    public CompilationUnitFragment(NamedElement parent, CppHeader associatedHeader, int lineNumber)
    {
        super(parent);
        assert associatedHeader != null : "Parameter 'associated' of method 'CompilationUnitFragment' must not be null";
        m_associatedHeader = associatedHeader;
        m_lineNumber = lineNumber;
    }

    @Override
    public String getImageResourceName()
    {
        return "CppHeaderIncludeFile";
    }

    @Override
    public int getLineNumber()
    {
        return m_lineNumber;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // The header reference is written after the base state and before the line number, and
        // retrieve reads them back in that same order.
        super.store(writer);
        assert m_associatedHeader != null : "m_associatedHeader must not be null";
        writer.write(m_associatedHeader);
        writer.writeInt(m_lineNumber);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_associatedHeader = reader.read(CppHeader.class);
        assert m_associatedHeader != null;
        // CppHeader.store writes no fragment list of its own, so the link from header to fragment
        // is rebuilt from this side on load.
        m_associatedHeader.addFragment(this);
        m_lineNumber = reader.readInt();
    }

    @Override
    public String getName()
    {
        return m_associatedHeader.getName();
    }

    @Override
    public String getShortName()
    {
        return m_associatedHeader.getShortName();
    }

    @Override
    public String getPresentationName(boolean parentIsPresented)
    {
        return m_associatedHeader.getPresentationName(parentIsPresented);
    }

    public CppHeader getAssociatedHeader()
    {
        return m_associatedHeader;
    }

    public void setAssociatedHeader(CppHeader associatedHeader)
    {
        m_associatedHeader = associatedHeader;
    }

    @Override
    public boolean isExternal()
    {
        return m_associatedHeader.isExternal();
    }

    public void discard()
    {
        // Nested fragments go first, so deeper headers lose their fragments before this one.
        // removeFragment may then remove the header once its last fragment is gone.
        discardChildren();
        m_associatedHeader.removeFragment(this);
    }

    public void discardChildren()
    {
        for (final CompilationUnitFragment cuf : getChildren(CompilationUnitFragment.class))
        {
            cuf.discard();
        }
    }

    @Override
    public final List<NamedElement> getAllChildren()
    {
        // Copies the stored children, so the proxies added below don't change the stored list.
        final List<NamedElement> children = new ArrayList<>(super.getChildren());
        if (m_associatedHeader != null)
        {
            for (final NamedElement element : m_associatedHeader.getChildren())
            {
                // Each header child is wrapped in a proxy parented to this fragment, so the same
                // declaration can appear under every place the header is included.
                children.add(new NamedElementProxy(this, element));
            }
            return children;
        }
        return children;
    }

    @Override
    public CppSource getElement()
    {
        return m_associatedHeader;
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append(m_associatedHeader.toString());
        return builder.toString();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that know fragments get the specific callback. Any other visitor falls back to
        // the base handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppCompilationUnitFragment(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppCompilationUnitFragment(CompilationUnitFragment cuf);
    }
}
