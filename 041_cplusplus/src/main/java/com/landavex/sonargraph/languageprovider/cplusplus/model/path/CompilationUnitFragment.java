/*
 * Represents one inclusion of a header at a given line inside a compilation unit tree. The name,
 * short name, presentation name, external flag and element are all taken from the associated
 * header. Only the fully qualified name part adds the line number, so two inclusions of the same
 * header at different lines differ. The header keeps its own record of fragments: retrieve adds
 * this fragment to it, and discard removes this fragment and, through discardChildren, every
 * nested fragment. Store and retrieve write and read the header first and then the line number.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.io.IOException;

public final class CompilationUnitFragment extends NamedElementContainer
{
    private CppHeader m_associatedHeader;
    private int m_lineNumber;

    /**
     * Leaves m_associatedHeader null. Nearly every getter dereferences it, so retrieve or
     * setAssociatedHeader must run before those getters are used.
     */
    public CompilationUnitFragment(final NamedElement parent)
    {
        super(parent);
    }

    /**
     * Unlike retrieve, this constructor does not call addFragment on the header.
     */
    public CompilationUnitFragment(final NamedElement parent, final CppHeader associatedHeader, final int lineNumber)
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

    public int getLineNumber()
    {
        return m_lineNumber;
    }

    @Override
    public boolean isValid()
    {
        // Valid only when both the base element and its header are valid.
        if (super.isValid() && m_associatedHeader.isValid())
        {
            return true;
        }
        return false;
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        assert m_associatedHeader != null : "m_associatedHeader must not be null";
        writer.write(m_associatedHeader);
        writer.writeInt(m_lineNumber);
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_associatedHeader = reader.read(CppHeader.class);
        assert m_associatedHeader != null;
        // Registers with the restored header so that a later discard can remove this fragment from
        // it.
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
    public String getFullyQualifiedNamePart()
    {
        return m_associatedHeader.getFullyQualifiedNamePart() + "-" + m_lineNumber;
    }

    @Override
    public String getPresentationName(final boolean parentIsPresented)
    {
        return m_associatedHeader.getPresentationName(parentIsPresented);
    }

    public CppHeader getAssociatedHeader()
    {
        return m_associatedHeader;
    }

    public void setAssociatedHeader(final CppHeader associated)
    {
        // Does not call removeFragment on the previous header or addFragment on the new one.
        m_associatedHeader = associated;
    }

    @Override
    public boolean isExternal()
    {
        return m_associatedHeader.isExternal();
    }

    @Override
    public void remove()
    {
        // Discarding first takes this fragment and its descendants out of their headers before the
        // base class removes the element.
        discard();
        super.remove();
    }

    public void discard()
    {
        //This fragment is not needed any more
        discardChildren();

        m_associatedHeader.removeFragment(this);
    }

    public void discardChildren()
    {
        // Each child's discard calls discardChildren again, so the whole subtree of
        // CompilationUnitFragment children is deregistered. Children of other types are skipped.
        for (CompilationUnitFragment fragment : getChildren(CompilationUnitFragment.class))
        {
            fragment.discard();
        }
    }

    @Override
    public CppSource getElement()
    {
        // The associated header itself serves as this fragment's element.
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
    public void accept(final INamedElementVisitor visitor)
    {
        // Visitors that implement IVisitor get the fragment-specific callback; any other visitor
        // uses the base class handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppCompilationUnitFragment(this);
        } else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor extends INamedElementVisitor
    {
        void visitCppCompilationUnitFragment(CompilationUnitFragment compilationUnitFragment);
    }
}
