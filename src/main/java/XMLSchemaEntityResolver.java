/*
 * Resolves Xerces entity references to files under one configured directory, or rejects them all
 * when no directory is set. The literal system identifier is joined to the directory. The
 * canonical result must still lie under the directory's canonical path. Only then is the file
 * opened and returned with the reference's original identifiers.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLInputSource;

/**
 * Dummy class to catch entity schemas
 */
public class XMLSchemaEntityResolver implements org.apache.xerces.xni.parser.XMLEntityResolver {
  
  /**
   * Null means every resolution is refused.
   */
  private File schemaDir;

  public XMLSchemaEntityResolver() {
      schemaDir = null;
  }

  public XMLSchemaEntityResolver(File aSchemaDir) {
    schemaDir = aSchemaDir;
  }

  public XMLInputSource resolveEntity(XMLResourceIdentifier aXMLResourceIdentifier)
                               throws XNIException,
                                      IOException {
      if (schemaDir == null) {

        throw new XNIException("EntityResolver of "+aXMLResourceIdentifier+" not allowed");
      }
      String baseSystemId = aXMLResourceIdentifier.getBaseSystemId();
      String systemId = aXMLResourceIdentifier.getExpandedSystemId();
      String literalSystemId = aXMLResourceIdentifier.getLiteralSystemId();
      String publicId = aXMLResourceIdentifier.getPublicId();

      // Uses the identifier as written, so a value such as ../x.xsd points outside the directory
      // and is rejected by the check below.
      File schemaFile = new File(schemaDir+File.separator+literalSystemId);
      if (!isInsideSchemaDir(schemaFile)) {

        throw new XNIException("EntityResolver of "+aXMLResourceIdentifier+" not allowed");
      }
      InputStream schemaStream = new FileInputStream(schemaFile);
      return new XMLInputSource(publicId,systemId,baseSystemId,schemaStream,null);
  }

  private boolean isInsideSchemaDir(File aFile) throws IOException {
    String basePath = schemaDir.getCanonicalPath();
    // The trailing separator keeps a sibling directory such as /schemas2 from matching the base
    // /schemas.
    if (!basePath.endsWith(File.separator)) {
      basePath = basePath + File.separator;
    }
    return aFile.getCanonicalPath().startsWith(basePath);
  }
}
