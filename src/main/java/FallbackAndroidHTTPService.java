import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class FallbackAndroidHTTPService
{

   /**
    * Created lazily by AddCert; stays null until the first certificate is added.
    */
   ArrayList<byte[]>  certsAsArrayList =null;
   
   /**
    * @param derEncodedCertificateData
    * @category Helper Function
    *
    *  This function adds the certificate data to a member ArrayList
    */
   public void AddCert(byte[] derEncodedCertificateData)
   {   if(certsAsArrayList == null) certsAsArrayList = new ArrayList<>();
      certsAsArrayList.add(derEncodedCertificateData);
   }
 
   
   

   /**
    * This function check the certificate list that was built be calling AddCert
    *
    * First, the trust manager is built out.
    * Then a certificate factory is used to build each certificate object.
    * Last, the trust manager checks the newly generated certificates
    * and returns with a boolean status.
    */

   public boolean CheckCertificates()
   {
      X509TrustManager trustManager = GetTrustManager();

      String certType="X.509";
      CertificateFactory cf = null;
      try
      {
         cf = CertificateFactory.getInstance(certType);
      }
      catch (CertificateException e)
      {
         e.printStackTrace();
      }

      
      // Certificates are checked in the order AddCert received them, so the first added should be
      // the end-entity certificate. This needs at least one AddCert call, since the list stays
      // null until then.
      X509Certificate[] certs = new X509Certificate[certsAsArrayList.size()];
      for(int i = 0; i < certsAsArrayList.size();i++)
      {
         // A null entry here means that entry's bytes did not parse as a certificate.
         certs[i] = CertificateFromRawCertData(certsAsArrayList.get(i), cf);
         if(certs[i] == null) return false;
      }

      try
      {
         // Asks the default platform trust manager whether this chain would be trusted as a server
         // chain; no key exchange is known, so the auth type is "UNKNOWN", as in TLS 1.3. Any
         // rejection is caught and reported as false.
         trustManager.checkServerTrusted(certs,"UNKNOWN");
         return true;
      }
      catch (CertificateException e)
      {
         e.printStackTrace();
      }
      return false;
   }

   /**
    * This helper function generates the Default local trust manager
    */
   public  X509TrustManager GetTrustManager()
   {
      try
      {
         TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            // A null KeyStore makes the factory fall back to the platform's default trusted
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] tms = trustManagerFactory.getTrustManagers();

            // Only the first trust manager is used, cast to X509TrustManager; the default factory
            // is expected to put an X.509 one first.
            return (X509TrustManager) tms[0];
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      return null;
   }
   
   /**
    * @param input
    * @param cf
    *
    * This helper function generates the an X509 certificate object from raw der encoded Certificate data.
    */
   public X509Certificate CertificateFromRawCertData(byte[] input, CertificateFactory cf)
   {
      try
      {
         ByteArrayInputStream certInputStream = new ByteArrayInputStream(input);

         return (X509Certificate) cf.generateCertificate(certInputStream);

      }
      catch (CertificateException e)
      {
         e.printStackTrace();
      }
      return null;
   }
}
