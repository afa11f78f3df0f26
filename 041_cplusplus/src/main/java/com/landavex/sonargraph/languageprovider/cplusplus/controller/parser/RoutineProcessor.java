/*
 * Builds the model elements for one EDG routine: either one function-with-body definition or a
 * declaration, plus declarations at other source positions, each placed under the parent found for
 * its position. initElement must run first. It picks the main element, creates the secondary
 * declarations, links every declaration to the definition with a DECLARES dependency, and fills
 * m_declarations and m_declarationPositionMap. processScope and addLambdaBodyRoutine add body
 * metrics into m_definition. processElement later encodes signatures and flags for the definition
 * and each declaration, and runs the logical-operation analysis over the body and the recorded
 * lambda bodies.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.parser;

import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElementType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppFlags;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppFunctionSpec;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppFunctionWithBody;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance per EDG routine; the fields below are filled by initElement and read by the later
 * processing calls.
 */
final class RoutineProcessor extends ElementProcessor
{
    private final EDG.Routine m_edgRoutine;
    /**
     * Insertion order matters: the first declaration added is the one getElement and getParentFor
     * return when there is no definition.
     */
    private final Set<CppFunctionSpec> m_declarations = new LinkedHashSet<>();
    private final List<EDG.Routine> m_lambdaBodies = new ArrayList<>();
    /**
     * Keeps the source position of each declaration so processElement can encode its signature and
     * position mapping against the right location.
     */
    private final Map<CppFunctionSpec, EDG.SourcePosition> m_declarationPositionMap = new HashMap<>();

    /**
     * Stays null when the routine is only declared, or when a friend definition was already
     * created by another instantiation.
     */
    private CppFunctionWithBody m_definition;
    /**
     * Seeded with the declaration's sequence number in initElement and lowered when
     * findSecondaryPositions picks a template position with a smaller sequence number.
     */
    private long m_lowestSeq;

    RoutineProcessor(ICompilationUnitContext context, IElementProcessor parentProcessor, EDG.Routine r)
    {
        super(context, parentProcessor);
        m_edgRoutine = r;
    }

    @Override
    public CppElement getElement()
    {
        // Prefers the definition; otherwise the first declaration, which exists only after
        // initElement returned true, since the iterator throws on an empty set.
        if (m_definition != null)
        {
            return m_definition;
        }
        return m_declarations.iterator().next();
    }

    @Override
    public EDG.CObject getEDGObject()
    {
        return m_edgRoutine;
    }

    private Collection<EDG.SourcePosition> findSecondaryPositions(EDG.SourceCorrespondence sc, EDG.SourcePosition originalPosition)
    {
        // Positions known to the context win; the template fallback below runs only when there are
        // none and the routine is a template function.
        Collection<EDG.SourcePosition> declPositions = getContext().getSecondaryPositions(m_edgRoutine, originalPosition);
        if (declPositions.isEmpty() && m_edgRoutine.isTemplateFunction())
        {
            EDG.Template template = m_edgRoutine.assocTemplate();
            // The fallback applies only to defined routines or those whose template has a
            // definition template.
            if (m_edgRoutine.defined() || (template != null && template.definitionTemplate() != null))
            {
                // Two sources are tried: the source sequence entry, when it is a secondary
                // declaration of this same routine, or else the identifier start of the template's
                // own declaration position.
                EDG.SourceSequenceEntry entry = sc.sourceSequenceEntry();
                if (entry != null)
                {
                    EDG.CObject obj = entry.entity();
                    if (obj instanceof EDG.SrcSeqSecondaryDecl)
                    {
                        EDG.SrcSeqSecondaryDecl decl = (EDG.SrcSeqSecondaryDecl) obj;
                        if (decl.entity().equals(m_edgRoutine))
                        {
                            EDG.SourcePosition sp = decl.declPosition();
                            long seq = sp.seq();
                            // Sequence 0 counts as no position, and a position equal to the
                            // original is skipped so no duplicate declaration appears at the main
                            // position; e.g. original seq 40 and secondary seq 12 yields a
                            // one-entry list and m_lowestSeq becomes 12.
                            if (seq != 0)
                            {
                                if (seq != originalPosition.seq())
                                {
                                    declPositions = new ArrayList<>();
                                    declPositions.add(sp);
                                    if (seq < m_lowestSeq)
                                    {
                                        m_lowestSeq = seq;
                                    }
                                }
                            }
                        }
                    }
                }
                else if (template != null)
                {
                    EDG.SourceCorrespondence tsc = template.sourceCorresp();
                    if (tsc != null)
                    {
                        EDG.DeclPositionSupplement dps = tsc.declPosInfo();
                        if (dps != null)
                        {
                            // Same checks as the branch above, using the template's declaration
                            // supplement instead of the sequence entry.
                            EDG.SourcePosition sp = dps.identifierRange().start();
                            long seq = sp.seq();
                            if (seq != 0)
                            {
                                if (seq != originalPosition.seq())
                                {
                                    declPositions = new ArrayList<>();
                                    declPositions.add(sp);
                                    if (seq < m_lowestSeq)
                                    {
                                        m_lowestSeq = seq;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return declPositions;
    }

    private void mapRoutineElement(CppFunctionSpec element, EDG.SourcePosition originalPosition)
    {
        // Recorded first so later lookups by element, including in processElement, find the
        // position used here.
        m_declarationPositionMap.put(element, originalPosition);
        getContext().mapElement(m_edgRoutine, element);
        getContext().mapElementPosition(element, originalPosition);
        if (m_edgRoutine.isTemplateFunction())
        {
            // Template functions are also mapped from their template and from the original
            // position, so lookups through either resolve to the same element.
            getContext().mapElement(m_edgRoutine.assocTemplate(), element);
            if (originalPosition.seq() != 0)
            {
                getContext().mapElement(originalPosition.getOriginalPosition(), element);
            }
        }
    }

    @Override
    public boolean initElement()
    {
        /*
         * Template functions are only handled via their prototype instantiations.
         */
        if ((!m_edgRoutine.isPrototypeInstantiation()) && (m_edgRoutine.isTemplateFunction()))
        {
            // Returning false creates no element, so getElement and getParentFor must not be used
            // for this routine.
            return false;
        }

        EDG.SourceCorrespondence sc = m_edgRoutine.sourceCorresp();
        EDG.SourcePosition originalPosition = sc.declPosition();

        EDG.Position pos = originalPosition.getPosition();
        CppElement parent = getParentProcessor().getParentFor(pos);
        CppFunctionSpec element = null;
        // Without a parent for the declaration position nothing is created.
        if (parent == null)
        {
            return false;
        }

        // Must be set before findSecondaryPositions, which only ever lowers it.
        m_lowestSeq = originalPosition.seq();
        String name = getElementName(sc);
        Collection<EDG.SourcePosition> declPositions = findSecondaryPositions(sc, originalPosition);
        List<CppFunctionSpec> declarations = new ArrayList<>();

        // Defaulted routines and routines defined in a friend declaration count as definitions
        // even without the defined flag.
        boolean mightBeDefinition = m_edgRoutine.defined() || m_edgRoutine.isDefaulted() || m_edgRoutine.definedInFriendDecl();
        short noTemplateArguments = 0;
        if (m_edgRoutine.isPrototypeInstantiation())
        {
            if (!mightBeDefinition)
            {
                EDG.Template template = m_edgRoutine.assocTemplate();
                if (template != null)
                {
                    // A prototype instantiation without its own body still counts as a definition
                    // when its template has a definition template.
                    mightBeDefinition = template.definitionTemplate() != null;
                }
            }

            /*
             * Append the template arguments to the name of the instantiation.
             */
            TemplateArgumentCollector collector = new TemplateArgumentCollector();
            // Each argument is fed to the collector and counted; the count goes to createRoutine
            // as a short, and the collected text is appended to the name only when there is at
            // least one argument.
            for (EDG.TemplateArg arg = m_edgRoutine.templateArgList(); arg != null; arg = arg.next())
            {
                arg.accept(collector);
                noTemplateArguments++;
            }

            if (noTemplateArguments > 0)
            {
                name += collector.getResult();
            }
        }
        if (mightBeDefinition)
        {
            // A friend defined inside a class template is seen once per instantiation; the
            // registry keyed by position lets only the first visit create the element, and later
            // visits map to it and stop without declarations.
            if (m_edgRoutine.friendDefinedInInstantiation() || m_edgRoutine.definedInFriendDecl())
            {
                CppFunctionWithBody funct = getContext().findFriendDefinedInInstantiation(pos);
                if (funct != null)
                {
                    /*
                     * friend was already visited within another instantiation of a template class
                     */
                    getContext().mapElement(m_edgRoutine, funct);
                    return false;
                }
            }
            // The cast relies on createRoutine returning a function with body when asked for a
            // definition.
            m_definition = (CppFunctionWithBody) getParentProcessor().createRoutine(parent, name, pos.getLineNumber(), true,
                    noTemplateArguments);
            parent.addChild(m_definition);

            if (m_edgRoutine.friendDefinedInInstantiation() || m_edgRoutine.definedInFriendDecl())
            {
                getContext().registerFriendDefinedInInstantiation(pos, m_definition);
                m_definition.addFlag(CppFlags.FRIEND_IN_INSTANTIATION);
            }
            // Body metrics are gathered only for a real body in a non-external definition, and
            // after m_definition is set, because processScope asserts it.
            if (m_edgRoutine.defined() && !m_definition.isExternal())
            {
                EDG.Scope scope = m_edgRoutine.getScope();
                if (scope != null)
                {
                    processScope(scope);
                }
            }
            element = m_definition;
        }
        else
        {
            element = getParentProcessor().createRoutine(parent, name, pos.getLineNumber(), false,
                    noTemplateArguments);
            parent.addChild(element);
            declarations.add(element);
        }
        if (element != null)
        {
            // Both the definition and the plain declaration get the DEFAULTED flag and the full
            // mapping for the main position.
            if (m_edgRoutine.isDefaulted())
            {
                element.addFlag(CppFlags.DEFAULTED);
            }
            mapRoutineElement(element, originalPosition);
        }

        // Each secondary position becomes a declaration, except positions with no parent or
        // positions in the same parent as the definition.
        for (EDG.SourcePosition sp : declPositions)
        {
            EDG.Position declPos = sp.getPosition();
            CppElement declParent = getParentProcessor().getParentFor(declPos);
            if (declParent != null)
            {
                if (m_definition == null || declParent != m_definition.getParent())
                {
                    CppFunctionSpec decl = getParentProcessor().createRoutine(declParent, name,
                            declPos.getLineNumber(), false, noTemplateArguments);
                    declParent.addChild(decl);
                    if (m_edgRoutine.isDefaulted())
                    {
                        decl.addFlag(CppFlags.DEFAULTED);
                    }
                    // A declaration equal to one already listed is added to its parent but not
                    // recorded or mapped a second time.
                    if (!declarations.contains(decl))
                    {
                        declarations.add(decl);
                        m_declarationPositionMap.put(decl, sp);
                        getContext().mapElement(sp.getOriginalPosition(), decl);
                    }
                }
            }
        }

        // Under an external parent, the first listed declaration in that same parent becomes the
        // main element and takes over the main mapping.
        if (parent.isExternal())
        {
            boolean noDefinitionNeeded = false;
            for (CppFunctionSpec decl : declarations)
            {
                if (decl.getParent() == parent)
                {
                    noDefinitionNeeded = true;
                    mapRoutineElement(decl, m_declarationPositionMap.get(decl));
                    element = decl;
                    break;
                }
            }
            if (!noDefinitionNeeded && mightBeDefinition && m_definition == null)
            {
                CppFunctionSpec mainDecl = getParentProcessor().createRoutine(parent, name, pos.getLineNumber(),
                        false, noTemplateArguments);
                if (m_edgRoutine.isDefaulted())
                {
                    mainDecl.addFlag(CppFlags.DEFAULTED);
                }
                parent.addChild(mainDecl);
                element = mainDecl;
                mapRoutineElement(mainDecl, originalPosition);
                declarations.add(0, mainDecl);
            }
        }
        assert element != null;
        // Every declaration gets a DECLARES dependency on the definition at its own line, if one
        // exists; those other than the main element are registered as its secondary declarations
        // with their own positions.
        for (CppFunctionSpec decl : declarations)
        {
            if (m_definition != null)
            {
                decl.addDependency(m_definition, CppDependencyType.DECLARES, decl.getLineNo());
            }
            m_declarations.add(decl);
            if (decl != element)
            {
                getContext().addSecondaryDeclaration(element, decl);
                getContext().mapElementPosition(decl, m_declarationPositionMap.get(decl));
            }
        }
        return true;
    }

    private void processMemberFunction(CppFunctionSpec funct)
    {
        // A plain routine whose type has no this-class is marked STATIC; other special kinds
        // beyond constructors and destructors get the generic special-member flag.
        switch (m_edgRoutine.specialKind())
        {
            case SFK_NONE:
                if (((EDG.TypeRoutine) m_edgRoutine.type()).extraInfo().thisClass() == null)
                {
                    funct.addFlag(CppFlags.STATIC);
                }
                break;
            case SFK_CONSTRUCTOR:
                funct.addFlag(CppFlags.CONSTRUCTOR);
                break;
            case SFK_DESTRUCTOR:
                funct.addFlag(CppFlags.DESTRUCTOR);
                break;
            case SFK_STATIC_CONSTRUCTOR:
                funct.addFlag(CppFlags.CONSTRUCTOR);
                funct.addFlag(CppFlags.STATIC);
                break;
            default:
                funct.addFlag(CppFlags.SPECIAL_MEMBER_FUNCTION);
                break;
        }

        if (m_edgRoutine.isVirtual())
        {
            funct.addFlag(CppFlags.VIRTUAL);
        }
        if (m_edgRoutine.isFinal())
        {
            funct.addFlag(CppFlags.FINAL);
        }
        if (m_edgRoutine.isInline())
        {
            funct.addFlag(CppFlags.INLINE);
        }
        if (m_edgRoutine.isDeleted())
        {
            funct.addFlag(CppFlags.DELETED);
        }
        if (m_edgRoutine.pureVirtual())
        {
            funct.addFlag(CppFlags.PURE_VIRTUAL);
        }

        // Access codes 0, 1 and 2 map to public, protected and private; any other value adds no
        // access flag.
        switch (m_edgRoutine.sourceCorresp().access())
        {
            case 0:
                funct.addFlag(CppFlags.PUBLIC);
                break;
            case 1:
                funct.addFlag(CppFlags.PROTECTED);
                break;
            case 2:
                funct.addFlag(CppFlags.PRIVATE);
                break;
            default:
                break;
        }
    }

    private void processFunction(CppFunctionSpec funct)
    {
        if (m_edgRoutine.isInline())
        {
            funct.addFlag(CppFlags.INLINE);
        }
        // Only a declared static storage class marks a free function STATIC, so internal linkage
        // shows up as a flag.
        if (m_edgRoutine.declaredStorageClass() == EDG.StorageClass.SC_STATIC)
        {
            funct.addFlag(CppFlags.STATIC);
        }
    }

    @Override
    protected void processScope(EDG.Scope scope)
    {
        // Counts and complexities are added to what the definition already holds, while maximum
        // nesting is overwritten.
        ScopeVisitor visitor = new ScopeVisitor();
        scope.accept(visitor);
        assert (m_definition != null);

        m_definition.addToNumberOfStatements(visitor.getStatementCounter());
        m_definition.addToCyclomaticComplexity(visitor.getCyclomaticComplexity());
        m_definition.addToModifiedCyclomaticComplexity(visitor.getModifiedCyclomaticComplexity());
        m_definition.setMaxNesting(visitor.getMaxNesting());
    }

    @Override
    protected void addLambdaBodyRoutine(EDG.Routine lambdaBodyRoutine)
    {
        EDG.Scope lambdaBodyScope = lambdaBodyRoutine.getScope();
        ScopeVisitor visitor = new ScopeVisitor();

        lambdaBodyScope.accept(visitor);

        m_definition.addToNumberOfStatements(visitor.getStatementCounter());
        // One is subtracted from each lambda's complexities, so a lambda whose visitor reports 2
        // adds just 1 to the enclosing definition; this needs m_definition to be set.
        m_definition.addToCyclomaticComplexity(visitor.getCyclomaticComplexity() - 1);
        m_definition.addToModifiedCyclomaticComplexity(visitor.getModifiedCyclomaticComplexity() - 1);
        // Kept so processElement can also run the logical-operation analysis over each lambda
        // body.
        m_lambdaBodies.add(lambdaBodyRoutine);
    }

    private void process(CppFunctionSpec funct, EDG.SourcePosition sp, boolean ignoreSignatureDeps)
    {
        // The encoder gets the element for dependency recording unless signature dependencies are
        // ignored; the callback stores the parameter count as a short in both cases.
        String sig = CppSignatureEncoder.encode(this, m_edgRoutine.type(), getContext(), ignoreSignatureDeps ? null : funct, null, sp,
                numberOfParameters -> funct.setNumberOfParameters(numberOfParameters.shortValue()));
        if (ignoreSignatureDeps)
        {
            // When ignored, the encoded text is discarded and the placeholder signature is stored
            // instead.
            funct.setSignature(CppSignature.UNDEFINED_ROUTINE);
        }
        else
        {
            funct.setSignature(sig);
        }
        // The element type chooses which flag set applies; any other type fails the assertion.
        switch (funct.getType())
        {
            case MEMBER_FUNCTION:
                processMemberFunction(funct);
                break;
            case FUNCTION:
                processFunction(funct);
                break;
            default:
                assert false : "Unexpected element type " + funct.getType().name();
                break;
        }
    }

    @Override
    public void processElement()
    {
        if (m_definition != null)
        {
            EDG.SourcePosition sp = m_edgRoutine.sourceCorresp().declPosition();
            // Friends defined in an instantiation or a friend declaration get the placeholder
            // signature and no signature dependencies, because one element is shared across
            // instantiations.
            process(m_definition, sp, m_edgRoutine.friendDefinedInInstantiation() || m_edgRoutine.definedInFriendDecl());
            if (m_edgRoutine.defined() && !m_definition.isExternal() && m_edgRoutine.memoryRegion() != 0)
            {
                // Logical operation counts from the main body and from every recorded lambda body
                // are summed into the definition.
                int numberOfLogicalOps = CodeAnalyzer.analyze(m_definition, getContext(), this, m_edgRoutine.getScope());
                m_definition.addToLogicalOperations(numberOfLogicalOps);

                for (EDG.Routine lambdaBody : m_lambdaBodies)
                {
                    numberOfLogicalOps = CodeAnalyzer.analyze(m_definition, getContext(), this, lambdaBody.getScope());
                    m_definition.addToLogicalOperations(numberOfLogicalOps);
                }
            }
        }

        // Each declaration is encoded against its own recorded position, so its parameters and
        // signature reflect that location.
        for (CppFunctionSpec decl : m_declarations)
        {
            process(decl, m_declarationPositionMap.get(decl), false);
        }
    }

    @Override
    protected void processStaticVariable(EDG.Variable v)
    {
        // Static variables inside a routine are treated the same as its local variables.
        processLocalVariable(v);
    }

    @Override
    public CppElement getParentFor(EDG.Position pos)
    {
        // Nested elements belong to the definition; without one, exactly one declaration is
        // expected and used.
        if (m_definition != null)
        {
            return m_definition;
        }
        assert m_declarations.size() == 1;
        return m_declarations.iterator().next();
    }
}
