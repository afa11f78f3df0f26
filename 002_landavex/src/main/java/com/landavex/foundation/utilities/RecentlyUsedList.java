package com.landavex.foundation.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * RecentlyUsedList with the latest recently used entry to be on the top of the list.
 */
public class RecentlyUsedList<T>
{
   // .ctor

   /**
    * Constructs an empty list of T with a maximum number of elements.
    * @param maxNumberOfEntries
    */

   public RecentlyUsedList(int maxNumberOfEntries)
   {
      // Preconditions

      assert maxNumberOfEntries > 0 : "'maxNumberOfEntries' must be greater than zero";

      // The capacity is fixed for the lifetime of the list. Only lastRecentlyUsed() trims to it.
      m_maxNumberOfEntries = maxNumberOfEntries;
      m_entries = new ArrayList<T>(m_maxNumberOfEntries);
   }

   // MODIFIERS

   /**
    * Clears the recently used list.
    */
   public void removeAll()
   {
      m_entries.clear();
   }

   /**
    * Removes an element from the recently used list.
    * @param entry The element to be removed.
    */
   public void remove(T entry)
   {
      assert entry != null : "entry must not be null";
      // With assertions disabled, removing an absent entry changes nothing.
      assert m_entries.contains(entry) : "entry does not exist: " + entry;

      m_entries.remove(entry);
   }

   /**
    * Adds an element at the end of the recently used list.
    * @param entry The element to be added.
    */
   protected final void add(T entry)
   {
      // Preconditions

      assert entry != null : "Parameter 'entry' of method 'add' must not be null";

      // Unlike lastRecentlyUsed(), this neither removes an equal existing entry nor enforces
      // m_maxNumberOfEntries, so the list can grow past the limit.
      m_entries.add(entry);
   }

   /**
    * Marks an element as recently used.
    * Note: if the element is not in the list, it will be added.
    * @param entry The entry to be set as last recently used.
    */
   public void lastRecentlyUsed(T entry)
   {
      // Preconditions

      assert entry != null : "Path must not be null";

      // Removing first keeps entries unique by equals(), and the newest always ends up last. With
      // max 3, [a,b,c] plus d gives [b,c,d], and [a,b,c] plus b gives [a,c,b].
      m_entries.remove(entry);
      m_entries.add(entry);
      // At most one entry, the oldest at index 0, is dropped per call.
      if (m_entries.size() > m_maxNumberOfEntries)
         m_entries.remove(0);
   }

   // INQUIRY

   /**
    * Checks whether the list is empty.
    * @return true, if the list is empty, false otherwise.
    */
   public boolean isEmpty()
   {
      return m_entries.isEmpty();
   }

   /**
    * Gets the current number of elements in the list.
    * @return The number of elements in the list.
    */
   public final int size()
   {
      return m_entries.size();
   }

   /**
    * Checks whether an element is in the list.
    * @param entry The element to check.
    * @return true, if 'entry' is in the list, false otherwise.
    */
   public final boolean contains(T entry)
   {
      // Preconditions

      assert entry != null : "'entry' must not be null";

      for (final T nextEntry : m_entries)
      {
         if (nextEntry.equals(entry))
            return true;
      }
      return false;
   }

   /**
    * Returns a copy of all elements in the list.
    * @return A list containing the elements in the list. The first elements is the last recently used element.
    */
   public final List<T> getAll()
   {
      // Builds a new list in reverse order, newest first. Changing the result does not affect this
      // list.
      final List<T> paths = new ArrayList<T>(m_entries.size());
      // Add last recently used first.
      for (int i = m_entries.size() - 1; i >= 0; i--)
      {
         paths.add(m_entries.get(i));
      }
      return paths;
   }

   /**
    * Gets the entry that was last recently used.
    * @return The last recently used entry or null, if the list is empty.
    */
   public final T getLastRecentlyUsed()
   {
      // Returns null, not an exception, when the list is empty.
      if (m_entries.size() > 0)
         return m_entries.get(m_entries.size() - 1);
      else
         return null;
   }

   // FIELDS

   /**
    * The number of paths to remember.
    */
   protected final int m_maxNumberOfEntries;

   /**
    * The recently used entries. The last element is the last recently used entry.
    */
   protected final List<T> m_entries;
}
