/*
 * Turns one EDG class, struct or union type into a CppStructuredType in the model, then later adds
 * its inheritance and override dependencies. initElement runs first and finds the parent element
 * for the declaration position and builds the name. It skips specializations and types whose
 * declaration is already registered at the same position, creates and maps the element, and adds
 * declaration elements for redeclarations in other files. For a definition it also hands fields
 * and the nested scope to further processors. processElement runs afterwards and acts only if this
 * processor created a definition, while getParentFor lets child processors place members under
 * this element or a proxy of it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.parser;

import com.landavex.sonargraph.foundation.utilities.HashSupport;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElementType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppFlags;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppFunctionSpec;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppFunctionWithBody;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppProgrammingElementProxy;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppStructuredType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

final class ClassStructUnionProcessor extends ElementProcessor
{
    private final EDG.TypeClassStructUnion m_edgClassStructUnion;
    /**
     * Element created at the primary declaration position; stays null when initElement finds no
     * parent or skips the type.
     */
    private CppStructuredType m_element;
    /**
     * The definition element, set by createElement only when isDefinition is true;
     * declaration-only types leave it null.
     */
    private CppStructuredType m_definition;
    /**
     * True once createElement has built a definition here; processElement does nothing otherwise.
     */
    private boolean m_wasCreated = false;
    /**
     * Primary declaration position, used for the anonymous name and to tell redeclarations in
     * other files apart.
     */
    private EDG.Position m_position;

    ClassStructUnionProcessor(final ICompilationUnitContext context, final IElementProcessor parentProcessor, final EDG.TypeClassStructUnion csu)
    {
        super(context, parentProcessor);
        m_edgClassStructUnion = csu;
    }

    @Override
    public CppElement getElement()
    {
        return m_element;
    }

    @Override
    public EDG.CObject getEDGObject()
    {
        return m_edgClassStructUnion;
    }

    /**
     * Member functions with a body become CppFunctionWithBody flagged DEFINITION; the others
     * become a plain CppFunctionSpec flagged DECLARATION.
     */
    @Override
    public CppFunctionSpec createRoutineImp(final CppElement parent, final String name, final int lineNumber, final boolean isDefined,
            final short noTemplateArgs)
    {
        final CppFunctionSpec result;
        if (isDefined)
        {
            result = new CppFunctionWithBody(parent, CppElementType.MEMBER_FUNCTION, name, lineNumber);
            result.addFlag(CppFlags.DEFINITION);
        }
        else
        {
            result = new CppFunctionSpec(parent, CppElementType.MEMBER_FUNCTION, name, lineNumber);
            result.addFlag(CppFlags.DECLARATION);
        }
        return result;
    }

    private void processField(final EDG.Field field)
    {
        // The field processor is queued only if its own initElement succeeds.
        final IElementProcessor processor = getContext().createFieldProcessor(this, field);
        if (processor.initElement())
        {
            getContext().addProcessor(processor);
        }
    }

    private CppStructuredType createElement(final CppElement parent, final String name, final int lineNumber, final short noTemplateArguments,
            final boolean isDefinition)
    {
        CppStructuredType result = null;
        // Each kind gets its own element type and a DEFINITION or DECLARATION flag. Only the class
        // kind marks the header as C++, since the class keyword does not exist in C.
        switch (m_edgClassStructUnion.kind())
        {
            case TK_CLASS:
            {
                result = new CppStructuredType(parent, CppElementType.CLASS, name, lineNumber, noTemplateArguments);
                if (isDefinition)
                {
                    result.addFlag(CppFlags.DEFINITION);
                }
                else
                {
                    result.addFlag(CppFlags.DECLARATION);
                }
                markHeaderAsCPlusPlus(result);
            }
                break;
            case TK_STRUCT:
            {
                result = new CppStructuredType(parent, CppElementType.STRUCT, name, lineNumber, noTemplateArguments);
                if (isDefinition)
                {
                    result.addFlag(CppFlags.DEFINITION);
                }
                else
                {
                    result.addFlag(CppFlags.DECLARATION);
                }
            }
                break;
            case TK_UNION:
            {
                result = new CppStructuredType(parent, CppElementType.UNION, name, lineNumber, noTemplateArguments);
                if (isDefinition)
                {
                    result.addFlag(CppFlags.DEFINITION);
                }
                else
                {
                    result.addFlag(CppFlags.DECLARATION);
                }
            }
                break;
            default:
                assert false : "Illegal kind of EDG.TypeClassStructUnion object: " + m_edgClassStructUnion.kind().name();
        }
        assert result != null;
        // Every element built here, primary or extra declaration, is added to its parent and takes
        // its namespace from the parent processor.
        parent.addChild(result);
        result.setNamespace(getParentProcessor().getNamespace(), getParentProcessor().isAnonymousNamespace());
        // handleExtraDeclarations passes false, so its elements never replace the recorded
        // definition.
        if (isDefinition)
        {
            m_wasCreated = true;
            m_definition = result;
        }
        return result;
    }

    @Override
    public boolean initElement()
    {
        final EDG.SourceCorrespondence sc = m_edgClassStructUnion.sourceCorresp();
        final EDG.SourcePosition origSp = sc.declPosition();
        // Set first, because the anonymous name and handleExtraDeclarations read it.
        m_position = origSp.getPosition();
        final CppElement myParent = getParentProcessor().getParentFor(m_position);
        // Without a parent no element is created, yet true is still returned; processElement then
        // does nothing because m_wasCreated stays false.
        if (myParent != null)
        {
            final EDG.Template template = m_edgClassStructUnion.extraInfo().assocTemplate();
            String name = getElementName(sc);
            final EDG.Scope scope = m_edgClassStructUnion.extraInfo().assocScope();
            short noTemplateArguments = 0;
            // Specializations return false, so no element is made. Otherwise each template
            // argument goes through the collector, and the collected text is appended to the name
            // when there is at least one argument.
            if (template != null)
            {
                if (m_edgClassStructUnion.isSpecialized())
                {
                    // Specializations are ignored
                    return false;
                }
                final TemplateArgumentCollector collector = new TemplateArgumentCollector();
                assert m_edgClassStructUnion.isNonrealClass() || m_edgClassStructUnion.isPrototypeInstantiation()
                        || m_edgClassStructUnion.isSpecialized() || m_edgClassStructUnion.isEmptyClass();
                for (EDG.TemplateArg arg = m_edgClassStructUnion.extraInfo().templateArgList(); arg != null; arg = arg.next())
                {
                    arg.accept(collector);
                    noTemplateArguments++;
                }
                if (noTemplateArguments > 0)
                {
                    name = name + collector.getResult();
                }
            }
            if (name == null || name.length() == 0)
            {
                name = "[anonymous]" + HashSupport.MD5.getHexString(m_position.getFile().fullName() + m_position.getLineNumber() + ":"
                        + m_position.getColumn() + ":" + myParent.getName());
            }

            // A declaration already registered at this exact position, by another processor or by
            // handleExtraDeclarations, means this type is skipped.
            if (getContext().findStructuredTypeDeclaration(m_position) != null)
            {
                return false;
            }

            // A non-null scope means the type has a body and becomes a definition; only body-less
            // declarations are registered by position.
            m_element = createElement(myParent, name, m_position.getLineNumber(), noTemplateArguments, scope != null);
            if (scope == null)
            {
                getContext().registerStructuredTypeDeclaration(m_position, m_element);
            }
            if (m_element.isDefinition())
            {
                m_definition = m_element;
            }
            getContext().mapElementPosition(m_element, origSp);

            if (!m_edgClassStructUnion.isSpecialized())
            {
                handleExtraDeclarations(origSp, name, (short) m_element.getNumberOfTemplateArguments());
            }

            // Both the template and the type are mapped to the element so later lookups of either
            // EDG object find it.
            if (template != null)
            {
                getContext().mapElement(template, m_element);
            }
            getContext().mapElement(m_edgClassStructUnion, m_element);
            // Only definitions carry members; fields get their own processors before the nested
            // scope is processed.
            if (scope != null)
            {
                for (EDG.Field field = m_edgClassStructUnion.fieldList(); field != null; field = field.next())
                {
                    processField(field);
                }
                processScope(scope);
                return true;
            }
        }
        return true;
    }

    /**
     * Redeclarations in the primary file are skipped. Each one in another file with a resolvable
     * parent and no registered declaration gets its own declaration element. That element is
     * registered by position so it is made once and linked to m_element as a secondary
     * declaration. It gets a BY_NAME dependency on the definition only when a non-external
     * definition exists.
     */
    private void handleExtraDeclarations(final EDG.SourcePosition origSp, final String name, final short noTemplateArguments)
    {
        final Collection<EDG.SourcePosition> secondaryPositions = getContext().getSecondaryPositions(m_edgClassStructUnion, origSp);
        for (final EDG.SourcePosition sp : secondaryPositions)
        {
            final EDG.Position pos = sp.getPosition();
            if (!pos.getFile().equals(m_position.getFile()))
            {
                final CppElement myParent = getParentProcessor().getParentFor(pos);
                if (myParent != null)
                {
                    if (getContext().findStructuredTypeDeclaration(pos) == null)
                    {
                        final CppStructuredType decl = createElement(myParent, name, pos.getLineNumber(), noTemplateArguments, false);
                        getContext().registerStructuredTypeDeclaration(pos, decl);
                        if (m_definition != null && !m_definition.isExternal())
                        {
                            decl.addDependency(m_definition, CppDependencyType.BY_NAME, decl.getLineNo());
                        }
                        getContext().mapElementPosition(decl, sp);
                        getContext().addSecondaryDeclaration(m_element, decl);
                    }
                }
            }
        }
    }

    /**
     * Needs m_definition set, which processElement ensures. Only direct bases count, each resolved
     * at this type's declaration position. An edge is added only when the base resolves to a
     * definition, its type chosen by whether the inheritance is virtual.
     */
    private void handleBaseClasses()
    {
        for (EDG.BaseClass baseClass = m_edgClassStructUnion.extraInfo().baseClasses(); baseClass != null; baseClass = baseClass.next())
        {
            if (baseClass.direct() && !m_definition.isExternal())
            {
                final EDG.SourcePosition pos = m_edgClassStructUnion.sourceCorresp().declPosition();
                final CppStructuredType baseType = (CppStructuredType) getContext().mapRawType(this, baseClass.type(), pos, false);
                if (baseType != null)
                {
                    final EDG.Position spos = pos.getPosition();
                    if (baseType.isDefinition())
                    {
                        if (baseClass.isVirtual())
                        {
                            m_definition.addDependency(baseType, CppDependencyType.VIRTUALLY_INHERITS_FROM, spos.getLineNumber());
                        }
                        else
                        {
                            m_definition.addDependency(baseType, CppDependencyType.INHERITS_FROM, spos.getLineNumber());
                        }
                    }
                }
            }
        }
    }

    /** Resolves a type behind zero or more typerefs to its class type; {@code null} for other types. **/
    private static EDG.TypeClassStructUnion getClassType(final EDG.Type type)
    {
        EDG.Type current = type;
        while (current instanceof EDG.TypeTyperef)
        {
            current = ((EDG.TypeTyperef) current).type();
        }
        return current instanceof EDG.TypeClassStructUnion ? (EDG.TypeClassStructUnion) current : null;
    }

    /**
     * Looks only at the direct bases of derived, seeing through typerefs, so an indirect base
     * gives false.
     */
    private static boolean isBaseClassOf(final EDG.TypeClassStructUnion base, final EDG.TypeClassStructUnion derived)
    {
        for (EDG.BaseClass baseClass = derived.extraInfo().baseClasses(); baseClass != null; baseClass = baseClass.next())
        {
            if (base.equals(getClassType(baseClass.type())))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * True when another candidate class derives directly from declaringClass, so a more derived
     * version of the overridden function is also among the candidates.
     */
    private static boolean isOverriddenInDerivedClass(final EDG.TypeClassStructUnion declaringClass,
            final Collection<EDG.TypeClassStructUnion> candidateClasses)
    {
        for (final EDG.TypeClassStructUnion next : candidateClasses)
        {
            if (!next.equals(declaringClass))
            {
                if (isBaseClassOf(declaringClass, next))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An out-of-class definition maps to an element whose parent is not a structured type. In that
     * case its secondary declaration inside a class is returned instead, so override edges join
     * the in-class members; null passes through.
     */
    private CppProgrammingElement mapMemberRoutine(final EDG.Routine routine)
    {
        final CppFunctionSpec element = CodeAnalyzer.mapRoutine(getContext(), routine);
        if (element != null && !(element.getParent() instanceof CppStructuredType))
        {
            final Collection<CppProgrammingElement> secondaries = getContext().getSecondaryDeclarations(element);
            if (secondaries != null)
            {
                for (final CppProgrammingElement next : secondaries)
                {
                    if (next.getParent() instanceof CppStructuredType)
                    {
                        return next;
                    }
                }
            }
        }
        return element;
    }

    private void handleOverrides()
    {
        // Maps each overriding routine of this class to the functions it overrides and the class
        // of the base entry that listed them. Linked maps keep the base-class order, so edges are
        // added in a stable order.
        final Map<EDG.Routine, Map<EDG.Routine, EDG.TypeClassStructUnion>> overridden = new LinkedHashMap<>();
        for (EDG.BaseClass baseClass = m_edgClassStructUnion.extraInfo().baseClasses(); baseClass != null; baseClass = baseClass.next())
        {
            final EDG.TypeClassStructUnion declaringClass = getClassType(baseClass.type());
            if (declaringClass != null)
            {
                if (baseClass instanceof EDG.BaseClassOverridingVirtualFunctions)
                {
                    final EDG.BaseClassOverridingVirtualFunctions withOverrides = (EDG.BaseClassOverridingVirtualFunctions) baseClass;
                    for (EDG.OverridingVirtualFunction next = withOverrides.overridingVirtualFunctions(); next != null; next = next.next())
                    {
                        // Only entries without a baseClass of their own are used, and destructors
                        // never produce override edges.
                        if (next.baseClass() == null)
                        {
                            if (next.overridingFunction().specialKind() != EDG.SpecialFunctionKind.SFK_DESTRUCTOR)
                            {
                                overridden.computeIfAbsent(next.overridingFunction(), k -> new LinkedHashMap<>()).put(next.primaryFunction(),
                                        declaringClass);
                            }
                        }
                    }
                }
            }
        }
        for (final Map.Entry<EDG.Routine, Map<EDG.Routine, EDG.TypeClassStructUnion>> nextEntry : overridden.entrySet())
        {
            final CppProgrammingElement from = mapMemberRoutine(nextEntry.getKey());
            if (from == null)
            {
                continue;
            }

            final Map<EDG.Routine, EDG.TypeClassStructUnion> candidates = nextEntry.getValue();
            for (final Map.Entry<EDG.Routine, EDG.TypeClassStructUnion> nextCandidate : candidates.entrySet())
            {
                // Example: B derives from A, this class C from B, and C::f overrides A::f and
                // B::f. A is a direct base of B, so A::f is skipped and C::f gets an edge only to
                // B::f.
                if (isOverriddenInDerivedClass(nextCandidate.getValue(), candidates.values()))
                {
                    continue;
                }
                final EDG.Routine overriddenRoutine = nextCandidate.getKey();
                final CppProgrammingElement to = mapMemberRoutine(overriddenRoutine);
                if (to != null)
                {
                    // A pure virtual target gives IMPLEMENT, any other gives OVERRIDE, both at the
                    // overriding function's line.
                    from.addDependency(to, overriddenRoutine.pureVirtual() ? CppDependencyType.IMPLEMENT : CppDependencyType.OVERRIDE,
                            from.getLineNo());
                }
            }
        }
    }

    @Override
    public void processElement()
    {
        // m_wasCreated guarantees m_definition is non-null for both handlers; an external
        // definition gets no edges, handleBaseClasses checking that for itself.
        if (m_wasCreated)
        {
            handleBaseClasses();
            if (!m_definition.isExternal())
            {
                handleOverrides();
            }
        }
    }

    @Override
    public CppElement getParentFor(final EDG.Position pos)
    {
        // Members whose position maps to this element's own parent go directly under the element.
        // Under any other parent a proxy with the element's name is reused if present, else
        // created. Returns null when there is no parent or no element.
        final CppElement myParent = getParentProcessor().getParentFor(pos);
        if (myParent != null && m_element != null)
        {
            if (m_element.getParent() == myParent)
            {
                return m_element;
            }
            CppProgrammingElementProxy result = myParent.getFirstChild(e -> e.getName().equals(m_element.getName()),
                    CppProgrammingElementProxy.class);
            if (result == null)
            {
                result = new CppProgrammingElementProxy(myParent, m_element);
                myParent.addChild(result);
            }
            return result;
        }
        return null;
    }
}
