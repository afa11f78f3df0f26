/*
 * Wraps one compiler option string as a leaf model element whose short name is the option value.
 * It is never persisted and visits nothing. Its debug info extends the inherited text with the
 * value.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public class GenericCompilerOption extends NamedElement implements ICompilerOption
{
    private final String m_value;

    public GenericCompilerOption(NamedElement parent, String value)
    {
        super(parent);
        assert value != null : "Parameter 'value' of method 'GenericCompilerOption' must not be null";
        // Trimmed, so " -DX " becomes "-DX", and interned so equal values share one string
        // instance.
        m_value = value.trim().intern();
    }

    @Override
    public String getShortName()
    {
        return getValue();
    }

    @Override
    @Property
    public final String getValue()
    {
        return m_value;
    }

    public final boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    @Override
    public final void accept(INamedElementVisitor visitor)
    {
        // Only the argument is checked; no visitor method is called.
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
    }

    public final void visitChildren(INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'visitChildren' must not be null";
    }

    @Override
    public String getDebugInfo()
    {
        // The value goes on its own line after the inherited debug text.
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Value: ").append(getValue());

        return builder.toString();
    }
}
