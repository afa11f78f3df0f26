/*
 * Turns one parsed C++ variable into model elements. initElement drops template variables outside
 * a prototype-instantiated class, variables named "<error>" and inline variables whose parent is
 * not a structured type. For each variable it keeps, it creates a primary element under the parent
 * chosen for the declaration position, plus one declaration element for each secondary position
 * that resolves to a different parent. processElement encodes signatures for the definition and
 * every declaration, and analyzes a non-external definition. It relies on the fields initElement
 * fills; called first, it finds no definition and no declarations.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.parser;

import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.CObject;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.Position;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.Scope;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.ScopeAssocType;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.SourceCorrespondence;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.SourcePosition;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.StorageClass;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.Type;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.TypeClassStructUnion;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.Variable;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElementType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElementWithSignature;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppFlags;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppStructuredType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class VariableProcessor extends ElementProcessor
{
    /**
     * The element flagged DEFINITION; it stays null when the primary element is an extern
     * declaration.
     */
    private CppElementWithSignature m_definition;
    /**
     * Smallest sequence number among the primary declaration position and every secondary position
     * that gets its own element.
     */
    private long m_lowestSeq;

    public VariableProcessor(final ICompilationUnitContext context, final IElementProcessor parentProcessor, final Variable edgVariable)
    {
        super(context, parentProcessor);
        m_edgVariable = edgVariable;
        m_definition = null;
    }

    @Override
    public boolean initElement()
    {
        // A template variable is kept only when its enclosing scope is a class type that is a
        // prototype instantiation; returning false drops the variable entirely.
        if (m_edgVariable.isTemplateVariable())
        {
            final Scope parentScope = m_edgVariable.sourceCorresp().parentScope();
            if (!(parentScope instanceof ScopeAssocType))
            {
                return false;
            }
            final ScopeAssocType typeScope = (ScopeAssocType) parentScope;
            final Type type = typeScope.assocType();
            assert (type instanceof TypeClassStructUnion);
            final TypeClassStructUnion cls = (TypeClassStructUnion) type;
            if (!cls.isPrototypeInstantiation())
            {
                return false;
            }
        }

        final SourceCorrespondence sourceCorrespondence = m_edgVariable.sourceCorresp();
        final String name = getElementName(sourceCorrespondence);
        // A variable named "<error>" gets no element at all.
        if (name.equals("<error>"))
        {
            return false;
        }
        final SourcePosition declPosition = sourceCorrespondence.declPosition();
        // Starting value for the minimum; the secondary-position loop can only lower it.
        m_lowestSeq = declPosition.seq();

        final Collection<SourcePosition> positions = getContext().getSecondaryPositions(m_edgVariable, declPosition);
        final Position pos = declPosition.getPosition();
        final CppElement parent = getParentProcessor().getParentFor(pos);
        final int accessSpecifier = sourceCorrespondence.access();
        final StorageClass storageClass = m_edgVariable.storageClass();

        // Inline variables are modeled only when their parent is a structured type; elsewhere they
        // are dropped.
        if (m_edgVariable.isInline() && !(parent instanceof CppStructuredType))
        {
            //handle inline for structure only
            return false;
        }

        final CppElementWithSignature element = new CppElementWithSignature(parent, CppElementType.VAR, name, pos.getLineNumber());
        element.setNamespace(getParentProcessor().getNamespace(), getParentProcessor().isAnonymousNamespace());

        // Only extern variables that are not member constants become declarations. Everything else
        // becomes the definition, including extern member constants. The declaration is added to
        // the list first, so getElement returns it.
        if (storageClass == StorageClass.SC_EXTERN && !m_edgVariable.isMemberConstant())
        {
            element.addFlag(CppFlags.DECLARATION);
            m_declarations.add(element);
        }
        else
        {
            m_definition = element;
            m_definition.addFlag(CppFlags.DEFINITION);
        }

        parent.addChild(element);

        // Access codes 0, 1 and 2 map to public, protected and private; any other value adds no
        // access flag.
        switch (accessSpecifier)
        {
        case 0:
            element.addFlag(CppFlags.PUBLIC);
            break;
        case 1:
            element.addFlag(CppFlags.PROTECTED);
            break;
        case 2:
            element.addFlag(CppFlags.PRIVATE);
            break;
        default:
            break;
        }
        m_declarationPositionMap.put(element, declPosition);
        getContext().mapElement(m_edgVariable, element);
        getContext().mapElementPosition(element, declPosition);

        for (final SourcePosition sp : positions)
        {
            final Position secondaryPos = sp.getPosition();
            final CppElement secondaryParent = getParentProcessor().getParentFor(secondaryPos);
            // Parents are compared by identity, so a secondary position under the primary parent
            // adds no duplicate element and does not lower m_lowestSeq.
            if (secondaryParent == parent)
            {
                // ignore positions that map to the same parent
                continue;
            }

            final long seq = sp.seq();
            if (seq < m_lowestSeq)
            {
                m_lowestSeq = seq;
            }

            final CppElementWithSignature decl = new CppElementWithSignature(secondaryParent, CppElementType.VAR, name, secondaryPos
                    .getLineNumber());
            decl.addFlag(CppFlags.DECLARATION);
            secondaryParent.addChild(decl);

            switch (accessSpecifier)
            {
            case 0:
                decl.addFlag(CppFlags.PUBLIC);
                break;
            case 1:
                decl.addFlag(CppFlags.PROTECTED);
                break;
            case 2:
                decl.addFlag(CppFlags.PRIVATE);
                break;
            default:
                break;
            }

            m_declarations.add(decl);
            m_declarationPositionMap.put(decl, sp);
            // Links each secondary declaration to the primary element in the shared context.
            getContext().addSecondaryDeclaration(element, decl);
            getContext().mapElementPosition(decl, sp);
        }

        // Every declaration, primary or secondary, points to the definition with the primary
        // declaration's line number. Without a definition no DECLARES edges are added, yet the
        // variable is still kept.
        if (m_definition != null)
        {
            for (final CppElementWithSignature decl : m_declarations)
            {
                decl.addDependency(m_definition, CppDependencyType.DECLARES, pos.getLineNumber());
            }
            return true;
        }
        return true;
    }

    @Override
    public void processElement()
    {
        if (m_definition != null)
        {
            // The definition's signature comes from the variable's type, with VARIABLE_TYPE as the
            // dependency type and the primary declaration position.
            final String sig = CppSignatureEncoder.encode(this, m_edgVariable.type(), getContext(), m_definition,
                    CppDependencyType.VARIABLE_TYPE, m_edgVariable.sourceCorresp().declPosition());
            m_definition.setSignature(sig);

            // Code analysis runs only for definitions not marked external; declarations are never
            // analyzed.
            if (!m_definition.isExternal())
            {
                CodeAnalyzer.analyze(m_definition, getContext(), this, m_edgVariable);
            }
        }

        for (final CppElementWithSignature declarationElement : m_declarations)
        {
            final String sig = CppSignatureEncoder.encode(this, m_edgVariable.type(), getContext(), declarationElement,
                    CppDependencyType.VARIABLE_TYPE, m_declarationPositionMap.get(declarationElement));
            declarationElement.setSignature(sig);
        }
    }

    @Override
    public CppElement getElement()
    {
        // A declaration wins over the definition. For an extern variable this is the primary
        // element; for a definition with secondary declarations it is the first secondary
        // declaration.
        if (m_declarations.size() > 0)
        {
            return m_declarations.get(0);
        }
        return m_definition;
    }

    @Override
    public CObject getEDGObject()
    {
        return m_edgVariable;
    }

    private final Variable m_edgVariable;
    /**
     * Declaration elements in creation order: the extern primary comes first, if present, then the
     * secondary ones.
     */
    private final List<CppElementWithSignature> m_declarations = new ArrayList<>();
    /**
     * Position used when encoding each declaration's signature.
     */
    private final Map<CppElementWithSignature, SourcePosition> m_declarationPositionMap = new HashMap<>();
}
