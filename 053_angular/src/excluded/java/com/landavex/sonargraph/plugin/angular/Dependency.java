/*
 * Holds one reference from a TypeScript file, at a line number, to another file, optionally
 * narrowed to a set of fields. Equality and hashing use all four values, so two references differ
 * if any part differs.
 */
package com.landavex.sonargraph.plugin.angular;

import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public final class Dependency
{
    private final TypescriptFile from;
    private final Integer lineNumber;
    private final TypescriptFile to;
    private final Set<Field> fields;

    public Dependency(final TypescriptFile from, final Integer lineNumber, final TypescriptFile to, final Set<Field> fields)
    {
        this.from = from;
        this.lineNumber = lineNumber;
        this.to = to;
        this.fields = fields;
    }

    public TypescriptFile from()
    {
        return from;
    }

    public Integer lineNumber()
    {
        return lineNumber;
    }

    public TypescriptFile to()
    {
        return to;
    }

    public Set<Field> fields()
    {
        return fields;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (obj == null || obj.getClass() != this.getClass())
        {
            return false;
        }
        final var that = (Dependency) obj;
        return Objects.equals(this.from, that.from) && Objects.equals(this.lineNumber, that.lineNumber)
                && Objects.equals(this.to, that.to) && Objects.equals(this.fields, that.fields);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(from, lineNumber, to, fields);
    }

    @Override
    public String toString()
    {
        // An empty field set gives one line; two fields give two lines joined by a newline, each
        // showing that field's line and name on the target side. This needs non-null fields, from
        // and to, although equals and hashCode accept nulls.
        return fields.isEmpty()
                ? String.format("%s:%s (%s:%s) -> %s:%s (%s)", from, lineNumber, from.getClassName(), from.getClassLineNumber(),
                        to, to.getClassLineNumber(), to.getClassName())
                : fields.stream().map(field -> String.format("%s:%s (%s:%s) -> %s:%s (%s:%s:%s)", from, lineNumber,
                        from.getClassName(), from.getClassLineNumber(), to, field.line(), to.getClassName(), field.name(),
                        to.getClassLineNumber())).collect(Collectors.joining("\n"));
    }
}
