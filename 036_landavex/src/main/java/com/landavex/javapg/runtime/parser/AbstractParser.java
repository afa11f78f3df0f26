/*
 * Drives a parse over a lexer that the constructor creates by reflection through the given class's
 * no-argument constructor, and pairs it with a message builder bound to the reporter. When no
 * reporter is passed, messages go to standard error. Each input-taking parse overload calls
 * init(), hands its input to the lexer, and then delegates to parse(). parse() initialises the
 * lexer and runs the subclass's doParse. Input and read failures are reported through the message
 * builder; depending on the overload, parse then returns null or rethrows.
 */
package com.landavex.javapg.runtime.parser;

import com.landavex.javapg.runtime.lexer.base.ILexer;
import com.landavex.javapg.runtime.messaging.MessageBuilder;
import com.landavex.javapg.runtime.messaging.MessagePrinter;
import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.InnerNode;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public abstract class AbstractParser 
{
   protected MessageReporter m_Rep;
   protected MessageBuilder m_Msg;
   protected ILexer m_Lexer;
   
   /**
    * The reporter fallback runs before m_Msg is built, so the builder always receives a non-null
    * reporter. A lexer class without an accessible no-argument constructor makes construction fail
    * with an unchecked RuntimeException.
    */
   public AbstractParser(Class<? extends ILexer> lexerClass, MessageReporter rep)
   {
      if (rep == null)
      {
         rep = getDefaultReporter();
      }
      
      m_Rep = rep;
      m_Msg = new MessageBuilder("com.landavex.javapg.runtime.Messages", rep);
      
      try
      {
         m_Lexer = lexerClass.getDeclaredConstructor().newInstance();
      }
      catch (Exception e)
      {
         throw new RuntimeException("Cannot create lexer instance", e);
      }
   }
   
   public ILexer getLexer()
   {
      return m_Lexer;
   }
   
   /**
    * Called from the constructor, and only when the reporter is null. An override in a subclass
    * therefore runs before that subclass's own field initialisers.
    */
   protected MessageReporter getDefaultReporter()
   {
      return new MessagePrinter(System.err);
   }
   
   public MessageBuilder getMessageBuilder()
   {
      return m_Msg;
   }
   
   public MessageReporter getMessageReporter()
   {
      return m_Rep;
   }
   
   /**
    * Hook run at the start of each overload that takes input, before the input is assigned; the
    * no-argument parse() does not call it.
    */
   protected void init()
   {
      
   }
   
   /**
    * A missing file or an unknown charset is reported and gives null rather than an exception. Any
    * other IOException from assignInput propagates.
    */
   public InnerNode parse(String fileName, String charSet) throws IOException
   {
      init();
      
      try
      {
         m_Lexer.assignInput(fileName, charSet);
      }
      catch (FileNotFoundException e)
      {
         m_Msg.report(2, null, "FileNotFound", fileName);
         return null;
      }
      catch (UnsupportedEncodingException e)
      {
         m_Msg.report(2, null, "EncodingNotFound", charSet);
         return null;
      }
      
      return parse();
   }
   
   public InnerNode parse(InputStream inp, String fileName) throws IOException
   {
      init();
      m_Lexer.assignInput(inp, fileName);
      
      return parse();
   }
   
   /**
    * Unlike the file-and-charset overload, a missing file here is both reported and rethrown.
    */
   public InnerNode parse(String fileName) throws IOException
   {
      init();
      
      try
      {
         m_Lexer.assignInput(fileName);
      }
      catch (FileNotFoundException e)
      {
         m_Msg.report(2, null, "FileNotFound", fileName);
         throw e;
      }
      
      return parse();
   }
   
   public InnerNode parse(Reader input, String name) throws IOException
   {
      init();
      
      m_Lexer.assignInput(input, name);
      
      return parse();
   }
   
   /**
    * Skips init(), so it can run on input assigned elsewhere. A read failure is reported with the
    * lexer's current position and then rethrown.
    */
   public InnerNode parse() throws IOException
   {
      try
      {
         m_Lexer.init();
         InnerNode result = doParse();
         return result;
      }
      catch (IOException e)
      {
         m_Msg.report(2, m_Lexer.getPosition(), "ReadError", e.getMessage());
         throw e;
      }
   }
   
   protected abstract InnerNode doParse() throws IOException;

   public Position getPosition()
   {
      return m_Lexer.getPosition();
   }
}
