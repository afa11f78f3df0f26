/*
 * Models one C# logical type assembled from one or more parsed type fragments, the fragments of a
 * partial type, with the first fragment supplying name, kind and generic parameters.
 * resolveSupertypes decodes the base class and interface signatures of all fragments, resolves
 * those supertypes recursively, and builds allBaseTypes, the transitive set of supertypes
 * instantiated with this type's own generic arguments. init then builds the member tables. It
 * gathers declared members, registers operators and conversions with the registry, harvests
 * members of the base class and interfaces, links overrides, copies static members of an enclosing
 * type, and collects extension methods. init reads baseType and interfaces, which only
 * resolveSupertypes assigns, so supertypes must be resolved first or no members are inherited.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpDelegate;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEnum;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMember;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethodType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProperty;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.CSharpDependencyType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.DependencyFactory;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameterResolver;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IndexerMatch;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeKind;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.BasicType;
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A logical type built from one or more type fragments. A partial type consists of two or more fragments, otherwise
 * there is a one-to-one correspondence between the logical type and its single fragment.
 */
public final class MergedType extends NamedElement implements ILogicalType
{
    /**
     * Used only for warnings when an override cannot be linked to an inherited member.
     */
    private final static Logger logger = LoggerFactory.getLogger(MergedType.class);

    /**
     * Guards init against repeated runs. Because init sets it before doing any work, recursive
     * init calls return at once. lookup also switches from fragment scanning to the member table
     * once it is set.
     */
    private boolean initialized;
    /**
     * Makes resolveSupertypes run once. It is set after the direct base class and interfaces are
     * resolved but before allBaseTypes is filled from them.
     */
    private boolean supertypesResolved;
    /**
     * Context used to decode base, interface and delegate signatures and to answer generic
     * parameter queries. It starts as the first fragment and can be replaced through
     * setGenericResolver.
     */
    private IGenericParameterResolver genericResolver;
    /**
     * Direct base class, assigned only by resolveBaseClass. It stays null for interfaces and for
     * non-partial types whose base signature is missing or does not resolve.
     */
    private ComplexType baseType;
    /**
     * Starts as the shared immutable empty list and is swapped for an ArrayList just before the
     * first interface is added, so nothing may add to it without that check.
     */
    private List<ComplexType> interfaces = Collections.emptyList();
    /**
     * Transitive supertypes in insertion order: the direct base, the base's supertypes
     * instantiated with its arguments, then each interface followed by its instantiated
     * supertypes. The set drops entries equal under ComplexType.equals.
     */
    private final Set<ComplexType> allBaseTypes = new LinkedHashSet<>();
    /**
     * Index 0 is the primary fragment; name, kind, generic parameter count and reference-ness all
     * come from it.
     */
    private final List<CSharpType> fragments = new ArrayList<>(1);
    /**
     * Maps a short name to an OverloadGroup for methods, or to the element itself for other
     * members. Indexers are kept out of this map; they live in indexers and indexerParameterTypes
     * instead.
     */
    private final Map<String, NamedElement> membersByName = new HashMap<>();
    /**
     * Decoded signature per member, own or inherited. Inherited entries hold the form instantiated
     * with the generic arguments of the supertype they came from.
     */
    private final Map<ProgrammingElement, ISignatureType> signatures = new HashMap<>();
    /**
     * Decoded parameter types of each indexer, keyed by the indexer property itself.
     */
    private final Map<ProgrammingElement, ISignatureType[]> indexerParameterTypes = new HashMap<>();
    /**
     * True when the first fragment has no parent; init then skips importing object members into an
     * interface.
     */
    private boolean topLevel = false;
    /**
     * Created lazily with the first indexer found, whether declared or inherited.
     */
    private IndexerGroup indexers;
    /**
     * Stays the shared empty list unless collectExtensionMethods finds at least one extension
     * method.
     */
    private List<ExtensionMethodInfo> extensionMethods = Collections.emptyList();
    /**
     * Delegate signature decoded once and cached in generic form; instantiation happens on every
     * call.
     */
    private ISignatureType delegateSignature;

    /**
     * The first fragment becomes the primary fragment and the initial generic resolver; later
     * partial fragments come through addFragment.
     */
    MergedType(NamedElement parent, CSharpType firstFragment)
    {
        super(parent);
        assert firstFragment != null;
        fragments.add(firstFragment);
        this.genericResolver = firstFragment;
        if (firstFragment.getParent() == null)
        {
            topLevel = true;
        }
    }

    /**
     * Read-only view; it stays empty until init has run collectExtensionMethods.
     */
    public List<ExtensionMethodInfo> getExtensionMethods()
    {
        return Collections.unmodifiableList(this.extensionMethods);
    }

    /**
     * Appends a further partial fragment after the primary one. The asserts only check the
     * argument when assertions are enabled.
     */
    void addFragment(CSharpType fragment)
    {
        assert (fragment != null);
        assert (fragment.isPartial());
        fragments.add(fragment);
    }

    @Override
    public ISignatureType getBaseType()
    {
        return baseType;
    }

    /**
     * Returns only direct supertypes, the base class first and then the interfaces. Before
     * resolveSupertypes the result is empty.
     */
    @Override
    public List<ISignatureType> getBaseTypes()
    {
        List<ISignatureType> result = new ArrayList<>();
        if (baseType != null)
        {
            result.add(baseType);
        }
        result.addAll(interfaces);
        return result;
    }

    @Override
    public boolean isEnumeration()
    {
        return fragments.get(0) instanceof CSharpEnum;
    }

    /**
     * Finds the base of the given type, instantiated with the passed generic parameters.
     */
    @Override
    public ISignatureType findMatchingBase(ILogicalType type, ISignatureType[] parameters)
    {
        // Scans allBaseTypes for the entry whose logical type is identical to type. Each generic
        // argument of that entry that refers to a generic parameter is paired with the type
        // supplied for that same parameter in parameters; concrete arguments are kept as they are.
        // Returns null when no entry matches, including before resolveSupertypes.
        for (ComplexType bt : allBaseTypes)
        {
            if (bt.getType() == type)
            {
                // Found the correct base. However, the base may have nested generic instances.
                // They potentially need to be adjusted.
                ISignatureType[] resultParams = new ISignatureType[bt.getGenericParameters().length];
                int index = 0;
                for (ISignatureType gp : bt.getGenericParameters())
                {
                    GenericParameterInstantiation gpInst = (GenericParameterInstantiation) gp;
                    if (gpInst.getType() instanceof GenericParameter)
                    {
                        IGenericParameter genParam = ((GenericParameter) gpInst.getType()).getParameter();
                        for (ISignatureType param : parameters)
                        {
                            GenericParameterInstantiation inst = (GenericParameterInstantiation) param;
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

    @Override
    public ISignatureType getDelegateSignature(IRegistry registry, ISignatureType[] typeParams)
    {
        // Only delegates have a signature here; other kinds yield null.
        if (getKind() != TypeKind.DELEGATE)
        {
            return null;
        }
        // Decoded from the first fragment on the first call, so the registry passed on later calls
        // is not used for decoding.
        if (delegateSignature == null)
        {
            CSharpDelegate delegate = (CSharpDelegate) fragments.get(0);
            delegateSignature = SignatureDecoder.decode(registry, delegate, delegate.getSignature());
        }
        // Substitutes typeParams into the cached generic signature and normalizes the result; the
        // cache itself stays uninstantiated.
        ISignatureType type = InstantiationContext.getContext(delegateSignature, typeParams);
        type = NormalizationVisitor.normalize(type);
        return type;
    }

    @Override
    public ISignatureType getEnumBaseType()
    {
        // Only enums have an underlying type; other kinds yield null.
        if (getKind() != TypeKind.ENUM)
        {
            return null;
        }
        CSharpEnum enumeration = (CSharpEnum) fragments.get(0);
        return enumeration.getBaseType();
    }

    /**
     * Replaces the context for every later signature decoding and generic parameter query. It only
     * affects supertypes if called before resolveSupertypes.
     */
    final void setGenericResolver(IGenericParameterResolver resolver)
    {
        this.genericResolver = resolver;
    }

    @Override
    public boolean isDerivedFrom(IRegistry registry, ISignatureType base, ISignatureType[] parameters)
    {
        // init builds members but does not fill allBaseTypes; that depends on resolveSupertypes
        // having run earlier.
        init(registry);
        assert (base instanceof ComplexType);
        ComplexType bt = (ComplexType) base;
        ISignatureType[] baseParams = bt.getGenericParameters();
        // Candidates match by identity or by equal logical name. A candidate is accepted when
        // every generic argument passes the check for its variance; a non-generic base has no
        // arguments, so any matching candidate returns true.
        for (ComplexType ct : allBaseTypes)
        {
            if (ct.getType() == bt.getType() || ct.getType().getLogicalName().equals(bt.getType().getLogicalName()))
            {
                //since we instantiate all base types at the time we resolve the supertypes, we already have a resolved generic context at that point
                boolean compatibleParameters = true;
                for (int i = 0; i < baseParams.length; ++i)
                {
                    // Argument i of the requested base is compared with argument i of the
                    // candidate, after the candidate's argument is instantiated with parameters.
                    // This relies on both having the same arity.
                    GenericParameterInstantiation baseParam = (GenericParameterInstantiation) baseParams[i];
                    GenericParameterInstantiation param = (GenericParameterInstantiation) ct.getGenericParameters()[i];
                    ISignatureType paramType = InstantiationContext.getContext(param.getType(), parameters);
                    paramType = NormalizationVisitor.normalize(paramType);
                    switch (baseParam.getParameter().getMode())
                    {
                    case INVARIANT:
                        //there is no direction here, so whatever we have, we need the actual type
                        if (!baseParam.getType().isEquivalentTo(registry, paramType))
                        {
                            compatibleParameters = false;
                        }
                        break;
                    // Example: for base IEnumerable<object> and candidate IEnumerable<T> with T
                    // bound to string, paramType is string, so the check passes when object
                    // accepts a built-in conversion from string.
                    case COVARIANT:
                        //in this case, the type argument must be same as the parameter type or more derived
                        //this means value types need equivalence, whereas reference types may also get
                        //implicit conversion
                        if (!baseParam.getType().isEquivalentTo(registry, paramType)
                            && !baseParam.getType().acceptsBuiltinConversionFrom(registry, paramType))
                        {
                            compatibleParameters = false;
                        }
                        break;
                    // Here the direction is reversed. For base Action<string> and candidate
                    // Action<object>, paramType object must accept a conversion from string.
                    case CONTRAVARIANT:
                        //this is the divergence from the general rules, i.e. something like Action<object> can be used where
                        //Action<string> is expected, because it can handle everything that string may handle.
                        if (!baseParam.getType().isEquivalentTo(registry, paramType)
                            && !paramType.acceptsBuiltinConversionFrom(registry, baseParam.getType()))
                        {
                            compatibleParameters = false;
                        }
                        break;
                    default:
                        break;
                    }
                }
                if (compatibleParameters)
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isDerivedFrom(IRegistry registry, String name)
    {
        init(registry);
        for (ComplexType ct : allBaseTypes)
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
        // The count comes from the primary fragment, while the parameter queries below go through
        // genericResolver.
        return getPrimaryFragment().getNumberOfGenericParameters();
    }

    @Override
    public IGenericParameter getGenericParameterAt(int index)
    {
        // Delegates to genericResolver, so results follow any resolver set by setGenericResolver.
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
     * Cuts the short name at its last backtick, so "List`1" gives "List"; a name without a
     * backtick is returned unchanged.
     */
    @Override
    public String getConstructorName()
    {
        String name = getPrimaryFragment().getShortName();
        int pos = name.lastIndexOf('`');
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
     * Uses the first fragment that carries a base class signature and ignores any later ones
     * because of the break. Interfaces never get a base class here.
     */
    private void resolveBaseClass(IRegistry registry)
    {
        if (getKind() == TypeKind.INTERFACE)
        {
            return;
        }
        for (CSharpType type : fragments)
        {
            String baseSignature = type.getBaseClassSignature();
            if (baseSignature == null)
            {
                continue;
            }
            ISignatureType decodedBase = SignatureDecoder.decode(registry, genericResolver, baseSignature);
            // Of the basic types only OBJECT yields a base; any other basic type leaves baseType
            // unchanged.
            if (decodedBase instanceof BasicType)
            {
                //only object is taken as base class here
                if (decodedBase == BasicType.OBJECT)
                {
                    baseType = new ComplexType(registry.getObjectLogicalType());
                }
            }
            else if (decodedBase instanceof ComplexType)
            {
                // Decodes the same signature a second time. A complex type whose logical type did
                // not resolve leaves no base.
                baseType = (ComplexType) SignatureDecoder.decode(registry, genericResolver, baseSignature);
                if (baseType.getType() == null)
                {
                    baseType = null;
                }
            }

            // Resolves the base's supertypes first, so its allBaseTypes is complete before
            // resolveSupertypes copies from it.
            if (baseType != null && baseType.getType() != null)
            {
                MergedType lt = (MergedType) baseType.getType();
                lt.resolveSupertypes(registry);
            }
            break;
        }

        // if we are a partial class and don't have any base class, set it to object.
        if (baseType == null && fragments.get(0).isPartial())
        {
            baseType = new ComplexType(registry.getObjectLogicalType());
        }

    }

    /**
     * Collects interface signatures from every fragment, keeping first-seen order and dropping
     * exact string duplicates. Each one is then decoded and its own supertypes resolved
     * recursively.
     */
    private void resolveInterfaces(IRegistry registry)
    {
        final List<String> encodedInterfaces = new ArrayList<>();

        //get all signatures from all fragments
        for (CSharpType type : fragments)
        {
            String[] ifaces = type.getInterfaceSignatures();
            for (String ifaceSig : ifaces)
            {
                if (!encodedInterfaces.contains(ifaceSig))
                {
                    encodedInterfaces.add(ifaceSig);
                }
            }
        }
        // We have the list of interfaces. Now add all the types and propagate through the algorithm.
        for (String ifaceSig : encodedInterfaces)
        {
            // Assumes every interface signature decodes to a ComplexType.
            ComplexType iface = (ComplexType) SignatureDecoder.decode(registry, genericResolver, ifaceSig);
            MergedType ifaceType = (MergedType) iface.getType();
            //may happen if a interface is referenced but not resolvable
            if (ifaceType != null)
            {
                // Replaces the shared empty list before the first add, since that list cannot be
                // modified.
                if (interfaces.size() == 0)
                {
                    interfaces = new ArrayList<>();
                }
                interfaces.add(iface);
                ifaceType.resolveSupertypes(registry);
            }
        }
    }

    /**
     * Instantiates a supertype of a supertype with the arguments this type passes to it. For
     * example, with B<T> : A<T> and C : B<int>, the entry A<T> with arguments [int] becomes A<int>
     * in C's set.
     */
    private void addInstantiatedBase(ISignatureType type, ISignatureType[] params)
    {
        type = InstantiationContext.getContext(type, params);
        type = NormalizationVisitor.normalize(type);
        allBaseTypes.add((ComplexType) type);
    }

    /**
     * Must run before init for members to be inherited. It is called recursively on every
     * supertype, so the whole hierarchy gets resolved bottom-up.
     */
    void resolveSupertypes(IRegistry registry)
    {
        if (supertypesResolved)
        {
            return;
        }

        //first resolve the base signature
        //add all types to "allBaseTypes", since they are all considered
        //to be part of the instanceof check
        resolveBaseClass(registry);
        resolveInterfaces(registry);
        supertypesResolved = true;

        //everthing we found now needs to be instantiated with the ones we have, since the base type or interface
        //may have used generic parameters.
        if (baseType != null)
        {
            MergedType baseTypeType = (MergedType) baseType.getType();
            allBaseTypes.add(baseType);
            for (ISignatureType bt : baseTypeType.allBaseTypes)
            {
                //we need to instantiate the type parameters of the base type with the args given here
                addInstantiatedBase(bt, baseType.getGenericParameters());
            }
        }

        // Interfaces follow the base class, so allBaseTypes lists class ancestry before interface
        // ancestry.
        for (ComplexType baseIface : interfaces)
        {
            MergedType baseIfaceType = (MergedType) baseIface.getType();
            allBaseTypes.add(baseIface);
            for (ISignatureType bt : baseIfaceType.allBaseTypes)
            {
                //we need to instantiate the type parameters of the base type with the args given here
                addInstantiatedBase(bt, baseIface.getGenericParameters());
            }
        }

        //every interface has object as base type.
        if (getKind() == TypeKind.INTERFACE)
        {
            allBaseTypes.add(new ComplexType(registry.getObjectLogicalType()));
        }
    }

    /**
     * Null for members without a decoded signature and for anything before init has run.
     */
    @Override
    public ISignatureType getSignature(ProgrammingElement member)
    {
        return signatures.get(member);
    }

    /**
     * Null for elements that are not indexers of this type, declared or inherited.
     */
    @Override
    public ISignatureType[] getIndexerParameters(ProgrammingElement element)
    {
        return indexerParameterTypes.get(element);
    }

    /**
     * Copies members collected from origin into this type's tables, with signatures instantiated
     * with the supertype's generic arguments. Names already present as a single member are left as
     * they are. Because own members are collected before any inheritance, declared members hide
     * inherited ones.
     */
    private void harvestMembers(IRegistry registry, MergedType origin,
            List<? extends CSharpProgrammingElement> harvestedElements, ComplexType baseType)
    {
        for (CSharpProgrammingElement harvested : harvestedElements)
        {
            NamedElement existing = membersByName.get(harvested.getShortName());
            ISignatureType type = null;
            //type may be null for ctors, destructors, external methods and such
            type = origin.getSignature(harvested);
            // baseType is null for statics copied from an enclosing type, so their signatures are
            // used as-is.
            if (type == null || baseType == null)
            {
                //no need to fiddle here
            }
            else
            {
                ISignatureType[] genericParameters = baseType.getGenericParameters();
                if (genericParameters.length > 0)
                {
                    type = InstantiationContext.getContext(type, genericParameters);
                }
            }
            // A method joins an existing overload group and gets a signature only if
            // addWithSignature accepts it, given its printed signature and normalized return type.
            // Non-methods whose name is already an overload group are dropped.
            if (existing instanceof OverloadGroup)
            {
                if (harvested instanceof CSharpMethod)
                {
                    CSharpMethod m = (CSharpMethod) harvested;
                    OverloadGroup overloaded = (OverloadGroup) existing;
                    assert type != null;
                    String name = SignaturePrinter.print(type, false);
                    // Assumes a method signature normalizes to a FunctionReturning.
                    FunctionReturning fr = (FunctionReturning) NormalizationVisitor.normalize(type.getFunctionType(registry, null));
                    if (overloaded.addWithSignature(m, name, fr.getReturnType()))
                    {
                        signatures.put(m, type);
                    }
                }
            }
            else if (existing == null)
            {
                // The first method of a name starts a new group owned by this type. Later edits,
                // such as linking overrides, therefore do not touch the origin's group.
                if (harvested instanceof CSharpMethod)
                {
                    CSharpMethod m = (CSharpMethod) harvested;
                    String name = SignaturePrinter.print(type, false);
                    membersByName.put(m.getShortName(), new OverloadGroup(this, m, name));
                    signatures.put(m, type);
                    continue;
                }
                // Inherited indexers join this type's indexer group instead of membersByName.
                // Their parameter types are instantiated the same way as the signatures.
                if (harvested instanceof CSharpProperty) // handle indexer
                {
                    CSharpProperty prop = (CSharpProperty) harvested;
                    if (prop.isIndexer())
                    {
                        if (indexers == null)
                        {
                            indexers = new IndexerGroup(this, prop);
                        }
                        else
                        {
                            indexers.addIndexer(prop);
                        }
                        signatures.put(prop, type);

                        boolean translateGenerics = (baseType != null && baseType.getGenericParameters().length > 0);
                        ISignatureType[] indexerParamTypes = origin.getIndexerParameters(prop);
                        if (translateGenerics)
                        {
                            assert baseType != null;
                            ISignatureType[] translatedTypes = new ISignatureType[indexerParamTypes.length];
                            for (int typeIndex = 0; typeIndex < indexerParamTypes.length; ++typeIndex)
                            {
                                translatedTypes[typeIndex] =
                                        InstantiationContext.getContext(indexerParamTypes[typeIndex], baseType.getGenericParameters());
                            }
                            indexerParamTypes = translatedTypes;
                        }
                        // Keyed by the origin's property object, which is the same key
                        // getIndexerParameters is later queried with.
                        indexerParameterTypes.put(harvested, indexerParamTypes);
                        continue;
                    }
                }
                // Any other kind of member is stored under its short name; a signature is recorded
                // only when origin had one.
                CSharpProgrammingElement pe = harvested;
                membersByName.put(pe.getShortName(), pe);
                if (type != null)
                {
                    signatures.put(pe, type);
                }

            }
        }
    }

    /**
     * Passes a null baseType, so signatures of the enclosing type's statics are copied without any
     * instantiation.
     */
    private void inheritStaticMembers(IRegistry registry, MergedType enclosingClass)
    {
        List<CSharpMember> harvestedElements = enclosingClass.collectStaticMembers(registry);
        harvestMembers(registry, enclosingClass, harvestedElements, null);
    }

    /**
     * excludeObjectMembers decides whether members declared by object are left out of what the
     * supertype offers.
     */
    private void inheritFromBase(IRegistry registry, MergedType baseClass, ComplexType baseType, boolean excludeObjectMembers)
    {
        List<CSharpProgrammingElement> harvestedElements = baseClass.collectInheritableMembers(registry, excludeObjectMembers);
        harvestMembers(registry, baseClass, harvestedElements, baseType);
    }

    /**
     * Reads the enclosing type's finished member table, inherited entries included. It keeps
     * static methods and static or const non-method members, skips anything declared by object's
     * first fragment, and does not include indexers.
     */
    private List<CSharpMember> collectStaticMembers(IRegistry registry)
    {
        List<CSharpMember> result = new ArrayList<>();
        NamedElement objectClass = registry.getObjectLogicalType().getFirstFragment();
        for (NamedElement e : membersByName.values())
        {
            if (e instanceof OverloadGroup)
            {
                OverloadGroup overloaded = (OverloadGroup) e;
                for (CSharpMethod m : overloaded.getMethods())
                {
                    if (m.getParent() == objectClass || !m.isStatic())
                    {
                        continue;
                    }
                    result.add(m);
                }
            }
            else if (e instanceof CSharpMember && e.getParent() != objectClass)
            {
                CSharpMember member = (CSharpMember) e;
                if (!member.isStatic() && !member.isConst())
                {
                    continue;
                }
                result.add(member);
            }
        }
        return result;
    }

    /**
     * Offers every member-table entry except constructors, including nested entries that are not
     * methods. Object's members are skipped only when excludeObjectMembers is set. Indexers are
     * appended at the end, since they are missing from membersByName.
     */
    private List<CSharpProgrammingElement> collectInheritableMembers(IRegistry registry, boolean excludeObjectMembers)
    {
        List<CSharpProgrammingElement> result = new ArrayList<>();
        NamedElement objectClass = null;

        if (excludeObjectMembers)
        {
            objectClass = registry.getObjectLogicalType().getFirstFragment();
        }

        for (NamedElement e : membersByName.values())
        {
            if (e instanceof OverloadGroup)
            {
                OverloadGroup overloaded = (OverloadGroup) e;
                for (CSharpMethod m : overloaded.getMethods())
                {
                    if (m.getParent() == objectClass || m.getKind() == CSharpMethodType.CONSTRUCTOR)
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
                CSharpProgrammingElement pe = (CSharpProgrammingElement) e;
                result.add(pe);
            }
        }

        // Handle indexers. Those are implicitly inherited as well.
        if (indexers != null)
        {
            result.addAll(indexers.getIndexers());
        }
        return result;
    }

    @Override
    public List<CSharpType> getTypeFragments()
    {
        return Collections.unmodifiableList(fragments);
    }

    /**
     * True only if every fragment is valid. The list is never empty because the constructor adds
     * the first fragment.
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
     * Registers a conversion from the operator's single parameter type to its return type. The
     * operator itself is never entered into membersByName.
     */
    private void registerConversionOperator(IRegistry registry, CSharpMethod method, boolean isImplicit)
    {
        //this is not a cached signature, since this is available already during the first run.
        FunctionReturning type = (FunctionReturning) SignatureDecoder.decode(registry, this, method.getSignature());
        ISignatureType fromType = type.getParameters()[0].getType();
        ISignatureType toType = type.getReturnType();
        registry.registerConversion(fromType, toType, isImplicit, method);
    }

    /**
     * Binary operators are registered with the registry only and cannot be found by member lookup.
     */
    private void registerBinaryOperator(IRegistry registry, CSharpMethod method)
    {
        ISignatureType type = SignatureDecoder.decode(registry, this, method.getSignature());
        registry.registerBinaryOperator(method, type);
    }

    /**
     * Walks the children of all fragments in order. Methods of every fragment merge into one
     * overload group per name, while for other members the first fragment declaring a name wins.
     * Override members are returned instead of stored, so they can be linked after inherited
     * members are present.
     */
    private List<CSharpMember> collectMembers(IRegistry registry)
    {
        List<CSharpMember> overrides = new ArrayList<>();

        for (CSharpType fragment : fragments)
        {
            for (CSharpProgrammingElement e : fragment.getChildren(CSharpProgrammingElement.class))
            {
                String shortName = e.getShortName();

                // Remove explicit interface implementations.
                if (shortName.indexOf('.') != -1 && !shortName.contains("operator ") && !shortName.contains("["))
                {
                    continue;
                }

                //null only if sig is null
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
                    // Accessors and static constructors cannot be looked up by name, so they are
                    // dropped. Two-parameter operators and conversion operators go to the registry
                    // only, and unary operators fall through to be stored like methods.
                    case STATIC_CONSTRUCTOR:
                    case SETTER:
                    case GETTER:
                    case EVENT_ADDER:
                    case EVENT_REMOVER:
                        continue;
                    case OPERATOR:
                        if (m.getNumberOfParameters() == 2)
                        {
                            registerBinaryOperator(registry, m);
                            continue;
                        }
                        // unary operators are treated like methods
                        break;
                    case IMPLICIT_CONVERSION:
                        registerConversionOperator(registry, m, true);
                        continue;
                    case EXPLICIT_CONVERSION:
                        registerConversionOperator(registry, m, false);
                        continue;
                    default:
                        break;
                    }
                    // Overrides are deferred because the member they override only appears in
                    // membersByName after init harvests the supertypes.
                    if (m.isOverride())
                    {
                        overrides.add(m);
                        continue;
                    }
                }
                if (e instanceof CSharpMember)
                {
                    if (e.isOverride())
                    {
                        overrides.add((CSharpMember) e);
                        continue;
                    }
                    // Only CSharpMember elements carry a type-checking signature; other children
                    // keep a null signature.
                    sig = ((CSharpMember) e).getTypeCheckingSignature();
                }
                if (sig != null)
                {
                    // this is not a cached signature, since this is available already during the first run.
                    type = SignatureDecoder.decode(registry, e, sig);
                }
                NamedElement match = membersByName.get(e.getShortName());
                if (match instanceof OverloadGroup)
                {
                    // Non-methods that share a name with an overload group are dropped.
                    if (m == null)
                    {
                        continue;
                    }
                    OverloadGroup overloaded = (OverloadGroup) match;
                    overloaded.addMethod(m);
                    signatures.put(m, type);
                }
                else if (match instanceof CSharpProgrammingElement)
                {
                    //This is a new member of a partial class. Ignore it if there are conflicts.
                    continue;
                }
                else
                {
                    // Unlike harvestMembers, the group is created without a printed signature.
                    if (m != null)
                    {
                        membersByName.put(m.getShortName(), new OverloadGroup(this, m));
                        signatures.put(m, type);
                    }
                    else
                    {
                        if (sig != null)
                        {
                            assert (type != null);
                            signatures.put(e, type);
                        }
                        if (e instanceof CSharpProperty)
                        {
                            CSharpProperty prop = (CSharpProperty) e;
                            if (prop.isIndexer())
                            {
                                if (indexers == null)
                                {
                                    indexers = new IndexerGroup(this, prop);
                                }
                                else
                                {
                                    indexers.addIndexer(prop);
                                }
                                // For each parameter the text after the first ';' is decoded.
                                // Without a ';', indexOf returns -1, so the whole string is
                                // decoded.
                                String[] paramSigs = prop.getIndexerParameterSignatures();
                                ISignatureType[] types = new ISignatureType[paramSigs.length];
                                for (int paramIndex = 0; paramIndex < paramSigs.length; ++paramIndex)
                                {
                                    String signature = paramSigs[paramIndex];
                                    // this is not a cached signature, since this is available already during the first run.
                                    types[paramIndex] =
                                            SignatureDecoder.decode(registry, e, signature.substring(signature.indexOf(';') + 1));
                                }
                                // Declared indexers are stored here and in indexers but never
                                // under a name in membersByName.
                                indexerParameterTypes.put(e, types);
                            }
                            else
                            {
                                membersByName.put(e.getShortName(), e);
                            }
                        }
                        else
                        {
                            membersByName.put(e.getShortName(), e);
                        }
                    }
                }
            }
        }
        return overrides;
    }

    @Override
    public IndexerMatch selectIndexer(IRegistry registry, ISignatureType[] arguments)
    {
        // init runs first so inherited indexers are present. Null means neither this type nor its
        // supertypes declare an indexer.
        init(registry);
        if (indexers != null)
        {
            return indexers.select(registry, arguments);
        }
        return null;
    }

    /**
     * Links an overriding method to the inherited method it overrides. If its name is not an
     * overload group, it only logs a warning, and the method gets no entry in membersByName or
     * signatures.
     */
    private void linkOverriddenMethod(IRegistry registry, CSharpMethod m)
    {
        NamedElement overridden = membersByName.get(m.getShortName());
        if (!(overridden instanceof OverloadGroup))
        {
            logger.warn(String.format("Method '%s' is not overriding anything", m.getName()));
            return;
        }
        OverloadGroup overloads = (OverloadGroup) overridden;
        // The method signature is assumed to decode to a FunctionReturning.
        FunctionReturning type = (FunctionReturning) SignatureDecoder.decode(registry, m, m.getTypeCheckingSignature());

        //multiple methods may have the same signature - we could overload methods which have generic parameters names
        //instead of types. If there is only one candidate matching, we should be more or less safe. If we have only
        //matches with generic arguments, then we will link to the first one.
        OverloadGroup survivors = null;
        // Recorded before matching, so the override has a signature even when no overridden method
        // is found.
        signatures.put(m, type);
        String paramSig = m.getParameterSignature();
        CSharpMethod overriddenMethod = null;
        for (CSharpMethod candidate : overloads.getMethods())
        {
            // Candidates need equal parameter and generic parameter counts. An equal parameter
            // signature wins at once; otherwise all same-arity candidates become survivors, and
            // the group's preferred method among them is taken.
            if (candidate.getNumberOfParameters() == m.getNumberOfParameters()
                    && candidate.getNumberOfGenericParameters() == m.getNumberOfGenericParameters())
            {
                String candidateParamSig = overloads.getParameterSignature(candidate);
                if (candidateParamSig.equals(paramSig))
                {
                    //found it
                    overriddenMethod = candidate;
                    break;
                }
                if (survivors == null)
                {
                    survivors = new OverloadGroup(this, candidate, overloads.getParameterSignature(candidate));
                }
                else
                {
                    // Survivors are added with a null return type, so only parameter signatures
                    // take part in choosing the preferred method.
                    survivors.addWithSignature(candidate, overloads.getParameterSignature(candidate), null);
                }
            }
        }
        if (overriddenMethod == null)
        {
            if (survivors != null)
            {
                overriddenMethod = survivors.getPreferredMethod();
            }
        }
        if (overriddenMethod != null)
        {
            // Hands the override and the matched method to replaceMethod on this type's own group,
            // then records an OVERRIDE dependency from the override to the matched method.
            overloads.replaceMethod(m, overriddenMethod);
            m.addDependencyIfNotPresent(DependencyFactory.addDependency(CSharpDependencyType.OVERRIDE, m, overriddenMethod, 0));
            // The override's generic parameters take over the constraints of the overridden
            // method's parameters position by position. This works because both have the same
            // generic parameter count, and the object constraint is skipped.
            for (int genericIndex = 0; genericIndex < m.getNumberOfGenericParameters(); ++genericIndex)
            {
                CSharpGenericParameter p = (CSharpGenericParameter) m.getGenericParameterAt(genericIndex);
                IGenericParameter overriddenParameter = overriddenMethod.getGenericParameterAt(genericIndex);
                for (String constraint : overriddenParameter.getConstraints())
                {
                    if (constraint.equals("@mscorlib::System.Object;"))
                    {
                        continue;
                    }
                    if (!constraint.contains("$") && !constraint.contains("!"))
                    {
                        //constraints without generic parameter references are imported without a warning
                    }
                    p.addConstraint(constraint);
                }
            }
            return;
        }
        logger.warn(String.format("Method '%s' cannot find matching overridden method", m.getName()));
    }

    /**
     * Non-method override: the inherited entry of the same name is found first, or, for an
     * indexer, the first inherited indexer with that short name. The override then replaces the
     * entry in membersByName and gets its own signature, even when nothing was found to override.
     */
    private void linkOverriddenMember(IRegistry registry, CSharpMember member)
    {
        ProgrammingElement overridden = (ProgrammingElement) membersByName.get(member.getShortName());
        //we need to find the indexer, here is the only place where memberByName does not
        //get set.
        if (overridden == null && member instanceof CSharpProperty)
        {
            CSharpProperty prop = (CSharpProperty) member;
            if (prop.isIndexer() && indexers != null)
            {
                overridden = indexers.getIndexers()
                        .stream()
                        .filter(element -> element.getShortName().equals(member.getShortName()))
                        .findFirst()
                        .orElse(null);
            }
        }
        //this is not a cached signature, since this is available already during the first run.
        ISignatureType type = SignatureDecoder.decode(registry, member, member.getTypeCheckingSignature());
        membersByName.put(member.getShortName(), member);
        signatures.put(member, type);
        if (overridden == null)
        {
            logger.warn(String.format("Member '%s' is not overriding anything", member.getName()));
        }
        else
        {
            member.addDependencyIfNotPresent(DependencyFactory
                    .addDependency(CSharpDependencyType.OVERRIDE, member, overridden, 0));
        }
    }

    /**
     * Methods and other members are linked differently because methods live in overload groups,
     * while other members occupy a name slot alone.
     */
    private void linkOverrides(IRegistry registry, List<CSharpMember> overrides)
    {
        for (CSharpMember member : overrides)
        {
            if (member instanceof CSharpMethod)
            {
                linkOverriddenMethod(registry, (CSharpMethod) member);
            }
            else
            {
                linkOverriddenMember(registry, member);
            }
        }
    }

    @Override
    public void init(IRegistry registry)
    {
        if (initialized)
        {
            return;
        }
        // Set before any work, so recursive init through the base, an interface or the enclosing
        // type returns at once, even while this member table is only partly built.
        initialized = true;

        // Own members are entered first. Since harvesting never replaces an existing name slot,
        // declared members hide inherited members of the same name.
        List<CSharpMember> overrides = collectMembers(registry);

        // baseType comes only from resolveSupertypes; if that has not run, nothing is inherited
        // here.
        if (baseType != null)
        {
            MergedType baseTypeType = (MergedType) baseType.getType();
            //since they are inited top-down, we need to ensure they are initialized
            baseTypeType.init(registry);
            // The base class is harvested before any interface, so its members take name slots
            // ahead of interface members.
            inheritFromBase(registry, baseTypeType, baseType, false);
        }

        for (ComplexType baseIface : interfaces)
        {
            //the generic interfaces come first, so that the more specific ones are picked first
            if (baseIface.getGenericParameters().length > 0)
            {
                MergedType baseIfaceType = (MergedType) baseIface.getType();
                //since they are inited top-down, we need to ensure they are initialized
                baseIfaceType.init(registry);
                // Interfaces are harvested with object members excluded, so object's members come
                // through the base class chain instead.
                inheritFromBase(registry, baseIfaceType, baseIface, true);
            }
        }

        for (ComplexType baseIface : interfaces)
        {
            //now we have the non-generic ones
            if (baseIface.getGenericParameters().length == 0)
            {
                MergedType baseIfaceType = (MergedType) baseIface.getType();
                //since they are inited top-down, we need to ensure they are initialized
                baseIfaceType.init(registry);
                inheritFromBase(registry, baseIfaceType, baseIface, true);
            }
        }

        // the object members need to be imported into interfaces, we do that here. But we need to watch out for System.Object
        if (!topLevel && getKind() == TypeKind.INTERFACE)
        {
            //we have an object member we need to merge, which hasn't an instantiation context, hence just take the regular
            //object signature
            ComplexType objectType = new ComplexType(registry.getObjectLogicalType());
            MergedType objectClass = (MergedType) objectType.getType();
            inheritFromBase(registry, objectClass, objectType, false);
        }

        // let's see if we have a somebody in our chain that we potentially override, and link all overrides if that is the case
        if (!overrides.isEmpty())
        {
            linkOverrides(registry, overrides);
        }

        CSharpType csType = getPrimaryFragment();

        // The enclosing type is looked up by the parent's name in the registry and initialized
        // first. Its statics are then copied without replacing any name already present.
        if (csType.isNested())
        {
            MergedType enclosingType = (MergedType) registry.getTypeByName(csType.getParent().getName());
            assert (enclosingType != null);
            enclosingType.init(registry);
            inheritStaticMembers(registry, enclosingType);
        }
        // Runs last because it reads the signatures that collectMembers recorded.
        collectExtensionMethods();
    }

    /**
     * For each extension method declared directly in a fragment, splits the normalized signature
     * into the receiver type and a signature without the receiver, and keeps the full signature as
     * well. For example, a method with parameters (this IEnumerable<T> s, int x) returning int
     * gives receiver IEnumerable<T> and the adapted signature (int x) returning int.
     */
    private void collectExtensionMethods()
    {
        ArrayList<ExtensionMethodInfo> extensions = new ArrayList<>();
        for (ProgrammingElement type : getTypeFragments())
        {
            for (CSharpMethod method : type.getChildren(CSharpMethod.class))
            {
                if (method.isExtension())
                {
                    // The assert expects collectMembers to have stored a signature for every
                    // extension method.
                    ISignatureType signature = getSignature(method);
                    assert signature != null;
                    signature = NormalizationVisitor.normalize(signature);
                    FunctionReturning fr = (FunctionReturning) signature;
                    ISignatureType firstParameterType = fr.getParameters()[0].getType();

                    // An extension method always has its receiver parameter, so the copied array
                    // holds the remaining parameters and may be empty.
                    MethodParameter[] extensionParameters = new MethodParameter[fr.getParameters().length - 1];
                    System.arraycopy(fr.getParameters(), 1, extensionParameters, 0, extensionParameters.length);

                    FunctionReturning adaptedSignature = new FunctionReturning(extensionParameters, fr.getReturnType());

                    extensions.add(new ExtensionMethodInfo(firstParameterType, method, adaptedSignature, fr));
                }
            }
        }

        // Keeps the shared empty list when there are no extensions, so types without extension
        // methods allocate nothing.
        if (!extensions.isEmpty())
        {
            extensions.trimToSize();
            //this list is not mutated afterwards.
            this.extensionMethods = extensions;
        }
    }

    /**
     * Finds a nested type by name. Before init it scans the fragments' direct children and falls
     * back to the base class, recursively; interfaces are not searched. After init it reads
     * membersByName, which includes inherited nested types, and returns null for anything that is
     * not a type. filter and typesOnly are only passed on to the base lookup.
     */
    @Override
    public ILogicalElement lookup(IRegistry registry, String name, IWorkspaceDependencyElement filter, boolean typesOnly)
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
                    // Relies on resolveSupertypes for baseType; without it the search stops at
                    // this type.
                    result = baseType.getType().lookup(registry, name, filter, typesOnly);
                }
                return result;
            }
            // A nested fragment found is returned as the registry's logical type for its full
            // name.
            result = registry.getTypeByName(nestedType.getName());
            return result;
        }
        NamedElement element = membersByName.get(name);
        if (element instanceof CSharpType)
        {
            result = registry.getTypeByName(element.getName());
        }
        return result;
    }

    @Override
    public NamedElement lookupElement(IRegistry registry, String name, IWorkspaceDependencyElement filter)
    {
        // Returns the overload group for a method name, the element for other members, or the
        // logical type for a nested type. Unknown names and indexers, which have no name slot,
        // give null.
        init(registry);
        assert (initialized);
        NamedElement result = membersByName.get(name);
        if (result instanceof CSharpType)
        {
            // nested types are returned as their logical type
            result = (NamedElement) registry.getTypeByName(result.getName());
        }
        return result;
    }

    /**
     * Narrows a method group to its static, non-extension methods. It returns null when none
     * remain and a new group when only some remain, for example {static Parse(string), Parse(int)}
     * becomes {Parse(string)}. Elements that are not groups are returned without any static check.
     */
    public NamedElement lookupStaticElement(IRegistry registry, String name, IWorkspaceDependencyElement filter)
    {
        NamedElement element = lookupElement(registry, name, filter);
        if (element instanceof OverloadGroup)
        {
            //It may have overloads where not all of them are static, but we only want to resolve static methods.
            OverloadGroup method = (OverloadGroup) element;
            List<CSharpMethod> staticMethods =
                    method.getMethods().stream().filter(m -> m.isStatic() && !m.isExtension()).collect(Collectors.toList());
            if (staticMethods.isEmpty())
            {
                return null;
            }
            else if (staticMethods.size() < method.getMethods().size())
            {
                //Create a new overload group
                OverloadGroup reduced = new OverloadGroup(this, staticMethods.get(0));
                for (int index = 1; index < staticMethods.size(); ++index)
                {
                    reduced.addMethod(staticMethods.get(index));
                }
                element = reduced;
            }
        }
        return element;
    }

    /**
     * Uses List.contains, so a fragment matches by equals against the stored fragments.
     */
    public boolean containsFragment(CSharpType csType)
    {
        return fragments.contains(csType);
    }

    @Override
    public boolean isReferenceType()
    {
        // Decided by the primary fragment alone.
        return getPrimaryFragment().isReferenceType();
    }

    @Override
    public ProgrammingElement getFirstFragment()
    {
        return getPrimaryFragment();
    }
}
