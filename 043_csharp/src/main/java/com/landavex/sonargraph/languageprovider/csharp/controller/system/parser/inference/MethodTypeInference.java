/*
 * Infers the type arguments of a call to a generic C# method from the call's argument types, and
 * returns one instantiation per generic parameter of the method, or null when inference fails. The
 * static entry points order the arguments against the signature and build a single-use helper.
 * inferInstantiations first matches each argument type against its declared parameter type. A
 * second pass then handles function-typed arguments (method groups and lambdas) using the mappings
 * found so far. Finally the mappings are substituted into the signature, and every argument must
 * be equivalent or convertible to its instantiated parameter type. All mappings build up in the
 * shared instantiations list through mapGenericParameter, which keeps at most one entry per
 * generic parameter.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ArrayOf;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.BasicType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ComplexType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.FunctionReturning;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.GenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.GenericParameterInstantiation;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.IMethodVisitor;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.InstantiationContext;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.LambdaExpression;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.MethodParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.MethodSet;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.NormalizationVisitor;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.NullableType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each instance serves one inference run: the constructor captures the call, and
 * inferInstantiations changes signature, resolver and instantiations, so an instance is not
 * reused.
 */
public class MethodTypeInference
{
    private final CSharpMethod method;
    /**
     * Only parameters in this set are ever mapped, so type parameters of an enclosing type that
     * appear in the signature are left as they are.
     */
    private final Set<IGenericParameter> genericParameters = new HashSet<>();
    /**
     * Mappings in the order each parameter was first bound; inference succeeds only if this ends
     * with as many entries as genericParameters.
     */
    private final List<GenericParameterInstantiation> instantiations = new ArrayList<>();

    private final Argument2[] arguments;
    private FunctionReturning signature;
    private ISignatureType variableParameterType = null;
    private int fixedParameterCount;
    /**
     * Maps an argument index to its declared parameter type; it is rebuilt after substitution so
     * the final check sees instantiated parameter types.
     */
    private ParameterTypeResolver resolver;

    private MethodTypeInference(CSharpMethod method, FunctionReturning signature, Argument2[] parameters)
    {
        // The resolver is built from the uninstantiated signature, so the first passes compare
        // argument types with declared types that still contain the method's generic parameters.
        this.resolver = new ParameterTypeResolver(signature.getParameters());
        this.method = method;
        this.signature = signature;
        arguments = parameters;
        genericParameters.addAll(this.method.getChildren(CSharpGenericParameter.class));
        // Callers must pass a method that declares at least one generic parameter of its own.
        assert genericParameters.size() > 0;
        fixedParameterCount = this.signature.getParameters().length;
        // For a params method the trailing array parameter is not counted as fixed, and its
        // element type is kept; for F<T>(int a, params T[] rest) this gives a fixed count of 1 and
        // an element type of T.
        if(this.method.hasVariableParameters())
        {
            --fixedParameterCount;
            variableParameterType = this.signature.getParameters()[fixedParameterCount].getType();
            assert variableParameterType instanceof ArrayOf;
            variableParameterType = ((ArrayOf)variableParameterType).getType();
        }
    }

    /**
     * Gives each lambda parameter the type of the matching delegate parameter, then visits the
     * lambda body with those types to get its return type, which is also stored on the lambda.
     * Returns null if the parameter counts differ, if a delegate parameter is still one of this
     * method's uninferred generic parameters, or if the visitor yields no type.
     */
    private ISignatureType inferLambdaReturnType(LambdaExpression lambda, FunctionReturning fr, IMethodVisitor visitor)
    {
        if(fr.getParameters().length != lambda.getParameters().length)
        {
            return null;
        }
        int j = 0;
        for(MethodParameter methodParam : fr.getParameters())
        {
            final ISignatureType methodParamType = methodParam.getType();
            //can't handle this
            if(methodParamType instanceof GenericParameter)
            {
                final GenericParameter genParam = (GenericParameter)methodParamType;
                // Stops as soon as such a parameter is found; parameters before it may already
                // have been given types by then.
                if(genericParameters.contains(genParam.getParameter()))
                {
                    return null;
                }
            }
            lambda.getParameters()[j++].setType(methodParam.getType());
        }
        final ISignatureType type = visitor.visit(lambda.getBodyNode(), lambda.getParameters(), true);
        if(type != null)
        {
            lambda.setReturnType(type);
        }
        return type;
    }

    /**
     * Matches a declared parameter type (mpt) against an actual type and maps every generic
     * parameter of this method that it reaches. A bare T maps directly, T[] maps to the element
     * type of an array argument, and T? recurses into both inner types when both are nullable. A
     * constructed generic type is matched through its element type or by its type arguments.
     * Example: mpt List<T> and an actual List<string> reach inferFromTypeArguments and give T =
     * string.
     */
    private void inferFromParameterType(IRegistry registry, IMethodVisitor visitor, ISignatureType mpt, ISignatureType paramType)
    {
        if(mpt instanceof GenericParameter)
        {
            final GenericParameter gp = (GenericParameter)mpt;
            if(genericParameters.contains(gp.getParameter()))
            {
                mapGenericParameter(registry, gp.getParameter(), paramType);
            }
        }
        else if(mpt instanceof ArrayOf)
        {
            final ArrayOf arrayType = (ArrayOf)mpt;
            final ISignatureType elementType = arrayType.getElementType();
            // Only an array whose element is directly a generic parameter is handled; T[][] or
            // List<T>[] map nothing here.
            if(elementType instanceof GenericParameter)
            {
                final GenericParameter gp = (GenericParameter)elementType;
                if(genericParameters.contains(gp.getParameter()))
                {
                    final ISignatureType parameterType = paramType;
                    if(parameterType instanceof ArrayOf)
                    {
                        mapGenericParameter(registry, gp.getParameter(), ((ArrayOf)parameterType).getElementType());
                    }
                }
            }
        }
        else if(mpt instanceof NullableType)
        {
            if(paramType instanceof NullableType)
            {
                inferFromParameterType(registry, visitor, ((NullableType)mpt).getType(), ((NullableType)paramType).getType());
            }
        }
        else if(mpt.isGenericType())
        {
            final ComplexType gt = (ComplexType)mpt;
            final ISignatureType[] genericParams = gt.getGenericParameters();
            boolean mapped = false;
            //generic parameter = IEnumerable<T>
            if(genericParams.length == 1 && gt.isEnumerable(registry))
            {
                final GenericParameterInstantiation inst = (GenericParameterInstantiation)genericParams[0];
                if(inst.getType() instanceof GenericParameter)
                {
                    final GenericParameter genParam = (GenericParameter)inst.getType();
                    if(genericParameters.contains(genParam.getParameter()))
                    {
                        final ISignatureType type = ElementTypeResolver.resolveElementType(registry, visitor, paramType);
                        if(type != null)
                        {
                            mapGenericParameter(registry, genParam.getParameter(), type);
                            mapped = true;
                        }
                    }
                }
            }
            // Matching type arguments pairwise is the fallback when the enumerable path mapped
            // nothing; unresolved or non-complex arguments contribute nothing.
            if(!mapped && paramType.isResolved() && paramType instanceof ComplexType)
            {
                ComplexType genericParamType = (ComplexType)paramType;
                ISignatureType[] paramGenericParams = genericParamType.getGenericParameters();
                // If the counts differ, the base of the argument that findMatchingBase returns for
                // the declared type is used instead, e.g. declared Foo<T> (one argument) against a
                // non-generic Bar. A null base ends matching for this parameter.
                if(genericParams.length != paramGenericParams.length)
                {
                    final ComplexType baseParamType = genericParamType.findMatchingBase(gt.getType());
                    if(baseParamType == null)
                    {
                        return;
                    }
                    genericParamType = baseParamType;
                    paramGenericParams = baseParamType.getGenericParameters();
                }
                inferFromTypeArguments(registry, genericParams, paramGenericParams);
            }
        }
    }

    /**
     * Second pass over function-typed arguments only. When the declared parameter type of such an
     * argument is complex, it is turned into a function signature with the current mappings
     * substituted. A method group is resolved to the overload that fits this signature, a lambda
     * gets its return type inferred, and any other function type has its parameter types matched
     * pairwise. Then the declared return type is matched against the argument's return type.
     * Returns false on an unmatched method group, differing parameter counts or an uninferable
     * lambda return type; true otherwise.
     */
    private boolean inferFromArguments(IRegistry registry, IMethodVisitor visitor)
    {
        for(int i = 0; i < arguments.length; ++i)
        {
            final Argument2 argument = arguments[i];
            // The snapshot is taken again for each argument, so a mapping made from an earlier
            // argument's return type is already substituted into the delegate type seen by a later
            // lambda.
            final ISignatureType[] inferedTypes = instantiations.toArray(new ISignatureType[instantiations.size()]);
            if(argument.getType() == null || !argument.getType().isFunctionType())
            {
                continue;
            }
            ISignatureType mpt = resolver.resolveParameterType(registry, i, argument.getType());

            //delegate type or tuple type or expression tree
            if(mpt instanceof ComplexType)
            {
                ISignatureType sig = mpt.getFunctionType(registry, null);
                if(sig != null)
                {
                    if(inferedTypes.length > 0)
                    {
                        // Substitution and normalization run only when something is already
                        // inferred; otherwise the signature keeps its open generic parameters.
                        sig = InstantiationContext.getContext(sig, inferedTypes);
                        sig = NormalizationVisitor.normalize(sig);
                    }
                    final FunctionReturning fr = (FunctionReturning)sig;
                    final ISignatureType returnType = fr.getReturnType();

                    ISignatureType paramType = null;
                    if(argument.getType() instanceof MethodSet)
                    {
                        paramType = matchMethodSet(registry, (MethodSet)argument.getType(), fr);
                        if(paramType == null)
                        {
                            return false;
                        }
                    }
                    else
                    {
                        paramType = argument.getType();
                    }

                    final FunctionReturning paramFr = (FunctionReturning)paramType.getFunctionType(registry, null);

                    //TODO Missing check for variable parameters
                    final int count = fr.getParameters().length;
                    if(count != paramFr.getParameters().length)
                    {
                        return false;
                    }
                    ISignatureType paramReturnType = null;
                    if(!(paramType instanceof LambdaExpression))
                    {
                        // The delegate's parameter types are declared types, and the argument's
                        // parameter types are actual types; they are paired by position.
                        for(int j = 0; j < count; ++j)
                        {
                            inferFromParameterType(registry, visitor, fr.getParameters()[j].getType(), paramFr.getParameters()[j].getType());
                        }
                        paramReturnType = paramFr.getReturnType();
                    }
                    else
                    {
                        //lambda return type
                        paramReturnType = inferLambdaReturnType((LambdaExpression)paramType, fr, visitor);
                        if(paramReturnType == null)
                        {
                            return false;
                        }
                    }
                    // Both paths end by matching return types; a null or void return type maps
                    // nothing, because mapGenericParameter ignores it.
                    inferFromParameterType(registry, visitor, returnType, paramReturnType);
                }
            }
        }
        return true;
    }

    /**
     * Asks the method group for the overload that fits the expected delegate signature and returns
     * that overload's signature, or null when none fits.
     */
    private FunctionReturning matchMethodSet(IRegistry registry, MethodSet ms, FunctionReturning expectedSignature)
    {
        final CSharpMethod match = (CSharpMethod)ms.match(registry, expectedSignature);
        if(match == null)
        {
            return null;
        }
        return (FunctionReturning)ms.getSignatureOf(match);
    }

    /**
     * Records type as the mapping for param, ignoring null and void. If param is already mapped,
     * the new type replaces the old one only when it accepts a built-in conversion from the
     * current mapping. For example, if T is mapped to int and a later candidate long accepts a
     * built-in conversion from int, T becomes long. A candidate that does not accept the current
     * type is dropped.
     */
    private void mapGenericParameter(IRegistry registry, IGenericParameter param, ISignatureType type)
    {

        if(type == null || type == BasicType.VOID)
        {
            return;
        }
        GenericParameterInstantiation currentMapping = null;
        for(GenericParameterInstantiation inst : instantiations)
        {
            // Parameters are compared by identity, the same object the method's children supplied.
            if(inst.getParameter() == param)
            {
                currentMapping = inst;
                break;
            }
        }

        if(currentMapping != null)
        {
            if(type.acceptsBuiltinConversionFrom(registry, currentMapping.getType()))
            {
                currentMapping.setType(type);
            }
            return;
        }

        instantiations.add(new GenericParameterInstantiation(param, type));
    }

    /**
     * Pairs the type arguments of two constructed types by position; if the counts differ, or an
     * element is not a GenericParameterInstantiation, nothing is mapped for it.
     */
    private void inferFromTypeArguments(IRegistry registry, ISignatureType[] methodArgs, ISignatureType[] actualArgs)
    {
        if(methodArgs.length != actualArgs.length)
        {
            return;
        }
        for(int i = 0; i < methodArgs.length; ++i)
        {
            if(methodArgs[i] instanceof GenericParameterInstantiation && actualArgs[i] instanceof GenericParameterInstantiation)
            {
                final GenericParameterInstantiation methodArg = (GenericParameterInstantiation)methodArgs[i];
                final GenericParameterInstantiation actualArg = (GenericParameterInstantiation)actualArgs[i];
                inferFromTypeArgument(registry, methodArg.getType(), actualArg.getType());
            }
        }
    }

    /**
     * Recurses through nested generic types. Example: method argument Dictionary<K, List<V>>
     * against Dictionary<string, List<int>> maps K = string, then descends into List and maps V =
     * int.
     */
    private void inferFromTypeArgument(IRegistry registry, ISignatureType methodArgType, ISignatureType actualArgType)
    {
        if(methodArgType instanceof GenericParameter)
        {
            final GenericParameter gp = (GenericParameter)methodArgType;
            if(genericParameters.contains(gp.getParameter()))
            {
                mapGenericParameter(registry, gp.getParameter(), actualArgType);
            }
        }
        else if(methodArgType.isGenericType() && actualArgType.isGenericType())
        {
            final ComplexType mType = (ComplexType)methodArgType;
            final ComplexType aType = (ComplexType)actualArgType;
            inferFromTypeArguments(registry, mType.getGenericParameters(), aType.getGenericParameters());
        }
    }

    /**
     * Runs the direct pass over every argument with a type, then the function-argument pass. It
     * requires every generic parameter to be mapped: for M<T, U>(T x) only T can be inferred, so
     * null is returned. It then substitutes the result into the signature and checks each argument
     * against its instantiated parameter. The array is returned only if every check passes.
     */
    private GenericParameterInstantiation[] inferInstantiations(IRegistry registry, IMethodVisitor visitor)
    {
        for(int i = 0; i < arguments.length; ++i)
        {
            ISignatureType paramType = arguments[i].getType();
            if(paramType != null)
            {
                final ISignatureType mpt = resolver.resolveParameterType(registry, i, paramType);
                inferFromParameterType(registry, visitor, mpt, paramType);
            }
        }
        if(!inferFromArguments(registry, visitor))
        {
            return null;
        }
        if(genericParameters.size() != instantiations.size())
        {
            return null;
        }
        final GenericParameterInstantiation[] result = instantiations.toArray(new GenericParameterInstantiation[instantiations.size()]);
        // After normalization the signature and resolver no longer hold the method's own generic
        // parameters where a mapping exists, which the check below depends on.
        final ISignatureType type = InstantiationContext.getContext(signature, result);
        signature = (FunctionReturning)NormalizationVisitor.normalize(type);
        resolver = new ParameterTypeResolver(signature.getParameters());
        // check the inference
        for(int i = 0; i < arguments.length; ++i)
        {
            final Argument2 argument = arguments[i];
            final ISignatureType argType = argument.getType();
            if(argType != null)
            {
                final ISignatureType mpt = resolver.resolveParameterType(registry, i, argType);
                // An argument passes if it is equivalent to its parameter type or if
                // acceptsConversionFrom returns a non-null conversion; any other argument rejects
                // the whole inference.
                if(!mpt.isEquivalentTo(registry, argType))
                {
                    if(mpt.acceptsConversionFrom(registry, argType) == null)
                    {
                        return null;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Entry point: orders the arguments to line up with the signature's parameters, returning null
     * if that ordering fails, then runs one inference.
     */
    public static GenericParameterInstantiation[] infer(IRegistry registry, IMethodVisitor visitor, CSharpMethod method, FunctionReturning signature,
            Argument2[] parameters)
    {
        parameters = Argument2.orderArguments(signature, parameters);
        if(parameters == null)
        {
            return null;
        }
        final MethodTypeInference helper = new MethodTypeInference(method, signature, parameters);
        return helper.inferInstantiations(registry, visitor);
    }

    /**
     * Adds firstArgType as an unnamed leading argument before the given ones, so two arguments are
     * inferred against a signature whose first parameter takes firstArgType.
     */
    public static GenericParameterInstantiation[] inferWithFirstArgument(IRegistry registry, IMethodVisitor visitor, CSharpMethod method,
            FunctionReturning signature, ISignatureType firstArgType, Argument2[] parameters)
    {
        final Argument2[] fullArgs = new Argument2[parameters.length + 1];
        fullArgs[0] = new Argument2(null, firstArgType);
        System.arraycopy(parameters, 0, fullArgs, 1, parameters.length);
        return infer(registry, visitor, method, signature, fullArgs);
    }

}
