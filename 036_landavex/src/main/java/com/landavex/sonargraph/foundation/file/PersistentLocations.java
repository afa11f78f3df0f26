/*
 * Keeps a topic-to-location map of strings in an XML file written by java.beans.XMLEncoder at a
 * given path. The constructor loads the file and drops entries whose location no longer exists.
 * After that, setLocation and clear rewrite the whole file, but only when the map actually
 * changed. A missing or undecodable file starts an empty map, and read and write failures are
 * logged rather than thrown.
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PersistentLocations
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PersistentLocations.class);

    /**
     * Returns a new mutable HashMap when the file is absent or cannot be decoded. Catching
     * Throwable also covers a file that holds something other than a Map, since the cast then
     * fails inside the try.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, String> read(String path)
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'read' must not be empty";

        TFile file = new TFile(path);
        if (file.exists())
        {
            assert file.isFile() : "Not a file path: " + path;
            try (BufferedInputStream in = new BufferedInputStream(new TFileInputStream(file)); XMLDecoder decoder = new XMLDecoder(in);)
            {
                final Map<String, String> result = (Map<String, String>) decoder.readObject();
                return result;
            }
            catch (Throwable e)
            {
                LOGGER.warn("Unable to decode: " + file.getNormalizedPath() + " - " + ExceptionUtility.collectAll(e));
            }
        }
        return new HashMap<>();
    }

    /**
     * Overwrites the file with the whole map each time; a failure to open the output is only
     * logged, so callers don't learn that the write was lost.
     */
    private static void save(String path, Map<String, String> toBeSaved)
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
    private final Map<String, String> m_topicToLocation;

    public PersistentLocations(String path)
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'PersistentLocations' must not be empty";
        m_path = path;
        m_topicToLocation = read(m_path);

        /*
         * Remove locations that do not exist any longer.
         */
        final Iterator<Map.Entry<String, String>> iter = m_topicToLocation.entrySet().iterator();
        // Pruning happens in memory only, so the file keeps stale entries until the next saved
        // change. Files.notExists is false when existence cannot be determined, so such entries
        // stay, and a value that is not a valid path makes Path.of throw out of the constructor.
        while (iter.hasNext())
        {
            final Map.Entry<String, String> entry = iter.next();
            final Path location = Path.of(entry.getValue());
            if (Files.notExists(location))
            {
                iter.remove();
            }
        }
    }

    public String getPath()
    {
        return m_path;
    }

    public int size()
    {
        return m_topicToLocation.size();
    }

    public String getLocation(String topic)
    {
        assert topic != null && topic.length() > 0 : "Parameter 'topic' of method 'getLocation' must not be empty";
        return m_topicToLocation.get(topic);
    }

    public void setLocation(String topic, String location)
    {
        assert topic != null && topic.length() > 0 : "Parameter 'topic' of method 'setLocation' must not be empty";
        boolean save = false;

        // A null or empty location means removal; for example, setLocation("t", "") on an absent
        // topic changes nothing and writes nothing.
        if ((location == null) || (location.isEmpty()))
        {
            final String previous = m_topicToLocation.remove(topic);
            if (previous != null)
            {
                save = true;
            }
        }
        else
        {
            final String previous = m_topicToLocation.put(topic, location);
            // Because saving happens only on change, calling setLocation("t", "/a") twice writes
            // the file once.
            if ((previous == null) || (!previous.equals(location)))
            {
                save = true;
            }
        }
        if (save)
        {
            save(m_path, m_topicToLocation);
        }
    }

    public void clear()
    {
        if (!m_topicToLocation.isEmpty())
        {
            m_topicToLocation.clear();
            save(m_path, m_topicToLocation);
        }
    }

    /**
     * Removes the backing file but keeps the in-memory map, so a later change writes the file
     * again.
     */
    public void deleteFile() throws IOException
    {
        TFile forDeletion = new TFile(m_path);
        forDeletion.rm();
    }

    @Override
    public String toString()
    {
        return m_topicToLocation.toString();
    }
}
