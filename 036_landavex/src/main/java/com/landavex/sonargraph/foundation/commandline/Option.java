package com.landavex.sonargraph.foundation.commandline;

/**
 * A command-line flag such as "-verbose". It may be given once; a mandatory one must be given.
 */
class Option
{
    private final String m_option;
    private final boolean m_mandatory;
    private boolean m_processed;
    private boolean m_duplicate;

    public Option(final String option, final String description, final boolean mandatory)
    {
        this(option, null, description, mandatory);
    }

    public Option(final String option, final String argumentDescription, final String description, final boolean mandatory)
    {
        assert option != null && option.length() > 0 : "Parameter 'option' of method 'Option' must not be empty";
        assert description != null : "Parameter 'description' of method 'Option' must not be null";
        m_option = option;
        m_mandatory = mandatory;
    }

    protected final String getOptionIdentifier()
    {
        return m_option;
    }

    protected final boolean alreadyProcessed()
    {
        return m_processed;
    }

    protected final void setProcessed()
    {
        m_processed = true;
    }

    protected final void setDuplicateOption()
    {
        m_duplicate = true;
    }

    /**
     * A flag carries no argument.
     */
    protected String getArgument()
    {
        return null;
    }

    /**
     * Returns -1 when args[index] is not this option, otherwise the index of the last token
     * consumed, which for a flag is the index itself.
     */
    protected int process(final String[] args, final int index)
    {
        assert args != null && args.length > 0 : "Parameter 'args' of method 'process' must not be empty";
        assert index >= 0 && index < args.length : "Parameter 'index' of method 'process' out of range: " + index;

        if (!args[index].equals(m_option))
        {
            return -1;
        }
        if (m_processed)
        {
            setDuplicateOption();
        }
        else
        {
            setProcessed();
        }
        return index;
    }

    /**
     * Reports a repeated option and a missing mandatory one to the callback.
     */
    protected boolean isStateValid(final ICallback cb)
    {
        assert cb != null : "Parameter 'cb' of method 'isStateValid' must not be null";
        boolean valid = true;
        if (m_duplicate)
        {
            cb.duplicateOption(m_option);
            valid = false;
        }
        if (m_mandatory && !m_processed)
        {
            cb.mandatoryOptionMissing(m_option);
            valid = false;
        }
        return valid;
    }
}
