/*
 * Infers the type arguments of a generic C# method from the types of the arguments at one call
 * site. A public entry point adjusts the arguments to the signature and builds a fresh inferrer
 * for that call. The inferrer then walks each argument and matches its mapped parameter type
 * against the argument type. Function-typed arguments (lambdas, method sets, extension candidates)
 * are also matched against the delegate signature, after substituting the bindings inferred so
 * far. All bindings go into one shared list that later steps extend or widen, and only a binding
 * for every generic parameter lets the signature be instantiated and each argument checked for
 * convertibility.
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
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.IExtensionMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.IMethodVisitor;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.InstantiationContext;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.LambdaExpression;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.MethodParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.MethodSet;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.NormalizationVisitor;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.NullableType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.PotentialExtensionMethod;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GenericArgumentInferrer {
  private final IRegistry            registry;
  private final CSharpMethod         method;
  /**
   * Not final: once every generic parameter is bound, this is replaced by the instantiated and
   * normalized signature.
   */
  private FunctionReturning          signature;
  /**
   * The adjusted call arguments, one per position; an extension-method candidate is replaced in
   * place by its adapted signature during inference.
   */
  private final ParameterArgument[]  argumentInfos;
  /**
   * The generic parameters declared by this method itself; a generic parameter found in a
   * signature is bound only if it is in this set, so parameters outside it are left alone.
   */
  private final Set<IGenericParameter> genericParameterSet = new HashSet<>();
  /**
   * Holds at most one binding per generic parameter, because recordInstantiation updates an
   * existing entry instead of adding a second one.
   */
  private final List<GenericParameterInstantiation> inferredInstantiations = new ArrayList<>();
  /**
   * Element type of the trailing params array when the method has variable parameters, otherwise
   * null.
   */
  private ISignatureType             variableArgumentType  = null;
  /**
   * Number of parameters excluding a trailing params array; for `f<T>(int a, params T[] b)` this
   * is 1.
   */
  private int                        declaredParameterCount;
  private ParameterTypeMapper        mapper;

  private GenericArgumentInferrer(final IRegistry registry, final CSharpMethod method, final FunctionReturning signature, final ParameterArgument[] parameters)
  {
    this.registry = registry;
    // Maps each argument index to its declared parameter type, taking the required-parameter count
    // into account; it is rebuilt once the signature is instantiated.
    mapper = new ParameterTypeMapper(signature.getParameters(), method.getNumberOfRequiredParameters());
    this.method = method;
    this.signature = signature;
    this.argumentInfos = parameters;
    this.genericParameterSet.addAll(this.method.getChildren(CSharpGenericParameter.class));
    assert genericParameterSet.size() > 0 : "No generic parameters for method: " + this.method.getDebugInfo();
    declaredParameterCount = this.signature.getParameters().length;
    // The last declared parameter of a variable-parameter method must be an array; its element
    // type is what individual trailing arguments are matched against.
    if (this.method.hasVariableParameters())
    {
      declaredParameterCount--;
      variableArgumentType = this.signature.getParameters()[declaredParameterCount].getType();
      assert variableArgumentType instanceof ArrayOf;
      variableArgumentType = ((ArrayOf)variableArgumentType).getType();
    }
  }
  
  /**
   * Gives the lambda's parameters the delegate's parameter types, then visits the lambda body to
   * obtain its result type. It returns null when the parameter counts differ, when a delegate
   * parameter is still an unbound generic of this method, or when the body yields no type.
   */
  private ISignatureType inferLambdaReturnType(final LambdaExpression lambda, final FunctionReturning fr, final IMethodVisitor visitor)
  {
    if (fr.getParameters().length != lambda.getParameters().length)
    {
      return null;
    }
    int j = 0;
    for (final MethodParameter methodParam : fr.getParameters())
    {
      final ISignatureType methodParamType = methodParam.getType();
      if (methodParamType instanceof GenericParameter)
      {
        final GenericParameter genParam = (GenericParameter)methodParamType;
        if (genericParameterSet.contains(genParam.getParameter()))
        {
          //No generic result type for inner lambda or function parameters
          return null;
        }
      }
      // Typing the lambda parameters first is what lets the body visit resolve expressions that
      // use them.
      lambda.getParameters()[j++].setType(methodParam.getType());
    }
    final ISignatureType type = visitor.visit(lambda.getBodyNode(), lambda.getParameters(), true);
    if (type != null)
    {
      // The visited type is stored on the lambda, and the stored form is what gets returned to the
      // caller.
      lambda.setReturnType(registry, type);
      return lambda.getReturnType();
    }
    return type;
  }

  /**
   * Matches a declared parameter type (mpt) structurally against an argument type and records a
   * binding for each of this method's generic parameters it reaches. For example, `T[]` against
   * `int[]` binds T to int, and `T?` against `int?` recurses to bind T to int. A mismatched shape
   * records nothing.
   */
  private void inferFromParameterType(final IRegistry registry, final IMethodVisitor visitor, final ISignatureType mpt, final ISignatureType paramType)
  {
    if (mpt instanceof GenericParameter)
    {
      final GenericParameter gp = (GenericParameter)mpt;
      if (genericParameterSet.contains(gp.getParameter()))
      {
        recordInstantiation(registry, gp.getParameter(), paramType);
      }
    }
    else if (mpt instanceof ArrayOf)
    {
      final ArrayOf arrayType = (ArrayOf)mpt;
      final ISignatureType elementType = arrayType.getElementType();
      if (elementType instanceof GenericParameter)
      {
        final GenericParameter gp = (GenericParameter)elementType;
        if (genericParameterSet.contains(gp.getParameter()))
        {
          final ISignatureType parameterType = paramType;
          // A non-array argument gives no binding for an array-of-generic parameter.
          if (parameterType instanceof ArrayOf)
          {
            recordInstantiation(registry, gp.getParameter(), ((ArrayOf)parameterType).getElementType());
          }
        }
      }
    }
    else if (mpt instanceof NullableType)
    {
      if (paramType instanceof NullableType)
      {
        inferFromParameterType(registry, visitor, ((NullableType)mpt).getType(), ((NullableType)paramType).getType());
      }
    }
    else if (mpt.isGenericType())
    {
      final ComplexType gt = (ComplexType)mpt;
      final ISignatureType[] genericParams = gt.getGenericParameters();
      boolean mapped = false;
      // A single-argument enumerable parameter such as `IEnumerable<T>` takes the element type
      // from whatever collection the argument is. For `List<string>` that binds T to whatever
      // element type the resolver reports.
      if (genericParams.length == 1 && gt.isEnumerable(registry))
      {
        // Type arguments of a ComplexType are assumed to be GenericParameterInstantiation objects
        // here.
        final GenericParameterInstantiation inst = (GenericParameterInstantiation)genericParams[0];
        if (inst.getType() instanceof GenericParameter)
        {
          final GenericParameter genParam = (GenericParameter)inst.getType();
          if (genericParameterSet.contains(genParam.getParameter()))
          {
            final ISignatureType type = ElementTypeResolver.resolveElementType(registry, visitor, paramType);
            if (type != null)
            {
              recordInstantiation(registry, genParam.getParameter(), type);
              mapped = true;
            }
          }
        }
      }
      if (!mapped)
      {
        // Fallback: the type arguments are compared by position. If the argument's arity differs,
        // for instance a two-argument interface parameter against a one-argument class, the
        // argument's matching base type supplies the type arguments instead.
        if (paramType.isResolved() && paramType instanceof ComplexType)
        {
          ComplexType genericParamType = (ComplexType)paramType;
          ISignatureType[] paramGenericParams = genericParamType.getGenericParameters();
          if (genericParams.length != paramGenericParams.length)
          {
            final ComplexType baseParamType = genericParamType.findMatchingBase(gt.getType());
            if (baseParamType == null)
            {
              //give up
              return;
            }
            else
            {
              genericParamType = baseParamType;
              paramGenericParams = baseParamType.getGenericParameters();
            }
          }
          applyInstantiations(registry, genericParams, paramGenericParams);  
        }
      }
    }
  }

  /**
   * Handles an argument whose type is a function. It returns true when there is nothing to infer
   * (no type, not a function, or no delegate signature) and false when the argument cannot be made
   * to fit the expected delegate, which aborts inference for the whole call.
   */
  private boolean inferFromFunctionArgument(final IRegistry registry, final IMethodVisitor visitor, final int paramIndex)
  {
    final ParameterArgument param = argumentInfos[paramIndex];
    if (param.getType() == null)
    {
      return true;
    }
    if (!param.getType().isFunctionType())
    {
      return true;
    }
    final ISignatureType mpt = mapper.mapParameterType(registry, paramIndex, param.getType());
    if (!(mpt instanceof ComplexType))
    {
      return true;
    }
    ISignatureType sig = mpt.getFunctionType(registry, null);
    if (sig == null)
    {
      return true;
    }
    // Bindings from earlier arguments are substituted into the delegate first. For example,
    // `Func<T,R>` with T already bound to int becomes `Func<int,R>`, so a lambda's parameters get
    // concrete types before its body is visited.
    if (inferredInstantiations.size() > 0)
    {
      final ISignatureType[] inferedTypes = inferredInstantiations.toArray(new ISignatureType[inferredInstantiations.size()]);
      sig = InstantiationContext.getContext(sig, inferedTypes);
      sig = NormalizationVisitor.normalize(sig);
    }
    final FunctionReturning fr = (FunctionReturning)sig;
    final ISignatureType returnType = fr.getReturnType();
    ISignatureType paramType = null;
    if (param.getType() instanceof MethodSet)
    {
      paramType = matchMethodSet(registry, (MethodSet)param.getType(), fr);
      if (paramType == null)
      {
        return false;
      }
    }
    else if (param.getType() instanceof PotentialExtensionMethod)
    {
      paramType = matchExtensionMethod(visitor, (PotentialExtensionMethod)param.getType(), fr);
      if (paramType == null)
      {
        return false;
      }
      // The adapted signature replaces the argument so the later convertibility check sees the
      // matched extension method rather than the unresolved candidate.
      argumentInfos[paramIndex] = new ParameterArgument(param.getExpression(), paramType, null);
    }
    else
    {
      paramType = param.getType();
    }
    final FunctionReturning paramFr = (FunctionReturning)paramType.getFunctionType(registry, null);
    final int count = fr.getParameters().length;
    // Inference fails when the argument has no function shape or its arity differs from the
    // delegate's.
    if (paramFr == null || count != paramFr.getParameters().length)
    {
      return false;
    }
    ISignatureType paramReturnType = null;
    if (paramType instanceof LambdaExpression)
    {
      paramReturnType = inferLambdaReturnType((LambdaExpression)paramType, fr, visitor);
      if (paramReturnType == null)
      {
        return false;
      }
    }
    else
    {
      // For non-lambda function arguments, the parameter types of the delegate and the argument
      // are matched pairwise, which can bind generics that appear in delegate parameters.
      for (int j = 0; j < count; j++)
      {
        inferFromParameterType(registry, visitor, fr.getParameters()[j].getType(), paramFr.getParameters()[j].getType());
      }
      paramReturnType = paramFr.getReturnType();
    }
    // The return type is matched last. For example, `Func<int,R>` against a lambda whose body
    // yields string binds R to string.
    inferFromParameterType(registry, visitor, returnType, paramReturnType);
    return true;
  }

  private FunctionReturning matchMethodSet(final IRegistry registry, final MethodSet ms, final FunctionReturning expectedSignature)
  {
    final CSharpMethod m = (CSharpMethod)ms.match(registry, expectedSignature);
    if (m == null)
    {
      return null;
    }
    return (FunctionReturning)ms.getSignatureOf(m);
  }

  private FunctionReturning matchExtensionMethod(final IMethodVisitor visitor, final PotentialExtensionMethod pe, final FunctionReturning expectedSignature)
  {
    final IExtensionMethod m = visitor.matchPotentialExtension(pe, expectedSignature);
    if (m == null)
    {
      return null;
    }
    return m.getAdaptedSignature();
  }

  /**
   * Null and void types never become bindings. For a parameter that is already bound, the binding
   * is replaced only when the new type accepts a built-in conversion from the current one. For
   * example, T bound to int and then seen as long would become long, if the registry allows that
   * conversion, so the result can depend on argument order.
   */
  private void recordInstantiation(final IRegistry registry, final IGenericParameter param, final ISignatureType type)
  {
    if (type == null || type == BasicType.VOID)
    {
      return;
    }
    GenericParameterInstantiation currentMapping = null;
    for (final GenericParameterInstantiation inst : inferredInstantiations)
    {
      if (inst.getParameter() == param)
      {
        currentMapping = inst;
        break;
      }
    }
    if (currentMapping != null)
    {
      if (type.acceptsBuiltinConversionFrom(registry, currentMapping.getType()))
      {
        currentMapping.setType(type);
      }
      return;
    }
    this.inferredInstantiations.add(new GenericParameterInstantiation(param, type));
  }

  /**
   * Pairs type arguments by position and recurses into each pair; lists of different length are
   * ignored.
   */
  private void applyInstantiations(final IRegistry registry, final ISignatureType[] methodArgs, final ISignatureType[] actualArgs)
  {
    if (methodArgs.length != actualArgs.length)
    {
      return;
    }
    for (int i = 0; i < methodArgs.length; i++)
    {
      if ((methodArgs[i] instanceof GenericParameterInstantiation) && (actualArgs[i] instanceof GenericParameterInstantiation))
      {
        final GenericParameterInstantiation m = (GenericParameterInstantiation)methodArgs[i];
        final GenericParameterInstantiation actual = (GenericParameterInstantiation)actualArgs[i];
        inferFromTypeArgument(registry, m.getType(), actual.getType());
      }
    }
  }

  /**
   * Binds a bare generic parameter directly, or descends into nested generic types. For example,
   * `List<List<T>>` against `List<List<int>>` reaches T and binds it to int.
   */
  private void inferFromTypeArgument(final IRegistry registry, final ISignatureType methodArgType, final ISignatureType actualArgType)
  {
    if (methodArgType instanceof GenericParameter)
    {
      final GenericParameter gp = (GenericParameter)methodArgType;
      if (genericParameterSet.contains(gp.getParameter()))
      {
        recordInstantiation(registry, gp.getParameter(), actualArgType);
      }
    }
    else if (methodArgType.isGenericType() && actualArgType.isGenericType())
    {
      final ComplexType mType = (ComplexType)methodArgType;
      final ComplexType aType = (ComplexType)actualArgType;
      applyInstantiations(registry, mType.getGenericParameters(), aType.getGenericParameters());
    }
  }

  /**
   * Arguments are processed left to right, and each argument gets structural inference before
   * function inference. As a result, a lambda can only use bindings contributed by itself or by
   * earlier arguments. The method returns null when a function argument fails or when some generic
   * parameter stays unbound.
   */
  private GenericParameterInstantiation[] inferInstantiations(final IRegistry registry, final IMethodVisitor visitor)
  {
    for (int i = 0; i < this.argumentInfos.length; i++)
    {
      final ISignatureType paramType = argumentInfos[i].getType();
      if (paramType != null)
      {
        final ISignatureType mpt = mapper.mapParameterType(registry, i, paramType);
        inferFromParameterType(registry, visitor, mpt, paramType);
        if (!inferFromFunctionArgument(registry, visitor, i))
        {
          return null;
        }
      }
    }
    GenericParameterInstantiation[] result = null;
    // Comparing sizes suffices because only members of the set are recorded, each at most once.
    if(genericParameterSet.size() == inferredInstantiations.size())
    {
      result = applyInstantiations(registry);
    }
    return result;
  }
  
  /**
   * Instantiates and normalizes the signature with the bindings, rebuilds the mapper for the new
   * parameter types, and then requires each typed argument to be equivalent or convertible to its
   * parameter. Any failure yields null, even though signature and mapper have already been
   * replaced.
   */
  private GenericParameterInstantiation[] applyInstantiations(final IRegistry registry)
  {
    final GenericParameterInstantiation[] result = inferredInstantiations.toArray(new GenericParameterInstantiation[inferredInstantiations.size()]);
    final ISignatureType type = InstantiationContext.getContext(signature, result);
    signature = (FunctionReturning)NormalizationVisitor.normalize(type);
    mapper = new ParameterTypeMapper(signature.getParameters(), method.getNumberOfRequiredParameters());
    for(int i = 0; i < argumentInfos.length; i++)
    {
      final ParameterArgument arg = argumentInfos[i];
      final ISignatureType argType = arg.getType();
      if (argType != null)
      {
        final ISignatureType mpt = mapper.mapParameterType(registry, i, argType);
        if (!mpt.isEquivalentTo(registry, argType) && mpt.acceptsConversionFrom(registry, argType) == null)
        {
          return null;
        }
      }
    }
    return result;
  }

  /**
   * Entry point for an ordinary call. Arguments that cannot be adjusted to the signature yield
   * null, and so does incomplete or inconsistent inference.
   */
  public static GenericParameterInstantiation[] inferGenericArguments(final IRegistry registry, final IMethodVisitor visitor, final CSharpMethod method,
      final FunctionReturning signature, ParameterArgument[] parameters)
  {
    parameters = ParameterArgument.adjustArguments(signature, parameters);
    if (parameters == null)
    {
      return null;
    }
    // A new inferrer per call is needed because bindings, the signature and argument entries are
    // mutated during inference.
    final GenericArgumentInferrer helper = new GenericArgumentInferrer(registry, method, signature, parameters);
    return helper.inferInstantiations(registry, visitor);
  }

  /**
   * The receiver type of an extension call is prepended as an argument without an expression, so
   * it binds the generics of the first parameter like any other argument.
   */
  public static GenericParameterInstantiation[] inferExtensionGenericArguments(final IRegistry registry, final IMethodVisitor visitor, final CSharpMethod method,
      final FunctionReturning signature, final ISignatureType firstArgType, final ParameterArgument[] parameters)
  {
    final ParameterArgument[] fullArgs = new ParameterArgument[parameters.length + 1];
    fullArgs[0] = new ParameterArgument(null, firstArgType, null);
    System.arraycopy(parameters, 0, fullArgs, 1, parameters.length);
    return inferGenericArguments(registry, visitor, method, signature, fullArgs);
  }
}
