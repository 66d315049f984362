import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Reports the load state to the reader: 1 when the stream is set, -2 for a response code other
 * than 200, and -1 when any step throws.
 */
final class HttpLoader implements Runnable {
	
	private final TextReader reader;
	
	private final String url;
	
	HttpLoader(TextReader reader, String url) {
        
		this.reader = reader;
		 
		 this.url = url;
	}
	
	public final void run() { 
		   try {
	    	    final int responsecode = reader.setConnection((HttpConnection)Connector.open(url, Connector.READ_WRITE, false)).getResponseCode();
	            
				// A code other than 200 does not stop the load. The state becomes 1 afterwards
				// unless opening the stream throws.
				if(responsecode != HttpConnection.HTTP_OK) {
					//any thing but that is suspicious
					reader.setLoadState(-2);
		   	  }
				//get the input stream to display retrieved text
				reader.setInput(reader.getConnection().openInputStream());
				
				reader.setLoadState(1);
				
		        // The connection is cleared only after the stream has been handed to the reader.
		        reader.setConnection(null);
		        
		        System.gc();
		   } catch(Exception E) {
			       //Loading failed
			       reader.setLoadState(-1);	    	      
		   }
    }
	
}
