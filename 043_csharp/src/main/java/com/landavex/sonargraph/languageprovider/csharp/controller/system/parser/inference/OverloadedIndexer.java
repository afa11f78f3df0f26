/*
 * Groups the indexer properties of a type under the single name "this[]" and picks the one that
 * fits a list of argument types. The constructor seeds the group with one indexer, and addIndexer
 * appends further indexers, refusing any whose short name is already present. resolveIndexer first
 * keeps the indexers whose parameter count equals the argument count. It then tries each survivor
 * in insertion order, accepting an argument that is null, equivalent to the formal type, or
 * convertible to it. The first indexer that accepts every argument wins, and its non-builtin
 * conversions are returned with it.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProperty;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ConversionInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameterResolver;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureProvider;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IndexerMatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds overloaded indexers and resolves the indexer matching a given list of argument types.
 */
public final class OverloadedIndexer extends NamedElement
{
  private final ISignatureProvider signatureProvider;
  private final List<CSharpProperty> indexers;

  public OverloadedIndexer(ISignatureProvider signatureProvider, CSharpProperty indexer)
  {
    super(/* parent= */null);
    assert indexer != null : "Parameter 'indexer' of method 'OverloadedIndexer' must not be null";
    assert indexer.isIndexer();
    this.indexers = new ArrayList<>();
    indexers.add(indexer);
    this.signatureProvider = signatureProvider;
  }

  @Override
  public String getShortName()
  {
    return "this[]"; // $NON-NLS-1$
  }

  /**
   * Returns false and leaves the list unchanged when an indexer with an equal short name exists;
   * otherwise appends and returns true.
   */
  public boolean addIndexer(CSharpProperty indexer)
  {
    assert indexer != null : "Parameter 'indexer' of method 'addIndexer' must not be null";
    assert indexer.isIndexer();

    // verify that there is no indexer with same short name
    for (final CSharpProperty existingIndexer : indexers)
    {
      if (existingIndexer.getShortName().equals(indexer.getShortName()))
      {
        return false;
      }
    }
    indexers.add(indexer);
    return true;
  }

  public List<CSharpProperty> getIndexers()
  {
    return Collections.unmodifiableList(indexers);
  }

  public IndexerMatch resolveIndexer(IRegistry registry, IGenericParameterResolver genericParamResolver, ISignatureType[] arguments)
  {
    // With only one indexer registered, it is returned without checking the argument count or
    // types.
    if (indexers.size() == 1)
    {
      return new IndexerMatch(indexers.get(0));
    }

    // candidates and paramTypes are parallel lists: entry i of paramTypes holds the formal types
    // of candidate i, and the loop below relies on this pairing through candidateIndex.
    final List<CSharpProperty> candidates = new ArrayList<>();
    final List<ISignatureType[]> paramTypes = new ArrayList<>();

    // filter for all candidate indexers
    for (final CSharpProperty p : indexers)
    {
      if (arguments.length == p.getIndexerParameterSignatures().length)
      {
        candidates.add(p);
        final ISignatureType[] formalParameterTypes = signatureProvider.getIndexerParameters(p);
        paramTypes.add(formalParameterTypes);
      }
    }

    // No indexer has the right parameter count, so there is no match.
    if (candidates.size() <= 0)
    {
      return null;
    }
    // A single count match is returned without checking its argument types.
    if (candidates.size() == 1)
    {
      return new IndexerMatch(candidates.get(0));
    }

    // check the arguments against all candidates
    final Iterator<CSharpProperty> iter = candidates.iterator();
    // Collects only the current candidate's non-builtin conversions; clearing it after a rejected
    // candidate leaves just the winner's conversions in the result.
    List<ConversionInfo> conversionsUsed = new ArrayList<>();
    CSharpProperty match = null;

    for (int candidateIndex = 0; iter.hasNext();)
    {
      match = iter.next();
      final ISignatureType[] formalParameterTypes = paramTypes.get(candidateIndex++);
      for (int argIndex = 0; argIndex < arguments.length; argIndex++)
      {
        // A null argument is skipped, so it is accepted for any parameter type, and equivalent
        // types need no conversion.
        if (arguments[argIndex] != null && !formalParameterTypes[argIndex].isEquivalentTo(registry, arguments[argIndex]))
        {
          final ConversionInfo ci = formalParameterTypes[argIndex].acceptsConversionFrom(registry, arguments[argIndex]);
          // A missing conversion rejects the whole candidate: match is reset to null and the
          // remaining arguments are not checked.
          if (ci == null)
          {
            match = null;
            break;
          }
          else if (ci != ConversionInfo.BUILTIN)
          {
            conversionsUsed.add(ci);
          }
        }
      }

      // The first fully matching candidate ends the search, so earlier indexers win over later
      // ones and no ranking between matches takes place.
      if (match != null)
      {
        break;
      }
      conversionsUsed.clear();
    }

    if (match != null)
    {
      return new IndexerMatch(match, conversionsUsed);
    }
    // Reached when every candidate rejected at least one argument, leaving match null after the
    // last iteration.
    return null;
  }
}
