/*
 * Checks what the two entity resolvers let a Xerces DOM parser load. Each test writes files under
 * a per-test temporary folder, parses a document written beside them, and checks either "parsed"
 * or the caught exception's message. Validating parsers come from validate, which makes schema
 * mismatches surface as "cvc-" messages.
 */
import static org.hamcrest.CoreMatchers.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.apache.xerces.parsers.DOMParser;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ResolverTest {
  /**
   * Declares a no-namespace root element note holding an integer, so a body of 1 validates and x
   * fails.
   */
  static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
      + "<xs:element name='note' type='xs:int'/></xs:schema>";

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  File write(String name, String text) throws Exception {
    File file = new File(tmp.getRoot(), name);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes());
    return file;
  }

  String parse(DOMParser parser, String xml) throws Exception {
    try {
      // The file URI gives the document a base in the temporary root for resolving relative ids.
      parser.parse(write("doc.xml", xml).toURI().toString());
      return "parsed";
    } catch (Exception e) {
      // Failures become return values so tests can assert on message text.
      return e.getMessage();
    }
  }

  String validate(XMLSchemaEntityResolver resolver, String location, String body) throws Exception {
    DOMParser parser = new DOMParser();
    parser.setFeature("http://xml.org/sax/features/validation", true);
    parser.setFeature("http://apache.org/xml/features/validation/schema", true);
    parser.setProperty("http://apache.org/xml/properties/internal/entity-resolver", resolver);
    parser.setErrorHandler(new DefaultHandler() {
      public void error(SAXParseException e) throws SAXParseException { throw e; }
    });
    return parse(parser, "<note xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' "
        + "xsi:noNamespaceSchemaLocation='" + location + "'>" + body + "</note>");
  }

  @Test public void refusesExternalDtd() throws Exception {
    write("x.dtd", "<!ELEMENT a EMPTY>");
    DOMParser parser = new DOMParser();
    parser.setEntityResolver(new XMLEntityResolver());
    assertThat(parse(parser, "<!DOCTYPE a SYSTEM 'x.dtd'><a/>"), containsString("not allowed"));
  }

  @Test public void readsSchemaFromDir() throws Exception {
    write("schemas/note.xsd", XSD);
    XMLSchemaEntityResolver resolver = new XMLSchemaEntityResolver(new File(tmp.getRoot(), "schemas"));
    assertEquals("parsed", validate(resolver, "note.xsd", "1"));
    assertThat(validate(resolver, "note.xsd", "x"), startsWith("cvc-"));
  }

  @Test public void refusesIdsOutsideDir() throws Exception {
    write("x.xsd", XSD);
    write("schemas2/x.xsd", XSD);
    XMLSchemaEntityResolver resolver = new XMLSchemaEntityResolver(new File(tmp.getRoot(), "schemas"));
    // This refuses both a parent escape and a sibling folder whose name starts with schemas.
    assertThat(validate(resolver, "../x.xsd", "1"), containsString("not allowed"));
    assertThat(validate(resolver, "../schemas2/x.xsd", "1"), containsString("not allowed"));
  }

  @Test public void refusesAllWithoutDir() throws Exception {
    write("note.xsd", XSD);
    // The no-argument resolver must refuse even a schema beside the document.
    assertThat(validate(new XMLSchemaEntityResolver(), "note.xsd", "1"), containsString("not allowed"));
  }
}
