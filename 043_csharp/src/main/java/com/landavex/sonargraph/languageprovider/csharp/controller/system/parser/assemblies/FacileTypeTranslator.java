/*
 * Builds the Sonargraph model for one .NET type read through the Facile metadata API once the
 * assembly manager signals it is ready. onManagerReady first sets type-level flags, generic
 * constraints, base class and interfaces, then adds fields (or enum constants), methods,
 * properties and events as children of the model type. Each member's type is turned into an
 * ISignatureType by resolveTypeRef and resolveTypeSpec, which recurse through arrays, pointers and
 * generic arguments and look up named types in the TypeRegistry by assembly. Two mutable fields
 * carry state between these calls: currentMethod, which is set only while addMethod runs so method
 * generic parameters can be found, and byRef, which resolveTypeSpec sets and createParameter
 * reads. Only members whose metadata visibility bits are 4, 5 or 6 (mapped to protected, protected
 * internal and public) reach the model.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assemblies;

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
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ArrayOf;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.BasicType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ComplexType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.FunctionReturning;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.GenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.MethodParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.NullableType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.PointerTo;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.SignaturePrinter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.UnsafeType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAssembly;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one Facile type and its already created model type; the translation runs from the
 * onManagerReady callback, when the manager and registry can resolve types in other assemblies.
 */
class FacileTypeTranslator implements AssemblyManagerListener
{
    private final static Logger logger = LoggerFactory.getLogger(FacileTypeTranslator.class);

    /**
     * Maps CLI operator method names to C# operator tokens; addMethod prefixes the token with
     * "operator", so "op_Addition" becomes "operator+".
     */
    private final static Map<String, String> operatorNames = new HashMap<>();
    static
    {
        operatorNames.put("op_Decrement", "--");
        operatorNames.put("op_Increment", "++");
        operatorNames.put("op_Addition", "+");
        operatorNames.put("op_Subtraction", "-");
        operatorNames.put("op_Multiply", "*");
        operatorNames.put("op_Division", "/");
        operatorNames.put("op_Equality", "==");
        operatorNames.put("op_Inequality", "!=");
        operatorNames.put("op_GreaterThan", ">");
        operatorNames.put("op_LessThan", "<");
        operatorNames.put("op_GreaterThanOrEqual", ">=");
        operatorNames.put("op_LessThanOrEqual", "<=");
        operatorNames.put("op_UnaryPlus", "+");
        operatorNames.put("op_RightShift", ">>");
        operatorNames.put("op_LeftShift", "<<");
        operatorNames.put("op_UnaryNegation", "-");
        operatorNames.put("op_Modulus", "%");
        operatorNames.put("op_BitwiseAnd", "&");
        operatorNames.put("op_BitwiseOr", "|");
        operatorNames.put("op_ExclusiveOr", "^");
        operatorNames.put("op_LogicalNot", "!");
        operatorNames.put("op_OnesComplement", "~");
        // Literal Operators
        operatorNames.put("op_False", " false");
        // The leading space in the values of op_False and op_True keeps the keyword apart from the
        // prefix, giving "operator false" instead of "operatorfalse".
        operatorNames.put("op_True", " true");
    }

    /**
     * Model node that receives every created member as a child; it also supplies the own assembly
     * and the type's generic parameters.
     */
    private final CSharpType modelType;
    /**
     * Facile metadata of the type; all flags, members, base class and interfaces are read from it.
     */
    private final Type facileType;
    /**
     * Method being built by addMethod; outside that method it is null, so a generic method
     * parameter can only be resolved while addMethod runs.
     */
    private CSharpMethod currentMethod;

    FacileTypeTranslator(Type facileType, CSharpType modelType)
    {
        this.facileType = facileType;
        this.modelType = modelType;
    }

    /**
     * Finds the model assembly a type reference belongs to: a null scope means the reference is
     * local, so the model type's own assembly is used; otherwise the assembly or module reference
     * name is looked up through the manager. A scope with neither reference, or a name the manager
     * does not find, gives null, which callers treat as an unresolved type.
     */
    private CSharpAssembly resolveAssembly(AssemblyManager2 manager, ResolutionScope scope)
    {
        CSharpAssembly assemblyOfType = null;
        if (scope == null)
        {
            assemblyOfType = modelType.getParent(CSharpAssembly.class);
        } else if (scope.getAssemblyRef() != null)
        {
            assemblyOfType = manager.findAssembly(scope.getAssemblyRef().getName());
        } else if (scope.getModuleRef() != null)
        {
            assemblyOfType = manager.findAssembly(scope.getModuleRef().getName());
        }
        return assemblyOfType;
    }

    /**
     * Rewrites Windows Runtime projection type names to the .NET names that the registry knows, so
     * for example "Windows.Foundation.Collections.IVector`1" is looked up as
     * "System.Collections.Generic.IList`1".
     */
    private static final Map<String, String> typeNameMap = new HashMap<>();
    static
    {
        typeNameMap.put("Windows.Foundation.Collections.IVectorView`1", "System.Collections.Generic.IReadOnlyList`1");
        typeNameMap.put("Windows.Foundation.Collections.IMapView`2", "System.Collections.Generic.IReadOnlyDictionary`2");
        typeNameMap.put("Windows.Foundation.Collections.IMap`2", "System.Collections.Generic.IDictionary`2");
        typeNameMap.put("Windows.Foundation.Collections.IIterable`1", "System.Collections.Generic.IEnumerable`1");
        typeNameMap.put("Windows.Foundation.Collections.IIterator`1", "System.Collections.Generic.IEnumerator`1");
        typeNameMap.put("Windows.Foundation.Collections.IVector`1", "System.Collections.Generic.IList`1");

        // Data binding types
        typeNameMap.put("Windows.UI.Xaml.Interop.TypeName", "System.Type");
        typeNameMap.put("Windows.UI.Xaml.Interop.IBindableIterable", "System.Collections.IEnumerable");
        typeNameMap.put("Windows.UI.Xaml.Interop.IBindableVector", "System.Collections.IList");
        typeNameMap.put("Windows.UI.Xaml.Interop.INotifyCollectionChanged",
                "System.Collections.Specialized.INotifyCollectionChanged");
        typeNameMap.put("Windows.UI.Xaml.Interop.NotifyCollectionChangedEventArgs",
                "System.Collections.Specialized.NotifyCollectionChangedEventArgs");
        typeNameMap.put("Windows.UI.Xaml.Interop.NotifyCollectionChangedAction",
                "System.Collections.Specialized.NotifyCollectionChangedAction");

        // Some more for Universal Windows
        typeNameMap.put("Windows.Foundation.Uri", "System.Uri");
        typeNameMap.put("Windows.Foundation.Uri", "System.Uri");
        typeNameMap.put("Windows.Foundation.Uri", "System.Uri");

        // INotifyPropertyChanged
        typeNameMap.put("Windows.UI.Xaml.Data.INotifyPropertyChanged", "System.ComponentModel.INotifyPropertyChanged");
        typeNameMap.put("Windows.UI.Xaml.Data.PropertyChangedEventHandler", "System.ComponentModel.PropertyChangedEventHandler");
        typeNameMap.put("Windows.UI.Xaml.Data.PropertyChangedEventArgs", "System.ComponentModel.PropertyChangedEventArgs");

    }

    /**
     * Normalizes a metadata type name before lookup; names absent from typeNameMap are returned
     * unchanged apart from the separator replacement.
     */
    private String translateName(String inputName)
    {
        // Nested type names use a slash in metadata, so "Outer/Inner" becomes "Outer.Inner", the
        // form used for the typeNameMap lookup and the registry.
        inputName = inputName.replace('/', '.');
        final String translatedName = typeNameMap.get(inputName);
        return translatedName != null ? translatedName : inputName;
    }

    /**
     * Resolves a non-spec type name: built-in types come from BasicType; any other name becomes a
     * ComplexType that points to the registry type when one is found in the resolved assembly and
     * otherwise carries only the name.
     */
    private ISignatureType resolveNamedType(AssemblyManager2 manager, TypeRegistry registry, String name, ResolutionScope scope)
    {
        // A null result means the name is not a basic type; the untranslated name is checked here,
        // so projection mapping only applies to complex types.
        ISignatureType result = BasicType.get(name);
        if (result == null)
        {
            final CSharpAssembly assembly = resolveAssembly(manager, scope);
            ILogicalType type = null;
            // Translation happens after the assembly is resolved from the original scope, so a
            // mapped name such as "System.Uri" is still searched in the assembly of the original
            // reference.
            name = translateName(name);
            if (assembly != null)
            {
                type = registry.getTypeByLogicalName(name, assembly);
                if (type == null)
                {
                    result = new ComplexType(name);
                } else
                {
                    result = new ComplexType(type);
                }
            } else
            {
                result = new ComplexType(name);
            }
        }
        return result;
    }

    /**
     * Set by resolveTypeSpec when it meets a by-reference type and read by createParameter to mark
     * a REF parameter; createParameter clears it before each parameter, so a stale value from an
     * earlier resolution does not leak into the next parameter.
     */
    private boolean byRef;

    /**
     * Turns a constructed type into a signature type, testing the kinds in a fixed order; each
     * branch that wraps another type recurses through resolveTypeRef, so nested forms such as an
     * array of pointers are built from the inside out.
     */
    private ISignatureType resolveTypeSpec(AssemblyManager2 manager, TypeRegistry registry, TypeSpec spec)
    {
        // The zero-based single-dimensional case is checked before the general array case and is
        // given rank 1 directly, without reading an array shape.
        if (spec.isSingleDimensionalZeroBasedArray())
        {
            return new ArrayOf(1, resolveTypeRef(manager, registry, spec.getEnclosedTypeRef()));
        }
        if (spec.isArray())
        {
            return new ArrayOf(spec.getArrayShape().getRank(), resolveTypeRef(manager, registry, spec.getEnclosedTypeRef()));
        }
        if (spec.isGeneric())
        {
            // The generic arguments are resolved below in declaration order, so
            // genericParameters[i] corresponds to arguments[i].
            TypeRef arguments[] = spec.getGenericArguments();
            assert arguments != null;
            assert arguments.length > 0;

            final String name = translateName(spec.getFullQualifiedName());
            // Nullable of T is represented as a NullableType around the first argument rather than
            // as a generic ComplexType, so "System.Nullable`1" with argument int yields a nullable
            // int.
            if (name.equals("System.Nullable`1")) // special handling
            {
                return new NullableType(resolveTypeRef(manager, registry, arguments[0]));
            }

            ILogicalType csType = null;
            // The assembly comes from the scope of the enclosed generic type definition, not from
            // the arguments, which are resolved on their own in the loop below.
            final CSharpAssembly assemblyOfType = resolveAssembly(manager, spec.getEnclosedTypeRef().getResolutionScope());
            if (assemblyOfType != null)
            {
                csType = registry.getTypeByLogicalName(name, assemblyOfType);
                if (csType == null)
                {
                    // An unresolved generic type is only logged; it still becomes a name-only
                    // ComplexType with its arguments below.
                    logger.warn("Could not resolve type: " + name + ". Context: " + modelType.getParent(CSharpAssembly.class).getShortName());
                }
            }
            ISignatureType[] genericParameters = new ISignatureType[arguments.length];
            int i = 0;
            for (TypeRef arg : arguments)
            {
                genericParameters[i] = resolveTypeRef(manager, registry, arg);
                ++i;
            }
            if (csType != null)
            {
                return new ComplexType(csType, genericParameters);
            }
            return new ComplexType(name, genericParameters);
        }
        // Refers to a generic parameter by position: method parameters come from currentMethod, so
        // this path is only valid during addMethod, and type parameters come from the model type.
        if (spec.isGenericInstance())
        {
            IGenericParameter param;
            if (spec.isGenericMethodParameter())
            {
                param = currentMethod.getGenericParameterAt(spec.getGenericParameterNumber());
            } else
            {
                param = modelType.getGenericParameterAt(spec.getGenericParameterNumber());
            }
            return new GenericParameter(param);
        }
        if (spec.isPointer())
        {
            return new PointerTo(resolveTypeRef(manager, registry, spec.getEnclosedTypeRef()));
        }

        // Function pointers and pinned types are not modelled individually; all of them share the
        // single UnsafeType instance.
        if (spec.isFunctionPointer() || spec.isPinned())
        {
            return UnsafeType.INSTANCE;
        }
        // A by-reference type is resolved as its underlying named type; the reference itself is
        // only recorded through the byRef field for createParameter.
        if (spec.isTypeByRef())
        {
            byRef = true;
        }
        return resolveNamedType(manager, registry, spec.getFullQualifiedName(), spec.getEnclosedTypeRef().getResolutionScope());
    }

    /**
     * Entry point for resolving any type reference: constructed types go through resolveTypeSpec,
     * plain references through resolveNamedType with their own resolution scope.
     */
    private ISignatureType resolveTypeRef(AssemblyManager2 manager, TypeRegistry registry, TypeRef ref)
    {
        if (ref instanceof TypeSpec)
        {
            return resolveTypeSpec(manager, registry, (TypeSpec) ref);
        }
        return resolveNamedType(manager, registry, ref.getFullQualifiedName(), ref.getResolutionScope());
    }

    /**
     * Convenience used for fields, constraints, properties and events, which store the signature
     * only as its string encoding.
     */
    private String encodeTypeRef(AssemblyManager2 manager, TypeRegistry registry, TypeRef ref)
    {
        ISignatureType type = resolveTypeRef(manager, registry, ref);
        return type.getEncoding();
    }

    /**
     * Adds one enum member as a public static constant and returns the signature string so
     * onManagerReady can pass it to the next call.
     */
    private String addEnumConstant(AssemblyManager2 manager, TypeRegistry registry, Field field, String sig)
    {
        CSharpEnumConstant modelConstant = new CSharpEnumConstant(modelType.getModelServiceProvider(), modelType, field.getName());
        modelConstant.setAccessSpecifier(CSharpAccessSpecifier.PUBLIC);
        modelType.addChild(modelConstant);

        modelConstant.setStatic(true);
        // The type reference is encoded only for the first constant; later constants reuse that
        // string, so all constants of one enum get the same signature.
        if (sig == null)
        {
            sig = encodeTypeRef(manager, registry, field.getTypeRef());
        }
        modelConstant.setSignature(sig);
        return sig;
    }

    /**
     * Adds a field to the model only when its visibility is 6, 4 or 5, mapped to public, protected
     * and protected internal; all other fields are skipped.
     */
    private void addField(AssemblyManager2 manager, TypeRegistry registry, Field field)
    {
        // The low three bits of the field flags hold the visibility value tested below.
        final int visibility = field.getFlags() & 7;
        if (visibility != 4 && visibility != 6 && visibility != 5)
        {
            return;
        }

        final CSharpField modelField = new CSharpField(modelType.getModelServiceProvider(), modelType, field.getName());
        if (visibility == 6)
        {
            modelField.setAccessSpecifier(CSharpAccessSpecifier.PUBLIC);
        } else if (visibility == 4)
        {
            modelField.setAccessSpecifier(CSharpAccessSpecifier.PROTECTED);
        } else
        {
            modelField.setAccessSpecifier(CSharpAccessSpecifier.PROTECTED_INTERNAL);
        }
        modelType.addChild(modelField);

        // Flag 0x10 marks a static field, the same bit that addMethod reads for methods.
        if ((field.getFlags() & 0x10) != 0)
        {
            modelField.setStatic(true);
        }
        modelField.setSignature(encodeTypeRef(manager, registry, field.getTypeRef()));
    }

    /**
     * Builds one method or indexer parameter, choosing its kind from the parameter flags, the
     * by-reference marker and the extension position; index counts declared parameters only,
     * starting at 0.
     */
    private MethodParameter createParameter(AssemblyManager2 manager, TypeRegistry registry, Parameter parameter, int index, boolean isExtension)
    {
        // Cleared before resolution because resolveTypeSpec only ever sets byRef to true; without
        // this a REF from an earlier parameter would carry over.
        byRef = false;
        ISignatureType type = resolveTypeRef(manager, registry, parameter.getTypeRef());
        MethodParameter.Kind kind = MethodParameter.Kind.NORMAL;
        // Flag 2 marks an out parameter; out parameters are by reference as well, so byRef is
        // cleared to keep the kind OUT instead of REF.
        if ((parameter.getFlags() & 2) != 0)
        {
            kind = MethodParameter.Kind.OUT;
            byRef = false;
        } else
        {
            // Priority when not out: flag 0x1000 (a default value) wins over REF, and REF wins
            // over THIS, which applies only to the first parameter of an extension method.
            if ((parameter.getFlags() & 0x1000) != 0)
            {
                kind = MethodParameter.Kind.DEFAULT;
            } else if (byRef)
            {
                kind = MethodParameter.Kind.REF;
            } else if (index == 0 && isExtension)
            {
                kind = MethodParameter.Kind.THIS;
            }
        }
        // A ParamArrayAttribute overrides whatever kind was chosen above, so a params parameter is
        // always reported as PARAMS.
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
     * Converts one method into a CSharpMethod child with kind, modifiers, generic parameters and
     * signature; property and event accessors are left to addProperty and addEvent, and methods
     * with visibility other than 4, 5 or 6 are skipped.
     */
    private void addMethod(AssemblyManager2 manager, TypeRegistry registry, Method method)
    {
        // Semantics bits 0x38 cover the event accessors that addEvent reads (8 for add, 0x10 for
        // remove), and bits 3 cover the setter (1) and getter (2) handled by addProperty.
        if ((method.getSemanticsFlags() & 0x38) != 0)
        {
            // Handled in addEvent
            return;
        }
        if ((method.getSemanticsFlags() & 3) != 0)
        {
            // Handled in addProperty
            return;
        }
        // Uses the same visibility values as addField, so the mapping to access specifiers below
        // matches fields.
        final int visibility = method.getFlags() & 7;
        if (visibility != 6 && visibility != 4 && visibility != 5)
        {
            return;
        }

        String name = method.getName();

        final MethodSignature sig = method.getMethodSignature();

        boolean isExtension = false;
        final boolean isStatic = (method.getFlags() & 0x10) != 0;
        CSharpMethodType kind;
        // Special runtime names are turned into C# forms: constructors and static constructors
        // take the type's presentation name, and a parameterless instance Finalize becomes a
        // destructor.
        if (name.equals(".ctor"))
        {
            assert !isStatic;
            name = modelType.getPresentationName(true);
            kind = CSharpMethodType.CONSTRUCTOR;
        } else if (name.equals(".cctor"))
        {
            assert isStatic;
            name = modelType.getPresentationName(true);
            kind = CSharpMethodType.STATIC_CONSTRUCTOR;
        } else if (name.equals("Finalize") && sig.getParameterCount() == 0 && !isStatic)
        {
            // A type with raw name "Foo" gets a destructor named "~Foo".
            name = "~" + modelType.getRawName();
            kind = CSharpMethodType.DESTRUCTOR;
        } else if (name.startsWith("op_"))
        {
            assert isStatic;
            // Conversion operators are named after their printed return type, so "operator " plus
            // the target type distinguishes several conversions on the same class.
            if (name.equals("op_Explicit"))
            {
                final String returnTypeStr = SignaturePrinter.print(resolveTypeRef(manager, registry, sig.getReturnType()), false);
                kind = CSharpMethodType.EXPLICIT_CONVERSION;
                name = "operator " + returnTypeStr;
            } else if (name.equals("op_Implicit"))
            {
                final String returnTypeStr = SignaturePrinter.print(resolveTypeRef(manager, registry, sig.getReturnType()), false);
                kind = CSharpMethodType.IMPLICIT_CONVERSION;
                name = "operator " + returnTypeStr;
            } else
            {
                // An op_ name missing from operatorNames keeps its raw name but is still
                // classified as an operator.
                String op = operatorNames.get(name);
                if (op == null)
                {
                    logger.warn("Unknown operator function: " + name);
                } else
                {
                    name = "operator" + op;
                }
                kind = CSharpMethodType.OPERATOR;
            }
        } else if (isStatic)
        {
            kind = CSharpMethodType.STATIC_METHOD;
        } else
        {
            kind = CSharpMethodType.METHOD;
        }

        // Set before generic parameters and the signature are processed, because resolveTypeSpec
        // looks up method generic parameters through currentMethod.
        currentMethod = new CSharpMethod(modelType.getModelServiceProvider(), modelType, name);
        currentMethod.setKind(kind);
        currentMethod.setStatic(isStatic);

        if (visibility == 6)
        {
            currentMethod.setAccessSpecifier(CSharpAccessSpecifier.PUBLIC);
        } else if (visibility == 4)
        {
            currentMethod.setAccessSpecifier(CSharpAccessSpecifier.PROTECTED);
        } else
        {
            currentMethod.setAccessSpecifier(CSharpAccessSpecifier.PROTECTED_INTERNAL);
        }

        /*
         * Create the generic parameters without any constraint first, as constraints may refer to any of these.
         */
        for (Parameter parameter : method.getGenericParameters())
        {
            assert parameter.isGeneric();
            // The owner test keeps only parameters declared on this method, so generic parameters
            // that belong to another owner are not added here.
            if (parameter.getOwner().getMethod() == method)
            {
                CSharpGenericParameter p = new CSharpGenericParameter(modelType.getModelServiceProvider(), currentMethod, parameter.getName(),
                        IGenericParameter.Mode.INVARIANT);
                currentMethod.addChild(p);
                currentMethod.incrementNumberOfGenericParameters();
            }
        }

        // Now resolve constraints of generic parameters defined in this method
        for (Parameter parameter : method.getGenericParameters())
        {
            if (parameter.getOwner().getMethod() == method)
            {
                CSharpGenericParameter p = (CSharpGenericParameter) currentMethod.getGenericParameterByName(parameter.getName());
                assert (p != null);
                addGenericConstraints(manager, registry, p, parameter);
            }
        }

        // Method flag bits: 0x20 becomes sealed, 0x400 abstract and 0x40 virtual; they are
        // independent, so a sealed virtual method sets both.
        if ((method.getFlags() & 0x20) != 0)
        {
            currentMethod.setSealed(true);
        }
        if ((method.getFlags() & 0x400) != 0)
        {
            currentMethod.setAbstract(true);
        }
        if ((method.getFlags() & 0x40) != 0)
        {
            currentMethod.setVirtual(true);
        }

        // Detection of the extension attribute must come before the parameter loop because
        // createParameter uses isExtension to mark the first parameter as THIS.
        for (CustomAttribute attr : method.getCustomAttributes())
        {
            if (attr.getTypeRef().getFullQualifiedName().equals("System.Runtime.CompilerServices.ExtensionAttribute"))
            {
                isExtension = true;
                currentMethod.setExtension(true);
                break;
            }
        }

        List<MethodParameter> parameters = new ArrayList<>();

        // The return type is resolved after generic parameters exist, so a return type that is a
        // method generic parameter can be found through currentMethod.
        final ISignatureType returnType = resolveTypeRef(manager, registry, sig.getReturnType());

        short numberOfRequiredParameters = 0;

        int index = 0;

        Parameter[] sigParameters = sig.getParameters();
        // When the signature array holds more entries than the declared parameter count, its first
        // entry is dropped so that index 0 refers to the first declared parameter.
        boolean skipFirst = sigParameters.length > sig.getParameterCount();
        for (Parameter parameter : sigParameters)
        {
            if (skipFirst)
            {
                skipFirst = false;
            } else
            {
                MethodParameter mp = createParameter(manager, registry, parameter, index, isExtension);
                parameters.add(mp);
                // Parameters for which isOptional returns false count as required; with three
                // parameters of which one is optional, 3 parameters and 2 required are stored.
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
        // The signature object is built once and used for both the encoded signature and the
        // printed parameter list.
        final FunctionReturning methodSignature = new FunctionReturning(parameters.toArray(new MethodParameter[parameters.size()]), returnType);

        currentMethod.setNumberOfParameters((short) parameters.size());
        currentMethod.setNumberOfRequiredParameters(numberOfRequiredParameters);
        currentMethod.setSignature(methodSignature.getEncoding());
        currentMethod.setParameterSignature(SignaturePrinter.print(methodSignature, false));

        modelType.addChild(currentMethod);
        // Cleared after the method is attached so that type resolution outside addMethod cannot
        // pick up this method's generic parameters.
        currentMethod = null;
    }

    /**
     * Adds each constraint of a metadata generic parameter as an encoded signature string, in
     * metadata order.
     */
    private void addGenericConstraints(AssemblyManager2 manager, TypeRegistry registry, CSharpGenericParameter parameter, Parameter p)
    {
        for (TypeRef constraint : p.getConstraints())
        {
            parameter.addConstraint(encodeTypeRef(manager, registry, constraint));
        }
    }

    /**
     * Builds one property from its accessor methods: getters set the read access, setters the
     * write access, and the first accessor with key parameters supplies the indexer parameters;
     * the property is added only if a getter or setter has visibility 4 or higher.
     */
    private void addProperty(AssemblyManager2 manager, TypeRegistry registry, Property property)
    {
        final CSharpProperty modelProperty = new CSharpProperty(modelType.getModelServiceProvider(), modelType, property.getName());
        // Stays true unless a visible getter or setter is found, and only then is the property
        // attached to the model type.
        boolean isInternal = true;
        List<MethodParameter> indexerParameterList = null;
        for (Method m : property.getMethods())
        {
            final int visibility = m.getFlags() & 7;
            // Visibility values below 4 are ignored, so an accessor with such a value contributes
            // neither access nor indexer parameters.
            if (visibility >= 4)
            {
                final MethodSignature sig = m.getMethodSignature();
                // Semantics bit 2 marks the getter and bit 1 the setter, as excluded from
                // addMethod.
                if ((m.getSemanticsFlags() & 2) != 0)
                {
                    modelProperty.setHasGetter();
                    isInternal = false;
                    switch (visibility)
                    {
                        case 6:
                        {
                            modelProperty.setAccessSpecifier(CSharpAccessSpecifier.PUBLIC);
                        }
                        break;
                        case 4:
                        {
                            modelProperty.setAccessSpecifier(CSharpAccessSpecifier.PROTECTED);
                        }
                        break;
                        case 5:
                        {
                            modelProperty.setAccessSpecifier(CSharpAccessSpecifier.PROTECTED_INTERNAL);
                        }
                        break;
                    }
                    // Getter with indexer access parameters
                    if (indexerParameterList == null && m.getMethodSignature().getParameterCount() > 0)
                    {
                        int index = 0;
                        Parameter[] sigParameters = sig.getParameters();
                        // Same rule as in addMethod: an extra leading signature entry is skipped
                        // so that parameter indexes start at the first declared key.
                        boolean skipFirst = sigParameters.length > sig.getParameterCount();
                        indexerParameterList = new ArrayList<>();
                        for (Parameter p : sig.getParameters())
                        {
                            if (skipFirst)
                            {
                                skipFirst = false;
                            } else
                            {
                                indexerParameterList.add(createParameter(manager, registry, p, index++, false));
                            }
                        }
                    }
                } else if ((m.getSemanticsFlags() & 1) != 0)
                {
                    modelProperty.setHasSetter();
                    isInternal = false;
                    switch (visibility)
                    {
                        case 6:
                        {
                            modelProperty.setWriteAccessSpecifier(CSharpAccessSpecifier.PUBLIC);
                        }
                        break;
                        case 4:
                        {
                            modelProperty.setWriteAccessSpecifier(CSharpAccessSpecifier.PROTECTED);
                        }
                        break;
                        case 5:
                        {
                            modelProperty.setWriteAccessSpecifier(CSharpAccessSpecifier.PROTECTED_INTERNAL);
                        }
                        break;
                    }

                    // Setter with indexer access parameters
                    if (indexerParameterList == null && sig.getParameterCount() > 1)
                    {
                        // For a setter the last declared parameter is the assigned value; with
                        // parameter count 3, indexes 0 and 1 become indexer keys and index 2 is
                        // left out.
                        int index = 0;
                        Parameter[] sigParameters = sig.getParameters();
                        boolean skipFirst = sigParameters.length > sig.getParameterCount();
                        indexerParameterList = new ArrayList<>();
                        for (Parameter p : sig.getParameters())
                        {
                            if (skipFirst)
                            {
                                skipFirst = false;
                            } else
                            {
                                if (index + 1 < sig.getParameterCount()) // Exclude last parameter which is the value parameter of the setter
                                {
                                    indexerParameterList.add(createParameter(manager, registry, p, index, false));
                                }
                                ++index;
                            }
                        }
                    }
                }
            }
        }

        // The signature, static flag and indexer parameters are only set for properties that are
        // actually attached.
        if (!isInternal)
        {
            modelType.addChild(modelProperty);
            modelProperty.setSignature(encodeTypeRef(manager, registry, property.getPropertySignature().getTypeRef()));
            // A property signature without an instance reference (hasThis false) belongs to the
            // type, so the property is marked static.
            if (!property.getPropertySignature().hasThis())
            {
                modelProperty.setStatic(true);
            }
            if (indexerParameterList != null)
            {
                modelProperty.setIndexerParameters(indexerParameterList.toArray(new MethodParameter[indexerParameterList.size()]));
            }
        }

    }

    /**
     * Builds one event from its accessors: the add accessor (semantics bit 8) sets the access
     * specifier, the remove accessor (bit 0x10) only makes the event visible, and the event is
     * attached when at least one of them has visibility 4 or higher.
     */
    private void addEvent(AssemblyManager2 manager, TypeRegistry registry, Event event)
    {
        final CSharpEvent modelEvent = new CSharpEvent(modelType.getModelServiceProvider(), modelType, event.getName());
        boolean isInternal = true;
        boolean isStatic = false;
        for (Method m : event.getMethods())
        {
            final int visibility = m.getFlags() & 7;
            if (visibility >= 4)
            {
                // Any visible static accessor marks the whole event static; the assertion expects
                // the accessors to agree on this.
                if ((m.getFlags() & 0x10) != 0)
                {
                    isStatic = true;
                } else
                {
                    assert !isStatic;
                }
                if ((m.getSemanticsFlags() & 8) != 0)
                {
                    isInternal = false;
                    switch (visibility)
                    {
                        case 6:
                        {
                            modelEvent.setAddAccessSpecifier(CSharpAccessSpecifier.PUBLIC);
                        }
                        break;
                        case 4:
                        {
                            modelEvent.setAddAccessSpecifier(CSharpAccessSpecifier.PROTECTED);
                        }
                        break;
                        case 5:
                        {
                            modelEvent.setAddAccessSpecifier(CSharpAccessSpecifier.PROTECTED_INTERNAL);
                        }
                        break;
                    }
                } else if ((m.getSemanticsFlags() & 0x10) != 0)
                {
                    // A visible remove accessor makes the event count as visible even when no add
                    // accessor set an access specifier.
                    isInternal = false;
                }
            }
        }
        // Static state is applied only to attached events, after the signature has been encoded
        // from the event's delegate type.
        if (!isInternal)
        {
            modelType.addChild(modelEvent);
            modelEvent.setSignature(encodeTypeRef(manager, registry, event.getTypeRef()));
            if (isStatic)
            {
                modelEvent.setStatic(true);
            }
        }

    }

    /**
     * Runs the whole translation once the manager and registry are available; the order matters
     * because type-level parts come first and members follow fields, methods, properties, then
     * events.
     */
    @Override
    public void onManagerReady(AssemblyManager2 manager, TypeRegistry registry)
    {
        // Every translated type is given public access here; member visibility is filtered
        // separately.
        modelType.setAccessSpecifier(CSharpAccessSpecifier.PUBLIC);
        if ((facileType.getFlags() & 0x100L) != 0L)
        {
            modelType.setSealed(true);
        }
        if ((facileType.getFlags() & 0x80L) != 0L)
        {
            modelType.setAbstract(true);
        }

        // Only parameters declared by this Facile type get their constraints; the parent check
        // also skips parameters the model type takes over from an enclosing type.
        for (Parameter p : facileType.getGenericParameters())
        {
            if (p.isGeneric() && p.getOwner().getType() == facileType)
            {
                CSharpGenericParameter parameter = (CSharpGenericParameter) modelType.getGenericParameterAt(p.getNumber());
                if (parameter.getParent() == modelType)  // Only parameters declared by this model type
                {
                    addGenericConstraints(manager, registry, parameter, p);
                }
            }
        }

        TypeRef baseClassType = facileType.getExtends();
        if (baseClassType != null)
        {
            final ISignatureType type = resolveTypeRef(manager, registry, baseClassType);
            // A base class that resolves to the built-in object type is replaced by the registry's
            // object type, so it is linked like any other complex base class.
            if (type == BasicType.OBJECT)
            {
                modelType.setBaseClass(registry.getObjectType());
            } else if (type instanceof ComplexType)
            {
                modelType.setBaseClass((ComplexType) type);
            } else
            {
                logger.warn("Unable to resolve base class " + baseClassType.getFullQualifiedName() + " of class "
                        + modelType.getName() + " in " + modelType.getParent(CSharpAssembly.class).getShortName());
            }
        }

        List<ComplexType> interfaces = new ArrayList<>();
        for (TypeRef anInterface : facileType.getInterfaces())
        {
            // In ECMA-335 visibility values 0 and 5 denote not-public and nested-assembly types,
            // so interfaces known with such visibility are left out of the model.
            final Type theType = anInterface.getType();
            if (theType != null)
            {
                final int visibility = (int) (theType.getFlags() & 7L);
                if (visibility == 0 || visibility == 5)
                {
                    continue;
                }
            }

            final ISignatureType type = resolveTypeRef(manager, registry, anInterface);
            if (type instanceof ComplexType)
            {
                ComplexType complexType = (ComplexType) type;
                // Interfaces that resolve to a name without a registry type are dropped silently,
                // unlike other results, which are logged.
                if (complexType.getType() != null)
                {
                    interfaces.add((ComplexType) type);
                }
            } else
            {
                logger.warn("Unable to resolve interface " + anInterface.getFullQualifiedName() + " of class "
                        + modelType.getName() + " in " + modelType.getParent(CSharpAssembly.class).getShortName());
            }

        }
        modelType.setInterfaces(interfaces.toArray(new ComplexType[interfaces.size()]));

        // Enum types get constants instead of fields; the special "value__" field holds the enum's
        // underlying value and is not a constant.
        if (modelType instanceof CSharpEnum)
        {
            // Starts as null so that only the first constant computes its signature;
            // addEnumConstant returns it for reuse by the rest.
            String sig = null;
            for (Field field : facileType.getFields())
            {
                if (field.getName().equals("value__"))
                {
                    continue;
                }
                sig = addEnumConstant(manager, registry, field, sig);
            }
        } else
        {
            for (Field field : facileType.getFields())
            {
                addField(manager, registry, field);
            }
        }
        // Methods are added before properties and events, while the accessor methods are filtered
        // out in addMethod by their semantics flags.
        for (Method method : facileType.getMethods())
        {
            addMethod(manager, registry, method);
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
