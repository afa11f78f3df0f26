/*
 * Handles a command-line option that takes the next token as its argument. process consumes tokens
 * and records either the argument or a missing-argument flag; isStateValid reports that flag
 * through the callback, so validation must follow processing.
 */
package com.landavex.sonargraph.foundation.commandline;

class ArgumentOption extends Option
{
    private boolean m_missingArgument;
    private String m_argument;

    public ArgumentOption(final String option, final String description, final boolean mandatory)
    {
        super(option, description, mandatory);
    }

    public ArgumentOption(final String option, final String argumentDescription, final String description, final boolean mandatory)
    {
        super(option, argumentDescription, description, mandatory);
    }

    protected final void setMissingArgument()
    {
        m_missingArgument = true;
    }

    protected void setArgument(final String arg)
    {
        assert arg != null : "arg != null (20)";
        assert arg.length() > 0 : "arg.length() > 0 (21)";

        m_argument = arg;
    }

    @Override
    protected final String getArgument()
    {
        return m_argument;
    }

    @Override
    protected int process(final String[] args, final int index)
    {
        assert args != null : "args != null (32)";
        assert args.length > 0 : "args.length > 0 (33)";
        assert index >= 0 : "index >= 0 (34)";
        assert index < args.length : "index < args.length (35)";

        // Stays -1 when args[index] is not this option, telling the caller nothing was consumed.
        int resultingIndex = -1;

        if (args[index].equals(getOptionIdentifier()))
        {
            if (alreadyProcessed())
            {
                setDuplicateOption();
                // A repeated option still skips its following non-dash token without storing it,
                // so that token is not read as something else.
                if (index + 1 < args.length && !args[index + 1].startsWith("-"))
                {
                    resultingIndex = index + 1;
                }
                else
                {
                    resultingIndex = index;
                }
            }
            else
            {
                // A token starting with "-" is not taken as the argument: for {"-n","5"} at index
                // 0 the argument is "5" and 1 is returned, while {"-n","-5"} leaves it missing and
                // returns 0.
                if (index + 1 < args.length && !args[index + 1].startsWith("-"))
                {
                    setArgument(args[index + 1]);
                    resultingIndex = index + 1;
                }
                else
                {
                    setMissingArgument();
                    resultingIndex = index;
                }
                setProcessed();
            }
        }
        return resultingIndex;
    }

    @Override
    protected boolean isStateValid(final ICallback cb)
    {
        // Reported before super's check so the missing argument surfaces even when the base state
        // is also invalid.
        if (m_missingArgument)
        {
            cb.argumentForArgumentOptionMissing(getOptionIdentifier());
        }
        if (!super.isStateValid(cb) || m_missingArgument)
        {
            return false;
        }
        return true;
    }
}
