package com.landavex.sonargraph.languageprovider.cplusplus.controller.classstructunion;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.classstructunion.signature.EncodedSignature;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.classstructunion.signature.EncodedSignaturePrinter;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.classstructunion.signature.TypeEncoder;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDGVisitor;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClass;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnion;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionNamespace;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppStruct;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppStructDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppUnion;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppUnionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.ICacheable;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppInheritsFrom;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppVirtuallyInheritsFrom;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds per-type state that process() fills in and that finish() and findOrCreateNamespace later
 * read, so process() must run first.
 */
final class ClassStructUnionProcessor extends AbstractElementProcessor
{
    private final EDG.TypeClassStructUnion m_typeClass;
    /**
     * Null until process() finds or creates the element; findOrCreateNamespace returns null while
     * it is unset.
     */
    private CppClassStructUnion m_element;
    /**
     * Set either when a definition is created or when the found element is a definition; stays
     * null when the element is only a declaration.
     */
    private CppClassStructUnionDefinition m_definition;
    /**
     * True only when createClassStructUnion built a definition here. A definition found through
     * the cache leaves it false, so finish() adds no base-class dependencies for it.
     */
    private boolean m_hasDefinition;
    /**
     * Primary declaration position; linkSecondaryDeclarations skips every secondary position in
     * the same file as this one.
     */
    private EDG.Position m_position;

    /**
     * Builds the "<...>" name suffix with one entry per visited template argument, in list order.
     * Template parameters become T1, T2 and so on. Their number comes from how many entries are
     * already collected, so a concrete type followed by a parameter yields a parameter named T2,
     * not T1.
     */
    private class TemplateArgCollector extends EDGVisitor
    {
        private final List<String> templateArgs = new ArrayList<>();

        @Override
        public void visitTemplateArg(final EDG.TemplateArg obj)
        {
            // Numbering counts every earlier entry, not just earlier parameters.
            templateArgs.add(String.format("T%d", Integer.valueOf(templateArgs.size() + 1)));
        }

        @Override
        public void visitTemplateArgType(final EDG.TemplateArgType obj)
        {
            final EDG.Type type = obj.type();
            // Template parameters are handed to visitTemplateArg so they get the positional
            // placeholder instead of an encoded type.
            if (type instanceof EDG.TypeTemplateParam)
            {
                visitTemplateArg(obj);
            }
            else
            {
                // Any other type is encoded and printed as signature text.
                final EncodedSignature rawSig = TypeEncoder.encode(obj.type());
                templateArgs.add(EncodedSignaturePrinter.printSignature(rawSig));
            }
        }

        @Override
        public void visitTemplateArgConstant(final EDG.TemplateArgConstant obj)
        {
            // Constants contribute their source name rather than a value.
            templateArgs.add(obj.constant().sourceCorresp().name());
        }

        @Override
        public void visitTemplateArgIntegerValue(final EDG.TemplateArgIntegerValue obj)
        {
            // Integer values appear as decimal text, so an argument of 3 adds "3".
            templateArgs.add(Long.toString(obj.integerValue()));
        }

        /**
         * Joins with commas and no spaces; an empty list would give "<>", but process() only calls
         * this when at least one argument was counted.
         */
        private String buildName()
        {
            return String.format("<%s>", String.join(",", templateArgs));
        }
    }

    ClassStructUnionProcessor(final ProcessorContext context, final ElementProcessor parentProcessor, final EDG.TypeClassStructUnion csu)
    {
        super(context, parentProcessor);
        m_hasDefinition = false;
        m_typeClass = csu;
    }

    @Override
    public NamedElement getElement()
    {
        return m_element;
    }

    @Override
    public EDG.CObject getTypeClass()
    {
        return m_typeClass;
    }

    /**
     * Chooses a member-function definition or declaration by isDefined and registers it; the
     * caller supplies the parent element.
     */
    @Override
    public CppRoutine createRoutine(final NamedElement parent, final String name, final int lineNumber, final boolean isDefined)
    {
        CppRoutine result;
        if (isDefined)
        {
            result = new CppMemberFunction(getModelServiceProvider(), parent, name, lineNumber);
        }
        else
        {
            result = new CppMemberFunctionDeclaration(getModelServiceProvider(), parent, name, lineNumber);
        }
        registerElement(result);
        return result;
    }

    private void processField(final EDG.Field field)
    {
        // Passes this processor as the parent, so the field processor's parent-based calls reach
        // this instance.
        final ElementProcessor processor = getBuilder().createProcessor(this, field);
        processor.process();
    }

    /**
     * Picks the concrete element type by the EDG kind and by isDefinition, adds it to the parent,
     * and when it is a definition records it for finish() and for secondary-declaration linking.
     */
    private CppClassStructUnion createClassStructUnion(final NamedElement parent, final String name, final int lineNumber,
            final short noTemplateArguments, final boolean isDefinition)
    {
        CppClassStructUnion result = null;
        switch (m_typeClass.kind())
        {
        case TK_CLASS:
            if (isDefinition)
            {
                result = new CppClass(getModelServiceProvider(), parent, name, lineNumber, noTemplateArguments);
            }
            else
            {
                result = new CppClassDeclaration(getModelServiceProvider(), parent, name, lineNumber, noTemplateArguments);
            }
            registerElement(result);
            break;

        case TK_STRUCT:
            if (isDefinition)
            {
                result = new CppStruct(getModelServiceProvider(), parent, name, lineNumber, noTemplateArguments);
            }
            else
            {
                result = new CppStructDeclaration(getModelServiceProvider(), parent, name, lineNumber, noTemplateArguments);
            }
            break;

        case TK_UNION:
            if (isDefinition)
            {
                result = new CppUnion(getModelServiceProvider(), parent, name, lineNumber, noTemplateArguments);
            }
            else
            {
                result = new CppUnionDeclaration(getModelServiceProvider(), parent, name, lineNumber, noTemplateArguments);
            }
            break;

        default:
            assert (false) : "Illegal kind of EDG.TypeClassStructUnion object: " + m_typeClass.kind().name();
            break;
        }

        parent.addChild(result);

        // Both fields are set here so that finish() adds base-class dependencies and new secondary
        // declarations get this definition.
        if (isDefinition)
        {
            m_hasDefinition = true;
            m_definition = ((CppClassStructUnionDefinition) result);
        }
        return result;
    }

    @Override
    public void process()
    {
        final EDG.SourceCorrespondence sc = m_typeClass.sourceCorresp();
        final EDG.SourcePosition origSp = sc.declPosition();
        m_position = origSp.getPosition();
        // Namespace comes from the primary declaration position; if it is null nothing is built
        // and m_element stays null.
        final NamedElement myParent = getParentProcessor().findOrCreateNamespace(m_position);
        if (myParent != null)
        {
            final EDG.Template template = m_typeClass.extraInfo().assocTemplate();
            String name = getName(sc);
            final EDG.Scope scope = m_typeClass.extraInfo().assocScope();

            short noTemplateArguments = 0;
            if (template != null)
            {
                final TemplateArgCollector collector = new TemplateArgCollector();

                assert (m_typeClass.isNonrealClass() || m_typeClass.isPrototypeInstantiation() || m_typeClass.isSpecialized());
                // Walks the linked argument list, visiting and counting each entry; for example,
                // "Foo" with two template parameters becomes "Foo<T1,T2>".
                for (EDG.TemplateArg arg = m_typeClass.extraInfo().templateArgList(); arg != null; arg = arg.next())
                {
                    arg.accept(collector);
                    noTemplateArguments++;
                }
                if (noTemplateArguments > 0)
                {
                    name += collector.buildName();
                }
            }

            // An empty name is matched to an earlier child with the same line and the "anonymous-"
            // prefix that the generated names below carry.
            if (name == null || name.length() == 0)
            {
                // Anonymous types are matched by their line number
                for (final CppClassStructUnion csu : myParent.getChildren(CppClassStructUnion.class))
                {
                    if (csu.getLineNumber() == m_position.getLineNumber() && csu.getShortName().startsWith("anonymous-"))
                    {
                        m_element = csu;
                        break;
                    }
                }
            }
            else
            {
                // Without an associated scope the type is treated as a declaration (creation
                // passes scope != null as isDefinition), so the first declaration child with the
                // same name is reused.
                if (scope == null)
                {
                    for (final CppClassStructUnion decl : myParent.getChildren(CppClassStructUnionDeclaration.class))
                    {
                        if (name.equals(decl.getShortName()))
                        {
                            m_element = decl;
                            break;
                        }
                    }
                }
                else
                {
                    // With a scope, the cache is searched by parent, name and line number.
                    m_element = getCache().findCached(myParent, name, m_position.getLineNumber(), CppClassStructUnion.class);
                }
            }

            if (m_element == null)
            {
                if (name == null || name.length() == 0)
                {
                    // "%s-%d" with the "anonymous-" prefix gives, for index 3, "anonymous--3",
                    // which still passes the startsWith check above.
                    name = String.format("%s-%d", "anonymous-", Integer.valueOf(getParentProcessor().nextAnonymousIndex()));
                }
                m_element = createClassStructUnion(myParent, name, m_position.getLineNumber(), noTemplateArguments, (scope != null));
                // Adding the element to the cache lets later processors of the same type find it
                // by name and line instead of creating a duplicate.
                getCache().addCacheable(m_element);
            }

            // A found element can be either kind. Declarations go on the cache's unresolved list
            // so they can later be matched to a definition.
            if (m_element.isDefinition())
            {
                m_definition = (CppClassStructUnionDefinition) m_element;
            }
            else
            {
                final CppClassStructUnionDeclaration declaration = (CppClassStructUnionDeclaration) m_element;
                getCache().addUnresolvedDeclaration(declaration);
            }
            getBuilder().addSourcePosition(m_element, origSp);

            // Secondary declarations are only linked for types that are not specialized
            if (!m_typeClass.isSpecialized())
            {
                // Uses the element's own argument count, which for a reused element may differ
                // from the local count.
                linkSecondaryDeclarations(origSp, name, m_element.getNumberOfTemplateArguments());
            }

            if (template != null)
            {
                getBuilder().associateTemplate(template, m_element);
            }
            getBuilder().associateType(m_typeClass, m_element);

            if (scope != null)
            {
                // Fields are processed before the scope, each through its own processor.
                for (EDG.Field field = m_typeClass.fieldList(); field != null; field = field.next())
                {
                    processField(field);
                }

                processScope(scope);
            }
        }
    }

    /**
     * For each secondary position in another file, finds or creates a declaration with the same
     * name under that file's namespace. It gives the declaration the known definition, or marks a
     * new one unresolved when there is none yet, then records the position and links it to
     * m_element.
     */
    private void linkSecondaryDeclarations(final EDG.SourcePosition origSp, final String name, final short noTemplateArguments)
    {
        final Collection<EDG.SourcePosition> secondaryPositions = getBuilder().getSecondaryPositions(m_typeClass, origSp);
        for (final EDG.SourcePosition sp : secondaryPositions)
        {
            final EDG.Position pos = sp.getPosition();
            if (!pos.getFile().equals(m_position.getFile()))
            {
                final NamedElement myParent = getParentProcessor().findOrCreateNamespace(pos);
                if (myParent != null)
                {
                    CppClassStructUnionDeclaration decl = null;
                    for (final CppClassStructUnionDeclaration candidate : myParent.getChildren(CppClassStructUnionDeclaration.class))
                    {
                        if (name.equals(candidate.getShortName()))
                        {
                            decl = candidate;
                            break;
                        }
                    }

                    if (decl == null)
                    {
                        decl = (CppClassStructUnionDeclaration) createClassStructUnion(myParent, name, pos.getLineNumber(),
                                noTemplateArguments, false);
                        // The new declaration is cached as well, so a later lookup for it can
                        // succeed.
                        getCache().addCacheable((ICacheable) decl);
                        if (m_definition != null)
                        {
                            decl.addDefinition(m_definition);
                        }
                        else
                        {
                            // With no definition known yet, the new declaration waits on the
                            // unresolved list like the primary one.
                            getCache().addUnresolvedDeclaration(decl);
                        }
                    }
                    else
                    {
                        if (m_definition != null)
                        {
                            // An existing declaration only gains the definition and is not added
                            // to the unresolved list again.
                            decl.addDefinition(m_definition);
                        }
                    }
                    getBuilder().addSourcePosition(decl, sp);
                    getBuilder().linkDeclaration(m_element, decl);
                }
            }
        }
    }

    /**
     * Walks the base-class list, and for each direct base that resolves to a model type adds an
     * inherits or virtually-inherits dependency from m_definition. The line is taken from the
     * base's declaration position and the access from its derivation.
     */
    private void addBaseClassDependencies()
    {
        EDG.BaseClass baseClass = m_typeClass.extraInfo().baseClasses();
        while (baseClass != null)
        {
            if (baseClass.direct())
            {
                // A base that does not resolve (null) is skipped without a dependency.
                final CppClassStructUnion baseType = (CppClassStructUnion) getBuilder().resolveType(this, baseClass.type());
                if (baseType != null)
                {
                    final EDG.Position pos = baseClass.declPosition().getPosition();
                    ParserDependency dep;
                    if (baseClass.isVirtual())
                    {
                        dep = new CppVirtuallyInheritsFrom(m_definition, baseType, pos.getLineNumber(), baseClass.derivation().access());
                    }
                    else
                    {
                        dep = new CppInheritsFrom(m_definition, baseType, pos.getLineNumber(), baseClass.derivation().access());
                    }
                    m_definition.addDependency(dep);
                }
            }
            baseClass = baseClass.next();
        }
    }

    @Override
    public void finish()
    {
        if (m_hasDefinition)
        {
            addBaseClassDependencies();
        }
    }

    @Override
    public NamedElement findOrCreateNamespace(final EDG.Position pos)
    {
        final NamedElement myParent = getParentProcessor().findOrCreateNamespace(pos);
        if (myParent != null && m_element != null)
        {
            if (m_element.getParent() == myParent)
            {
                return m_element;
            }

            NamedElement result = myParent.getFirstChild(new ShortNameFilter(m_element.getShortName()),
                    CppClassStructUnionNamespace.class);
            if (result == null)
            {
                result = new CppClassStructUnionNamespace(getModelServiceProvider(), myParent, m_element);
                myParent.addChild(result);
            }
            return result;
        }
        return null;
    }
}
