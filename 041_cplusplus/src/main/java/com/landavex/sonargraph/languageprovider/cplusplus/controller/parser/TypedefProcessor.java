/*
 * Turns one parser typedef into a TYPEDEF model element under whatever element encloses its
 * declaration position, then gives it a signature. initElement runs first: it asks the parent
 * processor for the enclosing element, reuses a same-named typedef child if one exists or creates
 * a new one, and records the position and parser-to-model mapping in the context. It also records
 * copies for secondary declaration positions in other files. processElement relies on initElement
 * having set m_Typedef, and encodes the signature for the primary element and each secondary copy.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.parser;

import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.CObject;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.Position;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.SourceCorrespondence;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.SourcePosition;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.Type;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.TypeTyperef;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElementType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElementWithSignature;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import java.util.Collection;

final class TypedefProcessor extends ElementProcessor
{
    /**
     * Parser object this processor was built for; its source correspondence and type feed both
     * phases.
     */
    private final TypeTyperef m_EDGTypedef;
    /**
     * Model element created by initElement; stays null when an existing typedef was reused or
     * nothing was created.
     */
    private CppElementWithSignature m_Typedef;
    /**
     * Primary declaration position, kept so handleExtraDeclarations can compare files against it.
     */
    private SourcePosition m_Pos;

    public TypedefProcessor(final ICompilationUnitContext context, final IElementProcessor parentProcessor, final TypeTyperef td)
    {
        super(context, parentProcessor);
        m_EDGTypedef = td;
    }

    @Override
    public boolean initElement()
    {
        final SourceCorrespondence sc = m_EDGTypedef.sourceCorresp();
        m_Pos = sc.declPosition();
        final Position pos = m_Pos.getPosition();
        final String name = getElementName(sc);
        // An error name from the parser aborts without creating or mapping anything.
        if (name.equals("<error>"))
        {
            return false;
        }

        boolean created = false;
        // An empty name or a non-positive sequence number skips creation, so the method returns
        // false.
        if (name.length() > 0 && m_Pos.seq() > 0)
        {
            final CppElement myParent = getParentProcessor().getParentFor(pos);
            if (myParent != null)
            {
                // typedefs inside function bodies are ignored
                if (myParent.isFunction())
                {
                    return false;
                }

                // A typedef of the same name already under this parent is reused. Only the parser
                // object gets mapped to it, and false is returned so it is not processed a second
                // time.
                final CppElementWithSignature typedef = myParent.getChildren(CppElementWithSignature.class).stream().filter(e -> e.getName().equals(name) && e.getType() == CppElementType.TYPEDEF).findFirst().orElse(null);
                if (typedef != null)
                {
                    getContext().mapElement(m_EDGTypedef, typedef);
                    return false;
                }

                m_Typedef = new CppElementWithSignature(myParent, CppElementType.TYPEDEF, name, pos.getLineNumber());
                myParent.addChild(m_Typedef);
                m_Typedef.setNamespace(getParentProcessor().getNamespace(), getParentProcessor().isAnonymousNamespace());
                created = true;
                // Position and mapping are recorded before the secondary declarations are handled.
                getContext().mapElementPosition(m_Typedef, m_Pos);
                getContext().mapElement(m_EDGTypedef, m_Typedef);
                handleExtraDeclarations(m_Pos, name);
            }
        }

        return created;
    }

    private void handleExtraDeclarations(final SourcePosition origSp, final String name)
    {
        // Positions in the same file as the primary declaration are skipped, so secondary copies
        // are only made for declarations seen in other files.
        final Collection<SourcePosition> secondaryPositions = getContext().getSecondaryPositions(m_EDGTypedef, origSp);
        for (SourcePosition sp : secondaryPositions)
        {
            final Position pos = sp.getPosition();
            if (pos.getFile().equals(m_Pos.getPosition().getFile()))
            {
                continue;
            }

            final CppElement myParent = getParentProcessor().getParentFor(pos);
            if (myParent != null)
            {

                // Matches a child by name, then keeps only signature elements of type TYPEDEF. If
                // none matches, a fresh typedef is created under that parent.
                CppProgrammingElement secTd = myParent.getChildren(e -> e.getName().equals(name)).stream()
                        .filter(e -> e instanceof CppElementWithSignature)
                        .map(e -> (CppElementWithSignature) e)
                        .filter(e -> e.getType() == CppElementType.TYPEDEF)
                        .findFirst().orElse(null);
                if (secTd == null)
                {
                    secTd = new CppElementWithSignature(myParent, CppElementType.TYPEDEF, name, pos.getLineNumber());
                    myParent.addChild(secTd);
                }
                getContext().mapElementPosition(secTd, sp);
                // Links the copy to the primary typedef, which is how processElement later finds
                // it.
                getContext().addSecondaryDeclaration(m_Typedef, secTd);

            }
        }
    }

    @Override
    public void processElement()
    {
        final Type type = m_EDGTypedef.type();

        // Without a type, no signature is set on the primary or secondary elements.
        if (type == null)
        {
            return;
        }

        final String sig = CppSignatureEncoder.encode(this, type, getContext(), m_Typedef, CppDependencyType.TYPEDEF_TYPE, m_EDGTypedef.sourceCorresp().declPosition());
        m_Typedef.setSignature(sig);

        // Each secondary copy is encoded against its own mapped position rather than the primary
        // one, with the cast relying on handleExtraDeclarations having stored only signature
        // elements.
        for (CppProgrammingElement secTd : getContext().getSecondaryDeclarations(m_Typedef))
        {
            final SourcePosition pos = getContext().getPositionOf(secTd);
            final String secSig = CppSignatureEncoder.encode(this, type, getContext(), secTd, CppDependencyType.TYPEDEF_TYPE, pos);
            ((CppElementWithSignature) secTd).setSignature(secSig);
        }
    }

    @Override
    public CppElement getElement()
    {
        // Returns null unless initElement created a new typedef.
        return m_Typedef;
    }

    @Override
    public CObject getEDGObject()
    {
        return m_EDGTypedef;
    }
}
