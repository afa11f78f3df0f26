package com.landavex.foundation.file;

import com.landavex.foundation.utilities.RecentlyUsedList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A LRU list that is persisted on disk.
 * It is less general than the {@link com.landavex.foundation.file.PersistentList} class.
 */
public final class PersistentRecentlyUsedList extends RecentlyUsedList<String> {

   protected final PersistentList<List<String>> m_persistentList;

   /**
    * Constructor.
    *
    * @param absPath is the absolute path to the xml file storing the list elements.
    * @param maxNumberOfEntries is the maximum number of entries that should be kept.
    */
   public PersistentRecentlyUsedList(final String absPath, final int maxNumberOfEntries) {
      super(maxNumberOfEntries);
      assert maxNumberOfEntries > 0 : "'maxNumberOfEntries' must be greater than zero";
      m_persistentList = new PersistentList<>(absPath);
      final List<String> existingEntries = m_persistentList.read();

      if (existingEntries != null) {
         final Set<String> entries = new HashSet<String>();
         for (int n = existingEntries.size() - 1; n >= 0; n--) {
            final String nextEntry = existingEntries.get(n);
            if (entries.add(nextEntry)) {
               this.add(nextEntry);
            }
         }
      }
   }

   /**
    * Save current list to xml file.
    */
   protected void save() {
      m_persistentList.save(getAll());
   }

   // documented in method to be overriden
   @Override
   public void lastRecentlyUsed(final String entry) {
      super.lastRecentlyUsed(entry);
      save();
   }

   // documented in method to be overriden
   @Override
   public void remove(final String entry) {
      super.remove(entry);
      save();
   }

   // documented in method to be overriden
   @Override
   public void removeAll() {
      super.removeAll();
      save();
   }
}
