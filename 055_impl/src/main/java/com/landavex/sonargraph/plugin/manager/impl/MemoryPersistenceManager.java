/*
 * Keeps configuration dictionaries for the Felix Configuration Admin in memory only, keyed by PID,
 * so nothing outlives this component instance. The five persistence methods are synchronized on
 * the instance and share one table, while activate and deactivate only log.
 */
package com.landavex.sonargraph.plugin.manager.impl;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import org.apache.felix.cm.PersistenceManager;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component(name="MemoryPersistenceManager", property="service.ranking:Integer=0")
public final class MemoryPersistenceManager implements PersistenceManager
{
    private static Logger LOGGER = LoggerFactory.getLogger(MemoryPersistenceManager.class);

    /**
     * Hashtable rejects null keys and values, so a null PID, or a null dictionary passed to store,
     * ends in a NullPointerException.
     */
    private final Hashtable<String, Dictionary> m_pidToConfig = new Hashtable<>();
    
    @Activate
    public void activate(Map<String,Object> properties)
    {
        LOGGER.debug("Activate! {}", properties.toString());
    }
    
    @Deactivate
    public void deactivate()
    {
        LOGGER.debug("Deactivate!");
    }

    @Override
    public synchronized boolean exists(String pid)
    {
        boolean result = m_pidToConfig.containsKey(pid);
        
        LOGGER.debug("exists for pid {} returns {}", pid, result);
        
        return result;
    }

    @Override
    public synchronized Dictionary load(String pid) throws IOException
    {
        Dictionary result = m_pidToConfig.get(pid);
        
        LOGGER.debug("load for pid {} returns {}", pid, result);
        
        // A missing PID becomes an IOException instead of null: load("a") before any store("a",
        // ...) throws, so callers should check exists first.
        if(result == null)
        {
            throw new IOException("Can't load non-existing dictionary for pid " + pid);
        }
        
        return result;
    }

    @Override
    public synchronized Enumeration getDictionaries() throws IOException
    {
        // The enumeration walks the live table rather than a snapshot, so store or delete calls
        // made after the lock is released may show through it.
        Enumeration<Dictionary> result = m_pidToConfig.elements();
        
        LOGGER.debug("getDictionaries returns {} dictionaries", m_pidToConfig.size());
        
        return result;
    }

    @Override
    public synchronized void store(String pid, Dictionary properties) throws IOException
    {
        LOGGER.debug("store for pid {} with properties {}", pid, properties.toString());
        
        // The dictionary is kept by reference, so later edits to the caller's object change the
        // stored configuration; storing under an existing PID replaces that entry.
        m_pidToConfig.put(pid, properties);
    }

    @Override
    public synchronized void delete(String pid) throws IOException
    {
        LOGGER.debug("delete for pid {}", pid);
        
        // Deleting an unknown PID leaves the table unchanged and throws nothing.
        m_pidToConfig.remove(pid);
    }
}
