package com.landavex.sonargraph.maven.common;

import com.landavex.sonargraph.build.publicinterface.IBatchLogger;
import com.landavex.sonargraph.build.publicinterface.IInputParameterValidator;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;

/**
 * Abstract base class for all mojos that has common properties
 * and functionality for all batch commands:
 * <ul>
 * <li>provides logger to all mojo subclasses which by default logs
 *     info messages if verbose property is set to true</li>
 * </ul>
 */
public abstract class AbstractBatchMojo extends AbstractMojo
{
    /**
     * The anonymous logger reads verbose on every call, so it uses the value the field holds when
     * a message is logged, not when the mojo was constructed.
     */
    private final IBatchLogger m_ReportLogger = new IBatchLogger()
    {
        @Override
        public void log(String message)
        {
            if (verbose)
            {
                getLog().info(message);
            }
        }

        @Override
        public void warn(String message)
        {
            getLog().warn(message);
        }

        @Override
        public void error(String message)
        {
            getLog().error(message);
        }
    };

    /**
     * If "true" the report generation and build steps will be displayed 
     * with more details on the Console.
     * 
     * @parameter default-value="false"
     */
    private boolean verbose;
    
    private IInputParameterValidator m_Validator;
    
    /**
     * Basic constructor.
     */
    protected AbstractBatchMojo()
    {
    }

    /**
     * Returns the logger for report generation.
     * 
     * @return the logger used for passing to Sonargraph batch report generation
     */
    protected final IBatchLogger getReportLogger()
    {
        return m_ReportLogger;
    }
    
    /**
     * Returns the status of the {@link #verbose} property.
     * 
     * @return true if Console log messages are more detailed (default value is <code>false</code>)
     */
    public final boolean isVerbose()
    {
        return verbose;
    }
    
    /**
     * The first validator becomes the root. Every later validator is handed to that root through
     * setValidatorToDecorate instead of replacing it.
     */
    protected void setValidator(IInputParameterValidator validator_)
    {
        if(null == m_Validator)
        {
            m_Validator = validator_;
        }
        else
        {
            m_Validator.setValidatorToDecorate(validator_);
        }
    }
    
    protected IInputParameterValidator getValidator()
    {
        return m_Validator;
    }
    
    /**
     * Performs the "data driven" integrity checks on all parameters 
     * that has {@link #setValidator(IInputParameterValidator)} been called for 
     * by subclasses.
     * 
     * NOTE: Subclasses shall call this method on appropriate parameters before
     * {@link #execute()}.
     * 
     * @throws MojoExecutionException in case of any validation errors together 
     *                                with the error message itself.
     */
    public void checkInputData() throws MojoExecutionException
    {        
        // If no validator was ever set, there is nothing to check and validation passes.
        if (null == m_Validator)
        {
            return;
        }
        
        // validate must run before the error messages are read, because they are filled by
        // validation.
        m_Validator.validate();
        if (m_Validator.getErrorMessages().size() > 0)
        {
            // Messages are numbered from 1, one per line. For example, two errors a and b give
            // "Error details: \n1.: a\n2.: b".
            StringBuilder sb = new StringBuilder();
            sb.append("Error details: ");
            int count = 1;
            for (final String errorMessage : m_Validator.getErrorMessages())
            {
                sb.append("\n").append(count + ".: ").append(errorMessage);
                ++count;
            }

            throw new MojoExecutionException(sb.toString());
        }        
    }        
}
