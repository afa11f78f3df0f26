/*
 * Stand-in for at.pollaknet.api.facile.Facile of the Facile .NET metadata library, which no
 * registry serves: loads a .NET assembly (PE file with CLI metadata) into its symbol table.
 */
package at.pollaknet.api.facile;

import at.pollaknet.api.facile.metamodel.MetadataTables;
import at.pollaknet.api.facile.symtab.SymbolTableBuilder;
import at.pollaknet.api.facile.symtab.symbols.scopes.Assembly;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class Facile
{
    private Facile()
    {
    }

    /**
     * Method bodies are not read, so the flag that asks for them is not used.
     */
    public static Assembly loadAssembly(final String path, final boolean readMethodBodies) throws IOException
    {
        assert path != null : "Parameter 'path' of method 'loadAssembly' must not be null";
        return new SymbolTableBuilder(new MetadataTables(Files.readAllBytes(Paths.get(path)))).build();
    }
}
