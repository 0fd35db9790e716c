/*
 * Tests the certificate-checking service with JUnit: each test builds a fresh service, adds raw
 * certificate bytes with AddCert and expects a yes/no answer from CheckCertificates. One test
 * points the JVM trust store at a test file through system properties and clears them afterwards;
 * fixtures are read from paths relative to the working directory.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;

public class FallbackAndroidHTTPServiceTest
{
   static byte[] untrustedCert() throws Exception
   {
      return Files.readAllBytes(Paths.get("src/test/resources/untrusted.der"));
   }

   @Test
   public void trustedCaIsAccepted() throws Exception
   {
      FallbackAndroidHTTPService service = new FallbackAndroidHTTPService();
      // Uses the first issuer the default trust manager accepts, so this test needs at least one
      // trusted CA in the JVM's store.
      X509Certificate ca = service.GetTrustManager().getAcceptedIssuers()[0];
      service.AddCert(ca.getEncoded());
      assertTrue(service.CheckCertificates());
   }

   @Test
   public void selfSignedCertificateIsRejected() throws Exception
   {
      FallbackAndroidHTTPService service = new FallbackAndroidHTTPService();
      service.AddCert(untrustedCert());
      assertFalse(service.CheckCertificates());

      FallbackAndroidHTTPService unparsed = new FallbackAndroidHTTPService();
      // Three bytes that are not a certificate must give false instead of an exception.
      unparsed.AddCert(new byte[] {1, 2, 3});
      assertFalse(unparsed.CheckCertificates());
   }

   @Test
   public void serverChainFromTrustedCaIsAccepted() throws Exception
   {
      // server.der is issued by ca.der for TLS server use only; trust.p12 holds ca.der.
      System.setProperty("javax.net.ssl.trustStore", "src/test/resources/trust.p12");
      // Set before the service is created at the next step, which is when the test expects the
      // trust store to be read.
      System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
      try
      {
         FallbackAndroidHTTPService service = new FallbackAndroidHTTPService();
         // Leaf first, then its issuer, matching the end-entity-first order.
         service.AddCert(Files.readAllBytes(Paths.get("src/test/resources/server.der")));
         service.AddCert(Files.readAllBytes(Paths.get("src/test/resources/ca.der")));
         assertTrue(service.CheckCertificates());
      }
      finally
      {
         // Cleared in finally so later tests fall back to the JVM default trust store even if the
         // assertion fails.
         System.clearProperty("javax.net.ssl.trustStore");
         System.clearProperty("javax.net.ssl.trustStorePassword");
      }
   }

   @Test
   public void parsesDerAndGivesNullForOtherBytes() throws Exception
   {
      FallbackAndroidHTTPService service = new FallbackAndroidHTTPService();
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      assertEquals("CN=Untrusted Test",
            service.CertificateFromRawCertData(untrustedCert(), cf).getSubjectX500Principal().getName());
      // Bytes that don't parse as DER give null rather than throwing.
      assertNull(service.CertificateFromRawCertData(new byte[] {1, 2, 3}, cf));
   }
}
