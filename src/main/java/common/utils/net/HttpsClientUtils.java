/*
 * Builds and caches one process-wide Apache DefaultHttpClient for a single host. It registers
 * either a plain socket scheme or a TLS scheme whose keys and trusted certificates come from a
 * per-host keystore on local storage. For HTTPS, getKeyStore first checks an in-memory map keyed
 * by host and port; otherwise it loads a BKS file that initKeyStoreFile creates on first use by
 * fetching the server certificate through getCertificate. That keystore feeds both the key
 * managers and the trust managers of the TLS context behind the socket factory. getHttpsClient
 * must set targetHost before initHttpClient and authenticate run, since both read it;
 * closeHttpClient clears the shared client so that the next call rebuilds it.
 */
package common.utils.net;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class HttpsClientUtils 
{

	private final static String KEYSTORE_SUFFIX = ".jks";

	private final static String KEY_STORE_TYPE = "BKS";

	private final static String KEYSTORE_PASSWORD = "<keystore-password>";

	private final static String HTTP_SCHEME = "http";

	private final static String HTTPS_SCHEME = "https";

	private final static String SSL_ALGORITHM = "TLS";

	private final static String SUN_X509_ALGORITHM = "X509";
	
	/**
	 * Keystore files are kept in this directory under the device data directory, one file per host
	 * and port.
	 */
	private final static String DEFAULT_KS_DIR = new File(Environment.getDataDirectory(),
			"/data/com.elraro/datacache").getPath(); 
	
	/**
	 * Cache of loaded keystores keyed by host, a dot and port. It is static, so every instance
	 * shares it, and this class never removes an entry.
	 */
	private static Map<String, KeyStore> keyStoreManager = new HashMap<String, KeyStore>();
	
	/**
	 * Shared by all instances: getHttpsClient fills it once, authenticate adds credentials to it,
	 * and closeHttpClient clears it.
	 */
	private static DefaultHttpClient   httpClient = null;
    
    /**
     * Held per instance, unlike the client, and set only when this instance builds the client.
     */
    private HttpHost targetHost = null;
    
    private URL url = null;

	/**
	 * When a client already exists it is returned as is, ignoring host, username and password, so
	 * credentials apply only to the call that built it.
	 */
	public DefaultHttpClient getHttpsClient(HttpHost host, String username, String userpass)
	{
		DefaultHttpClient httpClient = null;			
	
		if (HttpsClientUtils.httpClient != null)
        {
        	httpClient = HttpsClientUtils.httpClient;
        }
        else
        {
            try
            {
            	// Rebuilds the host as a URL with an empty path. HttpHost and URL both use -1 for
            	// an unspecified port, and that value passes through unchanged.
            	url = new URL(host.getSchemeName(), host.getHostName(), host.getPort(), "");
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			
			// Must be assigned before initHttpClient, which reads its scheme and port, and before
			// authenticate, which scopes the credentials to it.
			targetHost = new HttpHost(url.getHost(), url.getPort(), url.getProtocol());
			HttpsClientUtils.httpClient = initHttpClient(url);
            this.authenticate(username, userpass);
            
            httpClient = this.getHttpClient();
        }
        
        return httpClient;
        
	}
	
	/**
	 * After shutdown the field is nulled, so the next getHttpsClient builds a new client and
	 * authenticates again.
	 */
	public void closeHttpClient()
	{
		if (httpClient != null)
        {
        	httpClient.getConnectionManager().shutdown();
        	httpClient = null;
        }
	}
	
	private DefaultHttpClient initHttpClient(URL url)
	{
        DefaultHttpClient httpClient = null;
        
        SchemeRegistry schemeRegistry = new SchemeRegistry();        
        try
		{					    
			Scheme scheme = null;
			// The protocol is compared case-insensitively. The registered port falls back to the
			// protocol default when none was given: an https host with port -1 registers on 443,
			// and an http host on 80.
			if (url.getProtocol().equalsIgnoreCase(HTTP_SCHEME))
            {
            	scheme = new Scheme(targetHost.getSchemeName(), 
	    			PlainSocketFactory.getSocketFactory(), targetHost.getPort() > 0 ? targetHost.getPort() : url.getDefaultPort());
            }
            else if (url.getProtocol().equalsIgnoreCase(HTTPS_SCHEME))
            {
            	KeyStore keyStore = getKeyStore(url);
            	SSLContext sslContext = initSSLContext(keyStore);
                SSLSocketFactory socketFactory = getSSLSocketFactory(sslContext);       

                scheme = new Scheme(HTTPS_SCHEME, socketFactory, targetHost.getPort() > 0 ? targetHost.getPort() : url.getDefaultPort());
            }
            
            schemeRegistry.register(scheme);                               
            
            HttpParams params = new BasicHttpParams();
            // The thread-safe connection manager lets the one shared client serve requests from
            // several threads.
            ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
    		
            httpClient = new DefaultHttpClient(cm, params);
		} 
        catch (Exception e)
		{
			// Any failure while building the scheme or the client, including a RuntimeException
			// from initSSLContext, is rethrown wrapped in a RuntimeException.
			throw new RuntimeException(e);
           
		}
		
		return httpClient;
	}
	
	private KeyStore getKeyStore(URL url)
	{			
        KeyStore keyStore = null;
        
		// The key is host, dot, port: for example example.com.8443, or example.com.-1 when the URL
		// carried no port.
		keyStore = keyStoreManager.get(new StringBuilder()
			.append(url.getHost()).append(".").append(url.getPort()).toString());
		
		if (keyStore == null)
		{
			try
			{
				// Creates the keystore file first if it is absent, then loads it with
				// KEYSTORE_PASSWORD; a loaded store is cached so later clients for the same host
				// and port skip the file.
				File keyStoreFile = initKeyStoreFile(url);
									
				keyStore = KeyStore.getInstance(KEY_STORE_TYPE);
				
				FileInputStream certificateStream = new FileInputStream(keyStoreFile);			        										    			        										       
				try
				{
					keyStore.load(certificateStream, KEYSTORE_PASSWORD.toCharArray());
				}
				finally
				{
					certificateStream.close();
				}
				
				keyStoreManager.put(new StringBuilder().append(url.getHost())
	    				.append(".").append(url.getPort()).toString(), keyStore);				
			} 
			catch (Exception e)
			{
			}
		}		
		
		// Null when the BKS type is unavailable. If a later step throws, the store is returned
		// without being put in the cache.
		return keyStore;
	}
	
	/**
	 * Uses one keystore both as the client key material and as the set of trusted certificates, so
	 * server certificates are checked against the entries stored there.
	 */
	private SSLContext initSSLContext(KeyStore keyStore)
	{
		SSLContext sslContext = null;
		
    	String algorithm = this.getProviderAlgorithm();
    
    	// A null algorithm means the X509 key manager factory is unavailable, so no context can be
    	// built.
    	if (algorithm == null)
         throw new RuntimeException("Cannot find cryptographic service.");
    	
        try
        {
        	KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(algorithm);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(algorithm);
	
            // Any exception from here on is swallowed, and the caller receives a null sslContext.
            keyManagerFactory.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
            trustManagerFactory.init(keyStore);
	
            KeyManager[] keymanagers = keyManagerFactory.getKeyManagers();
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
	
            sslContext = SSLContext.getInstance(SSL_ALGORITHM);
            // A null SecureRandom lets the provider choose its default randomness source.
            sslContext.init(keymanagers, trustManagers,  null);
        }
        catch (Exception e)
        {
        }
        
        return sslContext;
	}
	
	/**
	 * Names the file host.port.jks in DEFAULT_KS_DIR, for example example.com.8443.jks. An
	 * existing file is reused as is, so the certificate is fetched only when the file is missing.
	 */
	private File initKeyStoreFile(URL hostUrl) throws IOException 
    {
        File keystoreFile = new File(new StringBuilder().append(DEFAULT_KS_DIR)
            .append(File.separator).append(hostUrl.getHost()).append(".").append(hostUrl.getPort())
            .append(KEYSTORE_SUFFIX).toString());
        
        if (!keystoreFile.exists())
        {
	        char[] cPassword = KEYSTORE_PASSWORD.toCharArray();
	        	        	
	        try
	        {
		        KeyStore keyStore = KeyStore.getInstance(KEY_STORE_TYPE);
		        // Loading from a null stream creates an empty store; the fetched certificate is
		        // then added under the host name as its alias.
		        keyStore.load(null, cPassword);
		        
		        Certificate firstCert = getCertificate(hostUrl);
		        keyStore.setCertificateEntry(hostUrl.getHost(), firstCert);
		        BufferedOutputStream keystoreStream = new BufferedOutputStream(new FileOutputStream(keystoreFile));
		        try
		        {
		        	keyStore.store(keystoreStream, cPassword);
		        }
		        finally
		        {
		        	keystoreStream.close();
		        }
	        }
	        catch (Exception e)
	        {
	        }
        }
        
        // The path is returned even when creation failed; opening that missing file in getKeyStore
        // then throws, and getKeyStore catches it.
        return keystoreFile;
    }
	
	/**
	 * Wraps the TLS context in MySSLSocketFactory, turns its checked exceptions into unchecked
	 * ones, and installs a hostname verifier.
	 */
	private SSLSocketFactory getSSLSocketFactory(SSLContext sslContext)
	{
		MySSLSocketFactory socketFactory = null;
		try 
		{
		     socketFactory = new MySSLSocketFactory(sslContext);		    
		} 
		catch (KeyManagementException e) 
		{
			throw new RuntimeException(e);
		} 
		catch (NoSuchAlgorithmException e) 
		{
			throw new RuntimeException(e);
		} 
		catch (KeyStoreException e) 
		{
			throw new RuntimeException(e);
		} 
		catch (UnrecoverableKeyException e) 
		{
			throw new RuntimeException(e);
		}
			    
        // Every overload delegates to the library's browser-compatible verifier, so host names are
        // checked exactly as that verifier does.
        socketFactory.setHostnameVerifier(new X509HostnameVerifier() 
        {
		    public boolean verify(String hostname, SSLSession session) 
		    {
		        
		        return SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(hostname, session);
		    }
		 
		    public void verify(String arg0, SSLSocket arg1) throws IOException 
		    {
		        SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(arg0, arg1);
		    }
		 
		    public void verify(String arg0, String[] arg1, String[] arg2) throws SSLException 
		    {
		        SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(arg0, arg1, arg2);
		         
		    }
		 
		    public void verify(String hostname, X509Certificate cert) throws SSLException 
		    {
		        SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(hostname, cert);

		    }
        });
        
        return socketFactory;
	}
	
	/**
	 * Requires the shared client and targetHost to be set already. The credentials are scoped to
	 * that host and port only, and they replace any earlier ones for the same scope.
	 */
	public void authenticate(String username, String password)
    {   
	    UsernamePasswordCredentials credentials = null;
	    
        credentials = new UsernamePasswordCredentials(username, password);
        
        AuthScope httpAuthScope = new AuthScope(targetHost.getHostName(), targetHost.getPort());
        
        httpClient.getCredentialsProvider().setCredentials(httpAuthScope, credentials);
    }
	
	public DefaultHttpClient getHttpClient()
	{
		return HttpsClientUtils.httpClient;
	}
	
	public HttpHost getTargetHost()
	{
		return this.targetHost;
	}
	
	/**
	 * Probes for the X509 key manager algorithm and returns its name, or null when the platform
	 * lacks it.
	 */
	private String getProviderAlgorithm()
    {
    	String algorithm = null;
    	
    	 try 
         {
    	    	KeyManagerFactory.getInstance(SUN_X509_ALGORITHM);
    	    	algorithm = SUN_X509_ALGORITHM;
         }
         catch (NoSuchAlgorithmException e)
         {
         }   
    	
    	return algorithm;
    }
	
    // Fetches the server certificate, checked against the platform's trusted authorities and the host
    // name, so it can be stored in the local keystore.
    private Certificate getCertificate(URL hostUrl) throws Exception
    { 
    	 TrustManagerFactory platformFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    	 platformFactory.init((KeyStore) null);
    	 // Takes the first trust manager of the platform default factory; initialising that
    	 // factory with a null keystore makes it use the system trust store.
    	 final X509TrustManager platformTrust = (X509TrustManager) platformFactory.getTrustManagers()[0];
    	 TrustManager[] trustAllCerts = new TrustManager[] 
    	 {
             new X509TrustManager() 
             {
                 public X509Certificate[] getAcceptedIssuers() 
                 {
                     return null;
                 }
                 
                 public void checkClientTrusted(X509Certificate[] certs, String authType) 
                 {
                 }
                 
                 public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException
                 {
                     // Passes server chains to the platform trust manager, which throws if they do
                     // not lead to a system-trusted authority, and that aborts the handshake.
                     platformTrust.checkServerTrusted(certs, authType);
                 }
             }
         };
    	
    	SSLContext sc = SSLContext.getInstance("TLS"); 
		sc.init(null, trustAllCerts, new SecureRandom());

		HttpsURLConnection connection = (HttpsURLConnection)hostUrl.openConnection();
		
		connection.setHostnameVerifier(new HostnameVerifier() 
		{
			public boolean verify(String hostname, SSLSession session)
			{
				return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
			}
		});
		
		connection.setSSLSocketFactory(sc.getSocketFactory());
		// Performs the TLS handshake with the context above and the platform default hostname
		// verifier.
		connection.connect();
    	
        Certificate[] certs = connection.getServerCertificates();                
        
        connection.disconnect();
        
        // In the chain the server presents, the first entry is the server's own certificate, and
        // that is the one stored in the keystore.
        return certs[0];
    }
}
