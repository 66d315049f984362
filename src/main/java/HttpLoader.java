import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Reports the load state to the viewer: 1 when the stream is set, -2 for a response code other
 * than 200, and -1 when any step throws.
 */
final class HttpLoader implements Runnable {
	
	private final TextReader viewer;
	
	private final String host;
	
	HttpLoader(TextReader txtv, String url) {
        
		this.viewer = txtv;
		 
		 this.host = url;
	}
	
	public final void run() { 
		   try {
	    	    final int responsecode = viewer.setConnection((HttpConnection)Connector.open(host, Connector.READ_WRITE, false)).getResponseCode();
	            
				// A code other than 200 does not stop the load. The state becomes 1 afterwards
				// unless opening the stream throws.
				if(responsecode != 200) {
					//any thing but that is suspicious
					viewer.setLoadState(-2);
		   	  }
				//get the input stream to display retrieved text
				viewer.setInput(viewer.getConnection().openInputStream());
				
				viewer.setLoadState(1);
				
		        // The connection is cleared only after the stream has been handed to the viewer.
		        viewer.setConnection((HttpConnection)null);
		        
		        System.gc();
		   } catch(Exception E) {
			       //Loading failed
			       viewer.setLoadState(-1);	    	      
		   }
    }
	
}
