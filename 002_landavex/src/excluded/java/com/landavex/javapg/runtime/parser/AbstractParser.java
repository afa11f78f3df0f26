package com.landavex.javapg.runtime.parser;

import com.landavex.javapg.runtime.lexer.base.Lexer;
import com.landavex.javapg.runtime.messaging.MessageHandler;
import com.landavex.javapg.runtime.messaging.MessageSink;
import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.messaging.StreamReporter;
import com.landavex.javapg.runtime.tree.InnerNode;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Base class for automatically generated parsers. 
 *
 */

public abstract class AbstractParser {
	
  protected MessageSink reporter;
  protected MessageHandler messages;
  protected Lexer lexer;

  /**
   * Create a parser using a new instance of the given lexer class. 
   * 
   * @param lexerClass the lexer class, instantiated via its no-argument constructor
   * @param rep error reporter, or <code>null</code> to use the default reporter 
   */
  public AbstractParser(Class<? extends Lexer> lexerClass, MessageSink rep) {
	// A null reporter is replaced by createReporter. That override runs inside this constructor,
	// before subclass field initializers have run.
	if (rep== null) {
		rep = this.createReporter();
	}	
    reporter = rep;
    messages = new MessageHandler("com.landavex.javapg.runtime.Messages", rep);
    try {
      // The lexer class needs an accessible no-argument constructor. Any failure is wrapped in an
      // unchecked RuntimeException.
      lexer = lexerClass.newInstance();
    } catch (Exception e) {
      throw new RuntimeException("Cannot create lexer instance", e);
    }
    
  }

  /**
   * Return lexer to be used for parsing
   * @return lexer to be used for parsing
   */
  public Lexer getLexer() {
		return this.lexer;
	}

  /**
   * Create default error reporter.
   * @return default error reporter
   */
  protected MessageSink createReporter() {
	return new StreamReporter(System.err);
  }
  
  /**
   * Retrieve the message handler in order to retrieve error messages.
   * @return message handler
   */
  public MessageHandler getMessages() {
    return messages;
  }


  /**
   * Retrieve the reporter in order to retrieve error counts.
   * @return error reporter
   */
  public MessageSink getReporter() {
    return reporter;
  }
  
  /**
   * To be called before parsing, defaults to nothing
   * May be overwritten by subclasses to reset counters and other parser state
   */
  protected void beforeParse(){}
  
  /**
   * Parse the given file and return the root of the parse tree or <code>null</code>.
   * 
   * @param fileName name of input file
   * @param charSet the charset to be used
   * @return the parse tree or <code>null</code> on failure
   * @throws IOException
   */
  public InnerNode parseFile(String fileName, String charSet) throws IOException {
	// beforeParse runs before the input is opened, so it also runs when the file turns out to be
	// missing.
	beforeParse();
    try {
      lexer.setInputFileWithCharset(fileName, charSet);
    } catch (FileNotFoundException e) {
      messages.report(2, null, "FileNotFound", fileName);
      return null;
    } catch (UnsupportedEncodingException e) {
      messages.report(2, null, "EncodingNotFound", charSet);
      return null;
    }

    return parse();
  }
    
  /**
   * Parse the given inputStream and return the root of the parse tree or <code>null</code>.
   * 
   * @param inp input stream
   * @param fileName name of input stream
   * @return the parse tree or <code>null</code> on failure
   * @throws IOException
   */
  public InnerNode parseStream(InputStream inp, String fileName) throws IOException {
	beforeParse();
    lexer.setInputStream(inp, fileName);
    return parse();
  }
  
  /**
   * Parse the given file and return the root of the parse tree or <code>null</code>.
   * 
   * @param fileName name of input file
   * @return the parse tree or <code>null</code> on failure
   * @throws IOException
   */
  public InnerNode parseFile(String fileName) throws IOException {
	beforeParse();
    try {
      lexer.setInputFile(fileName);
    } catch (FileNotFoundException e) {
      messages.report(2, null, "FileNotFound", fileName);
      // Unlike the charset variant, this one rethrows after reporting, so callers get an exception
      // instead of null.
      throw e;
    }
    return parse();
  }
 
  
  /**
   * Parse the given Reader object and return the root of the parse tree or <code>null</code>.
   * 
   * @param input input Reader object
   * @param name name of input reader
   * @return the parse tree or <code>null</code> on failure
   * @throws IOException
   */
  public InnerNode parseReader(Reader input, String name) throws IOException {
    beforeParse();
    lexer.setInput(input, name);
    return parse();
  }
  
  
  /**
   * Parse the current lexer input and return the root of the parse tree or <code>null</code>.
   * 
   * @return the parse tree or <code>null</code> on failure
   * @throws IOException
   */
  public InnerNode parse() throws IOException {
    try{ 
      // prepare is called before every parse, whatever the input source.
      lexer.prepare();
      InnerNode result = parseRoot();
      return result;
    }
    catch (IOException e){
      // Read errors are reported with the lexer position reached at the time of failure and then
      // rethrown.
      messages.report(2, this.lexer.getPosition(), "ReadError", e.getMessage());
      throw e;
    }		
  }

  /**
	 * Delivers the current position
	 */
	public Position getPosition(){
		return lexer.getPosition();
	}
	
	/**
	 * Parse root of the subclass specific language
	 * @return parsed InnerNode
	 * @throws IOException
	 */
	protected abstract InnerNode parseRoot() throws IOException;

}
