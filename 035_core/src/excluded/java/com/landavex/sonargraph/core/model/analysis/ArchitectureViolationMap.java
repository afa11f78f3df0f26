/*
 * Records, for each source artifact, the aggregated dependencies that violate the architecture,
 * and persists them as one flat array of element references. addViolations fills the map once per
 * artifact. getOutgoingViolationsOf gathers the violations of an element and of its artifact
 * children. writeAttributes and readAttributes turn the map into a null-separated sequence and
 * back. addViolations and getOutgoingViolationsOf are synchronized on this instance.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.foundation.persistence.IObjectReader;
import com.landavex.foundation.persistence.IObjectWriter;
import com.landavex.foundation.persistence.RestoreException;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.AggregatedDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import gnu.trove.map.hash.THashMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ArchitectureViolationMap extends NamedElement
   {
   /**
    * Attribute key under which the flattened map is written and read; both directions must use the
    * same key.
    */
   private static final String MAP = "map";

   /**
    * Keyed by the source artifact of every dependency in its collection; writeAttributes asserts
    * that each dependency's from end point is that key.
    */
   private final Map<Artifact, Collection<AggregatedDependency>> m_violationMap = new THashMap<>();

   public ArchitectureViolationMap(NamedElement parent)
      {
      super(parent);
      }

   @Override
   public String getShortName()
      {
      return getClass().getName();
      }

   /**
    * Each artifact may be registered only once, and only with a non-empty collection. The
    * collection is stored by reference, not copied, so later changes by the caller show through.
    */
   public synchronized void addViolations(Artifact artifact, Collection<AggregatedDependency> deps)
      {
      assert artifact != null : "Parameter 'artifact' of method 'addViolations' must not be null";
      assert deps != null && deps.isEmpty() == false : "Parameter 'deps' of method 'addViolations' must not be empty";
      assert m_violationMap.get(artifact) == null;

      m_violationMap.put(artifact, deps);
      }

   private void addOutgoingViolationsOf(Artifact artifact, List<AggregatedDependency> accumulator)
      {
      assert artifact != null : "Parameter 'artifact' of method 'addOutgoingViolationsOf' must not be null";
      assert accumulator != null : "Parameter 'deps' of method 'addOutgoingViolationsOf' must not be null";

      Collection<AggregatedDependency> deps = m_violationMap.get(artifact);
      if (deps != null)
         {
         accumulator.addAll(deps);
         }
      }

   /**
    * Combines the element's own violations, when it is itself an Artifact, with those of each
    * Artifact that getChildren returns, in that order. An element with no entries yields an empty
    * list. Each call returns a fresh read-only list.
    */
   public synchronized Collection<AggregatedDependency> getOutgoingViolationsOf(NamedElement element)
      {
      assert element != null : "Parameter 'element' of method 'getOutgoingViolationsOf' must not be null";

      List<AggregatedDependency> result = new ArrayList<>();
      if (element instanceof Artifact)
         {
         Collection<AggregatedDependency> deps = m_violationMap.get(element);
         if (deps != null)
            {
            result.addAll(deps);
            }
         }
      element.getChildren(Artifact.class).forEach(a -> addOutgoingViolationsOf(a, result));

      return Collections.unmodifiableList(result);
      }

   @Override
   public void writeAttributes(IObjectWriter writer) throws IOException
      {
      super.writeAttributes(writer);
      // Layout per source artifact: the artifact, then for each dependency its target artifact,
      // its parser dependencies and a null, then a closing null. Example: A with violations to B
      // (p1, p2) and C (p3) becomes A, B, p1, p2, null, C, p3, null, null.
      List<Element> flattenedMap = new ArrayList<>();
      for (Map.Entry<Artifact, Collection<AggregatedDependency>> entry : m_violationMap.entrySet())
         {
         Artifact from = entry.getKey();
         Collection<AggregatedDependency> deps = entry.getValue();
         flattenedMap.add(from);
         for (AggregatedDependency dep : deps)
            {
            assert dep.getFromEndPoint() == from;
            flattenedMap.add(dep.getToEndPoint());
            for (ParserDependency pdep : dep.getDependencies())
               {
               flattenedMap.add(pdep);
               }
            //Separator for nested sequence
            flattenedMap.add(null);
            }
         //Separator for toplevel
         flattenedMap.add(null);
         }

      writer.writeObjectReferenceArray(MAP, flattenedMap.toArray(new Element[flattenedMap.size()]));
      }

   @Override
   public void readAttributes(IObjectReader reader) throws java.io.IOException, RestoreException
      {
      super.readAttributes(reader);

      // Parses the layout written by writeAttributes. Each outer pass needs an Artifact, then
      // reads target artifacts until the closing null. For each target it collects
      // ParserDependency items until that target's own null. Any other element type aborts with a
      // RestoreException.
      Element[] flattenedMap = reader.readObjectReferenceArray(MAP, Element.class);
      int i = 0;
      while (i < flattenedMap.length)
         {
         Element item = flattenedMap[i++];
         if (!(item instanceof Artifact))
            {
            throw new RestoreException("Unexpected element: " + item);
            }
         Artifact from = (Artifact)item;
         List<AggregatedDependency> aggregatedDependencies = new ArrayList<>();
         Element toItem = flattenedMap[i++];
         while (toItem != null)
            {
            if (!(toItem instanceof Artifact))
               {
               throw new RestoreException("Unexpected element: " + toItem);
               }
            Artifact to = (Artifact)toItem;
            // Rebuilds each aggregated dependency from its two end points and re-adds its parser
            // dependencies, rather than restoring a stored aggregate object.
            AggregatedDependency aggr = new AggregatedDependency(from, to);
            Element depItem;
            do
               {
               depItem = flattenedMap[i++];
               if (depItem instanceof ParserDependency)
                  {
                  aggr.add((ParserDependency)depItem);
                  }
               else if (depItem != null)
                  {
                  throw new RestoreException("Unexpected element: " + depItem);
                  }
               }
            while (depItem != null);
            aggregatedDependencies.add(aggr);
            toItem = flattenedMap[i++];
            }
         // Entries are put directly, skipping the single-registration assertion that addViolations
         // applies.
         m_violationMap.put(from, aggregatedDependencies);
         }
      }
   }
