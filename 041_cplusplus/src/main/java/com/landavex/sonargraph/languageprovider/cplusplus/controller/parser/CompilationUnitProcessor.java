/*
 * Builds the model of one C++ compilation unit from the EDG front-end tree and acts as the shared
 * context that every element processor reads and writes. The constructor creates the root unit
 * with the main source file and reads system include directories from the options; headers are
 * added later as further children of the same root. Processors record here how EDG objects map to
 * model elements and where each element sits, and they register enum constants, fields, secondary
 * declarations, friend functions and type declarations in lookup tables. Processors queued through
 * addProcessor before parsingFinished are then run in insertion order, and a failure is logged per
 * processor. The lookups mapRawType and selectDependencyTargetForPosition compare sequence numbers
 * of positions to pick the declaration a usage should point to.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.parser;

import com.landavex.sonargraph.foundation.collections.MultipleValueMap;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.CObject;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.Field;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.NamespaceAssocScope;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.Position;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.Routine;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.Scope;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.ScopeAssocType;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.SourceCorrespondence;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.SourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.SourcePosition;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.SourceSequenceEntry;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.SrcSeqSecondaryDecl;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.Template;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.Type;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.TypeClassStructUnion;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.TypeInteger;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.TypeTemplateParam;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.TypeTyperef;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.Variable;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDGVisitor;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppCompilationUnit;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElementType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppFlags;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppFunctionWithBody;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppSourceFileElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppStructuredType;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance covers only the source file passed to its constructor, plus the headers added
 * while that file is parsed.
 */
public final class CompilationUnitProcessor implements ICompilationUnitContext
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CompilationUnitProcessor.class);

    /**
     * The main source file and every header created by addHeader are added as children of this
     * root.
     */
    private final CppCompilationUnit m_root;
    private final CppSourceFileElement m_sourceFile;
    private final List<IElementProcessor> m_processors = new ArrayList<>();
    /**
     * Keyed by EDG tree objects; written by mapElement and read by getElement and the other
     * lookups.
     */
    private final Map<Object, CppProgrammingElement> m_elementMap = new THashMap<>();
    /**
     * Positions are needed for every element that can become a candidate in
     * selectDependencyTargetForPosition or mapRawType, since both read sequence numbers from here.
     */
    private final Map<CppProgrammingElement, SourcePosition> m_elementToPositionMap = new THashMap<>();
    /**
     * Several enums can define the same value, so one value may hold many constants; getConstant
     * tells them apart by parent.
     */
    private final MultipleValueMap<Integer, CppProgrammingElement> m_constantMap = new MultipleValueMap<>();
    /**
     * Maps a primary declaration to its redeclarations; dependency targets are chosen among these
     * by position.
     */
    private final MultipleValueMap<CppProgrammingElement, CppProgrammingElement> m_secondaries = new MultipleValueMap<>();
    /**
     * Template classes are keyed by their associated template rather than the class, so all
     * positions of one template share a key.
     */
    private final MultipleValueMap<CObject, SourcePosition> m_secondaryPositionCache = new MultipleValueMap<>();
    /**
     * Name-based fallback for classes that getElement cannot find by their EDG object.
     */
    private final MultipleValueMap<String, CppProgrammingElement> m_structuredTypeMap = new MultipleValueMap<>();
    /**
     * Name-based fallback for mapField, disambiguated there by line and file.
     */
    private final MultipleValueMap<String, CppProgrammingElement> m_fields = new MultipleValueMap<>();
    private final SourceFileProcessor m_sourceProcessor;
    /**
     * Filled only from "--sys_include=" options and read by isExternal.
     */
    private final List<TFile> m_sysIncludes = new ArrayList<>();

    //Friend functions defined in instantiated template classes, keyed by their position
    private final Map<Position, CppFunctionWithBody> m_friendsDefinedInInstantiation = new THashMap<>();
    /**
     * Structured types keyed by the position of their declaration.
     */
    private final Map<Position, CppStructuredType> m_typeDeclarations = new THashMap<>();
    /**
     * Set once parsingFinished begins; from then on addProcessor drops new processors.
     */
    private boolean m_parsingFinished = false;

    /**
     * Example: the option "--sys_include= /usr/include " loses its 14-character prefix and
     * surrounding blanks, adding the directory /usr/include; options with any other prefix are
     * ignored.
     */
    public CompilationUnitProcessor(TFile sourceFile, List<String> options)
    {
        m_root = new CppCompilationUnit();
        m_sourceFile = new CppSourceFileElement(m_root, sourceFile.getNormalizedAbsolutePath(), false, false);
        m_root.addChild(m_sourceFile);
        // Created only after the main file is attached to the root, so the processor works on a
        // fully linked source element.
        m_sourceProcessor = new SourceFileProcessor(this, m_sourceFile);
        options.stream().filter(o -> o.startsWith("--sys_include=")).map(o -> o.substring(14).trim()).map(o -> new TFile(o)).forEach(f -> m_sysIncludes.add(f));
    }

    CppCompilationUnit getRoot()
    {
        return m_root;
    }

    @Override
    public void registerField(CppProgrammingElement field)
    {
        assert field != null : "Parameter 'field' of method 'registerField' must not be null";

        // Fields with the same name from different classes accumulate under one key rather than
        // replacing each other.
        m_fields.put(field.getName(), field);
    }

    /**
     * Check for "--sys_include" system includes.
     * 
     * @param file to check
     * @return true if file is in one of the includes directories
     */
    @Override
    public boolean isExternal(File file)
    {
        // With no "--sys_include=" options the stream is empty and every file counts as internal.
        return m_sysIncludes.stream().anyMatch(dir -> dir.isParentOf(file));
    }

    @Override
    public CppSourceFileElement addHeader(TFile file, boolean isExternal)
    {
        // Headers keep the path as given, while the main file uses its normalized absolute path;
        // each call adds a new child without checking for an existing one.
        final CppSourceFileElement header = new CppSourceFileElement(m_root, file.getPath(), isExternal, true);
        m_root.addChild(header);
        return header;
    }

    @Override
    public void initSecondaryPositionCache(SourceSequenceEntry entry)
    {
        // Walks the linked source sequence to its end, caching positions of secondary declarations
        // only for routines, classes, variables, typerefs and integer types; other entries are
        // passed over.
        while (entry != null)
        {
            final CObject entity = entry.entity();
            if (entity instanceof SrcSeqSecondaryDecl)
            {
                final SrcSeqSecondaryDecl decl = (SrcSeqSecondaryDecl) entity;
                final CObject obj = decl.entity();
                if (obj instanceof Routine || obj instanceof TypeClassStructUnion || obj instanceof Variable || obj instanceof TypeTyperef || obj instanceof TypeInteger)
                {
                    final SourcePosition pos = decl.declPosition();
                    // Entries whose sequence number is 0 are left out of the cache.
                    if (pos.seq() != 0)
                    {
                        if (obj instanceof TypeClassStructUnion)
                        {
                            final TypeClassStructUnion cls = (TypeClassStructUnion) obj;
                            if (cls.isTemplateClass())
                            {
                                // Keying by the template matches the same redirection in
                                // getSecondaryPositions, so lookups for any instantiation find
                                // these positions.
                                m_secondaryPositionCache.put(cls.extraInfo().assocTemplate(), pos);
                            }
                            else
                            {
                                m_secondaryPositionCache.put(obj, pos);
                            }
                        }
                        else
                        {
                            m_secondaryPositionCache.put(obj, pos);
                        }
                    }
                }
            }

            entry = entry.next();
        }
    }

    @Override
    public void addEnumConstant(int value, CppProgrammingElement constant)
    {
        assert constant != null : "Parameter 'constant' of method 'addEnumConstant' must not be null";
        assert constant.getType() == CppElementType.CONSTANT;
        m_constantMap.put(value, constant);
    }

    @Override
    public CppProgrammingElement getConstant(CppProgrammingElement enumType, int value)
    {
        assert enumType != null : "Parameter 'enumType' of method 'getConstant' must not be null";
        assert enumType.getType() == CppElementType.ENUM;

        // Example: if enums A and B both define a constant with value 1, both sit under key 1 and
        // the parent filter returns the one whose parent is enumType, or null when that enum has
        // none.
        return m_constantMap.get(value).stream().filter(c -> c.getParent() == enumType).findFirst().orElse(null);
    }

    @Override
    public Collection<SourcePosition> getSecondaryPositions(CObject element, SourcePosition originalPosition)
    {
        CObject key = element;
        if (key instanceof TypeClassStructUnion)
        {
            final TypeClassStructUnion cls = (TypeClassStructUnion) key;

            // Applies the same template redirection used when the cache was filled, otherwise
            // template positions would never be found.
            if (cls.isTemplateClass())
            {
                key = cls.extraInfo().assocTemplate();
            }
        }
        Collection<SourcePosition> result = m_secondaryPositionCache.get(key);

        // Drops the one cached position whose sequence number equals the caller's own, so the
        // declaration being processed is not reported as its own secondary.
        for (final SourcePosition sp : result)
        {
            if (sp.seq() == originalPosition.seq())
            {
                // Copies before removing so the cached collection stays intact for later calls;
                // the loop stops after the first match, so only one position is dropped.
                result = new ArrayList<>(result);
                result.remove(sp);
                break;
            }
        }
        return result;
    }

    @Override
    public CppSourceFileElement getSourceFile()
    {
        return m_sourceFile;
    }

    /**
     * Entry point for walking the EDG tree of the main source file.
     */
    public EDGVisitor getRootVisitor()
    {
        return m_sourceProcessor.getVisitor();
    }

    /**
     * Chooses which of a target's declarations a usage at sp refers to; with no secondaries the
     * target is returned as is, while a missing position or file yields null.
     */
    @Override
    public CppProgrammingElement selectDependencyTargetForPosition(CppSourceFileElement unused, CppProgrammingElement target, SourcePosition sp)
    {
        final Collection<CppProgrammingElement> secondaryDeclarations = m_secondaries.get(target);
        if (secondaryDeclarations.isEmpty())
        {
            return target;
        }

        if (sp == null)
        {
            return null;
        }
        Position pos = sp.getPosition();
        SourceFile usageFile = pos.getFile();
        if (usageFile == null)
        {
            return null;
        }

        final long usageSequenceNumber = sp.seq();

        final List<CppProgrammingElement> candidates = new ArrayList<>(secondaryDeclarations);

        // The target itself joins the candidates when it is internal, is a declaration, or is a
        // definition of a structured type; otherwise only its secondaries compete.
        if (!target.isExternal() || target.isDefinition() && target.getType().isStructuredType() || target.isDeclaration())
        {
            candidates.add(target);
        }
        else
        {
            assert candidates.size() > 0;
        }

        CppProgrammingElement match = null;
        long matchSeq = 0;
        // Example: a usage at sequence 50 in file A with declarations at 20 in B, 40 in C and 70
        // in D skips 70, as it comes later in another file, and keeps 40 as the latest earlier
        // declaration.
        for (final CppProgrammingElement pe : candidates)
        {
            final SourcePosition p = m_elementToPositionMap.get(pe);
            // Every candidate must already have a position from mapElementPosition, as p.seq()
            // below is called unconditionally.
            assert p != null;

            final long cs = p.seq();
            final boolean isDefinition = pe.hasFlag(CppFlags.DEFINITION);
            final boolean sameFile = p.getPosition().getFile().equals(usageFile);

            // Candidates in the usage file are kept even when they come after the usage.
            if (cs > usageSequenceNumber && !sameFile)
            {
                continue;
            }

            if (isDefinition)
            {
                // A definition in the usage file wins at once; a definition in another file is
                // never chosen by this loop.
                if (sameFile)
                {
                    return pe;
                }
            }
            else if (match == null || cs > matchSeq)
            {
                match = pe;
                matchSeq = cs;
            }
        }

        // When every candidate was skipped, the original target is returned.
        if (match == null)
        {
            match = target;
        }

        return match;
    }

    @Override
    public void mapElementPosition(CppProgrammingElement element, EDG.SourcePosition pos)
    {
        assert element != null : "element must not be null";
        assert pos != null : "pos must not be null";
        // A second call for the same element replaces the earlier position.
        m_elementToPositionMap.put(element, pos);
    }

    @Override
    public EDG.SourcePosition getPositionOf(CppProgrammingElement element)
    {
        return m_elementToPositionMap.get(element);
    }

    @Override
    public void mapElement(Object obj, CppProgrammingElement element)
    {
        //the same object may be mapped more than once; the first mapping is kept
        if (obj != null && !m_elementMap.containsKey(obj))
        {
            m_elementMap.put(obj, element);
            // Classes with an empty name are not indexed by name, so getElement's name fallback
            // cannot return them.
            if (obj instanceof TypeClassStructUnion && element.getName().length() > 0)
            {
                m_structuredTypeMap.put(element.getName(), element);
            }
        }
    }

    @Override
    public CppProgrammingElement getElement(Object obj)
    {
        CppProgrammingElement result = m_elementMap.get(obj);

        if (result == null && obj instanceof TypeClassStructUnion)
        {
            final TypeClassStructUnion edgClass = (TypeClassStructUnion) obj;
            final String name = edgClass.sourceCorresp().name();

            // Template classes get no name fallback, as different instantiations would share a
            // name.
            if (!edgClass.isTemplateClass())
            {
                // Returns the first element registered under this name when several classes share
                // it.
                result = m_structuredTypeMap.getFirstValue(name);
            }
        }

        return result;
    }

    @Override
    public CppProgrammingElement mapRawType(IElementProcessor proc, EDG.Type rawType, EDG.SourcePosition pos, boolean isRefType)
    {
        CppProgrammingElement type = getElement(rawType);

        if (type == null)
        {
            if (rawType instanceof TypeTemplateParam)
            {
                // Template parameters have no model element and yield null without logging.
                return null;
            }

            if (rawType instanceof TypeClassStructUnion)
            {
                final TypeClassStructUnion csu = (TypeClassStructUnion) rawType;
                final Template template = csu.extraInfo().assocTemplate();
                if (template != null)
                {
                    type = getElement(template);
                }
            }
            else
            {
                // For non-class types nested in an instantiated template class, the element is
                // found among the children of the template's class element by name and declaration
                // line.
                final Scope scope = rawType.sourceCorresp().parentScope();
                if (scope instanceof ScopeAssocType)
                {
                    final ScopeAssocType parentScope = (ScopeAssocType) scope;
                    final Type parentType = parentScope.assocType();
                    assert parentType instanceof TypeClassStructUnion;
                    final TypeClassStructUnion csu = (TypeClassStructUnion) parentType;
                    assert csu.isTemplateClass() && !csu.isPrototypeInstantiation();

                    final Template template = csu.extraInfo().assocTemplate();
                    final CppProgrammingElement cppClass = getElement(template);
                    assert cppClass != null && cppClass.getType().isStructuredType();

                    final SourceCorrespondence sc = rawType.sourceCorresp();
                    final String name = sc.name();
                    final Position declPos = sc.declPosition().getPosition();

                    type = cppClass.getChildren(c -> c instanceof CppProgrammingElement && c.getName().equals(name)).stream()
                            .map(e -> (CppProgrammingElement) e).filter(e -> e.getLineNo() == declPos.getLineNumber()).findFirst().orElse(null);
                }
            }
            //we need to get the implicit/missing declarations done
            if (type == null && rawType instanceof TypeClassStructUnion && !((TypeClassStructUnion) rawType).proxyClass())
            {
                type = handleImplicitTypeDeclarations(proc, (TypeClassStructUnion) rawType);
            }
        }

        // Typerefs without their own element are resolved through the types they alias, one level
        // per pass; each recursive call applies its own position selection.
        while (type == null && rawType instanceof TypeTyperef)
        {
            rawType = ((TypeTyperef) rawType).type();
            type = mapRawType(proc, rawType, pos, false);
        }

        if (type == null)
        {
            // Unnamed types that cannot be mapped return null without a log entry.
            if (rawType.sourceCorresp().name() != null)
            {
                final SourceFile logFile = pos.getPosition().getFile();
                LOGGER.error(String.format("Cannot map element '%s' in file '%s': %d", rawType.sourceCorresp().name(), logFile != null ? logFile.fullName() : null,
                        pos.getPosition().getLineNumber()));
            }
            return null;
        }

        final SourcePosition sp = m_elementToPositionMap.get(type);
        final SourceFile usageFile = pos.getPosition().getFile();

        // Without a usage file or a stored position no narrowing is possible, so the element is
        // returned as is.
        if (usageFile == null || sp == null)
        {
            return type;
        }

        final long usageSeq = pos.seq();
        long bestSeq = sp.seq();

        // A definition placed before the usage, or any element in the usage file, is taken
        // directly without looking at secondaries.
        if (type.isDefinition() && bestSeq < usageSeq)
        {
            return type;
        }
        else if (sp.getPosition().getFile().equals(usageFile))
        {
            //no need to check for secondary declarations in same file
            return type;
        }

        // Example: with a usage at 30, the primary at 45 in another file and secondaries at 10, 25
        // and 40, bestSeq resets to 0, 10 and then 25 are taken, 40 is rejected, and 25 is
        // returned; if no secondary qualifies, the primary is returned.
        if (bestSeq > usageSeq)
        {
            bestSeq = 0;
        }

        for (final CppProgrammingElement decl : m_secondaries.get(type))
        {
            final long declSeq = m_elementToPositionMap.get(decl).seq();

            if (declSeq <= usageSeq && declSeq > bestSeq)
            {
                bestSeq = declSeq;
                type = decl;
            }
        }
        return type;
    }

    /**
     * Resolves a class that was never mapped by looking it up under the parent element for its
     * declaration position, reusing a child of the same name or else creating and initialising a
     * new class processor; returns null when no parent is found.
     */
    private CppProgrammingElement handleImplicitTypeDeclarations(IElementProcessor parentProc, TypeClassStructUnion rawType)
    {
        assert rawType != null : "Parameter 'rawType' of method 'handleImplicitTypeDeclarations' must not be null";

        final String name = rawType.sourceCorresp().name();

        CppProgrammingElement result = null;

        final Position pos = rawType.sourceCorresp().declPosition().getPosition();
        final CppElement parent = parentProc.getParentFor(pos);
        if (parent != null)
        {
            result = parent.getFirstChild(element -> element.getName().equals(name), CppProgrammingElement.class);

            if (result == null)
            {
                final IElementProcessor proc = createClassStructUnionProcessor(parentProc, rawType);
                // Only initElement is called here, which is enough to obtain the element returned
                // below.
                proc.initElement();
                result = (CppProgrammingElement) proc.getElement();
            }
        }

        return result;
    }

    @Override
    public final CppProgrammingElement mapField(Field field, IElementProcessor proc)
    {
        // A null field maps to null without logging.
        if (field == null)
        {
            return null;
        }
        CppProgrammingElement element = getElement(field);

        // Only named fields use the name fallback; unnamed unmapped fields return null silently.
        if (element == null && field.sourceCorresp().name() != null)
        {
            final SourceCorrespondence sc = field.sourceCorresp();
            final Position pos = sc.declPosition().getPosition();
            final Collection<CppProgrammingElement> fields = m_fields.get(sc.name());

            // A field matches when it has the same declaration line and its enclosing source
            // element's name equals the full name of the declaration file.
            element = fields.stream()
                    .filter(f -> f.getLineNo() == pos.getLineNumber()
                            && (f.getParent(CppSourceFileElement.class)).getName().equals(pos.getFile().fullName()))
                    .findFirst().orElse(null);

            if (element == null)
            {
                LOGGER.error(String.format("Cannot map field '%s'  (%s)", sc.name(), pos.toString()));
            }
        }

        return element;
    }

    @Override
    public void addSecondaryDeclaration(CppProgrammingElement primary, CppProgrammingElement secondary)
    {
        // Adding the same secondary twice for one primary keeps a single entry.
        m_secondaries.putIfNotPresent(primary, secondary);
    }

    @Override
    public Collection<CppProgrammingElement> getSecondaryDeclarations(CppProgrammingElement primary)
    {
        return m_secondaries.get(primary);
    }

    /**
     * Logs a failure with the element's name, file and line so the run can go on with the next
     * processor.
     */
    private void processError(IElementProcessor processor, Throwable ex)
    {
        assert processor.getElement() != null;

        final CppSourceFileElement source = (CppSourceFileElement) processor.getElement().getSource();
        final int line = processor.getElement().getLineNo();
        final String msg = String.format("Internal error while processig '%s' in file '%s' (line %d)", processor.getElement().getName(), source.getName(), line);
        LOGGER.error(msg, ex);
    }

    /**
     * After the main source has been processed all registered processors will be invoked to process
     * the collected EDG tree nodes.
     */
    @Override
    public void parsingFinished()
    {
        // Set before the loop so processors created while the queued ones run are not appended to
        // the list being iterated, which would otherwise fail with a concurrent modification.
        m_parsingFinished = true;

        for (final IElementProcessor processor : m_processors)
        {
            try
            {
                processor.processElement();
            }
            catch (final Throwable t)
            {
                processError(processor, t);
            }
        }
    }

    @Override
    public IElementProcessor createClassStructUnionProcessor(IElementProcessor parent, TypeClassStructUnion csu)
    {
        // Each factory method below builds a processor bound to this context and the given parent.
        return new ClassStructUnionProcessor(this, parent, csu);
    }

    @Override
    public IElementProcessor createNamespaceProcessor(IElementProcessor parent, NamespaceAssocScope ns)
    {
        return new NamespaceProcessor(this, parent, ns);
    }

    @Override
    public IElementProcessor createRoutineProcessor(IElementProcessor parent, Routine r)
    {
        return new RoutineProcessor(this, parent, r);
    }

    @Override
    public IElementProcessor createEnumProcessor(IElementProcessor parent, TypeInteger e)
    {
        return new EnumProcessor(this, parent, e);
    }

    @Override
    public IElementProcessor createTypedefProcessor(IElementProcessor parent, TypeTyperef td)
    {
        return new TypedefProcessor(this, parent, td);
    }

    @Override
    public IElementProcessor createVariableProcessor(IElementProcessor parent, Variable v)
    {
        return new VariableProcessor(this, parent, v);
    }

    @Override
    public IElementProcessor createLocalVariableProcessor(IElementProcessor parent, Variable v)
    {
        return new LocalVariableProcessor(this, parent, v);
    }

    @Override
    public IElementProcessor createFieldProcessor(IElementProcessor parent, Field f)
    {
        return new FieldProcessor(this, parent, f);
    }

    @Override
    public void addProcessor(IElementProcessor proc)
    {
        assert proc != null : "Parameter 'proc' of method 'addProcessor' must not be null";

        // Processors offered after parsingFinished has started are dropped without notice.
        if (!m_parsingFinished)
        {
            m_processors.add(proc);
        }
    }

    @Override
    public CppFunctionWithBody findFriendDefinedInInstantiation(Position pos)
    {
        assert pos != null;
        // Returns null when no friend was registered for an equal position.
        return m_friendsDefinedInInstantiation.get(pos);
    }

    @Override
    public void registerFriendDefinedInInstantiation(Position pos, CppFunctionWithBody funct)
    {
        assert pos != null;
        assert funct != null;
        // A later registration at an equal position replaces the earlier function.
        m_friendsDefinedInInstantiation.put(pos, funct);
    }

    @Override
    public void registerStructuredTypeDeclaration(Position pos, CppStructuredType type)
    {
        assert pos != null;
        assert type != null;
        // A later registration at an equal position replaces the earlier type.
        m_typeDeclarations.put(pos, type);
    }

    @Override
    public CppStructuredType findStructuredTypeDeclaration(Position pos)
    {
        assert pos != null;
        // Returns null when no type was registered for an equal position.
        return m_typeDeclarations.get(pos);
    }
}
