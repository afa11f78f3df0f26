/*
 * Converts one type read from a .NET assembly's metadata into a model type, filling in its flags,
 * generic constraints, base class, interfaces, fields or enum constants, methods, properties and
 * events. populate is the entry point and runs these steps in that fixed order, calling one add
 * method per member, and each add method turns metadata type references into signature objects
 * through convertTypeRef and convertTypeSpec. Those two recurse through arrays, pointers, generics
 * and nullables, and return null when a referenced type cannot be found in its resolved assembly.
 * Two mutable fields act as side channels: currentMethod lets generic method parameters resolve
 * while a method is being built, and byRefPending carries the by-reference mark from type
 * conversion to parameter conversion.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assembly;

import at.pollaknet.api.facile.symtab.symbols.Event;
import at.pollaknet.api.facile.symtab.symbols.Field;
import at.pollaknet.api.facile.symtab.symbols.Method;
import at.pollaknet.api.facile.symtab.symbols.MethodSignature;
import at.pollaknet.api.facile.symtab.symbols.Parameter;
import at.pollaknet.api.facile.symtab.symbols.Property;
import at.pollaknet.api.facile.symtab.symbols.Type;
import at.pollaknet.api.facile.symtab.symbols.TypeRef;
import at.pollaknet.api.facile.symtab.symbols.TypeSpec;
import at.pollaknet.api.facile.symtab.symbols.aggregation.ResolutionScope;
import at.pollaknet.api.facile.symtab.symbols.meta.CustomAttribute;

import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpAccessSpecifier;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEnum;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEnumConstant;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEvent;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpField;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethodType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProperty;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ArrayOf;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.BasicType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ComplexType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.FunctionReturning;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.GenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.MethodParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.NullableType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.PointerTo;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.SignatureExtractor;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.SignaturePrinter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.UnsafeType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAssembly;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One importer is built per metadata type and model type pair, and is not reentrant, because
 * currentMethod and byRefPending are instance state that is written and read during a single
 * populate call.
 */
final class FacileTypeImporter implements DependencyProcessor
{
    private static final Logger logger = LoggerFactory.getLogger(FacileTypeImporter.class);

    /**
     * Maps metadata operator method names to the C# operator text appended after "operator" in
     * addMethod; op_True and op_False carry a leading space so the result reads "operator true" or
     * "operator false".
     */
    private final static Map<String, String> operatorSymbols = new HashMap<String, String>();

    static
    {
        operatorSymbols.put("op_Decrement", "--");
        operatorSymbols.put("op_Increment", "++");
        operatorSymbols.put("op_Addition", "+");
        operatorSymbols.put("op_Subtraction", "-");
        operatorSymbols.put("op_Multiply", "*");
        operatorSymbols.put("op_Division", "/");
        operatorSymbols.put("op_Equality", "==");
        operatorSymbols.put("op_Inequality", "!=");
        operatorSymbols.put("op_GreaterThan", ">");
        operatorSymbols.put("op_LessThan", "<");
        operatorSymbols.put("op_GreaterThanOrEqual", ">=");
        operatorSymbols.put("op_LessThanOrEqual", "<=");
        operatorSymbols.put("op_UnaryPlus", "+");
        operatorSymbols.put("op_RightShift", ">>");
        operatorSymbols.put("op_LeftShift", "<<");
        operatorSymbols.put("op_UnaryNegation", "-");
        operatorSymbols.put("op_Modulus", "%");
        operatorSymbols.put("op_BitwiseAnd", "&");
        operatorSymbols.put("op_BitwiseOr", "|");
        operatorSymbols.put("op_ExclusiveOr", "^");
        operatorSymbols.put("op_LogicalNot", "!");
        operatorSymbols.put("op_OnesComplement", "~");
        operatorSymbols.put("op_False", " false");
        operatorSymbols.put("op_True", " true");
    }

    /**
     * Maps WinRT projection type names to the .NET names used in the registry, applied by
     * translateName after nested-type slashes become dots; for example
     * "Windows.Foundation.Collections.IVector`1" is looked up as
     * "System.Collections.Generic.IList`1".
     */
    private final static Map<String, String> winRtTypeNames = new HashMap<String, String>();

    static
    {
        winRtTypeNames.put("Windows.Foundation.Collections.IVectorView`1", "System.Collections.Generic.IReadOnlyList`1");
        winRtTypeNames.put("Windows.Foundation.Collections.IMapView`2", "System.Collections.Generic.IReadOnlyDictionary`2");
        winRtTypeNames.put("Windows.Foundation.Collections.IMap`2", "System.Collections.Generic.IDictionary`2");
        winRtTypeNames.put("Windows.Foundation.Collections.IIterable`1", "System.Collections.Generic.IEnumerable`1");
        winRtTypeNames.put("Windows.Foundation.Collections.IIterator`1", "System.Collections.Generic.IEnumerator`1");
        winRtTypeNames.put("Windows.Foundation.Collections.IVector`1", "System.Collections.Generic.IList`1");
        winRtTypeNames.put("Windows.UI.Xaml.Interop.TypeName", "System.Type");
        winRtTypeNames.put("Windows.UI.Xaml.Interop.IBindableIterable", "System.Collections.IEnumerable");
        winRtTypeNames.put("Windows.UI.Xaml.Interop.IBindableVector", "System.Collections.IList");
        winRtTypeNames.put("Windows.UI.Xaml.Interop.INotifyCollectionChanged",
                "System.Collections.Specialized.INotifyCollectionChanged");
        winRtTypeNames.put("Windows.UI.Xaml.Interop.NotifyCollectionChangedEventArgs",
                "System.Collections.Specialized.NotifyCollectionChangedEventArgs");
        winRtTypeNames.put("Windows.UI.Xaml.Interop.NotifyCollectionChangedAction",
                "System.Collections.Specialized.NotifyCollectionChangedAction");
        winRtTypeNames.put("Windows.Foundation.Uri", "System.Uri");
        winRtTypeNames.put("Windows.Foundation.Uri", "System.Uri");
        winRtTypeNames.put("Windows.Foundation.Uri", "System.Uri");
        winRtTypeNames.put("Windows.UI.Xaml.Data.INotifyPropertyChanged", "System.ComponentModel.INotifyPropertyChanged");
        winRtTypeNames.put("Windows.UI.Xaml.Data.PropertyChangedEventHandler", "System.ComponentModel.PropertyChangedEventHandler");
        winRtTypeNames.put("Windows.UI.Xaml.Data.PropertyChangedEventArgs", "System.ComponentModel.PropertyChangedEventArgs");
    }

    private final CSharpType modelType;
    private final Type facileType;
    /**
     * Set to the method under construction in addMethod and reset to null at its successful end;
     * convertTypeSpec reads it to resolve generic method parameters by position.
     */
    private CSharpMethod currentMethod;
    /**
     * Side channel from convertTypeSpec, which only ever sets it to true, to convertParameter,
     * which clears it before converting each parameter type and reads it afterwards to decide on
     * REF.
     */
    private boolean byRefPending;

    FacileTypeImporter(Type facileType, CSharpType modelType)
    {
        this.facileType = facileType;
        this.modelType = modelType;
    }

    /**
     * Picks the model assembly that owns a type reference: a null scope means the type being
     * imported, otherwise an assembly reference name or, failing that, a module reference name is
     * looked up; null is returned when the scope has neither or the lookup finds nothing.
     */
    private CSharpAssembly resolveAssembly(AssemblyProvider manager, ResolutionScope scope)
    {
        CSharpAssembly assemblyOfType = null;

        if (scope == null)
        {
            assemblyOfType = modelType.getParent(CSharpAssembly.class);
        }
        else if (scope.getAssemblyRef() != null)
        {
            assemblyOfType = manager.findAssembly(scope.getAssemblyRef().getName());
        }
        else if (scope.getModuleRef() != null)
        {
            assemblyOfType = manager.findAssembly(scope.getModuleRef().getName());
        }

        return assemblyOfType;
    }

    /**
     * Slashes separate nested types in metadata names, so "Outer/Inner" becomes "Outer.Inner"
     * before the WinRT map lookup; names not in the map pass through unchanged.
     */
    private String translateName(String inputName)
    {
        // Change slash to dot for inner types
        inputName = inputName.replace('/', '.');

        String translatedName = winRtTypeNames.get(inputName);

        if (translatedName != null)
        {
            return translatedName;
        }
        return inputName;

    }

    /**
     * Basic types are matched on the raw name first; everything else is translated and looked up
     * across all assemblies, falling back to a name-only ComplexType, so this method never returns
     * null.
     */
    private ISignatureType resolveNamedType(IRegistry registry, String name)
    {
        ISignatureType result = BasicType.get(name);

        if (result == null)
        {
            ILogicalType type = null;

            name = translateName(name);
            type = registry.getTypeByLogicalName(name, null);
            if (type == null)
            {
                result = new ComplexType(name);
            }
            else
            {
                result = new ComplexType(type);
            }
        }

        return result;
    }

    /**
     * Returns null only when a needed component cannot be found in its resolved assembly, and
     * every recursive branch passes that null straight up so one missing piece voids the whole
     * signature.
     */
    private ISignatureType convertTypeSpec(AssemblyProvider manager, IRegistry registry, TypeSpec spec)
    {
        // Only sets the flag; clearing it is left to convertParameter, so by-reference state seen
        // here survives until the enclosing parameter is classified.
        if (spec.isTypeByRef())
        {
            byRefPending = true;
        }

        if (spec.isSingleDimensionalZeroBasedArray())
        {
            ISignatureType type = convertTypeRef(manager, registry, spec.getEnclosedTypeRef());

            if (type == null)
            {
                return null;
            }

            // A single-dimensional zero-based array is always rank 1, for example int[] becomes
            // ArrayOf(1, int).
            return new ArrayOf(1, type);
        }
        else if (spec.isArray())
        {
            ISignatureType type = convertTypeRef(manager, registry, spec.getEnclosedTypeRef());

            if (type == null)
            {
                return null;
            }

            // General arrays take their rank from the array shape, so int[,] gives ArrayOf(2,
            // int).
            return new ArrayOf(spec.getArrayShape().getRank(), type);
        }
        else if (spec.isGeneric())
        {
            TypeRef[] arguments = spec.getGenericArguments();
            assert arguments != null;
            assert arguments.length > 0;

            String name = translateName(spec.getFullQualifiedName());
            // Nullable`1 gets its own wrapper around the converted single argument instead of
            // becoming a generic ComplexType, so int? is NullableType(int).
            if (name.equals("System.Nullable`1"))
            {
                ISignatureType type = convertTypeRef(manager, registry, arguments[0]);

                if (type == null)
                {
                    return null;
                }
                return new NullableType(type);
            }

            ILogicalType csType = null;

            // The assembly comes from the scope of the enclosed generic definition, so the lookup
            // is restricted to where that definition lives.
            CSharpAssembly assemblyOfType = resolveAssembly(manager, spec.getEnclosedTypeRef().getResolutionScope());
            if (assemblyOfType != null)
            {
                csType = registry.getTypeByLogicalName(name, assemblyOfType);
                // When the owning assembly is known but does not contain the definition, the whole
                // conversion fails with null rather than producing an unresolved name.
                if (csType == null)
                {
                    return null;
                }
            }
            else
            {
                // With no known assembly the lookup spans the whole registry and may still yield
                // null, which falls through to the name-only ComplexType below.
                csType = registry.getTypeByLogicalName(name, null);
            }

            // Each argument is converted recursively in order; if any one returns null, the
            // generic type as a whole returns null, so List`1 of an unfindable type fails.
            ISignatureType[] genericParameters = new ISignatureType[arguments.length];

            int i = 0;
            for (TypeRef arg : arguments)
            {
                genericParameters[i] = convertTypeRef(manager, registry, arg);
                if (genericParameters[i] == null)
                {
                    return null;
                }
                ++i;
            }

            if (csType != null)
            {
                return new ComplexType(csType, genericParameters);
            }

            return new ComplexType(name, genericParameters);
        }
        else if (spec.isGenericInstance())
        {
            // This branch resolves a generic parameter by its position, taken from the method
            // being built or from the model type; method positions depend on currentMethod having
            // its generic parameters added already.
            IGenericParameter param;

            if (spec.isGenericMethodParameter())
            {
                param = currentMethod.getGenericParameterAt(spec.getGenericParameterNumber());
            }
            else
            {
                param = modelType.getGenericParameterAt(spec.getGenericParameterNumber());
            }

            return new GenericParameter(param);
        }
        else if (spec.isPointer())
        {
            ISignatureType type = convertTypeRef(manager, registry, spec.getEnclosedTypeRef());
            if (type == null)
            {
                return null;
            }
            return new PointerTo(type);
        }
        else if (spec.isFunctionPointer() || spec.isPinned())
        {
            // Function pointers and pinned types collapse to one shared marker with no enclosed
            // type.
            return UnsafeType.INSTANCE;
        }
        else
        {
            // Anything not matched above is treated as a plain named type.
            return resolveNamedType(registry, spec.getFullQualifiedName());
        }
    }

    /**
     * Only TypeSpec references can carry arrays, pointers or generic arguments; other references
     * go straight to name resolution, which never returns null.
     */
    private ISignatureType convertTypeRef(AssemblyProvider manager, IRegistry registry, TypeRef ref)
    {
        if (ref instanceof TypeSpec)
        {
            return convertTypeSpec(manager, registry, (TypeSpec) ref);
        }

        return resolveNamedType(registry, ref.getFullQualifiedName());
    }

    /**
     * A reference that cannot be converted is encoded as void, so callers always get an encoding
     * and never null.
     */
    private String encodeTypeRef(AssemblyProvider manager, IRegistry registry, TypeRef ref)
    {
        ISignatureType type = convertTypeRef(manager, registry, ref);
        if (type == null)
        {
            type = BasicType.VOID;
        }

        return type.getEncoding();
    }

    /**
     * The signature is computed only when none is passed in and is returned for reuse, so populate
     * encodes the first constant's type once and gives that same encoding to each later constant
     * of the enum.
     */
    private String addEnumConstant(AssemblyProvider manager, IRegistry registry, Field field, String sig)
    {
        CSharpEnumConstant model = new CSharpEnumConstant(modelType.getModelServiceProvider(), modelType, field.getName());
        model.setAccessSpecifier(CSharpAccessSpecifier.PUBLIC);
        model.setStatic(true);

        if (sig == null)
        {
            sig = encodeTypeRef(manager, registry, field.getTypeRef());
        }
        model.setSignature(sig);

        modelType.addChild(model);

        return sig;
    }

    /**
     * Only fields with visibility code 4, 5 or 6 are imported, mapped to protected, protected
     * internal and public per the comments; every other code is dropped silently.
     */
    private void addField(AssemblyProvider manager, IRegistry registry, Field field)
    {
        int visibility = (int) (field.getFlags() & 0x07);
        if (visibility == 4 || visibility == 6 || visibility == 5)
        {
            CSharpField modelField = new CSharpField(modelType.getModelServiceProvider(), modelType, field.getName());
            if (visibility == 6)
            { // Public
                modelField.setAccessSpecifier(CSharpAccessSpecifier.PUBLIC);
            }
            else if (visibility == 4)
            {
                modelField.setAccessSpecifier(CSharpAccessSpecifier.PROTECTED);
            }
            else
            {
                modelField.setAccessSpecifier(CSharpAccessSpecifier.PROTECTED_INTERNAL);
            }

            modelType.addChild(modelField);

            // Bit 0x10 of the field flags marks the field static.
            if ((field.getFlags() & 0x10) != 0)
            {
                modelField.setStatic(true);
            }

            modelField.setSignature(encodeTypeRef(manager, registry, field.getTypeRef()));
        }
    }

    /**
     * Classifies a parameter with a fixed precedence: out, then in, then has-default, then
     * by-reference, then the extension receiver at index 0; a ParamArrayAttribute overrides all of
     * these with PARAMS. Returns null when its type cannot be resolved.
     */
    private MethodParameter convertParameter(AssemblyProvider manager, IRegistry registry, Parameter parameter, int index,
            boolean isExtension)
    {
        // Cleared first because convertTypeSpec only ever sets it, so without this a ref parameter
        // would mark every later parameter as REF too.
        byRefPending = false;
        ISignatureType type = convertTypeRef(manager, registry, parameter.getTypeRef());

        if (type == null)
        {
            return null;
        }

        MethodParameter.Kind kind = MethodParameter.Kind.NORMAL;

        if ((parameter.getFlags() & 0x02) != 0)
        { // PARAMOUT
            kind = MethodParameter.Kind.OUT;
            // An out parameter is also by reference in metadata, so clearing the flag keeps the
            // OUT classification from being treated as REF afterwards.
            byRefPending = false;
        }
        else if ((parameter.getFlags() & 0x01) != 0)
        { // PARAMIN
            kind = MethodParameter.Kind.IN;
            byRefPending = false;
        }
        else if ((parameter.getFlags() & 0x1000) != 0)
        { // has default
            kind = MethodParameter.Kind.DEFAULT;
        }
        else if (byRefPending)
        {
            kind = MethodParameter.Kind.REF;
        }
        else if (index == 0 && isExtension)
        {
            kind = MethodParameter.Kind.THIS;
        }

        for (CustomAttribute attr : parameter.getCustomAttributes())
        {
            if (attr.getTypeRef().getFullQualifiedName().equals("System.ParamArrayAttribute"))
            {
                kind = MethodParameter.Kind.PARAMS;
                break;
            }
        }

        return new MethodParameter(parameter.getName(), type, kind);
    }

    /**
     * Builds a model method for a visible ordinary method, constructor, finalizer or operator and
     * adds it to the type; it returns early, adding nothing, for accessor methods, other
     * visibilities, or a return or parameter type that cannot be resolved.
     */
    private void addMethod(AssemblyProvider manager, IRegistry registry, Method method, Set<String> existingNames)
    {
        // Event accessor methods are skipped here because addEvent covers them.
        if ((method.getSemanticsFlags() & 0x038) != 0)
        { // addOn, removeOn, fire
            return;
        }

        // Property getters and setters are likewise left to addProperty.
        if ((method.getSemanticsFlags() & 0x03) != 0)
        { // setter, getter
            return;
        }

        int visibility = (int) (method.getFlags() & 0x07);
        if (!(visibility == 6 || visibility == 4 || visibility == 5))
        {
            return;
        }

        String name = method.getName();
        MethodSignature sig = method.getMethodSignature();

        CSharpMethodType kind;
        boolean isExtension = false;
        boolean isStatic = (method.getFlags() & 0x10) != 0;
        ISignatureType returnType = null;

        if (name.equals(".ctor"))
        {
            // Metadata constructors are instance methods and static constructors are static; the
            // asserts check that before both take the type's presentation name.
            assert !isStatic;
            name = modelType.getPresentationName(true);
            kind = CSharpMethodType.CONSTRUCTOR;
        }
        else if (name.equals(".cctor"))
        {
            assert isStatic;
            name = modelType.getPresentationName(true);
            kind = CSharpMethodType.STATIC_CONSTRUCTOR;
        }
        else if (name.equals("Finalize") && sig.getParameterCount() == 0 && !isStatic)
        {
            name = "~" + modelType.getRawPresentationName(true);
            kind = CSharpMethodType.DESTRUCTOR;
        }
        else if (name.startsWith("op_"))
        {
            if (!isStatic)
            {
                logger.warn("Function " + name + " is not static ! " + modelType.getName());
            }
            if (name.equals("op_Explicit"))
            {
                // Conversion operators are distinguished only by return type, so it is resolved
                // here to build the name and then reused below instead of being converted again.
                returnType = convertTypeRef(manager, registry, sig.getReturnType());

                if (returnType == null)
                {
                    return;
                }

                String returnTypeStr = SignaturePrinter.print(returnType, false);
                kind = CSharpMethodType.EXPLICIT_CONVERSION;
                name = "explicit operator " + returnTypeStr;
            }
            else if (name.equals("op_Implicit"))
            {
                returnType = convertTypeRef(manager, registry, sig.getReturnType());

                if (returnType == null)
                {
                    return;
                }

                String returnTypeStr = SignaturePrinter.print(returnType, false);
                kind = CSharpMethodType.IMPLICIT_CONVERSION;
                name = "implicit operator " + returnTypeStr;
            }
            else
            {
                // Example: op_Addition becomes "operator+"; an op_ name absent from the map keeps
                // its metadata name but is still classed as an operator.
                String op = operatorSymbols.get(name);
                if (op == null)
                {
                    logger.warn("Unknown operator function: " + name);
                }
                else
                {
                    name = "operator" + op;
                }

                kind = CSharpMethodType.OPERATOR;
            }
        }
        else if (isStatic)
        {
            kind = CSharpMethodType.STATIC_METHOD;
        }
        else
        {
            kind = CSharpMethodType.METHOD;
        }

        currentMethod = new CSharpMethod(modelType.getModelServiceProvider(), modelType, name);
        currentMethod.setKind(kind);
        currentMethod.setStatic(isStatic);

        if (visibility == 6)
        { // Public
            currentMethod.setAccessSpecifier(CSharpAccessSpecifier.PUBLIC);
        }
        else if (visibility == 4)
        { // Protected
            currentMethod.setAccessSpecifier(CSharpAccessSpecifier.PROTECTED);
        }
        else
        { // ProtectedInternal
            currentMethod.setAccessSpecifier(CSharpAccessSpecifier.PROTECTED_INTERNAL);
        }

        // Generic parameters are added in a first pass and constrained in a second, so a
        // constraint that refers to another generic parameter of the same method can already
        // resolve it through currentMethod.
        for (Parameter parameter : method.getGenericParameters())
        {
            assert parameter.isGeneric();

            // Only parameters whose owner is this method are taken, so parameters owned elsewhere
            // never become children of the model method.
            if (parameter.getOwner().getMethod() == method)
            {
                CSharpGenericParameter p = new CSharpGenericParameter(modelType.getModelServiceProvider(), currentMethod,
                        parameter.getName(), IGenericParameter.Mode.INVARIANT);
                currentMethod.addChild(p);
                currentMethod.incrementNumberOfGenericParameters();
            }
        }

        for (Parameter parameter : method.getGenericParameters())
        {
            if (parameter.getOwner().getMethod() == method)
            {
                CSharpGenericParameter p = (CSharpGenericParameter) currentMethod.getGenericParameterByName(parameter.getName());
                assert p != null;

                addConstraints(manager, registry, p, parameter);
            }
        }

        if ((method.getFlags() & 0x0020) != 0)
        {
            currentMethod.setSealed(true);
        }

        if ((method.getFlags() & 0x0400) != 0)
        {
            currentMethod.setAbstract(true);
        }

        if ((method.getFlags() & 0x0040) != 0)
        {
            currentMethod.setVirtual(true);
        }

        for (CustomAttribute attr : method.getCustomAttributes())
        {
            if (attr.getTypeRef().getFullQualifiedName().equals("System.Runtime.CompilerServices.ExtensionAttribute"))
            {
                isExtension = true;
                currentMethod.setExtension(true);
                break;
            }
        }

        short numberOfRequiredParameters = 0;
        int index = 0;
        List<MethodParameter> parameters = new ArrayList<MethodParameter>();

        Parameter[] sigParameters = sig.getParameters();

        // When the parameter array holds more entries than the declared count, its first entry is
        // not a declared parameter and is skipped so that index counts declared parameters from 0.
        boolean skipFirst = (sigParameters.length > sig.getParameterCount());

        // The return type is resolved before parameters unless a conversion operator already did
        // it; failure abandons the method with an error log.
        if (returnType == null)
        {
            returnType = convertTypeRef(manager, registry, sig.getReturnType());
            if (returnType == null)
            {
                logger.error("Unexpected private return type for visible method " + currentMethod.getName());
                return;
            }
        }

        for (Parameter parameter : sigParameters)
        {
            if (skipFirst)
            {
                skipFirst = false;
            }
            else
            {
                MethodParameter mp = convertParameter(manager, registry, parameter, index, isExtension);
                if (mp == null)
                {
                    logger.error("Unexpected private parameter type for visible method " + currentMethod.getName() + ", parameter "
                            + parameter);
                    return;
                }

                parameters.add(mp);

                // Parameters whose isOptional is false are counted as required, so Foo(int a, int
                // b = 1) gives two parameters and one required.
                if (!mp.isOptional())
                {
                    ++numberOfRequiredParameters;
                }

                if (mp.getKind() == MethodParameter.Kind.PARAMS)
                {
                    currentMethod.setVariableParameters(true);
                }
                ++index;
            }
        }

        FunctionReturning methodSignature = new FunctionReturning(parameters.toArray(new MethodParameter[parameters.size()]), returnType);

        currentMethod.setNumberOfParameters((short) parameters.size());
        currentMethod.setNumberOfRequiredParameters(numberOfRequiredParameters);
        currentMethod.setSignature(methodSignature.getEncoding());

        String encodedSignature = SignatureExtractor.getReturnAndParameterType(methodSignature);
        currentMethod.setParameterSignature(encodedSignature);
        currentMethod.setShortParameterSignature(SignaturePrinter.print(methodSignature, false, true));

        // Names without a space, such as overloads of an ordinary method, are always added; spaced
        // names like "implicit operator int" or "operator true" are added only the first time, so
        // a repeat with the same name is dropped.
        if (!name.contains(" ") || existingNames.add(name))
        {
            modelType.addChild(currentMethod);
        }
        // Cleared so a later conversion made outside method import does not pick up this method's
        // generic parameters.
        currentMethod = null;
    }

    /**
     * Each constraint is stored as a type encoding; constraints that fail to convert are stored as
     * void by encodeTypeRef.
     */
    private void addConstraints(AssemblyProvider manager, IRegistry registry, CSharpGenericParameter parameter, Parameter p)
    {
        for (TypeRef constraint : p.getConstraints())
        {
            parameter.addConstraint(encodeTypeRef(manager, registry, constraint));
        }
    }

    /**
     * Builds a property from its accessor methods: only accessors with visibility code 4 or above
     * count, the getter sets the read access and the setter sets the write access, and the
     * property is added only if at least one such accessor exists.
     */
    private void addProperty(AssemblyProvider manager, IRegistry registry, Property property)
    {
        boolean isDynamic = false;

        for (CustomAttribute ca : property.getCustomAttributes())
        {
            TypeRef tr = ca.getTypeRef();

            // Matched on the attribute's simple name only, without its namespace, and the property
            // then gets the dynamic type instead of its declared type.
            if (tr.getName().equals("DynamicAttribute"))
            {
                isDynamic = true;
                break;
            }
        }

        CSharpProperty modelProperty = new CSharpProperty(modelType.getModelServiceProvider(), modelType, property.getName());

        boolean isInternal = true;
        List<MethodParameter> indexerParameterList = null;

        // The last qualifying accessor of each kind wins when setting access specifiers, while
        // indexer parameters are taken from whichever qualifying accessor first supplies them.
        Method[] methods = property.getMethods();
        for (Method m : methods)
        {
            int visibility = (int) (m.getFlags() & 0x07);
            if (visibility >= 4)
            { // At least protected
                MethodSignature sig = m.getMethodSignature();
                if ((m.getSemanticsFlags() & 0x02) != 0)
                {
                    modelProperty.setHasGetter();

                    isInternal = false;

                    switch (visibility)
                    {
                        case 4:
                            modelProperty.setAccessSpecifier(CSharpAccessSpecifier.PROTECTED);
                            break;
                        case 5:
                            modelProperty.setAccessSpecifier(CSharpAccessSpecifier.PROTECTED_INTERNAL);
                            break;
                        case 6:
                            modelProperty.setAccessSpecifier(CSharpAccessSpecifier.PUBLIC);
                            break;
                    }

                    // A getter with any parameters marks an indexer, and its parameters become the
                    // indexer parameters, with the same leading-entry skip as addMethod.
                    if (indexerParameterList == null && m.getMethodSignature().getParameterCount() > 0)
                    {
                        int index = 0;
                        Parameter[] sigParameters = sig.getParameters();
                        boolean skipFirst = (sigParameters.length > sig.getParameterCount());
                        indexerParameterList = new ArrayList<MethodParameter>();

                        for (Parameter p : sig.getParameters())
                        {
                            if (skipFirst)
                            {
                                skipFirst = false;
                            }
                            else
                            {
                                MethodParameter mp = convertParameter(manager, registry, p, index++, false);
                                if (mp == null)
                                {
                                    // An indexer parameter of unresolvable type abandons the whole
                                    // property, so it is never added.
                                    return;
                                }
                                indexerParameterList.add(mp);
                            }
                        }
                    }
                }
                else if ((m.getSemanticsFlags() & 0x01) != 0)
                {
                    modelProperty.setHasSetter();

                    isInternal = false;

                    switch (visibility)
                    {
                        case 4:
                            modelProperty.setWriteAccessSpecifier(CSharpAccessSpecifier.PROTECTED);
                            break;
                        case 5:
                            modelProperty.setWriteAccessSpecifier(CSharpAccessSpecifier.PROTECTED_INTERNAL);
                            break;
                        case 6:
                            modelProperty.setWriteAccessSpecifier(CSharpAccessSpecifier.PUBLIC);
                            break;
                    }

                    // A setter always takes the assigned value as its last parameter, so it only
                    // signals an indexer when it has more than one.
                    if (indexerParameterList == null && sig.getParameterCount() > 1)
                    {
                        int index = 0;
                        Parameter[] sigParameters = sig.getParameters();
                        boolean skipFirst = (sigParameters.length > sig.getParameterCount());
                        indexerParameterList = new ArrayList<MethodParameter>();

                        for (Parameter p : sig.getParameters())
                        {
                            if (skipFirst)
                            {
                                skipFirst = false;
                            }
                            else
                            {
                                // Excludes the trailing value parameter: for a setter with
                                // declared parameters (int i, string k, value), the count is 3, so
                                // indexes 0 and 1 are kept and index 2 is skipped.
                                if ((index + 1) < sig.getParameterCount())
                                {
                                    MethodParameter mp = convertParameter(manager, registry, p, index, false);
                                    if (mp == null)
                                    {
                                        return;
                                    }
                                    indexerParameterList.add(mp);
                                }
                                ++index;
                            }
                        }
                    }
                }
            }
        }

        if (!isInternal)
        {
            if (isDynamic)
            {
                modelProperty.setSignature(BasicType.DYNAMIC.getEncoding());
            }
            else
            {
                String sig = encodeTypeRef(manager, registry, property.getPropertySignature().getTypeRef());
                if (sig == null)
                {
                    return;
                }

                modelProperty.setSignature(sig);
            }

            // A property signature without an implicit this belongs to the type itself, so the
            // property is static.
            if (!property.getPropertySignature().hasThis())
            {
                modelProperty.setStatic(true);
            }

            if (indexerParameterList != null)
            {
                modelProperty.setIndexerParameters(indexerParameterList.toArray(new MethodParameter[indexerParameterList.size()]));
            }

            modelType.addChild(modelProperty);
        }
    }

    /**
     * Builds an event from its accessors with visibility code 4 or above; an add accessor sets the
     * add access specifier, a remove accessor only makes the event visible, and an event with
     * neither is not added.
     */
    private void addEvent(AssemblyProvider manager, IRegistry registry, Event event)
    {
        CSharpEvent modelEvent = new CSharpEvent(modelType.getModelServiceProvider(), modelType, event.getName());

        boolean isInternal = true;
        boolean isStatic = false;
        Method[] methods = event.getMethods();
        for (Method m : methods)
        {
            int visibility = (int) (m.getFlags() & 0x07);
            if (visibility >= 4)
            { // At least protected
                // A single static accessor makes the whole event static; the assert checks that no
                // instance accessor follows a static one.
                if ((m.getFlags() & 0x10) != 0)
                {
                    isStatic = true;
                }
                else
                {
                    assert !isStatic;
                }
                if ((m.getSemanticsFlags() & 0x08) != 0)
                {
                    isInternal = false;

                    switch (visibility)
                    {
                        case 4:
                            modelEvent.setAddAccessSpecifier(CSharpAccessSpecifier.PROTECTED);
                            break;
                        case 5:
                            modelEvent.setAddAccessSpecifier(CSharpAccessSpecifier.PROTECTED_INTERNAL);
                            break;
                        case 6:
                            modelEvent.setAddAccessSpecifier(CSharpAccessSpecifier.PUBLIC);
                            break;
                    }
                }
                else if ((m.getSemanticsFlags() & 0x10) != 0)
                {
                    isInternal = false;
                }
            }
        }

        if (!isInternal)
        {
            modelType.addChild(modelEvent);

            // The signature is the event's handler type, falling back to void if it cannot be
            // converted.
            modelEvent.setSignature(encodeTypeRef(manager, registry, event.getTypeRef()));

            if (isStatic)
            {
                modelEvent.setStatic(true);
            }
        }
    }

    /**
     * Fills the model type once from its metadata; fields and enum constants come before methods,
     * methods before properties, and properties before events, and one name set is shared across
     * all methods of this type.
     */
    @Override
    public void populate(AssemblyProvider manager, TypeRegistry registry)
    {
        // A type outside mscorlib is hidden when the registry already holds a type of the same
        // logical name under the mscorlib prefix, so a duplicate defined elsewhere does not stand
        // beside the core library type.
        String prefix = "mscorlib::";

        if (!modelType.getName().startsWith(prefix))
        {
            String logicalName = modelType.getLogicalName();
            ILogicalType type = registry.getTypeByName(prefix + logicalName);
            if (type != null)
            {
                modelType.setHidden(true);
            }
        }
        // Every imported type is marked public, whatever its metadata visibility.
        modelType.setAccessSpecifier(CSharpAccessSpecifier.PUBLIC);

        if ((facileType.getFlags() & 0x100L) != 0)
        { // Sealed
            modelType.setSealed(true);
        }

        if ((facileType.getFlags() & 0x80L) != 0)
        { // Abstract
            modelType.setAbstract(true);
        }

        // Only generic parameters declared by this exact metadata type are constrained, and only
        // when the model parameter at that position has this type as its parent.
        for (Parameter p : facileType.getGenericParameters())
        {
            if (p.isGeneric() && p.getOwner().getType() == facileType)
            {
                CSharpGenericParameter parameter = (CSharpGenericParameter) modelType.getGenericParameterAt(p.getNumber());

                if (parameter.getParent() == modelType)
                {
                    addConstraints(manager, registry, parameter, p);
                }
            }
        }

        TypeRef baseClassType = facileType.getExtends();
        if (baseClassType != null)
        {
            ISignatureType type = convertTypeRef(manager, registry, baseClassType);

            // The object base type is replaced by the registry's object type; any other
            // non-complex result, such as an array or pointer, cannot be a base class and is only
            // logged.
            if (type == BasicType.OBJECT)
            {
                modelType.setBaseClass(registry.getObjectType());
            }
            else if (type instanceof ComplexType)
            {
                modelType.setBaseClass((ComplexType) type);
            }
            else
            {
                logger.warn("Unable to resolve base class " + baseClassType.getFullQualifiedName() + " of class " + modelType.getName()
                        + " in " + modelType.getParent(CSharpAssembly.class).getShortName());
            }
        }

        List<ComplexType> interfaces = new ArrayList<ComplexType>();
        for (TypeRef anInterface : facileType.getInterfaces())
        {
            // Interfaces whose metadata type is available and has visibility code 0 or 5 are
            // skipped; those with no metadata type are always converted.
            Type theType = anInterface.getType();
            if (theType != null)
            {
                int visibility = (int) (theType.getFlags() & 0x07);
                if (visibility == 0 || visibility == 5)
                {
                    continue;
                }
            }

            ISignatureType type = convertTypeRef(manager, registry, anInterface);
            // Only interfaces that resolved to a registered model type are kept, so an interface
            // known only by name is dropped from the list.
            if (type instanceof ComplexType)
            {
                ComplexType complexType = (ComplexType) type;
                if (complexType.getType() != null)
                {
                    interfaces.add((ComplexType) type);
                }
            }
        }
        modelType.setInterfaces(interfaces.toArray(new ComplexType[interfaces.size()]));

        if (modelType instanceof CSharpEnum)
        {
            String sig = null;
            for (Field field : facileType.getFields())
            {
                // Enum constants are every field except value__, which is not turned into a
                // constant.
                if (!field.getName().equals("value__"))
                { // Do not import plumbing fields
                    sig = addEnumConstant(manager, registry, field, sig);
                }
            }
        }
        else
        {
            for (Field field : facileType.getFields())
            {
                addField(manager, registry, field);
            }
        }

        // Collects method names that contain a space so addMethod can keep such names unique
        // within this type.
        Set<String> existingNames = new THashSet<String>();
        for (Method method : facileType.getMethods())
        {
            addMethod(manager, registry, method, existingNames);
        }

        for (Property property : facileType.getProperties())
        {
            addProperty(manager, registry, property);
        }

        for (Event event : facileType.getEvents())
        {
            addEvent(manager, registry, event);
        }
    }
}
