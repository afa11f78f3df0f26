/*
 * Stand-in for at.pollaknet.api.facile.symtab.symbols.scopes.AssemblyRef of the Facile .NET
 * metadata library, which no registry serves: a reference to another assembly, known by name.
 */
package at.pollaknet.api.facile.symtab.symbols.scopes;

public interface AssemblyRef
{
    String getName();
}
