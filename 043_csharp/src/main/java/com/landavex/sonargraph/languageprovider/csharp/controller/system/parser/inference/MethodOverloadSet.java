/*
 * Resolves a C# call, or the conversion of a method group to a delegate, against a set of methods
 * that share a name. The constructor and addOverload collect the methods, each keyed by its
 * generic parameter count plus a signature string so that duplicates are rejected. resolve first
 * narrows the candidates by argument count and static/instance kind. It then instantiates each
 * candidate's signature with class and method type arguments, inferring the method ones when none
 * are given, and scores how well each argument fits. Ties are broken by parameter counts, then by
 * pairwise conversion comparison, then by the lowest encoding score. match returns the first
 * method whose instantiated signature converts to a given delegate signature.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ConversionInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IMethodSet;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureProvider;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.BasicType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.FunctionReturning;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.GenericParameterInstantiation;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.IMethodVisitor;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.InstantiationContext;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.LambdaExpression;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.MethodParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.MethodSet;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.NormalizationVisitor;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.PotentialExtensionMethod;

import java.util.ArrayList;
import java.util.List;

public final class MethodOverloadSet extends NamedElement implements IMethodSet
{
    /**
     * Parallel to signatureKeys: the key at index i belongs to the method at index i, and only the
     * constructor and addOverload grow the two lists, always together.
     */
    private final List<CSharpMethod> methods = new ArrayList<CSharpMethod>(2);
    private final List<String> signatureKeys = new ArrayList<String>(2);
    private final ISignatureProvider signatureProvider;

    public MethodOverloadSet(ISignatureProvider signatureProvider, CSharpMethod method, String name)
    {
        //we don't need to set the model of this element
        super(null);
        assert method != null;
        assert name != null;
        methods.add(method);
        // The key puts the generic parameter count in front of the name, e.g. count 2 and name
        // "Foo" give "2Foo", so a generic and a non-generic method with the same name string get
        // different keys.
        signatureKeys.add(String.format("%d%s", method.getNumberOfGenericParameters(), name));
        this.signatureProvider = signatureProvider;
    }

    public MethodOverloadSet(ISignatureProvider signatureProvider, CSharpMethod method)
    {
        // Uses the method's parameter signature as the key name, so overloads are told apart by
        // their parameters rather than by their short name.
        this(signatureProvider, method, method.getParameterSignature());
    }

    @Override
    public final String getShortName()
    {
        // The list is never empty because the constructor adds one method, so index 0 is always
        // present.
        return methods.get(0).getShortName();
    }

    /**
     * Does a linear scan of the existing keys; on a duplicate key it returns false and leaves the
     * set unchanged, so the first method registered under a key wins.
     */
    public boolean addOverload(CSharpMethod method, String name)
    {
        assert method != null;
        assert name != null;
        name = String.format("%d%s", method.getNumberOfGenericParameters(), name);
        for (final String nm : signatureKeys)
        {
            if (name.equals(nm))
            {
                return false;
            }
        }
        methods.add(method);
        signatureKeys.add(name);
        return true;
    }

    public boolean addOverload(CSharpMethod method)
    {
        return addOverload(method, method.getParameterSignature());
    }

    final List<CSharpMethod> getMethods()
    {
        // Returns the backing list itself, so callers see later overloads and share its contents.
        return methods;
    }

    /**
     * Keeps the methods that could take paramCount arguments, e.g. 3 parameters with 1 optional (2
     * required) and no params array: 1 argument is rejected, 2 or 3 are kept, 4 is rejected. With
     * explicit type arguments the generic count must match exactly; without them, a generic method
     * needs at least one argument to infer from.
     */
    private List<CSharpMethod> filterByArity(int paramCount, boolean staticCalls, boolean instanceCalls,
            ISignatureType[] methodGenericParameters)
    {
        final List<CSharpMethod> parameterMatches = new ArrayList<CSharpMethod>();
        for (final CSharpMethod method : methods)
        {
            if (methodGenericParameters.length > 0)
            {
                if (methodGenericParameters.length != method.getNumberOfGenericParameters())
                {
                    continue;
                }
            }
            else if (method.getNumberOfGenericParameters() > 0)
            {
                //type arguments were not specified and the method is generic (we could infer it):
                if (paramCount == 0)
                {
                    continue;
                }
            }
            if (paramCount < method.getNumberOfRequiredParameters())
            {
                continue;
            }
            if (!method.hasVariableParameters() && paramCount > method.getNumberOfParameters())
            {
                continue;
            }
            // && binds tighter than ||, so this reads (staticCalls and static) or (instanceCalls
            // and not static).
            if (staticCalls && method.isStatic() || instanceCalls && !method.isStatic())
            {
                parameterMatches.add(method);
            }
        }
        return parameterMatches;
    }

    /**
     * Builds the full argument list: the method type arguments come first, in the order of the
     * method's generic parameter children, followed by the class type arguments. Example: a method
     * <T> with methodParams [int] and typeParams [X] gives [T:=int, X]. methodParams must supply
     * an entry for each generic parameter child, which is read by position.
     */
    private ISignatureType[] combineTypeArguments(CSharpMethod method, ISignatureType[] typeParams,
            ISignatureType[] methodParams)
    {
        if (methodParams.length == 0)
        {
            // With no method type arguments, the class arguments are returned as they are, without
            // a new array.
            return typeParams;
        }
        final GenericParameterInstantiation[] result = new GenericParameterInstantiation[typeParams.length + methodParams.length];
        int i = 0;
        final List<CSharpGenericParameter> genericParameters = method.getChildren(CSharpGenericParameter.class);
        for (final CSharpGenericParameter genericParameter : genericParameters)
        {
            final ISignatureType methodParam = methodParams[i];
            // An argument already bound to a parameter is kept; a bare type is wrapped and bound
            // to the generic parameter at the same position.
            if (methodParam instanceof GenericParameterInstantiation)
            {
                final GenericParameterInstantiation instantiation = (GenericParameterInstantiation) methodParam;
                assert genericParameters.contains(instantiation.getParameter());
                result[i] = instantiation;
            }
            else
            {
                result[i] = new GenericParameterInstantiation(genericParameter, methodParams[i]);
            }
            i++;
        }
        if (typeParams.length > 0)
        {
            System.arraycopy(typeParams, 0, result, i, typeParams.length);
        }
        return result;
    }

    /**
     * Produces the candidate's concrete signature, or null when type inference fails, which marks
     * the method as not applicable.
     */
    private OverloadCandidate instantiateCandidate(IRegistry registry, IMethodVisitor visitor, CSharpMethod method,
            ISignatureType[] typeParameters, ISignatureType[] methodGenericParameters, Argument2[] arguments)
    {
        ISignatureType sig = signatureProvider.getSignature(method);
        assert sig != null;
        // Any children on the method trigger inference when no method type arguments were given.
        // Class type arguments are applied and the signature is normalized first, so inference
        // works on the class-instantiated form.
        if (!method.getChildren().isEmpty() && methodGenericParameters.length == 0)
        {
            sig = InstantiationContext.getContext(sig, typeParameters);
            sig = NormalizationVisitor.normalize(sig);
            methodGenericParameters = MethodTypeInference.infer(registry, visitor, method, (FunctionReturning) sig, arguments);
            if (methodGenericParameters == null)
            {
                return null;
            }
        }
        // The combined list (explicit or inferred method arguments plus class arguments) is
        // applied; the candidate keeps the method type arguments that were actually used.
        typeParameters = combineTypeArguments(method, typeParameters, methodGenericParameters);
        if (typeParameters.length > 0)
        {
            sig = InstantiationContext.getContext(sig, typeParameters);
        }
        sig = NormalizationVisitor.normalize(sig);
        assert sig instanceof FunctionReturning;
        return new OverloadCandidate(method, (FunctionReturning) sig, methodGenericParameters);
    }

    /**
     * Returns 0 when the candidate does not apply and a positive sum otherwise. Points per
     * argument: unknown type 2; a lambda that types against the parameter 2, plus 1 when both
     * agree on a void or non-void return; an equivalent type 2, plus 1 unless it falls into the
     * params array; a method group or extension that fits the delegate 1; another accepted
     * conversion 1, plus 1 unless params. Example: an int argument scores 3 against an int
     * parameter but 2 against a long one. Referencing methods and implicit conversion operators
     * are recorded on match.
     */
    private int scoreArguments(IRegistry registry, IMethodVisitor visitor, OverloadCandidate match, CSharpMethod method, FunctionReturning fr,
            Argument2[] arguments)
    {
        final int paramCount = arguments.length;
        final ParameterTypeResolver paramHelper = new ParameterTypeResolver(fr.getParameters());
        // Reorders the arguments to match the parameter list; null means they cannot be mapped, so
        // the candidate is rejected.
        arguments = Argument2.orderArguments(fr, arguments);
        if (arguments == null)
        {
            return 0;
        }
        if (arguments.length == 0)
        {
            // A call with no arguments still counts as a match, with the minimum positive score.
            return 1;
        }
        int matchLevel = 0;
        for (int i1 = 0; i1 < paramCount; i1++)
        {
            ISignatureType argType = arguments[i1].getType();
            // Called for every argument, even an untyped one, so the resolver's params flag is
            // reset and reflects this argument only.
            final ISignatureType paramType = paramHelper.resolveParameterType(registry, i1, argType);
            if (argType == null)
            {
                matchLevel += 2;
            }
            else if (paramType == null)
            {
                matchLevel = 0;
                break;
            }
            else if (argType instanceof LambdaExpression)
            {
                final LambdaExpression lambda = (LambdaExpression) argType;
                if (LambdaTyper.typeLambda(registry, visitor, paramType, lambda, true))
                {
                    final FunctionReturning pfr = (FunctionReturning) paramType.getFunctionType(registry, null);
                    // Example: a lambda returning a value scores 3 against a delegate that returns
                    // a value, but only 2 against a void delegate.
                    if (lambda.getReturnType() != BasicType.VOID)
                    {
                        if (pfr.getReturnType() != BasicType.VOID)
                        {
                            matchLevel++;
                        }
                    }
                    else if (pfr.getReturnType() == BasicType.VOID)
                    {
                        matchLevel++;
                    }
                    matchLevel += 2;
                    //Remove context (the lambda is NOT resolve):
                    lambda.reset();
                }
                else
                {
                    matchLevel = 0;
                    break;
                }
            }
            else if (argType.isEquivalentTo(registry, paramType))
            {
                matchLevel += 2;
                if (!paramHelper.isVariableArgument())
                {
                    matchLevel++;
                }
            }
            else if (argType instanceof MethodSet || argType instanceof PotentialExtensionMethod)
            {
                // A method group or extension argument can only bind to a parameter of delegate
                // type; any other parameter type rejects the candidate.
                final ISignatureType delegateType = paramType.getFunctionType(registry, null);
                if (delegateType == null)
                {
                    matchLevel = 0;
                    break;
                }
                if (argType instanceof MethodSet)
                {
                    final MethodSet ms = (MethodSet) argType;
                    final ProgrammingElement selection = ms.match(registry, delegateType);
                    if (selection != null)
                    {
                        matchLevel++;
                        match.addReferencingMethod(selection);
                    }
                    else
                    {
                        // When no method of the group fits the delegate, its extension methods get
                        // a chance in the next check.
                        argType = ms.getExtensions();
                    }
                }
                if (argType instanceof PotentialExtensionMethod)
                {
                    final PotentialExtensionMethod ext = (PotentialExtensionMethod) argType;
                    final ProgrammingElement selection = visitor.matchPotentialExtension(ext, delegateType);
                    if (selection != null)
                    {
                        matchLevel++;
                        match.addReferencingMethod(selection);
                    }
                    else
                    {
                        matchLevel = 0;
                    }
                }
            }
            else
            {
                // The last resort is a conversion from the argument to the parameter; an implicit
                // user-defined conversion operator is kept on the candidate.
                final ConversionInfo ci = paramType.acceptsConversionFrom(registry, argType);
                if (ci != null)
                {
                    matchLevel++;
                    if (!paramHelper.isVariableArgument())
                    {
                        matchLevel++;
                    }
                    if (ci.implicitConversionUsed())
                    {
                        match.addConversion(ci.getImplicitConversionOperator());
                    }
                }
                else
                {
                    matchLevel = 0;
                }
            }
            // Every rejecting branch sets 0, so this stops at once rather than scoring the
            // remaining arguments.
            if (matchLevel == 0)
            {
                return matchLevel;
            }
        }
        return matchLevel;
    }

    /**
     * Counts the arguments that bind to ordinary (non-params) parameters, capped at argCount.
     * Example: f(int a, params int[] r) with 3 arguments gives min(1,3)=1, while f(int a, int b,
     * int c) gives 3.
     */
    private int countArgumentsMatched(CSharpMethod method, int argCount)
    {
        int n = method.getNumberOfParameters();
        if (method.hasVariableParameters())
        {
            n -= 1;
        }
        if (n > argCount)
        {
            n = argCount;
        }
        return n;
    }

    /**
     * Returns the best applicable candidate, or null. When the set holds a single method, the
     * arity filter, and with it the staticCalls/instanceCalls check, is not applied; only the
     * explicit generic count is compared before instantiating and scoring it.
     */
    public OverloadCandidate resolve(IRegistry registry, IMethodVisitor visitor, boolean staticCalls, boolean instanceCalls,
            Argument2[] arguments, ISignatureType[] typeParameters, ISignatureType[] methodGenericParameters)
    {
        OverloadCandidate result = null;
        if (methods.size() == 1)
        {
            final CSharpMethod method = methods.get(0);
            if (methodGenericParameters.length <= 0 || method.getNumberOfGenericParameters() == methodGenericParameters.length)
            {
                result = instantiateCandidate(registry, visitor, method, typeParameters, methodGenericParameters, arguments);
                if (result != null)
                {
                    final int matchLevel = scoreArguments(registry, visitor, result, method, result.getSignature(), arguments);
                    if (matchLevel == 0)
                    {
                        result = null;
                    }
                }
            }
        }
        else
        {
            final List<CSharpMethod> parameterMatches = filterByArity(arguments.length, staticCalls, instanceCalls,
                    methodGenericParameters);
            if (parameterMatches.size() == 1)
            {
                final CSharpMethod method = parameterMatches.get(0);
                result = instantiateCandidate(registry, visitor, method, typeParameters, methodGenericParameters, arguments);
                if (result != null)
                {
                    final int matchLevel = scoreArguments(registry, visitor, result, method, result.getSignature(), arguments);
                    if (matchLevel == 0)
                    {
                        result = null;
                    }
                }
            }
            else if (parameterMatches.size() > 1)
            {
                // Tie-break state: the highest score wins; among equal scores, more arguments
                // bound to ordinary parameters wins, then fewer declared parameters; candidates
                // still equal are collected for pairwise elimination.
                final List<OverloadCandidate> matches = new ArrayList<OverloadCandidate>();
                int bestMatchLevel = 0;
                int matchMinParamCount = Integer.MAX_VALUE;
                int maxRealParamMatches = 0;
                for (final CSharpMethod method : parameterMatches)
                {
                    final OverloadCandidate match = instantiateCandidate(registry, visitor, method, typeParameters, methodGenericParameters,
                            arguments);
                    if (match == null)
                    {
                        continue;
                    }
                    final FunctionReturning fr = match.getSignature();
                    final int matchLevel = scoreArguments(registry, visitor, match, method, fr, arguments);
                    // Example: scores 3, then 5, then 5: the second candidate replaces the first,
                    // and the third goes to the tie-break.
                    if (matchLevel > bestMatchLevel)
                    {
                        matches.clear();
                        matches.add(match);
                        bestMatchLevel = matchLevel;
                        matchMinParamCount = method.getNumberOfParameters();
                        maxRealParamMatches = countArgumentsMatched(method, arguments.length);
                    }
                    else if (matchLevel > 0 && matchLevel == bestMatchLevel)
                    {
                        final int realParamMatches = countArgumentsMatched(method, arguments.length);
                        // Example: f(int, params int[]) and f(int, int) with 2 arguments and equal
                        // scores bind 1 and 2 arguments, so f(int, int) wins.
                        if (realParamMatches > maxRealParamMatches)
                        {
                            matches.clear();
                            matches.add(match);
                            matchMinParamCount = method.getNumberOfParameters();
                            maxRealParamMatches = countArgumentsMatched(method, arguments.length);
                            continue;
                        }
                        else if (realParamMatches == maxRealParamMatches)
                        {
                            // Example: f(int) and f(int, int = 0) called with one argument both
                            // bind 1, so f(int) is kept.
                            if (method.getNumberOfParameters() < matchMinParamCount)
                            {
                                matches.clear();
                                matches.add(match);
                                matchMinParamCount = method.getNumberOfParameters();
                            }
                            else if (method.getNumberOfParameters() == matchMinParamCount)
                            {
                                matches.add(match);
                            }
                        }
                    }
                }
                if (matches.size() == 1)
                {
                    result = matches.get(0);
                }
                else if (matches.size() > 0)
                {
                    // Every collected candidate has the same declared parameter count, which
                    // pickBetterMatch relies on.
                    result = eliminateMatches(registry, matches);
                }
            }
        }
        return result;
    }

    /**
     * Compares the two candidates position by position and skips equivalent types. When the
     * first's type accepts a conversion from the second's, the second is more specific and gains a
     * point; otherwise the first gains one. Example: f(object) against f(string) gives the point
     * to f(string). Returns null on a tie.
     */
    private OverloadCandidate pickBetterMatch(IRegistry registry, OverloadCandidate first, OverloadCandidate second)
    {
        final int paramCount = first.getParameters().length;
        int firstScore = 0;
        int secondScore = 0;
        assert second.getParameters().length == paramCount;
        for (int i1 = 0; i1 < paramCount; i1++)
        {
            final ISignatureType firstType = first.getParameters()[i1].getType();
            final ISignatureType secondType = second.getParameters()[i1].getType();
            if (firstType.isEquivalentTo(registry, secondType))
            {
                continue;
            }
            if (firstType.acceptsConversionFrom(registry, secondType) != null)
            {
                secondScore++;
            }
            else
            {
                firstScore++;
            }
        }
        if (firstScore > secondScore)
        {
            return first;
        }
        else if (secondScore > firstScore)
        {
            return second;
        }
        return null;
    }

    /**
     * Compares each surviving candidate with the later ones. The loser is marked eliminated; once
     * the earlier candidate loses, it stops comparing. A tie eliminates neither. If more than one
     * candidate remains, the lowest encoding score decides.
     */
    private OverloadCandidate eliminateMatches(IRegistry registry, List<OverloadCandidate> matches)
    {
        final int count = matches.size();
        final List<OverloadCandidate> eliminatedMatches = new ArrayList<OverloadCandidate>();
        for (int i1 = 0; i1 < count - 1; i1++)
        {
            final OverloadCandidate first = matches.get(i1);
            if (!eliminatedMatches.contains(first))
            {
                for (int j = i1 + 1; j < count; j++)
                {
                    final OverloadCandidate second = matches.get(j);
                    if (!eliminatedMatches.contains(second))
                    {
                        final OverloadCandidate better = pickBetterMatch(registry, first, second);
                        if (better == first)
                        {
                            eliminatedMatches.add(second);
                        }
                        else if (better == second)
                        {
                            eliminatedMatches.add(first);
                            break;
                        }
                    }
                }
            }
        }
        matches.removeAll(eliminatedMatches);
        if (matches.size() == 1)
        {
            return matches.get(0);
        }
        return pickLowestScore(matches);
    }

    /**
     * The first candidate with the strictly lowest encoding score wins, so ties keep the earlier
     * one; the list must not be empty.
     */
    private OverloadCandidate pickLowestScore(List<OverloadCandidate> matches)
    {
        int lowestScore = Integer.MAX_VALUE;
        int lowestIndex = -1;
        for (int i1 = 0; i1 < matches.size(); i1++)
        {
            final OverloadCandidate match = matches.get(i1);
            final int score = match.getEncodingScore();
            if (score < lowestScore)
            {
                lowestIndex = i1;
                lowestScore = score;
            }
        }
        assert lowestIndex != -1;
        return matches.get(lowestIndex);
    }

    /**
     * Gives the method directly only when there is no choice to resolve.
     */
    @Override
    public ProgrammingElement getMethodIfSingle()
    {
        if (methods.size() == 1)
        {
            return methods.get(0);
        }
        return null;
    }

    /**
     * Method-group-to-delegate conversion: scans the methods in insertion order and returns the
     * first one that has an allowed kind, the same parameter count as the delegate, and a
     * signature the delegate accepts. There is no ranking, so the order in which overloads are
     * added decides among several that fit. Returns null when none fits.
     */
    @Override
    public ProgrammingElement match(IRegistry registry, ISignatureType delegateType, boolean instanceCalls, boolean staticCalls,
            ISignatureType[] methodTypeArgs, ISignatureType[] classTypeArgs)
    {
        final FunctionReturning delegateSig = (FunctionReturning) delegateType;
        ISignatureType[] instTypeArgs = methodTypeArgs;
        for (final CSharpMethod candidate : methods)
        {
            if (candidate.isStatic() && !staticCalls || !candidate.isStatic() && !instanceCalls)
            {
                continue;
            }
            if (methodTypeArgs.length > 0)
            {
                if (methodTypeArgs.length != candidate.getNumberOfChildren())
                {
                    continue;
                }
                // Explicit type arguments are bound to the candidate's generic parameters by
                // position; when none are given, instTypeArgs stays the empty input and is not
                // applied.
                instTypeArgs = new GenericParameterInstantiation[methodTypeArgs.length];
                for (int i = 0; i < methodTypeArgs.length; i++)
                {
                    instTypeArgs[i] = new GenericParameterInstantiation(candidate.getGenericParameterAt(i), methodTypeArgs[i]);
                }
            }
            ISignatureType type = signatureProvider.getSignature(candidate);
            if (methodTypeArgs.length > 0)
            {
                type = InstantiationContext.getContext(type, instTypeArgs);
            }
            // Class type arguments are applied after the method ones.
            type = InstantiationContext.getContext(type, classTypeArgs);
            FunctionReturning fr = (FunctionReturning) NormalizationVisitor.normalize(type);
            if (fr.getParameters().length != delegateSig.getParameters().length)
            {
                continue;
            }
            if (methodTypeArgs.length == 0 && !candidate.getChildren().isEmpty())
            {
                // Inference takes the delegate's parameter types as argument types, e.g. delegate
                // (string) against f<T>(T) infers T as string; no visitor is passed.
                final Argument2[] args = new Argument2[fr.getParameters().length];
                for (int i = 0; i < args.length; i++)
                {
                    final MethodParameter mp = delegateSig.getParameters()[i];
                    args[i] = new Argument2(null, mp.getType());
                }
                final ISignatureType[] inferedTypeArgs = MethodTypeInference.infer(registry, null, candidate, fr, args);
                if (inferedTypeArgs == null)
                {
                    continue;
                }
                fr = (FunctionReturning) NormalizationVisitor.normalize(InstantiationContext.getContext(fr, inferedTypeArgs));

            }
            if (delegateSig.acceptsConversionFrom(registry, fr))
            {
                return candidate;
            }
        }
        return null;
    }
}
