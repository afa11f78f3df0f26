/*
 * An argument option whose text must parse as an int; the text is stored unchanged and a parse
 * failure only sets a flag that isStateValid reports later.
 */
package com.landavex.sonargraph.foundation.commandline;

final class IntegerOption extends ArgumentOption
{
    private boolean m_formatException;

    public IntegerOption(final String option, final String description, final boolean mandatory)
    {
        super(option, "integer", description, mandatory);
    }

    @Override
    protected void setArgument(final String arg)
    {
        super.setArgument(arg);

        try
        {
            // The parsed value is discarded; text such as "12x" or a number beyond int range sets
            // the flag.
            Integer.parseInt(arg);
        }
        catch (final NumberFormatException nfe)
        {
            m_formatException = true;
        }
    }

    @Override
    protected boolean isStateValid(final ICallback cb)
    {
        if (m_formatException)
        {
            cb.argumentForIntegerOptionInvalid(getOptionIdentifier());
        }

        if (!super.isStateValid(cb) || m_formatException)
        {
            return false;
        }
        return true;
    }
}
