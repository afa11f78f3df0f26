package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference;

import com.landavex.sonargraph.foundation.collections.MultipleValueMap;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.csharp.model.element.ICSharpNamespaceFragment;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpClass;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalNamespace;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureProvider;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeKind;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.BasicType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ComplexType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.GenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.SignatureDecoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TypeRegistry implements IRegistry, ISignatureProvider
{

    /**
     * Several types can share a short name, for example in different namespaces or assemblies, so
     * each key holds a list that lookups then narrow by full or logical name.
     */
    private final MultipleValueMap<String, LogicalType> typesByShortName = new MultipleValueMap<>();
    /**
     * Keyed by full namespace name; parent nodes are created on demand by getOrCreateNamespace.
     */
    private final Map<String, NamespaceNode> namespaces = new HashMap<>();
    /**
     * Cache of the type used in place of each generic parameter, filled lazily by
     * getTypeForGenericParameter.
     */
    private final Map<IGenericParameter, ISignatureType> genericParameterTypes = new HashMap<>();

    /**
     * Implicit conversions are scanned in full on each lookup, while explicit ones are keyed by
     * target type so that only conversions to the requested type are tested.
     */
    private final List<Conversion> implicitConversions = new ArrayList<>();
    private final MultipleValueMap<ISignatureType, Conversion> explicitConversions = new MultipleValueMap<>();
    /**
     * One overload set per operator method short name, shared by all operands' types.
     */
    private final Map<String, MethodOverloadSet> operators = new HashMap<>();

    /**
     * Signatures recorded for registered operator methods only.
     */
    private final Map<ProgrammingElement, ISignatureType> signatures = new HashMap<>();

    private final SoftwareSystem softwareSystem;
    /**
     * Logical types that received at least one extra partial fragment.
     */
    private final Set<LogicalType> partialTypes = new HashSet<>();

    // Those we need really quickly
    private ComplexType objectType;
    private ComplexType enumType;
    private ComplexType multicastDelegateType;
    private ComplexType valueType;
    private ComplexType typeType;
    private ComplexType taskType;
    /**
     * Kept as a logical type because getGenericTaskType wraps it with a different type argument on
     * each call.
     */
    private LogicalType genericTaskType;

    public TypeRegistry(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'CSharpTypeRegistry' must not be null";

        this.softwareSystem = softwareSystem;
    }

    @Override
    public IModelServiceProvider getMsp()
    {
        return softwareSystem;
    }

    /**
     * A single constraint that names another generic parameter is followed until it reaches a
     * class or interface. No constraint gives object. Several constraints give a synthetic class
     * that combines them. The result is cached before it is returned.
     */
    @Override
    public ISignatureType getTypeForGenericParameter(IGenericParameter param)
    {
        ISignatureType type = genericParameterTypes.get(param);

        if (type == null)
        {
            List<String> constraints = param.getConstraints();
            do
            {
                // Object is the default for zero or several constraints; the single-constraint
                // branch overwrites it.
                type = objectType;

                // Case 1: A generic parameter is constrained to a concrete class
                // Case 2: A generic parameter is only constrained by other generic parameters
                if (constraints.size() == 1)
                {
                    // For T where T : U and U : Stream, decoding gives U, so the loop continues
                    // with U's constraints and ends with Stream.
                    type = SignatureDecoder.decode(this, param, constraints.get(0));

                    if (type instanceof GenericParameter)
                    {
                        param = ((GenericParameter) type).getParameter();
                        constraints = param.getConstraints();
                        type = null;
                    }
                    else
                    {
                        assert type instanceof ComplexType;
                    }
                }
            }
            while (type == null);

            // Case 3: A generic parameter is constrained to more than one class
            if (constraints.size() > 1)
            {
                // Sorting makes "IDisposable, Base" and "Base, IDisposable" both produce the key
                // "Base+IDisposable", so they share one synthetic type name.
                final List<String> copy = new ArrayList<>(constraints);
                final StringBuilder sb = new StringBuilder();

                Collections.sort(copy); // Avoid confusion between identical constraints in different order

                for (final String constraint : copy)
                {
                    if (sb.length() > 0)
                    {
                        sb.append('+');
                    }
                    sb.append(constraint);
                }

                final String name = sb.toString();
                LogicalType logicalType = typesByShortName.getFirstValue(name);

                if (logicalType == null)
                {
                    final List<ComplexType> types = new ArrayList<>(constraints.size());

                    for (final String constraint : copy)
                    {
                        final ISignatureType constraintType = SignatureDecoder.decode(this, param, constraint);
                        assert constraintType instanceof ComplexType;
                        final ComplexType complexType = (ComplexType) constraintType;
                        // Constraints that decode to an unknown type are dropped, so three
                        // constraints with one unknown leave two usable types.
                        if (complexType.getType() != null) // Can be null for "unknown" types
                        {
                            types.add(complexType);
                        }
                    }

                    // One usable constraint is used directly; if none is usable, the object
                    // default from the loop stays.
                    if (types.size() == 1)
                    {
                        type = types.get(0);
                    }
                    else if (types.size() > 1)
                    {
                        // The synthetic class has no parent; interface constraints become its
                        // interfaces and any other constraint becomes its base class, with the
                        // last one winning if there are several.
                        final CSharpType virtualType = new CSharpClass(softwareSystem, null, name);
                        boolean sawBase = false;
                        final List<ComplexType> interfaces = new ArrayList<>();

                        for (final ComplexType complexType : types)
                        {
                            if (complexType.getType().getKind() == TypeKind.INTERFACE)
                            {
                                interfaces.add(complexType);
                            }
                            else
                            {
                                sawBase = true;
                                virtualType.setBaseClass(complexType);
                            }
                        }

                        if (interfaces.size() > 0)
                        {
                            virtualType.setInterfaces(interfaces.toArray(new ComplexType[interfaces.size()]));
                        }
                        if (!sawBase)
                        {
                            virtualType.setBaseClass(getObjectType());
                        }

                        // The synthetic logical type has no namespace; its generic resolver is set
                        // before the hierarchy is resolved and init runs, so both steps can see
                        // the parameter.
                        logicalType = new LogicalType(null, virtualType);
                        type = new ComplexType(logicalType);
                        logicalType.setGenericResolver(param);
                        logicalType.resolveHierarchy(this);
                        logicalType.init(this);
                    }
                }
            }

            assert type != null;
            genericParameterTypes.put(param, type);
        }

        return type;
    }

    /**
     * Missing ancestors are created first by recursion, so every new node is linked to its already
     * registered parent; the root fragment has no parent and gets a null parent node.
     */
    private NamespaceNode getOrCreateNamespace(ICSharpNamespaceFragment ns)
    {
        final String name = ns.getNamespaceName();
        NamespaceNode logNs = namespaces.get(name);

        if (logNs == null)
        {
            final ICSharpNamespaceFragment parent = ns.getNamespaceParent();
            NamespaceNode logParent = null;
            if (parent != null)
            {
                logParent = namespaces.get(parent.getNamespaceName());
                if (logParent == null)
                {
                    logParent = getOrCreateNamespace(parent);
                }
            }

            logNs = new NamespaceNode(logParent, ns.getNamespaceName());
            namespaces.put(name, logNs);

            if (logParent != null)
            {
                logParent.addChild(logNs);
            }
        }

        return logNs;
    }

    @SuppressWarnings("null")
    @Override
    public void registerConversion(ISignatureType fromType, ISignatureType toType, boolean isImplicit, ProgrammingElement m)
    {
        // Conversion operators declared inside System.Decimal are dropped and never matched.
        final CSharpType enclosingType = m.getParent(CSharpType.class);
        if (enclosingType.getLogicalName().equals("System.Decimal"))
        {
            return; // Skip System.Decimal conversions
        }

        final Conversion conv = new Conversion((CSharpMethod) m, fromType, toType);

        // Both types are initialised at registration so that later equivalence checks compare
        // prepared types.
        fromType.init(this);
        toType.init(this); // Prepare
        if (isImplicit)
        {
            implicitConversions.add(conv);
        }
        else
        {
            explicitConversions.put(toType, conv);
        }
    }

    @Override
    public ISignatureType getSignature(ProgrammingElement element)
    {
        return signatures.get(element);
    }

    @Override
    public ISignatureType[] getIndexerParameters(ProgrammingElement element)
    {
        // Indexer parameters are not tracked here, so callers always get null.
        return null; // Not supported
    }

    @Override
    public void registerBinaryOperator(@SuppressWarnings("null") ProgrammingElement method, ISignatureType type)
    {
        // The first method with a given operator name creates the overload set; later methods are
        // added to it.
        MethodOverloadSet overloadSet = operators.get(method.getShortName());

        if (overloadSet == null)
        {
            overloadSet = new MethodOverloadSet(this, (CSharpMethod) method);
            operators.put(method.getShortName(), overloadSet);
        }
        else
        {
            overloadSet.addOverload((CSharpMethod) method);
        }

        signatures.put(method, type);
    }

    /**
     * At least one operand must be a complex type. Both operands are passed as unnamed arguments
     * in order (left, right) with no type arguments. The result is null when no operator of that
     * name was registered.
     */
    public OverloadCandidate resolveBinaryOperator(String name, ISignatureType leftType, ISignatureType rightType)
    {
        assert leftType != null;
        assert rightType != null;
        assert leftType instanceof ComplexType || rightType instanceof ComplexType;

        final MethodOverloadSet overloadSet = operators.get(name);

        if (overloadSet == null)
        {
            return null;
        }
        final Argument2[] args = new Argument2[2];
        args[0] = new Argument2(null, leftType);
        args[1] = new Argument2(null, rightType);
        return overloadSet.resolve(this, null, true, false, args, ISignatureType.EMPTY, ISignatureType.EMPTY);
    }

    @SuppressWarnings("null")
    @Override
    public ProgrammingElement findExplicitConversion(ISignatureType fromType, ISignatureType toType)
    {
        // Ignore conversions between BasicTypes
        if (fromType instanceof BasicType && toType instanceof BasicType)
        {
            return null;
        }

        int bestMatchScore = 0;
        Conversion bestMatch = null;

        fromType.init(this);
        toType.init(this);
        for (final Conversion conv : explicitConversions.get(toType))
        {
            int matchScore = 0;

            if (conv.getFromType().isEquivalentTo(this, fromType))
            {
                matchScore = 2;
            }
            else if (conv.getFromType().acceptsBuiltinConversionFrom(this, fromType))
            {
                matchScore = 1;
            }

            if (matchScore == 0)
            {
                continue;
            }

            if (matchScore > bestMatchScore)
            {
                bestMatchScore = matchScore;
                bestMatch = conv;
            }
        }

        return bestMatch != null ? bestMatch.getOperatorMethod() : null;
    }

    @SuppressWarnings("null")
    @Override
    public ProgrammingElement findImplicitConversion(ISignatureType fromType, ISignatureType toType)
    {
        int bestMatchScore = 0;
        Conversion bestMatch = null;

        fromType.init(this);
        toType.init(this);
        for (final Conversion conv : implicitConversions)
        {
            int matchScore = 0;

            if (conv.getFromType().isEquivalentTo(this, fromType))
            {
                matchScore = 2;
            }
            else if (conv.getFromType().acceptsBuiltinConversionFrom(this, fromType))
            {
                matchScore = 1;
            }

            if (matchScore == 0)
            {
                continue;
            }

            boolean foundMatch = false;

            if (toType.isEquivalentTo(this, conv.getToType()))
            {
                foundMatch = true;
                matchScore += 2;
            }
            else if (toType.acceptsBuiltinConversionFrom(this, conv.getToType()))
            {
                foundMatch = true;
                ++matchScore;
            }

            if (foundMatch && matchScore > bestMatchScore)
            {
                bestMatchScore = matchScore;
                bestMatch = conv;
            }
        }

        return bestMatch != null ? bestMatch.getOperatorMethod() : null;
    }

    /**
     * Resolves base types and interfaces for every registered type; registration must be complete
     * first so that referenced types can be found.
     */
    public void initializeAll()
    {
        for (final LogicalType logicalType : typesByShortName.values())
        {
            logicalType.resolveHierarchy(this);
        }
    }

    @Override
    public ILogicalNamespace getLogicalNamespace(String name)
    {
        return namespaces.get(name);
    }

    public Collection<LogicalType> getPartialTypes()
    {
        return partialTypes;
    }

    /**
     * Returns the logical type on first registration and on each added partial fragment. A
     * repeated non-partial declaration returns null. Nested types get no namespace node.
     */
    public ILogicalType registerType(CSharpType type)
    {
        final NamespaceNode logNs = type.isNested() ? null : getOrCreateNamespace(type.getNamespace());
        final String shortName = type.getShortName();
        final String name = type.getName();
        final Collection<LogicalType> entries = typesByShortName.get(shortName);
        LogicalType found = null;
        boolean success = false;

        // The type's part list is cleared on each registration, including when it is only added as
        // a fragment.
        type.clearParts();

        for (final LogicalType logicalType : entries)
        {
            if (logicalType.getName().equals(name))
            {
                found = logicalType;
                break;
            }
        }

        if (found == null)
        {
            found = new LogicalType(logNs, type);
            if (logNs != null)
            {
                logNs.addChild(found);
            }
            typesByShortName.put(shortName, found);
            success = true;
        }
        else
        {
            if (type.isPartial())
            {
                found.addFragment(type);
                partialTypes.add(found);
                success = true;
            }
        }

        if (!success)
        {
            return null; // Already registered and not partial
        }

        // Core types are recognised by the suffix of their full name after the "::" separator and
        // captured once. Object also has its hierarchy resolved at once, since other types derive
        // from it.
        if (objectType == null && type.getName().endsWith("::System.Object"))
        {
            objectType = new ComplexType(found);
            found.resolveHierarchy(this);
        }
        if (valueType == null && type.getName().endsWith("::System.ValueType"))
        {
            valueType = new ComplexType(found);
        }
        if (enumType == null && type.getName().endsWith("::System.Enum"))
        {
            enumType = new ComplexType(found);
        }
        if (multicastDelegateType == null && type.getName().endsWith("::System.MulticastDelegate"))
        {
            multicastDelegateType = new ComplexType(found);
        }
        if (typeType == null && type.getName().endsWith("::System.Type"))
        {
            typeType = new ComplexType(found);
        }
        if (taskType == null && type.getName().endsWith("::System.Threading.Tasks.Task"))
        {
            taskType = new ComplexType(found);
        }
        if (genericTaskType == null && type.getName().endsWith("::System.Threading.Tasks.Task`1"))
        {
            genericTaskType = found;
        }

        return found;
    }

    @Override
    public ILogicalType getTypeByName(String name)
    {
        // The short name starts after the later of the last '.' or ':'; for "Asm::Ns.Foo" and for
        // "Asm::Foo", both give "Foo", which then needs an exact full-name match.
        int pos = name.lastIndexOf('.');
        final int colonPos = name.lastIndexOf(':');

        if (colonPos > pos)
        {
            pos = colonPos;
        }

        assert pos > 0;
        final String shortName = name.substring(pos + 1);
        final Collection<LogicalType> entries = typesByShortName.get(shortName);

        for (final ILogicalType t : entries)
        {
            if (t.getName().equals(name))
            {
                return t;
            }
        }

        return null; // Type not defined anywhere in the code base
    }

    /**
     * Lookup a type by its logical name. If the filter is null, all matching types are candidates. Otherwise a type
     * from the filter's own assembly is preferred, then accessible types, chosen by the filter's search path.
     */
    @Override
    public ILogicalType getTypeByLogicalName(String logicalName, IWorkspaceDependencyElement filter)
    {
        assert logicalName != null : "'logicalName' must not be null";
        assert logicalName.length() > 0 : "'logicalName' must not be empty";
        // A name without a dot is its own short name.
        final int pos = logicalName.lastIndexOf('.');
        final String shortName = pos == -1 ? logicalName : logicalName.substring(pos + 1);
        final Collection<LogicalType> entries = typesByShortName.get(shortName);
        final List<LogicalType> survivors = new ArrayList<>();
        LogicalType preferedType = null;

        for (final LogicalType logicalType : entries)
        {
            if (!logicalType.getLogicalName().equals(logicalName))
            {
                continue;
            }

            final IWorkspaceDependencyElement assembly = logicalType.getAssembly();

            if (filter == null)
            {
                survivors.add(logicalType);
            }
            else
            {
                // A match in the filter's own assembly always wins; if several exist, the last one
                // seen is kept.
                if (assembly == filter)
                {
                    preferedType = logicalType;
                }
                else if (filter.canAccess(assembly))
                {
                    survivors.add(logicalType);
                }
            }
        }

        if (preferedType != null)
        {
            return preferedType;
        }
        // With a null filter, every match survives, and an empty search path then makes the first
        // survivor win.
        if (survivors.size() == 1) // Only one type can be accessed
        {
            return survivors.get(0);
        }
        if (survivors.size() > 0) // More than one type can be accessed -- go by search path
        {
            final List<IWorkspaceDependencyElement> searchPath = filter != null ? filter.getReferenced()
                    : Collections.<IWorkspaceDependencyElement> emptyList();
            LogicalType favorite = null;
            int favoriteIndex = Integer.MAX_VALUE;

            for (final LogicalType type : survivors)
            {
                final IWorkspaceDependencyElement pathElement = type.getPrimaryFragment().getParent(IWorkspaceDependencyElement.class);
                // Types whose assembly is not on the search path rank last with MAX_VALUE, and
                // ties keep the earlier survivor, so the survivor referenced first wins.
                int index = searchPath.indexOf(pathElement);

                if (index < 0)
                {
                    index = Integer.MAX_VALUE;
                }
                if (favorite != null)
                {
                    if (index < favoriteIndex)
                    {
                        favorite = type;
                        favoriteIndex = index;
                    }
                }
                else
                {
                    favorite = type;
                    favoriteIndex = index;
                }
            }
            return favorite;
        }

        return null;
    }

    @Override
    public List<ILogicalType> getTypesByShortName(String name, IWorkspaceDependencyElement filter)
    {
        assert name != null : "'name' must not be null";
        assert name.length() > 0 : "'name' must not be empty";
        assert filter != null : "'filter' must not be null";

        final List<ILogicalType> result = new ArrayList<>();
        final Collection<LogicalType> entries = typesByShortName.get(name);

        // A single candidate is returned without an access check; otherwise only candidates
        // accessible from the filter are kept, and a missing name gives an empty list.
        if (entries.size() != 1)
        {
            for (final LogicalType logicalType : entries)
            {
                if (filter.canAccess(logicalType.getAssembly()))
                {
                    result.add(logicalType);
                }
            }
        }
        else
        {
            result.addAll(entries);
        }

        return result;
    }

    /**
     * Valid only after System.Object was registered; the other core getters have the same
     * precondition for their own type.
     */
    public ComplexType getObjectType()
    {
        assert objectType != null;
        return objectType;
    }

    @Override
    public ILogicalType getObjectLogicalType()
    {
        assert objectType != null;
        return objectType.getType();
    }

    public ComplexType getMulticastDelegateType()
    {
        assert multicastDelegateType != null;
        return multicastDelegateType;
    }

    public ComplexType getEnumType()
    {
        assert enumType != null;
        return enumType;
    }

    public ComplexType getValueType()
    {
        assert valueType != null;
        return valueType;
    }

    public ComplexType getTypeType()
    {
        assert typeType != null;
        return typeType;
    }

    public ComplexType getTaskType()
    {
        assert taskType != null;
        return taskType;
    }

    /**
     * A new wrapper of Task`1 with the given type argument is built on each call.
     */
    public ComplexType getGenericTaskType(ISignatureType valueType)
    {
        assert genericTaskType != null;
        return new ComplexType(genericTaskType, valueType);
    }

    /**
     * Empties every map and core-type cache so the registry can be filled again from scratch.
     */
    public void clear()
    {
        typesByShortName.clear();
        namespaces.clear();
        genericParameterTypes.clear();

        implicitConversions.clear();
        explicitConversions.clear();
        operators.clear();

        signatures.clear();
        partialTypes.clear();

        this.valueType = null;
        this.enumType = null;
        this.multicastDelegateType = null;
        this.objectType = null;
        this.typeType = null;
        this.taskType = null;
        this.genericTaskType = null;
    }

    /**
     * Checks five core types only; the two Task types are not required.
     */
    public boolean hasAllCoreTypes()
    {
        if (valueType == null || enumType == null || multicastDelegateType == null || objectType == null || typeType == null)
        {
            return false;
        }

        return true;
    }
}
