/*
 * Holds one method considered during overload resolution, together with its function signature and
 * the type parameters it was instantiated with. Conversion operators and referencing methods used
 * to reach the candidate are added one by one; each list is created on its first add, and until
 * then the getters return an empty list. The getters hand out read-only views, so later additions
 * show through them. The encoding score sums the lengths of the type parameters' encoding strings.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.FunctionReturning;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.MethodParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a candidate in the overload resolution algorithm.
 */
public final class OverloadCandidate
{
  private final FunctionReturning signature;
  private final ISignatureType[] typeParameters;
  private final CSharpMethod method;
  /**
   * Both lists stay null until the first add call, so candidates that need no conversions or
   * references allocate nothing.
   */
  private List<ProgrammingElement> conversions;
  private List<ProgrammingElement> referencingMethods;

  OverloadCandidate(CSharpMethod _method, FunctionReturning _signature, ISignatureType[] _typeParameters)
  {
    method = _method;
    signature = _signature;
    typeParameters = _typeParameters;
  }

  public final FunctionReturning getSignature()
  {
    return signature;
  }

  public final CSharpMethod getMethod()
  {
    return method;
  }

  public final List<ProgrammingElement> getConversions()
  {
    // The view is read-only but backed by the live list, so conversions added later are visible to
    // callers holding it.
    if (conversions != null)
    {
      return Collections.unmodifiableList(conversions);
    }
    return Collections.emptyList();
  }

  public final List<ProgrammingElement> getReferencingMethods()
  {
    if (referencingMethods != null)
    {
      return Collections.unmodifiableList(referencingMethods);
    }
    return Collections.emptyList();
  }

  public final void addConversion(ProgrammingElement convOp)
  {
    if (conversions == null)
    {
      conversions = new ArrayList<>(2);
    }
    conversions.add(convOp);
  }

  public final void addReferencingMethod(ProgrammingElement method)
  {
    if (referencingMethods == null)
    {
      referencingMethods = new ArrayList<>(2);
    }
    referencingMethods.add(method);
  }

  final MethodParameter[] getParameters()
  {
    return signature.getParameters();
  }

  /**
   * Each type parameter contributes the length of its encoding string. For example, two type
   * parameters with encodings of lengths 3 and 5 give 8, and an empty type parameter array gives
   * 0.
   */
  final int getEncodingScore()
  {
    int score = 0;
    for (final ISignatureType type : typeParameters)
    {
      score += type.getEncoding().length();
    }
    return score;
  }
}
