/*
 * Caches JSON file objects by normalized path, so each file is parsed once and files that refer to
 * each other share instances. computeIfAbsent is the lookup that builds missing entries through a
 * supplier.
 */
package com.landavex.sonargraph.plugin.angular;

import gnu.trove.map.hash.THashMap;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

final class JsonFileManager implements IJsonFileManager
{
    private final THashMap<Path, IJsonFile> m_JsonFiles = new THashMap<>();

    @Override
    public void put(final Path path, final IJsonFile jsonFile)
    {
        m_JsonFiles.put(path, jsonFile);
    }

    /**
     * Returns the cached object if there is one. If nothing is cached and no file exists at the
     * path, it returns null; otherwise it returns the supplier's result. The cast assumes callers
     * ask for the same type a path was stored with; if not, a ClassCastException surfaces at the
     * caller.
     */
    @Override
    public <F extends IJsonFile> F computeIfAbsent(final Path path, final JsonFileSupplier<F> supplier) throws IOException
    {
        assert path != null : "Parameter 'path' of method 'computeIfAbsent' must not be null";
        assert supplier != null : "Parameter 'supplier' of method 'computeIfAbsent' must not be null";

        final var normalizedPath = path.normalize();
        final var result = m_JsonFiles.get(normalizedPath);
        if (result != null)
        {
            @SuppressWarnings("unchecked")
            final var r = (F) result;
            return r;
        }

        if (!Files.exists(normalizedPath))
        {
            return null;
        }

        final var value = supplier.get();
        // When the supplier builds a JsonFile, that constructor has already put this same object,
        // so this put stores it again.
        m_JsonFiles.put(normalizedPath, value);
        return value;
    }

    @Override
    public IJsonFile createTsConfigJsonFile(final Path path, final IExecutionContext context) throws IOException
    {
        assert path != null : "Parameter 'path' of method 'createTsConfigJsonFile' must not be null";
        assert context != null : "Parameter 'context' of method 'createTsConfigJsonFile' must not be null";
        return new TsConfigJsonFile(path, this, context);
    }
}
