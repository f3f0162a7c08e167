/*
 * Socket factory for Apache HttpClient's https scheme. It opens TLS sockets from one SSL context
 * and checks the server's host name before handing a socket back. getInstance lazily builds one
 * shared factory whose context uses the platform's default key and trust managers. connectSocket
 * creates or reuses a socket, binds it locally if asked, connects with the configured timeout,
 * sets the read timeout, then verifies the host. The layered createSocket puts TLS over a
 * connection that is already open and runs the same host check.
 */
package com.zalmevik.hitv.hicloud.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.HostNameResolver;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public  class SslSocketFactory  implements LayeredSocketFactory{
	public final static X509HostnameVerifier allowAllVerifier = new AllowAllHostnameVerifier();
	public final static X509HostnameVerifier browserCompatVerifier = new BrowserCompatHostnameVerifier();
	public final static X509HostnameVerifier strictVerifier = new StrictHostnameVerifier();    
	/**
	 * Built when the class loads, from the platform's default HTTPS socket factory, with no SSL
	 * context of its own.
	 */
	private final static SslSocketFactory defaultFactory = new SslSocketFactory();
	private final SSLContext sslContext;  
	private final SSLSocketFactory socketFactory;  
	private final HostNameResolver hostNameResolver;  
	/**
	 * Browser-compatible host matching by default; no method in this class changes it, so every
	 * socket from any instance is checked this way.
	 */
	private X509HostnameVerifier hostnameVerifier = SslSocketFactory.browserCompatVerifier; 
	
	/**
	 * Shared instance from getInstance; it stays null if building the context fails, so
	 * getInstance can return null and will try to build it again on the next call.
	 */
	private static SslSocketFactory sslFactory=null;
	
	/**
	 * 请求ssl工厂。，防止多次生成。增加SSLCONTEXT存储期；
	 */
	public static  SslSocketFactory getInstance()
	{
		if(sslFactory != null)
		{
			return sslFactory;
		}
		else
		{
			synchronized(SslSocketFactory.class)
			{
				// Checked again under the lock, so two threads that both saw null build only one
				// factory.
				if(sslFactory != null)
				{
					return sslFactory;
				}
				else
				{
					try {
						sslFactory = new SslSocketFactory("SSL");
					} catch (NoSuchAlgorithmException e1) {
						e1.printStackTrace();
					} catch (KeyManagementException e) {
						e.printStackTrace();
					}
				}
				return sslFactory;
			}
		}
		
	}
	
	    private SslSocketFactory() {  
	        this.sslContext = null;  
	        this.socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();  
	        this.hostNameResolver = null;  
	    }  
	      
	    private SslSocketFactory(String instance)  
	            throws NoSuchAlgorithmException, KeyManagementException {  
	       
	        // getInstance passes "SSL"; which protocol versions this actually allows depends on
	        // the platform's provider.
	        this.sslContext = SSLContext.getInstance(instance);
	        // Null key and trust managers make the context fall back to the installed defaults.
	        this.sslContext.init(null, null, new SecureRandom());  
	        this.socketFactory = this.sslContext.getSocketFactory();  
	        this.hostNameResolver = null;  
	    } 
	    /* (non-Javadoc)
		 * @see org.apache.http.conn.scheme.SocketFactory#createSocket()
		 */
		@Override
		public Socket createSocket() throws IOException {   
	        return  (SSLSocket) this.socketFactory.createSocket();  
	    }  
	      
	   /* (non-Javadoc)
		 * @see org.apache.http.conn.scheme.SocketFactory#connectSocket(java.net.Socket, java.lang.String, int, java.net.InetAddress, int, org.apache.http.params.HttpParams)
		 */
		@Override
		public Socket connectSocket(Socket socket, String host, int port,  
	            InetAddress localAddress, int localPort, HttpParams params)  
	            throws IOException {  
	          
	        if (host == null) {  
	            throw new IllegalArgumentException("Target host may not be null.");  
	        }  
	        if (params == null) {  
	            throw new IllegalArgumentException("Parameters may not be null.");  
	        }  
	  
	        // A socket passed in must already be an SSLSocket, for example one from
	        // createSocket(); any other socket makes the cast throw ClassCastException.
	        SSLSocket sslSocket = (SSLSocket) ((socket != null) ? socket :  
	                createSocket());  
	       
	        // Binds when either a local address or a positive port is given; a negative port
	        // becomes 0, meaning any free port. For example, an address with port -1 binds to that
	        // address on an ephemeral port.
	        if ((localAddress != null) || (localPort > 0)) {  
	          
	            if (localPort < 0) {  
	                localPort = 0; 
	            }  
	            InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);  
	            sslSocket.bind(isa);  
	        }  
	  
	        int connectTimeout = HttpConnectionParams.getConnectionTimeout(params);  
	        int soTimeout = HttpConnectionParams.getSoTimeout(params);  
	      
	        InetSocketAddress remoteAddress;  
	       
	        // Both constructors set hostNameResolver to null, so the else branch does the
	        // resolving, through InetSocketAddress.
	        if (this.hostNameResolver != null) {  
	            remoteAddress = new InetSocketAddress(this.hostNameResolver.resolve(host), port);  
	        } else {  
	            remoteAddress = new InetSocketAddress(host, port);    
	        }  
	  
	        // A connect timeout of 0 in the params means wait without limit, as the Socket
	        // contract defines it.
	        sslSocket.connect(remoteAddress, connectTimeout);  
	       
	        sslSocket.setSoTimeout(soTimeout);  
	      
	        try {  
	            // On a host mismatch the socket is closed before the error is rethrown, so a
	            // failed connection does not leave an open socket behind.
	            hostnameVerifier.verify(host, sslSocket);  
	        } catch (IOException iox) {   
	            try { sslSocket.close(); } catch (Exception x) { /*ignore*/ }  
	            throw iox;  
	        }  
	  
	        return sslSocket;  
	    }  
	      
	    /* (non-Javadoc)
		 * @see org.apache.http.conn.scheme.SocketFactory#isSecure(java.net.Socket)
		 */
		@Override
		public boolean isSecure(Socket socket) throws IllegalArgumentException {  
	      
	        // Any open SSLSocket counts as secure; a null, plain or closed socket throws an
	        // exception instead of returning false.
	        if (socket == null) {  
	            throw new IllegalArgumentException("Socket may not be null."); 
	        }  
	      
	        if (!(socket instanceof SSLSocket)) {  
	            throw new IllegalArgumentException("Socket not created by this factory.");  
	        }  

	        if (socket.isClosed()) {  
	            throw new IllegalArgumentException("Socket is closed.");  
	        }  
	  
	        return true;  
	    }  
	 
	    /* (non-Javadoc)
		 * @see org.apache.http.conn.scheme.LayeredSocketFactory#createSocket(java.net.Socket, java.lang.String, int, boolean)
		 */
		@Override
		public Socket createSocket(Socket socket, String host, int port,  
	            boolean autoClose) throws IOException, UnknownHostException {  
	        // Wraps a socket that is already connected, for example one tunneled through a proxy,
	        // in TLS for the given host and port; autoClose decides whether closing the TLS socket
	        // also closes the underlying one.
	        final SSLSocket sslSocket = (SSLSocket) this.socketFactory.createSocket(  
	            socket, host, port, autoClose); 
	        hostnameVerifier.verify(host, sslSocket);  
	        return sslSocket;  
	    }      
	
}
