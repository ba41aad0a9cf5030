/*
 * Builds one Xerces DOM parser and sets it up in one of two ways: schema validation through a
 * resolver bound to the args[1] folder, or plain parsing with a different resolver. It then prints
 * the root element's name. Any failure prints its message and exits with status 1.
 */
import java.io.File;

import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/** Parses args[0]; given a schema folder args[1], validates it against the schemas there. */
public class Example {
  public static void main(String[] args) {
    try {
      DOMParser parser = new DOMParser();
      if (args.length > 1) {
        parser.setFeature("http://xml.org/sax/features/validation", true);
        parser.setFeature("http://apache.org/xml/features/validation/schema", true);
        parser.setProperty("http://apache.org/xml/properties/internal/entity-resolver",
                           new XMLSchemaEntityResolver(new File(args[1])));
      } else {
        parser.setEntityResolver(new XMLEntityResolver());
      }
      parser.setErrorHandler(new DefaultHandler() {
        // Rethrowing makes recoverable validation errors abort the parse, since DefaultHandler
        // otherwise ignores them.
        public void error(SAXParseException e) throws SAXParseException { throw e; }
      });
      parser.parse(args[0]);
      System.out.println(parser.getDocument().getDocumentElement().getNodeName());
    } catch (Exception e) {
      System.out.println(e.getMessage());
      System.exit(1);
    }
  }
}
