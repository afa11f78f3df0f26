/*
 * Maintains a bounded most-recently-used list of strings. The strings are stored as CollationKeys
 * in a LinkedHashSet that iterates from oldest to newest, and they are saved as an XML-encoded
 * list ordered newest first. Two entries count as equal when the default-locale Collator gives
 * them equal keys. The constructor loads and de-duplicates the file, and each mutating call then
 * rewrites the file from getAll, which reverses the set back into newest-first order.
 */
package com.landavex.sonargraph.foundation.file;

import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;
import de.schlichtherle.truezip.file.TFileOutputStream;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PersistentRecentlyUsedList
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PersistentRecentlyUsedList.class);

    /**
     * Returns null both for a missing file and for any decode failure, and the constructor treats
     * either as an empty list.
     */
    @SuppressWarnings("unchecked")
    private static List<String> read(String path)
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'read' must not be empty";

        TFile file = new TFile(path);
        if (file.exists())
        {
            try (BufferedInputStream in = new BufferedInputStream(new TFileInputStream(file)); XMLDecoder decoder = new XMLDecoder(in);)
            {
                final List<String> result = (List<String>) decoder.readObject();
                return result;
            }
            catch (Throwable e)
            {
                LOGGER.warn("Unable to decode: " + file.getNormalizedPath() + " - " + ExceptionUtility.collectAll(e));
            }
        }
        return null;
    }

    private static void save(String path, List<String> toBeSaved)
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'save' must not be empty";
        assert toBeSaved != null : "Parameter 'toBeSaved' of method 'save' must not be null";

        TFile file = new TFile(path);
        try (BufferedOutputStream out = new BufferedOutputStream(new TFileOutputStream(file)); XMLEncoder encoder = new XMLEncoder(out);)
        {
            encoder.writeObject(toBeSaved);
        }
        catch (IOException e)
        {
            LOGGER.warn("Unable to save file '" + file.getNormalizedPath() + "' - " + ExceptionUtility.collectAll(e));
        }
    }

    private final String m_path;
    private final int m_maxNumberOfEntries;
    /**
     * Insertion order is the recency order: the first key is the oldest and is the one evicted.
     */
    private final Set<CollationKey> m_keys;

    public PersistentRecentlyUsedList(String path, int maxNumberOfEntries)
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'PersistentRecentlyUsedList' must not be empty";
        assert (maxNumberOfEntries > 0) : "'maxNumberOfEntries' must be greater than zero";

        m_path = path;
        m_maxNumberOfEntries = maxNumberOfEntries;
        m_keys = new LinkedHashSet<>(m_maxNumberOfEntries);

        List<String> existingEntries = read(m_path);
        if (existingEntries != null)
        {
            boolean duplicateFound = false;
            // Reading from the end restores recency: a file holding [c, b, a] adds a, b, c, so
            // getAll gives c, b, a again. A duplicate nearer the front is dropped, so the entry
            // keeps its older position.
            for (int i = existingEntries.size() - 1; i >= 0; i--)
            {
                final String nextEntry = existingEntries.get(i);
                final CollationKey nextKey = Collator.getInstance().getCollationKey(nextEntry);
                if (!m_keys.add(nextKey))
                {
                    LOGGER.warn("Ignored duplicate entry: " + nextKey.getSourceString());
                    duplicateFound = true;
                }
            }
            // The file is rewritten only when a duplicate was dropped. The size limit is not
            // applied here, so an overlong file keeps all its entries.
            if (duplicateFound)
            {
                /*
                 * Correct the file on disk.
                 */
                save(m_path, getAll());
            }
        }
    }

    public String getAbsolutePath()
    {
        return m_path;
    }

    public boolean isEmpty()
    {
        return m_keys.isEmpty();
    }

    public int getNumberOfEntries()
    {
        return m_keys.size();
    }

    public void remove(String entry)
    {
        assert entry != null : "entry must not be null";
        final CollationKey key = Collator.getInstance().getCollationKey(entry);
        // With assertions off, a missing entry is ignored but the file is still rewritten.
        assert m_keys.contains(key) : "entry does not exist: " + entry;
        m_keys.remove(key);
        save(m_path, getAll());
    }

    public void removeAll()
    {
        m_keys.clear();
        save(m_path, getAll());
    }

    public void lastRecentlyUsed(String entry)
    {
        assert entry != null : "Path must not be null";
        final CollationKey key = Collator.getInstance().getCollationKey(entry);
        // Removing before adding moves an existing key to the newest position, since adding a key
        // a LinkedHashSet already holds leaves it in place.
        m_keys.remove(key);
        m_keys.add(key);
        // At most one oldest entry is evicted per call; with a limit of 2, [a, b] plus c becomes
        // [b, c].
        if (m_keys.size() > m_maxNumberOfEntries)
        {
            Iterator<CollationKey> iterator = m_keys.iterator();
            if (iterator.hasNext())
            {
                iterator.next();
                iterator.remove();
            }
        }
        // The file is written on every call, even when the entry was already the newest.
        save(m_path, getAll());
    }

    public boolean contains(String entry)
    {
        assert entry != null : "'entry' must not be null";
        final CollationKey key = Collator.getInstance().getCollationKey(entry);
        for (CollationKey nextEntry : m_keys)
        {
            if (nextEntry.equals(key))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Reverses the set so the newest entry comes first, which is the order the file is written in.
     */
    public List<String> getAll()
    {
        final List<String> paths = new ArrayList<>(m_keys.size());
        final CollationKey[] collationKeys = m_keys.toArray(new CollationKey[m_keys.size()]);
        for (int i = collationKeys.length - 1; i >= 0; i--)
        {
            paths.add(collationKeys[i].getSourceString());
        }
        return paths;
    }
}
