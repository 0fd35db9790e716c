import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Checks the DER certificate files named on the command line, end-entity first,
 * against the JVM's default trusted CAs, and prints the answer.
 */
public class CheckChain
{
   public static void main(String[] args) throws Exception
   {
      FallbackAndroidHTTPService service = new FallbackAndroidHTTPService();
      // Certificates are added in argument order, so the end-entity file has to be named first.
      for (String file : args)
      {
         service.AddCert(Files.readAllBytes(Paths.get(file)));
      }
      System.out.println(service.CheckCertificates());
   }
}
