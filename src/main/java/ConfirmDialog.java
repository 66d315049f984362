/*
 * Shows a full-screen message and records which softkey or touch zone answered it: 1 for the left
 * one, 2 for the right one, 0 until either happens. Key and pointer events write the result, and
 * callers poll getResult to read it. The thread started by the constructor only interrupts itself
 * and ends.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ConfirmDialog extends Canvas implements Runnable {
	
	private Image screenBuffer;
	
	private boolean customBG, pausePressed;
	
	/**
	 * Volatile because the event callbacks write it while another thread polls it through
	 * getResult.
	 */
	private volatile int result;
	
	private String message;
	
	public ConfirmDialog(String body, boolean mustDrawBackground) {
		
		 setFullScreenMode(true);
		      
		 customBG = mustDrawBackground;
		 
		 message = body;
		 
		 result = 0;
		 
		 new Thread(this).start();
	}
		
	public final int getResult() {
		 return result;
	}
		
	public final void paint(Graphics inGraphics) {
		 
		Graphics graphicsContext;
		  
		 // In landscape the screen is drawn into an offscreen image and then rotated 90 degrees
		 // onto the real Graphics.
		 if(GameConfig.landscape) {
		  
			 screenBuffer = Image.createImage(GameConfig.screenWidth, GameConfig.screenHeight);  
			 
			 graphicsContext = screenBuffer.getGraphics();
			 
		  } else
			 
			 graphicsContext = inGraphics;
		 
		 graphicsContext.setFont(GameConfig.bodyFont);
      	 
		 if(customBG)
		    GameConfig.drawBackground(graphicsContext);
		 else {
			    graphicsContext.setColor(0,0,0);
				graphicsContext.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		   }
		  
		 GameConfig.drawMessageScreen(message, graphicsContext);
		 
		 if(GameConfig.landscape)
			  inGraphics.drawImage(Image.createImage(screenBuffer, 0, 0, screenBuffer.getWidth(), screenBuffer.getHeight(), Sprite.TRANS_ROT90), 0, 0, Graphics.TOP | Graphics.LEFT);
		 // A new buffer is created on every landscape paint, so it is not kept between frames.
		 screenBuffer = null;
	}
		
	protected final void keyPressed(int keyCode) {
		 if(keyCode == SoftKeys.getLeftSoftKey()) {
			  //Left softkey
			  result = 1;
			  
		      pausePressed = false;
			  
		 } else if(keyCode == SoftKeys.getRightSoftKey()) {
			  //Right softkey
			 result = 2;
			  
			 pausePressed = false;
		 }
	}
		
	protected final void pointerPressed(int x, int y) { 
		     
		  int zone = 0;
		  //Which softkey zone was touched?
		  if((zone = GameConfig.getTouchZone(x, y)) == 1) {
				  result = 1;
			      pausePressed = false;
		  } else if(zone == 2) {
			     result = 2;
		         pausePressed = false;
		  }
	 }
		
	 public final void run() {
		         try {
		        	 
		        	    Thread.currentThread().interrupt();
		        	
		         } catch(Exception E) {}	          
	   }
}
