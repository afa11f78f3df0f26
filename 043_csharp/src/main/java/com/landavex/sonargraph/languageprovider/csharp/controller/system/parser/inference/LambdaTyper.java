package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.FunctionReturning;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.IMethodVisitor;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.LambdaExpression;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.MethodParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.NormalizationVisitor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility to type lambda expressions
 */
public class LambdaTyper
{
  private final static Logger logger = LoggerFactory.getLogger(LambdaTyper.class);

  /**
   * Type the parameters of a lambda expression based on the function type and set its return type
   * @param registry the registry
   * @param visitor the method visitor to use for typing the body.
   * @param paramType the function type
   * @param lambda the lambda expression
   * @param trialMode trial mode flag passed on to the visitor
   * @return true, if the lambda expression could be fully handled.
   */
  public static boolean typeLambda(IRegistry registry, IMethodVisitor visitor, ISignatureType paramType, LambdaExpression lambda,
      boolean trialMode)
  {
    // The parameter's function type, normalized, supplies the delegate parameter types. A null
    // result means there is no function type, and the lambda is left untyped.
    final FunctionReturning delegateType = (FunctionReturning) NormalizationVisitor.normalize(paramType.getFunctionType(registry, null));
    if (delegateType == null)
    {
      return false;
    }
    // Types are copied by position, so the parameter counts must match exactly. On a mismatch the
    // lambda is left untouched and false is returned.
    if (delegateType.getParameters().length != lambda.getParameters().length)
    {
      return false;
    }

    /* type args */
    for (int index = 0; index < delegateType.getParameters().length; index++)
    {
      // Parameters are typed before the body is visited, so the visitor sees the typed lambda
      // parameters.
      lambda.getParameters()[index].setType(delegateType.getParameters()[index].getType());
    }
    // A null result means the body could not be typed. The return type then stays unset, but the
    // parameter types assigned above remain.
    final ISignatureType resultType = visitor.visit(lambda.getBodyNode(), lambda.getParameters(), trialMode);
    if (resultType == null)
    {
      return false;
    }
    lambda.setReturnType(resultType);
    return true;
  }

  /**
   * Type all Lambda arguments
   * @param registry the registry
   * @param visitor the method visitor
   * @param params the parameters of the method
   * @param args the actual arguments
   */
  public static void typeLambdaArguments(IRegistry registry, IMethodVisitor visitor, MethodParameter[] params, Argument2[] args)
  {
    /* helper to determine the parameter type for each argument */
    final ParameterTypeResolver paramHelper = new ParameterTypeResolver(params);

    for (int i = 0; i < args.length; i++)
    {
      final ISignatureType argType = args[i].getType();
      // Only lambda arguments are typed; all other arguments keep their type. The index i lets the
      // resolver map the argument position to a parameter type.
      if (argType instanceof LambdaExpression)
      {
        final LambdaExpression lambda = (LambdaExpression) argType;

        /* get the parameter type & type matching lambda arguments */
        final ISignatureType paramType = paramHelper.resolveParameterType(registry, i, argType);
        // This runs in non-trial mode. A failure is only logged, and the remaining arguments are
        // still processed.
        final boolean done = typeLambda(registry, visitor, paramType, lambda, /*trialMode = */false);
        if (!done)
        {
          logger.error(String.format("Cannot type lambda at '%s'", lambda.getBodyNode().getPosition()));
        }
      }
    }
  }
}
