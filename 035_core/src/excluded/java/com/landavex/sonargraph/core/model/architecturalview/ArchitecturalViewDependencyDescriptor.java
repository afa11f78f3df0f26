/*
 * Value object for a dependency between two architectural view elements that are identified by
 * name strings. Flags mark whether each end is aggregated, and a parser dependency count may be
 * unknown. Equality and hashing use only the two names, so descriptors that differ only in flags
 * or count are equal and collide in hash-based collections.
 */
package com.landavex.sonargraph.core.model.architecturalview;

public final class ArchitecturalViewDependencyDescriptor
   {
   /**
    * Marks the parser dependency count as unknown; it is the lowest value that the constructor and
    * the setter accept.
    */
   public static final int NOT_CALCULATED = -1;
   
   private final String m_from;
   private final String m_to;

   private final boolean m_isFromAggregated;
   private final boolean m_isToAggregated;
   
   /**
    * Only mutable field; it is left out of equals and hashCode, so updating it does not disturb
    * hash-based collections that hold the descriptor.
    */
   private int m_numberOfParserDependencies;
   
   public ArchitecturalViewDependencyDescriptor(String from, boolean isFromAggregated, String to, boolean isToAggregated, int numberOfParserDependencies)
      {
      assert from != null && from.length() > 0 : "Parameter 'from' of method 'ArchitecturalViewDependencyDescriptor' must not be empty";
      assert to != null && to.length() > 0 : "Parameter 'to' of method 'ArchitecturalViewDependencyDescriptor' must not be empty";
      assert numberOfParserDependencies >= NOT_CALCULATED : "'numberOfParserDependencies' must be greather or equal than -1";
      
      m_from = from;
      m_to = to;
      m_numberOfParserDependencies = numberOfParserDependencies;
      m_isFromAggregated = isFromAggregated;
      m_isToAggregated = isToAggregated;
      }
   
   public ArchitecturalViewDependencyDescriptor copy()
      {
      // The copy keeps the names and flags but resets the count to NOT_CALCULATED, so it must be
      // recalculated or set again.
      return new ArchitecturalViewDependencyDescriptor(m_from, m_isFromAggregated, m_to, m_isToAggregated, NOT_CALCULATED);
      }

   public String getFrom()
      {
      return m_from;
      }

   public String getTo()
      {
      return m_to;
      }
   
   public boolean isFromAggregated()
      {
      return m_isFromAggregated;
      }
   
   public boolean isToAggregated()
      {
      return m_isToAggregated;
      }
   
   public int getNumberOfParserDependencies()
      {
      return m_numberOfParserDependencies;
      }
   
   public void setNumberOfParserDependencies(int numberOfParserDependencies)
      {
      assert numberOfParserDependencies >= NOT_CALCULATED : "'numberOfParserDependencies' must be greather or equal than -1";
      m_numberOfParserDependencies = numberOfParserDependencies;
      }
   
   @Override
   public int hashCode()
      {
      final int prime = 31;
      int result = 1;
      result = prime * result + m_from.hashCode();
      result = prime * result + m_to.hashCode();
      return result;
      }

   @Override
   public boolean equals(Object obj)
      {
      if (this == obj)
         {
         return true;
         }
      if (obj == null || getClass() != obj.getClass())
         {
         return false;
         }
      ArchitecturalViewDependencyDescriptor other = (ArchitecturalViewDependencyDescriptor)obj;
      if (m_from.equals(other.m_from) && m_to.equals(other.m_to))
         {
         return true;
         }
      return false;
      }

   @Override
   public String toString()
      {
      // Example: from "a" to "b" with 3 parser dependencies prints "a -> b [3]"; with
      // NOT_CALCULATED it prints "a -> b".
      return m_from + " -> " + m_to + (m_numberOfParserDependencies == NOT_CALCULATED ? "" : " [" + m_numberOfParserDependencies + "]");
      }
   }
