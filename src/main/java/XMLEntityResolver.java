/*
 * Rejects every external entity a SAX parser asks it to resolve, so parsing fails rather than
 * loading outside content.
 */
import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Dummy class to catch entity schemas
 */
public class XMLEntityResolver implements EntityResolver {

  public XMLEntityResolver() { }

  public InputSource resolveEntity(String aPublicId,
                                   String aSystemId)
                            throws SAXException,
                                   IOException {

    // Either identifier may be null, in which case the message text shows null.
    throw new SAXException("EntityResolver of "+aPublicId+", "+aSystemId+" not allowed");
  }
}
