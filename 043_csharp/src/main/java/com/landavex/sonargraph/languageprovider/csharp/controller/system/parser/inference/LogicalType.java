/*
 * Merges one or more C# type declarations (a first fragment plus any partial fragments) into one
 * logical type that type inference can query. resolveHierarchy decodes the base class and
 * interface signatures, resolves those types first, and fills allBases with every direct and
 * inherited base, expressed in this type's own generic parameters. init runs once and fills
 * membersByName, signatures, the indexer set and the indexer parameter types: first from declared
 * members, then from the base class, interfaces, object and the enclosing type's statics, and
 * finally it collects extension methods. init reads baseType and baseInterfaces but never sets
 * them, so inherited members appear only if resolveHierarchy has already run. The lookup,
 * derivation and indexer queries all read these tables.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpDelegate;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEnum;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMember;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethodType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProperty;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameterResolver;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IndexerMatch;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeKind;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ComplexType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.FunctionReturning;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.GenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.GenericParameterInstantiation;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.InstantiationContext;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.MethodParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.NormalizationVisitor;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.SignatureDecoder;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.SignaturePrinter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class LogicalType extends NamedElement implements ILogicalType
{

    /**
     * Set at the very start of init, before any harvesting, so a recursive init reached through a
     * base or enclosing type returns at once; lookup also switches strategy on it.
     */
    private boolean initialized;
    /**
     * Set after the base class and interfaces are decoded and resolved, and before allBases is
     * built.
     */
    private boolean hierarchyResolved;
    /**
     * Starts as the first fragment and can be replaced by setGenericResolver; base and interface
     * signatures are decoded against it, and the generic-parameter queries are forwarded to it.
     */
    private IGenericParameterResolver genericResolver;

    /**
     * Decoded base class. It is null for interfaces, when the signature decodes to no type, and
     * when no fragment names a base and the first fragment is not partial; a partial type with no
     * named base gets object.
     */
    private ComplexType baseType;
    /**
     * Uninstantiated delegate signature, decoded on first request and then reused.
     */
    private ISignatureType delegateSignature;

    /**
     * Holds the shared immutable empty list until the first resolvable interface, when
     * resolveInterfaces swaps in an ArrayList.
     */
    private List<ComplexType> baseInterfaces = Collections.emptyList();
    /**
     * Transitive set of all bases, each rewritten in this type's generic parameters; interfaces
     * also get object added here.
     */
    private final Set<ComplexType> allBases = new HashSet<>();

    /** The program elements describing this type. */
    private final List<CSharpType> fragments = new ArrayList<>(1);

    /**
     * Maps a short name to a plain member or nested type, or to a MethodOverloadSet for methods;
     * declared members are entered before inherited ones, so for non-methods the declared one
     * wins.
     */
    private final Map<String, NamedElement> membersByName = new HashMap<>();

    /** Stores the signature associated with a method or field. */
    private final Map<ProgrammingElement, ISignatureType> signatures = new HashMap<>();
    /**
     * Decoded parameter types of each indexer property, declared or inherited; indexers are kept
     * out of membersByName.
     */
    private final Map<ProgrammingElement, ISignatureType[]> indexerParameterTypes = new HashMap<>();

    /**
     * True when the first fragment has no parent; init uses it to decide whether interface and
     * object members are inherited.
     */
    private boolean isTopLevel = false;

    /**
     * All indexers of this type, declared and inherited, gathered into one overload set; null
     * while there are none.
     */
    private OverloadedIndexer indexer;

    /**
     * Shared empty list until collectExtensions finds at least one extension method.
     */
    private List<ExtensionMethodInfo> extensions = Collections.emptyList();

    public List<ExtensionMethodInfo> getExtensions()
    {
        return Collections.unmodifiableList(extensions);
    }

    /**
     * The first fragment becomes the primary fragment (index 0) that supplies name, kind and
     * generic count, and also the initial generic resolver.
     */
    LogicalType(NamedElement parent, CSharpType firstFragment)
    {
        super(parent);
        assert firstFragment != null;
        fragments.add(firstFragment);
        genericResolver = firstFragment;

        if (firstFragment.getParent() == null)
        {
            isTopLevel = true;
        }
    }

    /**
     * Only partial fragments may be appended; they add members, interfaces and possibly a base
     * signature, but never replace the primary fragment.
     */
    void addFragment(CSharpType fragment)
    {
        assert fragment != null;
        assert fragment.isPartial();

        fragments.add(fragment);
    }

    @Override
    public ISignatureType getBaseType()
    {
        return baseType;
    }

    /**
     * Builds a new list on each call, with the base class first (if any) followed by the
     * interfaces in resolution order.
     */
    @Override
    public List<ISignatureType> getBaseTypes()
    {
        final List<ISignatureType> result = new ArrayList<>();
        if (baseType != null)
        {
            result.add(baseType);
        }
        result.addAll(baseInterfaces);
        return result;
    }

    @Override
    public boolean isEnumeration()
    {
        // Only the primary fragment's class decides this.
        return fragments.get(0) instanceof CSharpEnum;
    }

    /**
     * Finds the entry in allBases whose logical type is the requested one and rebuilds its generic
     * arguments. An argument that is still one of this type's generic parameters is paired with
     * the type given for that same parameter (matched by identity) in parameters; a concrete
     * argument is copied unchanged. Returns null when the type is not among the bases.
     */
    @Override
    public ISignatureType findMatchingBase(ILogicalType type, ISignatureType[] parameters)
    {
        for (ComplexType bt : allBases)
        {
            if (bt.getType() == type)
            {
                final ISignatureType[] resultParams = new ISignatureType[bt.getGenericParameters().length];
                int index = 0;
                for (ISignatureType gp : bt.getGenericParameters())
                {
                    // Assumes every generic argument stored in allBases is a
                    // GenericParameterInstantiation, which is what decoding and normalizing
                    // produce here.
                    final GenericParameterInstantiation gpInst = (GenericParameterInstantiation) gp;
                    if (gpInst.getType() instanceof GenericParameter)
                    {
                        final IGenericParameter genParam = ((GenericParameter) gpInst.getType()).getParameter();
                        for (ISignatureType param : parameters)
                        {
                            final GenericParameterInstantiation inst = (GenericParameterInstantiation) param;
                            if (genParam == inst.getParameter())
                            {
                                resultParams[index++] = new GenericParameterInstantiation(genParam, inst.getType());
                            }
                        }
                    }
                    else
                    {
                        resultParams[index++] = gpInst;
                    }
                }
                return new ComplexType(type, resultParams);
            }
        }
        return null;
    }

    /**
     * Decodes the primary fragment's delegate signature once, using the registry of the first
     * call. On every call it then instantiates that signature with typeParams and normalizes the
     * result; non-delegates return null.
     */
    @Override
    public ISignatureType getDelegateSignature(IRegistry registry, ISignatureType[] typeParams)
    {
        if (getKind() != TypeKind.DELEGATE)
        {
            return null;
        }

        if (delegateSignature == null)
        {
            final CSharpDelegate delegate = (CSharpDelegate) fragments.get(0);
            delegateSignature = SignatureDecoder.decode(registry, delegate, delegate.getSignature());
        }

        final ISignatureType type = InstantiationContext.getContext(delegateSignature, typeParams);
        return NormalizationVisitor.normalize(type);
    }

    @Override
    public ISignatureType getEnumBaseType()
    {
        if (getKind() != TypeKind.ENUM)
        {
            return null;
        }

        // Only enums answer; the underlying type comes from the primary fragment.
        final CSharpEnum enumeration = (CSharpEnum) fragments.get(0);
        return enumeration.getBaseType();
    }

    final void setGenericResolver(IGenericParameterResolver resolver)
    {
        this.genericResolver = resolver;
    }

    /**
     * Looks in allBases for the entry with the same logical type as base and compares arguments by
     * position, using the variance of base's own parameter. Invariant arguments must be
     * equivalent; covariant ones also pass if base's argument accepts a built-in conversion from
     * ours; contravariant ones pass if ours accepts a conversion from base's. For example, with
     * IEnumerable<out T> as base, an argument object passes against string. The first matching
     * base decides; no match gives false. allBases itself is filled by resolveHierarchy, not by
     * init.
     */
    @Override
    public boolean isDerivedFrom(IRegistry registry, ISignatureType base, ISignatureType[] parameters)
    {
        init(registry);
        assert base instanceof ComplexType;

        final ComplexType baseType = (ComplexType) base;
        final ISignatureType[] baseParams = baseType.getGenericParameters();

        for (ComplexType ct : allBases)
        {
            if (ct.getType() == baseType.getType())
            {
                // Indexes both argument arrays with base's length, so it relies on the same
                // logical type having the same argument count in both.
                for (int i = 0; i < baseParams.length; ++i)
                {
                    final GenericParameterInstantiation baseParam = (GenericParameterInstantiation) baseParams[i];
                    final GenericParameterInstantiation param = (GenericParameterInstantiation) ct.getGenericParameters()[i];

                    // The stored argument is written in this type's parameters; substituting the
                    // caller's arguments and normalizing makes it comparable with base's concrete
                    // argument.
                    final ISignatureType paramType = NormalizationVisitor.normalize(InstantiationContext.getContext(param.getType(), parameters));

                    switch (baseParam.getParameter().getMode())
                    {
                        case INVARIANT:
                            if (!baseParam.getType().isEquivalentTo(registry, paramType))
                            {
                                return false;
                            }
                            break;
                        case COVARIANT:
                            if (!baseParam.getType().isEquivalentTo(registry, paramType)
                                    && !baseParam.getType().acceptsBuiltinConversionFrom(registry, paramType))
                            {
                                return false;
                            }
                            break;
                        case CONTRAVARIANT:
                            if (!baseParam.getType().isEquivalentTo(registry, paramType)
                                    && !paramType.acceptsBuiltinConversionFrom(registry, baseParam.getType()))
                            {
                                return false;
                            }
                            break;
                        default:
                            //fall through
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by logical name only, ignoring generic arguments; for interfaces this also finds the
     * added object entry.
     */
    @Override
    public boolean isDerivedFrom(IRegistry registry, String name)
    {
        init(registry);
        for (final ComplexType ct : allBases)
        {
            if (ct.getType().getLogicalName().equals(name))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getNumberOfGenericParameters()
    {
        // The count comes from the primary fragment, while the parameters themselves come from
        // genericResolver.
        return getPrimaryFragment().getNumberOfGenericParameters();
    }

    @Override
    public IGenericParameter getGenericParameterAt(int index)
    {
        return genericResolver.getGenericParameterAt(index);
    }

    @Override
    public IGenericParameter getGenericParameterByName(String name)
    {
        return genericResolver.getGenericParameterByName(name);
    }

    @Override
    public ProgrammingElement getOwner()
    {
        return genericResolver.getOwner();
    }

    @Override
    public String getName()
    {
        return fragments.get(0).getName();
    }

    /**
     * Strips the arity suffix after the last backtick, e.g. "List`1" gives "List"; a name without
     * a backtick is returned unchanged.
     */
    @Override
    public String getConstructorName()
    {
        String name = getPrimaryFragment().getShortName();
        final int pos = name.lastIndexOf('`');
        if (pos != -1)
        {
            name = name.substring(0, pos);
        }
        return name;
    }

    public IWorkspaceDependencyElement getAssembly()
    {
        return fragments.get(0).getAssembly();
    }

    @Override
    public String getLogicalName()
    {
        return fragments.get(0).getLogicalName();
    }

    @Override
    public String getShortName()
    {
        return fragments.get(0).getShortName();
    }

    public CSharpType getPrimaryFragment()
    {
        return fragments.get(0);
    }

    @Override
    public NamedElement asElement()
    {
        return this;
    }

    @Override
    public TypeKind getKind()
    {
        return fragments.get(0).getKind();
    }

    /**
     * The first fragment that carries a base class signature decides, and the rest are not read.
     * The base's own hierarchy is resolved first so that its allBases is complete before
     * resolveHierarchy copies it.
     */
    private void resolveBaseClass(IRegistry registry)
    {
        if (getKind() == TypeKind.INTERFACE)
        {
            return;
        }

        for (CSharpType type : fragments)
        {
            final String baseSignature = type.getBaseClassSignature();
            if (baseSignature == null)
            {
                continue;
            }

            baseType = (ComplexType) SignatureDecoder.decode(registry, genericResolver, baseSignature);
            // A signature that decodes to no logical type leaves the type without a base class.
            if (baseType.getType() == null)
            {
                baseType = null;
            }
            else
            {
                final LogicalType lt = (LogicalType) baseType.getType();
                lt.resolveHierarchy(registry);
            }
            break;
        }
        // Only a partial primary fragment falls back to object here; a non-partial type without a
        // named base keeps a null base.
        if (baseType == null)
        {
            if (fragments.get(0).isPartial())
            {
                baseType = new ComplexType(registry.getObjectLogicalType());
            }
        }
    }

    /**
     * Merges the interface lists of all fragments, removing duplicates by their encoded signature
     * string and keeping first-seen order. Interfaces that decode to no type are skipped, and each
     * kept one has its hierarchy resolved recursively.
     */
    private void resolveInterfaces(IRegistry registry)
    {
        final List<String> encodedInterfaces = new ArrayList<>();
        for (CSharpType type : fragments)
        {
            for (String ifaceSig : type.getInterfaceSignatures())
            {
                if (!encodedInterfaces.contains(ifaceSig))
                {
                    encodedInterfaces.add(ifaceSig);
                }
            }
        }

        for (String ifaceSig : encodedInterfaces)
        {
            final ComplexType iface = (ComplexType) SignatureDecoder.decode(registry, genericResolver, ifaceSig);
            final LogicalType ifaceType = (LogicalType) iface.getType();
            if (ifaceType != null)
            {
                if (baseInterfaces.size() == 0)
                {
                    baseInterfaces = new ArrayList<>();
                }
                baseInterfaces.add(iface);
                ifaceType.resolveHierarchy(registry);
            }
        }
    }

    /**
     * The base's own bases are written in the base's generic parameters; substituting the
     * arguments this type passes to that base rewrites them in our terms. E.g. for A<T> :
     * B<List<T>> and B<U> : IEnumerable<U>, IEnumerable<U> becomes IEnumerable<List<T>>.
     */
    private void addInstantiatedBase(ISignatureType type, ISignatureType[] params)
    {
        type = InstantiationContext.getContext(type, params);
        type = NormalizationVisitor.normalize(type);
        allBases.add((ComplexType) type);
    }

    /**
     * Runs at most once per type. Direct bases are added as declared, and each base's own allBases
     * is added after translation; interfaces also get object.
     */
    void resolveHierarchy(IRegistry registry)
    {
        if (hierarchyResolved)
        {
            return;
        }

        resolveBaseClass(registry);
        resolveInterfaces(registry);

        hierarchyResolved = true;

        if (baseType != null)
        {
            final LogicalType baseTypeLogical = (LogicalType) baseType.getType();

            allBases.add(baseType);

            for (ISignatureType bt : baseTypeLogical.allBases)
            {
                addInstantiatedBase(bt, baseType.getGenericParameters());
            }
        }

        for (ComplexType baseIface : baseInterfaces)
        {
            final LogicalType baseIfaceType = (LogicalType) baseIface.getType();
            allBases.add(baseIface);
            for (ISignatureType bt : baseIfaceType.allBases)
            {
                addInstantiatedBase(bt, baseIface.getGenericParameters());
            }
        }

        // Gives interfaces object as a base, so derivation checks by name and by type see it.
        if (getKind() == TypeKind.INTERFACE)
        {
            allBases.add(new ComplexType(registry.getObjectLogicalType()));
        }
    }

    @Override
    public ISignatureType getSignature(ProgrammingElement member)
    {
        return signatures.get(member);
    }

    @Override
    public ISignatureType[] getIndexerParameters(ProgrammingElement element)
    {
        return indexerParameterTypes.get(element);
    }

    /**
     * Copies members from origin into this type's tables, translating their signatures through
     * inheritedFrom's generic arguments when there are any. A method joins an existing overload
     * set only if addOverload accepts its printed signature. A new name becomes a new set or plain
     * member; any other name clash drops the inherited element. Indexers are handled only when
     * their name is not yet taken.
     */
    private void harvestFrom(LogicalType origin, List<? extends CSharpProgrammingElement> harvestedElements, ComplexType inheritedFrom)
    {
        for (CSharpProgrammingElement harvested : harvestedElements)
        {
            final NamedElement existing = membersByName.get(harvested.getShortName());

            ISignatureType type = null;
            // Reads origin's own table, so origin must already be initialized; inheritFrom and
            // inheritEnclosing are only called after init on the origin.
            type = origin.getSignature(harvested);
            if (type != null && inheritedFrom != null)
            {
                final ISignatureType[] genericParameters = inheritedFrom.getGenericParameters();
                if (genericParameters.length > 0)
                {
                    type = InstantiationContext.getContext(type, genericParameters);
                }
            }

            // A non-method element whose name matches an existing overload set is dropped.
            if (existing instanceof MethodOverloadSet)
            {
                if (harvested instanceof CSharpMethod)
                {
                    final CSharpMethod m = (CSharpMethod) harvested;
                    final MethodOverloadSet overloaded = (MethodOverloadSet) existing;
                    assert type != null;

                    // The printed signature is the key used when adding the overload, so the
                    // translated type is what gets compared.
                    final String name = SignaturePrinter.print(type, false);
                    if (overloaded.addOverload(m, name))
                    {
                        signatures.put(m, type);
                    }
                }
            }
            else if (existing == null)
            {
                if (harvested instanceof CSharpMethod)
                {
                    final CSharpMethod m = (CSharpMethod) harvested;

                    final String name = SignaturePrinter.print(type, false);
                    membersByName.put(m.getShortName(), new MethodOverloadSet(this, m, name));
                    signatures.put(m, type);
                }
                else
                {
                    if (harvested instanceof CSharpProperty)
                    {
                        final CSharpProperty prop = (CSharpProperty) harvested;
                        if (prop.isIndexer())
                        {
                            if (indexer == null)
                            {
                                indexer = new OverloadedIndexer(this, prop);
                            }
                            else
                            {
                                indexer.addIndexer(prop);
                            }
                            signatures.put(prop, type);

                            // Parameter types need translating only when inheriting through a base
                            // that has generic arguments; an enclosing type passes null.
                            final boolean translateGenerics = inheritedFrom != null && inheritedFrom.getGenericParameters().length > 0;

                            ISignatureType[] indexerParamTypes = origin.getIndexerParameters(prop);
                            if (translateGenerics)
                            {
                                final ISignatureType[] translatedTypes = new ISignatureType[indexerParamTypes.length];
                                for (int i = 0; i < indexerParamTypes.length; ++i)
                                {
                                    translatedTypes[i] = InstantiationContext.getContext(indexerParamTypes[i], inheritedFrom.getGenericParameters());
                                }
                                indexerParamTypes = translatedTypes;
                            }
                            indexerParameterTypes.put(harvested, indexerParamTypes);
                            // Indexers are stored only in the indexer set and the parameter table,
                            // never under their name.
                            continue;
                        }
                    }
                    final CSharpProgrammingElement pe = harvested;
                    membersByName.put(pe.getShortName(), pe);
                    if (type != null)
                    {
                        signatures.put(pe, type);
                    }
                }
            }
        }
    }

    /**
     * A nested type sees the static members and constants of its enclosing type as they are, with
     * no generic translation.
     */
    private void inheritEnclosing(IRegistry registry, LogicalType enclosingClass)
    {
        final List<CSharpMember> harvestedElements = enclosingClass.collectStaticMembers(registry);
        harvestFrom(enclosingClass, harvestedElements, null);
    }

    private void inheritFrom(IRegistry registry, LogicalType baseClass, ComplexType inheritedFrom, boolean excludeObjectMembers)
    {
        final List<CSharpProgrammingElement> harvestedElements = baseClass.collectInheritableMembers(registry, excludeObjectMembers);
        harvestFrom(baseClass, harvestedElements, inheritedFrom);
    }

    /**
     * Returns static methods from overload sets and static or const plain members, skipping
     * anything declared on object. Since the enclosing type is already initialized, its inherited
     * statics are included too.
     */
    private List<CSharpMember> collectStaticMembers(IRegistry registry)
    {
        final List<CSharpMember> result = new ArrayList<>();
        final NamedElement objectClass = registry.getObjectLogicalType().getFirstFragment();

        for (NamedElement e : membersByName.values())
        {
            if (e instanceof MethodOverloadSet)
            {
                final MethodOverloadSet overloaded = (MethodOverloadSet) e;
                for (CSharpMethod m : overloaded.getMethods())
                {
                    if (m.getParent() == objectClass)
                    {
                        continue;
                    }
                    if (m.isStatic())
                    {
                        result.add(m);
                    }
                }
            }
            else
            {
                if (e instanceof CSharpMember && e.getParent() != objectClass)
                {
                    final CSharpMember member = (CSharpMember) e;
                    if (member.isStatic() || member.isConst())
                    {
                        result.add(member);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Collects every method except constructors, every plain entry, and all indexers. When
     * excludeObjectMembers is set, elements whose parent is object's first fragment are skipped;
     * otherwise objectClass stays null for the parent comparison. Because membersByName already
     * holds inherited members, inheritance carries through several levels.
     */
    private List<CSharpProgrammingElement> collectInheritableMembers(IRegistry registry, boolean excludeObjectMembers)
    {
        final List<CSharpProgrammingElement> result = new ArrayList<>();
        NamedElement objectClass = null;
        if (excludeObjectMembers)
        {
            objectClass = registry.getObjectLogicalType().getFirstFragment();
        }

        for (NamedElement e : membersByName.values())
        {
            if (e instanceof MethodOverloadSet)
            {
                final MethodOverloadSet overloaded = (MethodOverloadSet) e;
                for (CSharpMethod m : overloaded.getMethods())
                {
                    if (m.getParent() == objectClass)
                    {
                        continue;
                    }

                    if (m.getKind() == CSharpMethodType.CONSTRUCTOR)
                    {
                        continue;
                    }

                    result.add(m);
                }
            }
            else
            {
                if (e.getParent() == objectClass)
                {
                    continue;
                }
                // Assumes every non-overload entry in membersByName is a CSharpProgrammingElement.
                final CSharpProgrammingElement pe = (CSharpProgrammingElement) e;
                result.add(pe);
            }
        }

        if (indexer != null)
        {
            result.addAll(indexer.getIndexers());
        }
        return result;
    }

    @Override
    public List<CSharpType> getTypeFragments()
    {
        return Collections.unmodifiableList(fragments);
    }

    /**
     * The logical type is valid only if every fragment is valid; an invalid partial fragment makes
     * it invalid.
     */
    public boolean isValid()
    {
        for (CSharpType type : fragments)
        {
            if (!type.isValid())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * A conversion operator has one parameter. The parameter type is the source and the return
     * type the target, and both are registered with the registry instead of being stored as
     * members.
     */
    private void registerConversion(IRegistry registry, CSharpMethod method, boolean isImplicit)
    {
        final FunctionReturning type = (FunctionReturning) SignatureDecoder.decode(registry, this, method.getSignature());
        final ISignatureType fromType = type.getParameters()[0].getType();
        final ISignatureType toType = type.getReturnType();

        registry.registerConversion(fromType, toType, isImplicit, method);
    }

    /**
     * Binary operators are registered with their whole decoded signature and do not appear in
     * membersByName.
     */
    private void registerOperator(IRegistry registry, CSharpMethod method)
    {
        final ISignatureType type = SignatureDecoder.decode(registry, this, method.getSignature());
        registry.registerBinaryOperator(method, type);
    }

    /**
     * Walks the children of each fragment in fragment order. It skips accessors, static
     * constructors, overrides and dotted names other than operators and indexers. Binary operators
     * and conversions are registered with the registry, and the rest are decoded into
     * membersByName, signatures and the indexer tables.
     */
    private void harvestDeclaredMembers(IRegistry registry)
    {
        for (CSharpType fragment : fragments)
        {
            for (CSharpProgrammingElement e : fragment.getChildren(CSharpProgrammingElement.class))
            {
                final String shortName = e.getShortName();
                // Names containing a dot (such as "IFoo.Bar") are skipped unless they are
                // operators or indexers.
                if (shortName.indexOf('.') != -1 && !shortName.contains("operator ") && !shortName.contains("["))
                {
                    continue;
                }
                ISignatureType type = null;
                CSharpMethod m = null;
                String sig = null;

                CSharpMethodType kind = null;
                if (e instanceof CSharpMethod)
                {
                    m = (CSharpMethod) e;
                    kind = m.getKind();

                    switch (kind)
                    {
                        case STATIC_CONSTRUCTOR:
                        case SETTER:
                        case GETTER:
                        case EVENT_ADDER:
                        case EVENT_REMOVER:
                            continue;
                        // Operators with any other parameter count (e.g. unary ones) fall through
                        // and are stored as ordinary methods.
                        case OPERATOR:
                            if (m.getNumberOfParameters() == 2)
                            {
                                registerOperator(registry, m);
                                continue;
                            }
                            break;
                        case IMPLICIT_CONVERSION:
                            registerConversion(registry, m, true);
                            continue;
                        case EXPLICIT_CONVERSION:
                            registerConversion(registry, m, false);
                            continue;
                        default:
                            //fall through
                    }

                    // Overrides are not entered, so their name is filled later by the base
                    // declaration that inheritFrom brings in.
                    if (m.isOverride())
                    {
                        continue;
                    }
                }

                if (e instanceof CSharpMember)
                {
                    if (e.isOverride())
                    {
                        continue;
                    }

                    // Every member must provide a type-checking signature; other element kinds,
                    // such as nested types, get no signature.
                    sig = ((CSharpMember) e).getTypeCheckingSignature();
                    assert sig != null;
                }

                if (sig != null)
                {
                    type = SignatureDecoder.decode(registry, e, sig);
                }

                final NamedElement match = membersByName.get(e.getShortName());
                final MethodOverloadSet overloaded;
                // A method joins an existing overload set directly, without the printed-signature
                // key used for inherited methods; a non-method with that name is dropped.
                if (match instanceof MethodOverloadSet)
                {
                    if (m == null)
                    {
                        continue;
                    }
                    overloaded = (MethodOverloadSet) match;
                    overloaded.addOverload(m);
                    signatures.put(m, type);
                    continue;
                }

                // When a plain element already holds the name, the first declaration met wins and
                // later elements with that name, including methods, are dropped.
                if (match instanceof CSharpProgrammingElement)
                {
                    continue;
                }

                if (m != null)
                {
                    membersByName.put(m.getShortName(), new MethodOverloadSet(this, m));
                    signatures.put(m, type);
                }
                else
                {
                    if (sig != null)
                    {
                        assert type != null;
                        signatures.put(e, type);
                    }

                    if (e instanceof CSharpProperty)
                    {
                        final CSharpProperty prop = (CSharpProperty) e;
                        if (prop.isIndexer())
                        {
                            if (indexer == null)
                            {
                                indexer = new OverloadedIndexer(this, prop);
                            }
                            else
                            {
                                indexer.addIndexer(prop);
                            }

                            final String[] paramSigs = prop.getIndexerParameterSignatures();
                            final ISignatureType[] types = new ISignatureType[paramSigs.length];
                            for (int i = 0; i < paramSigs.length; ++i)
                            {
                                final String signature = paramSigs[i];
                                // Decodes the part after the first ';'; a signature without ';'
                                // has indexOf -1, so the whole string is decoded.
                                types[i] = SignatureDecoder.decode(registry, e, signature.substring(signature.indexOf(';') + 1));
                            }
                            indexerParameterTypes.put(e, types);
                            continue;
                        }
                        membersByName.put(e.getShortName(), e);
                    }
                    else
                    {
                        membersByName.put(e.getShortName(), e);
                    }
                }
            }
        }
    }

    /**
     * Initializes first so inherited indexers are included; returns null when the type has no
     * indexer at all.
     */
    @Override
    public IndexerMatch selectIndexer(IRegistry registry, ISignatureType[] arguments)
    {
        init(registry);
        if (indexer != null)
        {
            return indexer.resolveIndexer(registry, this, arguments);
        }

        return null;
    }

    /**
     * Declared members are harvested first so they shadow inherited ones. Then comes the base
     * class, initialized beforehand so its tables already include what it inherited. Interfaces
     * follow, but only for interfaces and top-level types, and object members only for interfaces
     * that are not top-level. Last come the enclosing type's statics for nested types, then
     * extension methods.
     */
    @Override
    public void init(IRegistry registry)
    {
        if (initialized)
        {
            return;
        }
        initialized = true;

        harvestDeclaredMembers(registry);

        if (baseType != null)
        {
            final LogicalType baseTypeLogical = (LogicalType) baseType.getType();
            baseTypeLogical.init(registry);
            inheritFrom(registry, baseTypeLogical, baseType, false);
        }

        if (getKind() == TypeKind.INTERFACE || isTopLevel)
        {
            // Generic interfaces are inherited before non-generic ones, so when both provide a
            // name the generic version is entered first.
            for (ComplexType baseIface : baseInterfaces)
            {
                if (baseIface.getGenericParameters().length > 0)
                {
                    final LogicalType baseIfaceType = (LogicalType) baseIface.getType();
                    baseIfaceType.init(registry);
                    inheritFrom(registry, baseIfaceType, baseIface, true);
                }
            }

            for (ComplexType baseIface : baseInterfaces)
            {
                if (baseIface.getGenericParameters().length == 0)
                {
                    final LogicalType baseIfaceType = (LogicalType) baseIface.getType();
                    baseIfaceType.init(registry);
                    inheritFrom(registry, baseIfaceType, baseIface, true);
                }
            }

            if (!isTopLevel)
            {
                final ComplexType objectType = new ComplexType(registry.getObjectLogicalType());
                final LogicalType objectClass = (LogicalType) objectType.getType();
                objectClass.init(registry);
                inheritFrom(registry, objectClass, objectType, false);
            }
        }

        final CSharpType csType = getPrimaryFragment();
        if (csType.isNested())
        {
            // The enclosing logical type is looked up by its fragment's full name, and it must
            // exist in the registry.
            final LogicalType enclosingType = (LogicalType) registry.getTypeByName(csType.getParent().getName());
            assert enclosingType != null;
            enclosingType.init(registry);
            inheritEnclosing(registry, enclosingType);
        }
        collectExtensions(registry);
    }

    /**
     * For each extension method declared in any fragment, takes its harvested signature,
     * normalizes it and splits off the first parameter as the extended type. It keeps the rest as
     * the call signature, e.g. Count(this IEnumerable<T> s, int x) yields target IEnumerable<T>
     * and signature (int x). Each method therefore needs a recorded signature with at least one
     * parameter.
     */
    private void collectExtensions(IRegistry registry)
    {
        final ArrayList<ExtensionMethodInfo> extensionInfos = new ArrayList<>();
        for (ProgrammingElement type : getTypeFragments())
        {
            for (CSharpMethod method : type.getChildren(CSharpMethod.class))
            {
                if (method.isExtension())
                {
                    ISignatureType signature = getSignature(method);
                    assert signature != null;
                    signature = NormalizationVisitor.normalize(signature);
                    final FunctionReturning fr = (FunctionReturning) signature;
                    final ISignatureType firstParameterType = fr.getParameters()[0].getType();
                    final MethodParameter[] extensionParameters = new MethodParameter[fr.getParameters().length - 1];
                    System.arraycopy(fr.getParameters(), 1, extensionParameters, 0, extensionParameters.length);
                    final FunctionReturning adaptedSignature = new FunctionReturning(extensionParameters, fr.getReturnType());
                    extensionInfos.add(new ExtensionMethodInfo(firstParameterType, method, adaptedSignature, fr));
                }
            }
        }

        // The list is only replaced when something was found, so types without extensions keep the
        // shared empty list.
        if (!extensionInfos.isEmpty())
        {
            extensionInfos.trimToSize();
            extensions = extensionInfos;
        }
    }

    /**
     * Before init, only nested types are resolved: it searches each fragment for a child type with
     * that short name and otherwise asks the base class's logical type recursively. After init it
     * reads membersByName and returns a result only for nested types; members and overload sets
     * give null.
     */
    @Override
    public ILogicalElement lookup(IRegistry registry, String name, IWorkspaceDependencyElement filter)
    {
        ILogicalElement result = null;
        if (!initialized)
        {
            CSharpType nestedType = null;
            for (CSharpType type : fragments)
            {
                nestedType = type.getFirstChild(new ShortNameFilter(name), CSharpType.class);
                if (nestedType != null)
                {
                    break;
                }
            }
            if (nestedType == null)
            {
                if (baseType != null)
                {
                    result = baseType.getType().lookup(registry, name, filter);
                }
            }
            else
            {
                result = registry.getTypeByName(nestedType.getName());
            }
            return result;
        }
        final NamedElement element = membersByName.get(name);
        if (element instanceof CSharpType)
        {
            result = registry.getTypeByName(element.getName());
        }
        return result;
    }

    /**
     * Forces init and returns the raw entry (member or overload set), replacing a nested type's
     * fragment with its logical type from the registry.
     */
    @Override
    public NamedElement lookupElement(IRegistry registry, String name, IWorkspaceDependencyElement filter)
    {
        init(registry);
        assert initialized;
        NamedElement result = membersByName.get(name);
        if (result instanceof CSharpType)
        {
            result = (NamedElement) registry.getTypeByName(result.getName());
        }
        return result;
    }

    /**
     * For an overload set, keeps only static non-extension methods. It returns null if none
     * remain, the original set if all qualify, and otherwise a new set seeded with the first
     * remaining method in order, e.g. two static out of three overloads. Non-method results pass
     * through unchanged.
     */
    public NamedElement lookupStaticMethod(IRegistry registry, String name, IWorkspaceDependencyElement filter)
    {
        NamedElement element = lookupElement(registry, name, filter);
        if (element instanceof MethodOverloadSet)
        {
            final MethodOverloadSet method = (MethodOverloadSet) element;
            final List<CSharpMethod> staticMethods = method.getMethods().stream().filter(m -> m.isStatic() && !m.isExtension())
                    .collect(Collectors.toList());
            if (staticMethods.isEmpty())
            {
                return null;
            }

            if (staticMethods.size() < method.getMethods().size())
            {
                final MethodOverloadSet reduced = new MethodOverloadSet(this, staticMethods.get(0));
                for (int i = 1; i < staticMethods.size(); ++i)
                {
                    reduced.addOverload(staticMethods.get(i));
                }
                element = reduced;
            }
        }
        return element;
    }

    @Override
    public ProgrammingElement getFirstFragment()
    {
        return getPrimaryFragment();
    }
}
