import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Full-screen menu. The key and pointer callbacks only record input in fields. The thread started
 * in the constructor reads those fields, moves the selection and repaints.
 */
public final class MenuScreen extends Canvas implements Runnable {
	
	private int cursorColor, borderColor, textColor, cursorTextColor, menuItemHeight;
	
	private int x, y, listWidth, listHeight, firstVisibleIndex, selectedIndex, scrollingTextX, scrollingTextY, scrollingTextWidth, scrollingTextDirection, scrollingTextStart;
	
	private String scrollingText = new String();
	
	private String[] mainItems;
	
	private int scrollingSelectedIndex;
	
	private boolean scrollingTextPaused, itemChanged, overlay, selectedRowTapped, touchdown;
	
	private String mainTitle, mainHint;
	
	private int lastTouched, cursorOffsetY, menuOffsetY, heldKey, pressedKey, pressX, pressY;
	
	private Image topIcon;
	
	private Image frameBuffer;
	
	/**
	 * layoutUI must run before the scrollbar check because it sets listHeight. The handler thread
	 * starts last, so every field is set before it first reads them.
	 */
	public MenuScreen(String title, String hint, String[] items, Image icon) {
		 
		 setFullScreenMode(true);
		 
		 lastTouched = 0;
		 
		 pressedKey = 0; 
		 
		 heldKey = 0;
		 
		 menuOffsetY = 0;
		 
		 cursorOffsetY = 0;
		 
		 firstVisibleIndex = 0;
		 
		 selectedIndex = 0;
		 
		 scrollingTextStart = 0;
		 
		 scrollingTextDirection = 0;
		 
		 scrollingTextWidth = 0;
		 
		 scrollingTextY = 0;
		 
		 scrollingTextX = 0;
		 
		 pressY = 0;
		 
		 pressX = 0;
		 
		 scrollingSelectedIndex = -1;
		 
		 overlay = false;
		 
		 touchdown = false;
		 
		 selectedRowTapped = false;
		 
		 scrollingTextPaused = false;
		 
		 itemChanged = true;
		 
		 mainTitle = GameConfig.ellipsize(title);
		 
		 mainHint = hint;
		 
		 mainItems = items;
		
		 borderColor = GameConfig.colorPalette[8];
		 
		 cursorColor = GameConfig.colorPalette[7];
		 
		 textColor = GameConfig.colorPalette[1]; 
		 
		 cursorTextColor = GameConfig.colorPalette[2];
		 
		 menuItemHeight = GameConfig.margin;
		 //Load the icon
		 if(icon != null)
			 topIcon = icon;
		 //Prepare screen layout
		 layoutUI();
		 //Enable the scrollbar when necessary
		 if(contentHeight() > listHeight) {
			 //Set up the progress bar
			 ProgressBar.setup(GameConfig.screenWidth - 4, y, listHeight, (listHeight / menuItemHeight), listHeight / menuItemHeight, mainItems.length);
			 //Remember the last touch/key time to render the indicator
			 lastTouched = (int)System.currentTimeMillis();
		 }
		 //Start the key/point events handler
		 new Thread(this).start();
	}
	
	//Set the list bounds
	private void layoutUI() {
		// On touch devices an arrow row is reserved: one eighth of a screen side plus 7 px,
		// matching boxSize in paint. For example, a portrait width of 240 reserves 30 + 7 = 37 px.
		int setY = 0, setHeight = 0, setX, setWidth;
		 
		 if(topIcon != null) {
			 //When an icon is present the list starts below the title and icon, minus the top, bottom and touch command bar areas
			 setY = (GameConfig.topBarHeight + topIcon.getHeight()) + GameConfig.fontHeight;
			 
			 setHeight = GameConfig.screenHeight - (GameConfig.topBarHeight + GameConfig.bottomBarHeight + topIcon.getHeight() + GameConfig.fontHeight) - (hasPointerEvents()? ((GameConfig.landscape)? (GameConfig.screenHeight / 8) : (GameConfig.screenWidth / 8)) + 7 : 0);
		 } else if(contentHeight() < (GameConfig.screenHeight - (GameConfig.topBarHeight + GameConfig.bottomBarHeight) - (hasPointerEvents()? ((GameConfig.landscape)? (GameConfig.screenHeight / 8) : (GameConfig.screenWidth / 8)) + 7 : 0)) && !Navigator.isLink) {
				//The whole list fits: center it vertically on screen
				setY = (GameConfig.screenHeight / 2) - (contentHeight() / 2);
				
				// The list is centered when it fits. For example, 5 rows of 20 px on a 320 px
				// screen give setY = 160 - 50 = 110.
				setHeight = contentHeight();
		 } else {
				//Place it right below the top bar
			    setY = GameConfig.topBarHeight;
				
				setHeight = GameConfig.screenHeight - (GameConfig.topBarHeight + GameConfig.bottomBarHeight) - (hasPointerEvents()? ((GameConfig.landscape)? (GameConfig.screenHeight / 8) : (GameConfig.screenWidth / 8)) + 7 : 0);
				//Shrink the list to its content when embedded links exist
				if(Navigator.isLink && contentHeight() < setHeight)
					setHeight = contentHeight();
		 }
		//The width is set to the screen width minus 5 pixels each side
		setX = 5;
		// For example, a screen width of 240 gives a 230 px list starting at x = 5.
		setWidth = GameConfig.screenWidth - 10;
		
		x = setX;
		y = setY;
		listWidth = setWidth;
		listHeight = setHeight;
	}
	
	//Handles the proper rendering of the main menu items 
	public final void paint(Graphics bodyGraphics) {
	     
		 // In landscape each frame is drawn into a new offscreen image, which is rotated onto the
		 // real screen at the end. In portrait, drawing goes straight to the screen.
		 Graphics paintGraphics;
		  
		 if(GameConfig.landscape) {
		  
			 frameBuffer = Image.createImage(GameConfig.screenWidth, GameConfig.screenHeight);  
			 
			 paintGraphics = frameBuffer.getGraphics();
			 
		  } else
			 
			 paintGraphics = bodyGraphics;
		 
		 paintGraphics.setFont(GameConfig.bodyFont);
		
		 GameConfig.drawBackground(paintGraphics);
		 
		 GameConfig.drawMessageWithImage(mainTitle, mainHint, contentHeight(), listHeight, (listHeight / menuItemHeight), firstVisibleIndex, topIcon, paintGraphics);
		 
		 //The progress bar is shown for a second after the last touch/key
		 if(((int)System.currentTimeMillis() - lastTouched) < 1000 && contentHeight() > listHeight)
	         ProgressBar.draw(paintGraphics);
		 //Filter by elements that are within list bounds
		 paintGraphics.setClip(x, y, listWidth, listHeight);
		 
		 // The cursor is drawn before the texts so that they appear on top of it.
		 drawHighlightRect(paintGraphics, cursorOffsetY);
		 
		//Drawing starts one item above the first visible one, so the sliding animation shows it
		int yLoc = menuOffsetY;
		 
		int rowHeight = menuItemHeight;
		 
		paintGraphics.setColor(textColor);

		// When the list is scrolled, drawing starts one row above the list top. This lets the row
		// that slides in during mapFrame appear, while the clip hides it at rest.
		int i = (firstVisibleIndex > 0)? (firstVisibleIndex - 1) : firstVisibleIndex, rowY = (firstVisibleIndex > 0)? ((y + yLoc) - rowHeight) : (y + yLoc);
		  
		  int itemlength = mainItems.length;
		  
		  while(i < itemlength) {
			  
			 int itemWidth = GameConfig.bodyFont.stringWidth(mainItems[i]);
			
			 if(i == selectedIndex) {
				//Highlight the selected item text
				paintGraphics.setColor(cursorTextColor);  
				//Set up the scrolling preview when the text is wider than the list
				if(itemChanged && itemWidth > (listWidth - 8)) {
					
					// The preview is set up only once per selection change, because itemChanged is
					// cleared below and set again by each step or tap.
					scrollingText = mainItems[selectedIndex];
							
					scrollingSelectedIndex = selectedIndex;   
					
					scrollingTextWidth = itemWidth;
					
					scrollingTextX = x + 4;
					//Center the text vertically in relation to the row height (highlight rect)
					scrollingTextY = rowY + ((rowHeight / 2) - (GameConfig.fontHeight / 2));
					//Where should start scrolling from
					scrollingTextDirection = -2;
					//Hold the text still before it starts to move
					scrollingTextPaused = true;
					
					scrollingTextStart = (int)System.currentTimeMillis();				
					
					itemChanged = false;
					 
				  }
			 }
			  
			 //Wide texts start at the left margin, the others are centered horizontally
			 int horizontalCenter = (itemWidth > (listWidth - 8)) ? (x + 4) : (x + ((listWidth / 2) - (itemWidth / 2)));
             
			 // Texts wider than listWidth - 8 are clipped 4 px inside both list edges.
			 paintGraphics.setClip((itemWidth > (listWidth - 8))? (x + 4) : x, y, (itemWidth > (listWidth - 8))? (listWidth - 8) : listWidth, listHeight);
			  					 
			 // For example, a row height of 24 and a font height of 16 put the text 12 - 8 = 4 px
			 // below the row top.
			 int verticalCenter = rowY + ((rowHeight / 2) - (GameConfig.fontHeight / 2));
			
			 paintGraphics.drawString(mainItems[i], horizontalCenter, verticalCenter, Graphics.TOP|Graphics.LEFT);

			 if(i == selectedIndex) {
				 //Restore the text color for the rest of the items
				 paintGraphics.setColor(textColor);
				 
			  }
			
			 if((itemWidth > (listWidth - 8)))
				 //Reset clip, to remove the text filter					
				 paintGraphics.setClip(x, y, listWidth, listHeight);
			 
			 // The row that crosses the bottom edge is still drawn and clipped. Only rows that
			 // start below it are skipped.
			 rowY += rowHeight;
			 //Stop once below the list area
			 if((rowY) > (y + listHeight))
				 break;
			 
			 i++;		 
		}
		  
		  // The marquee runs only while the selection is the item the preview was set up for.
		  if(!itemChanged && scrollingSelectedIndex == selectedIndex) {  
			   //Filter the scrolling text area
			   paintGraphics.setClip(x + 4, y, listWidth - 8, listHeight);
			   //Each scrolling direction is kept at least 800 msec before it can change
			   if(scrollingTextPaused && ((int)System.currentTimeMillis() - scrollingTextStart) > 800)
				   scrollingTextPaused = false;
			   //Check if the scrolling direction should be changed according to the text position in the area
			   if(!scrollingTextPaused) {
				    
				    // The text moves 2 px only on paints where scrollingTextPaused is false.
				    // Setting it true holds the text still until 800 ms pass. Once the right end
				    // is inside the right limit, the direction turns to +2; once the left edge is
				    // past the left limit, it turns to -2.
				    if((((scrollingTextX + scrollingTextWidth) < (x + listWidth - 4)/*Right limit*/))) { 
						scrollingTextPaused = true;
						
					    scrollingTextDirection = 2;
						
					    scrollingTextStart = (int)System.currentTimeMillis();
								
					} else if(scrollingTextX > (x + 4/*left limit*/)) {
							
							scrollingTextPaused = true;
						
						    scrollingTextDirection = -2;
						 
						    scrollingTextStart = (int)System.currentTimeMillis();
					}
						
					//Scroll the text
					scrollingTextX += scrollingTextDirection;
							
			 }	
		  	 
			 // The cursor is redrawn to cover the static copy of the selected text, so only the
			 // moving copy shows.
			 drawHighlightRect(paintGraphics, cursorOffsetY);
			 
			 paintGraphics.setColor(cursorTextColor);
			 
			 paintGraphics.drawString(scrollingText, scrollingTextX, scrollingTextY, Graphics.TOP|Graphics.LEFT); 
			
			 paintGraphics.setColor(textColor);
			 
		  }
		 
		  if(hasPointerEvents()) {
		     //Touch arrow boxes
			  int boxSize = (GameConfig.landscape)? (GameConfig.screenHeight / 8) : (GameConfig.screenWidth / 8), boxBottom = GameConfig.screenHeight - GameConfig.bottomBarHeight - 3;
					
			  // The clip is reset to the full screen because the arrow boxes lie outside the list
			  // bounds. The boxes sit 3 px above the softkey bar.
			  paintGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
					
			  paintGraphics.setColor(cursorColor);
				
			  paintGraphics.drawLine(0, boxBottom - 4 - boxSize, GameConfig.screenWidth, boxBottom - 4 - boxSize);				 		
		
			  paintGraphics.fillRoundRect(9, boxBottom - boxSize, boxSize, boxSize, 10, 10);
					
			  paintGraphics.fillRoundRect(GameConfig.screenWidth - 9 - boxSize, boxBottom - boxSize, boxSize, boxSize, 10, 10);
			
			  paintGraphics.setColor(borderColor);
				 
			  paintGraphics.drawRoundRect(9, boxBottom - boxSize, boxSize, boxSize, 10, 10);
			    				 				 
			  paintGraphics.drawRoundRect(GameConfig.screenWidth - 9 - boxSize, boxBottom - boxSize, boxSize, boxSize, 10, 10);

			  //the arrows
			  paintGraphics.setColor(textColor);

			  paintGraphics.fillTriangle(9 + (boxSize / 2), boxBottom - ((boxSize / 3) * 2), 9 + ((boxSize / 3) * 2), boxBottom - (boxSize / 3), 9 + (boxSize / 3), boxBottom - (boxSize / 3));
				 
			  paintGraphics.fillTriangle(GameConfig.screenWidth - 9 - (boxSize / 2), boxBottom - (boxSize / 3), GameConfig.screenWidth - 9 - ((boxSize / 3) * 2), boxBottom - ((boxSize / 3) * 2), GameConfig.screenWidth - 9 - (boxSize / 3), boxBottom - ((boxSize / 3) * 2));
				 
		  }
		  // 0x7f << 24 is black with alpha 0x7f, about half transparent. The buffer holds one int
		  // per pixel of the band, so 240 x 280 takes 67200 ints.
		  if(overlay) {
			    //Half transparent black
			    final int color = 0x7f << 24; 
				
				paintGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

				int bandY = GameConfig.topBarHeight;
				
				int bandWidth = GameConfig.screenWidth;

				int bandHeight = (GameConfig.screenHeight - (GameConfig.topBarHeight + GameConfig.bottomBarHeight));
				
				//Transparent overlay, ARGB
				int[] data = new int[bandWidth * bandHeight];
			
				for(int ip = 0; ip < data.length; ip++)
					data[ip] = color;
			
				paintGraphics.drawRGB(data, 0, bandWidth, 0, bandY, bandWidth, bandHeight, true);
				
				//The overlay is drawn only once
				overlay = false;
	        	
		   }
		  // The frame is dropped after each paint and created again on the next landscape paint.
		  if(GameConfig.landscape)
			  bodyGraphics.drawImage(Image.createImage(frameBuffer, 0, 0, frameBuffer.getWidth(), frameBuffer.getHeight(), Sprite.TRANS_ROT90), 0, 0, Graphics.TOP|Graphics.LEFT);
		  frameBuffer = null;    
     }
	    
	    //Repaints the screen immediately
	   public final void refresh() {
		     repaint();
		     
		     serviceRepaints();
	    }
	    
	    /**
	     * keyReleased clears both fields, which stops held and repeated steps.
	     */
	    public final void keyPressed(int keyCode) {
	    	//Processed by the handler thread
             pressedKey = keyCode; 
	    }
	    
	    public final void keyReleased(int keyCode) {
	           pressedKey = 0;
		       heldKey = 0;
	    }
	    
	    /**
	     * A repeated key is copied into pressedKey on every pass of run, and it turns off the
	     * slide animation.
	     */
	    public final void keyRepeated(int keyCode) {
		       heldKey = keyCode;
	    }
	    
	    /**
	     * The landscape mapping matches the 90 degree rotation: x becomes y, and y becomes
	     * screenHeight - x.
	     */
	    public final void pointerPressed(int xPress, int yPress) { 
             touchdown = true;
             //Map the touch point to the rotated frame in landscape mode
             pressX = (GameConfig.landscape)? yPress : xPress;
             
             pressY = (GameConfig.landscape)? (GameConfig.screenHeight - xPress) : yPress;
	    }
	     //Returns the content height in pixels
	    private int contentHeight() {
	           // For example, 12 items of 20 px give 240.
	           return (mainItems.length * menuItemHeight);
	    }
	        
	     //Selects the given index by stepping down from the top
	    public final void selectIndex(int index) {
	    	int i = 0;
			
	    	firstVisibleIndex = 0;
			  
			selectedIndex = firstVisibleIndex;
			  
			while(i < index) {
				moveDown();
	               
				i++;
			}
	    }
	    	        
	    //Draws the selection cursor, offset while sliding
	    private void drawHighlightRect(Graphics paintGraphics, int cursorOffsetY) {
	           
	           paintGraphics.setColor(cursorColor);
		   
	           // For example, selected 5, first visible 3 and a row height of 20 put the cursor 40
	           // px below the list top, plus the slide offset.
	           paintGraphics.fillRoundRect(x, y + ((selectedIndex - firstVisibleIndex) * menuItemHeight) + (cursorOffsetY), listWidth, menuItemHeight, GameConfig.colorPalette[15], GameConfig.colorPalette[15]);
	   
		       paintGraphics.setColor(borderColor);
	
		       // The border is 1 px smaller than the fill so that it stays inside the filled area.
		       paintGraphics.drawRoundRect(x, y + ((selectedIndex - firstVisibleIndex) * menuItemHeight)  + (cursorOffsetY), listWidth - 1, menuItemHeight - 1, GameConfig.colorPalette[15], GameConfig.colorPalette[15]);
	     }
	     
	    //Switches the orientation and sets the list up again
	    private void restartList() {
	    	    // The orientation is toggled first, because layoutUI reads the new screen sizes.
	    	    // selectIndex then rebuilds the visible window for the new listHeight.
	    	    GameConfig.toggleOrientation();
			     
	            layoutUI();
	            //Restore the selected row 
	            selectIndex(selectedIndex);
	            //Start overall screen change pending
	            itemChanged = true;
	            //Just setup indicators if there is no room
			    if(contentHeight() > listHeight) {
					//Set up the progress bar
					ProgressBar.setup(GameConfig.screenWidth - 4, y, listHeight, (listHeight / menuItemHeight), listHeight / menuItemHeight, mainItems.length);
					//Remember the last touch/key time to render the indicator
					lastTouched = (int)System.currentTimeMillis();
				 }
			    //Scale the bars to fit the new screen width
				GameConfig.topBarImage = MediaUtil.scaleImage(GameConfig.topBarImage, GameConfig.screenWidth, GameConfig.topBarImage.getHeight());			 
	    	    GameConfig.bottomBarImage = MediaUtil.scaleImage(GameConfig.bottomBarImage, GameConfig.screenWidth, GameConfig.bottomBarImage.getHeight());
	    }
	    
	    //Moves the selection down by one row, wrapping to the top after the last item
	    private void moveDown() {
	    	   // For example, with listHeight 100, rows of 20 and first visible 0, selecting index
	    	   // 5 gives 100 + 20 = 120 > 100, so first visible becomes 1. The wrap resets both
	    	   // indices to 0.
	    	   if(selectedIndex < (mainItems.length - 1)) {
				//Advance one item
				selectedIndex++;
				//If the selected item ends below the list area, slide the visible window down one item
				if((((selectedIndex - firstVisibleIndex) * menuItemHeight) + menuItemHeight) > listHeight && firstVisibleIndex < (mainItems.length - 1))
					firstVisibleIndex++;
			   } else {
				    //Return to default setup 
				    firstVisibleIndex = 0;
					 
				    selectedIndex = firstVisibleIndex;
			  }
	    	   // The next paint sets up the marquee for the new selection.
	    	   itemChanged = true;
	   }
	    
	   //Moves the selection up by one row, wrapping to the bottom before the first item
	   private void moveUp() {
		       // Wrapping puts the last item at the bottom row. For example, 10 items with 100 /
		       // 20 = 5 rows give first visible 9 - 4 = 5. When the content fits,
		       // firstVisibleIndex stays unchanged.
		       if(selectedIndex > 0) { 
				selectedIndex--;
				//If the selected item is above the first visible one, slide the visible window up one item
				if(selectedIndex == (firstVisibleIndex - 1) && firstVisibleIndex > 0)
					firstVisibleIndex--;
		       } else {
					//Wrap to the last item
					selectedIndex = mainItems.length - 1;
					 
					if(contentHeight() > listHeight)
						firstVisibleIndex = (mainItems.length - 1) - ((listHeight / menuItemHeight) - 1);
		       }
		       // The next paint sets up the marquee for the new selection.
		       itemChanged = true;
	   }
	    
	   //Animates the sliding of the menu items or the selection cursor by one row
	   private void mapFrame(boolean forward, boolean slideItems) {
		       // Each frame moves a third of a row. For example, a height of 20 steps by 6, giving
		       // offsets 0, 6, 12 and 18. The step is 0 when menuItemHeight is under 3, and then
		       // the loop does not end. When forward is true, the items move up and the cursor moves
		       // down.
		       for(int index = 0, step = menuItemHeight/3; (index) < menuItemHeight; index += step) {
		    	   		
		    	    if(index > menuItemHeight)
		         		index = menuItemHeight;
				         
				    if(slideItems)
				         //Slide the items
				         menuOffsetY = (forward)?  -index : index;
					else
						 //otherwise slide the highlight cursor itself
					     cursorOffsetY = (forward)?  index : -index;
					//Render
					refresh();
						 
		         }
				 				 	  
			     // The offsets are cleared because the caller moves the index next. The following
			     // paint then draws the rows at rest.
			     menuOffsetY = 0;

			     cursorOffsetY = 0;  	 
	 }
	    
	    //Steps through the whole list to wrap around, without highlighting the text
	    private void scrollList(boolean upward) throws InterruptedException {
             //Back up highlight color
	    	 int savedColor = cursorTextColor;
				   
			 cursorTextColor = textColor;
				   
			 int i = 0;
				  
			 while(i < (mainItems.length - 1)) {
				      if((upward))
				           moveUp();
				      else
				           moveDown();
				          
					  refresh();
					  
					  Thread.sleep(1L);
			  	  	  	
					  i++;
				   }  
					
				   //Set back the original selection color
				   cursorTextColor = savedColor;
				   
		}
	    
	    //Advances the selection one row, or wraps to the top from the last one
	    private void stepToBottomAnimated() throws InterruptedException {
                 //Does the next item lie out of the bottom bound?
	    	     boolean slideItems = (selectedIndex - firstVisibleIndex) * menuItemHeight + (2 * menuItemHeight) > listHeight;
	    	     
	    	     // For example, with listHeight 100 and rows of 20, a cursor at row 3 gives 60 +
	    	     // 40 = 100 and slides the cursor, while row 4 gives 120 and slides the items.
	    	     
	    	     // The return keeps moveDown from wrapping a second time after scrollList.
	    	     if(selectedIndex == (mainItems.length - 1)) {
						scrollList(true);
						
						return;
				 }
	             //Animate only when the key is not held
	    	     if(heldKey == 0)
			    	mapFrame(true, slideItems);
				  
			    // The index moves after the animation, so the frames are drawn from the old
			    // position plus the offsets.
			    moveDown();	
	     }
	    	       
	     //Moves the selection up one row, or wraps to the bottom from the first one
	     private void stepToTopAnimated() throws InterruptedException {
		                //Is the selected item the first visible one?
		                boolean slideItems = selectedIndex == firstVisibleIndex;
		                 
	    	            // The return keeps moveUp from wrapping a second time after scrollList.
	    	            if(selectedIndex == 0) {
						   scrollList(false);
							 
						   return;
					   }
		                  
		                //Animate only when the key is not held
		                if(heldKey == 0)
					       mapFrame(false, slideItems);
						 												  
				        // The index moves after the animation, so the frames are drawn from the
				        // old position plus the offsets.
				        moveUp();
	     }
	     
	     //Selects the touched row; a touch on the already selected row sets selectedRowTapped
	     private void touchSensor() {
	    	 // Bounds are strict, so a touch exactly on an edge is ignored. For example, with y
	    	 // 40, rows of 20 and first visible 2, a touch at 95 selects 2 + (55 / 20) = 4.
	    	 selectedRowTapped = false;
	    	 
	    	 if(((pressX > x) & (pressX < (x + listWidth)) & (pressY > y) & (pressY < (y + listHeight)))) {
	    		 
	    		 int rowTop = y + ((selectedIndex - firstVisibleIndex) * menuItemHeight);
	    		 
	    		 if(((pressY > rowTop) & (pressY < (rowTop + menuItemHeight))))
	    			 selectedRowTapped = true;
	    		 else {
	    			 int tappedIndex = firstVisibleIndex + ((pressY - y) / menuItemHeight);
	    			 //Ignore touches on the empty area below the last item
	    			 if(tappedIndex < mainItems.length) {
	    				 selectedIndex = tappedIndex;
	    				 
	    				 itemChanged = true;
	    			 }
	    		 }
	    	 }
	     }
	      
	    //Runs the key/touch actions
	    public final void run() {
		       // interrupt() only sets the flag. The next Thread.sleep then throws
		       // InterruptedException, the catch returns, and the loop ends. Any other exception
		       // also ends it.
		       while(true)
		        try {
		        	       //Repeated keys act as presses
		        	       if(heldKey != 0)
				              pressedKey = heldKey;
		        	       
				           if(touchdown) {
					        	  // Cleared before the tap is handled, so a tap made meanwhile
					        	  // is handled on the next pass.
					        	  touchdown = false;
					        	  
					        	  // A zone of 0 means the touch is outside the command zones, so
					        	  // it is treated as a tap on the list.
					        	  int zone = 0;
					        	  
				                     if((zone = GameConfig.getTouchZone(pressX, pressY)) != 0) {
				                    	 switch(zone) {
					                    
					                    case 5/*Down arrow*/:
			         		        	      stepToBottomAnimated();

			         		        	      break;
					         		        	  
				         		    case 4/*Up arrow*/:
			         		        	  stepToTopAnimated();
					        					             		        	   
			         		        	  break;
					         		    
					         		    case 2:
					         		    	if(Navigator.navigateBack(true))
					         		    		//Break the run loop
					         		    		Thread.currentThread().interrupt();
					                     break;   
					                        
					                   // As with key 0, the orientation switch is skipped when
					                   // links exist.
					                   case 3:
					                		if(!Navigator.isLink)
					                	         restartList();
		         		        	       											                                  
		         		        	        break;  					         		        	  
					        		}
				                     } else {
				                    	 touchSensor();
				                    	 
				                    	 if(selectedRowTapped) {
				                    		 // The dark overlay is drawn only on displays with at
				                    		 // least 256 alpha levels.
				                    		 if(NDGE.display.numAlphaLevels() >= 256) {
				                    			 overlay = true;
				                    			 
				                    			 refresh();
				                    		 }
				                    		 // When selectItem returns true, the interrupt ends
				                    		 // this handler thread on its next sleep.
				                    		 if(Navigator.selectItem(mainItems[selectedIndex], selectedIndex))
				                    			 Thread.currentThread().interrupt();
				                    	 }
				                     }
		         		        	    
						          // lastTouched keeps the progress bar visible for one second
						          // after the input.
						          lastTouched = (int)System.currentTimeMillis();
				             }
				        									        	
				        	       // Direction keys are not cleared here, so a step repeats on
				        	       // each pass until keyReleased resets pressedKey.
				        	       if(pressedKey != 0) {
				        	    	       int keyCode = pressedKey;
				        		        
				        	    	       try {
				        		        	  // In landscape, LEFT and RIGHT take the place of
				        		        	  // DOWN and UP to match the rotated screen.
				        		        	  switch(getGameAction(keyCode)) {
							        	    	 case Canvas.UP:						        	    	 
							        	    	 if(!GameConfig.landscape)
							        	    	       stepToTopAnimated();
							        	    	 break;
												    
							        	    	 case Canvas.LEFT:
							        	    	 if(GameConfig.landscape)
							        	    	       stepToBottomAnimated();
												             
		         		        	    		 break; 
												
							        	    	 case Canvas.RIGHT:
							        	    	 if(GameConfig.landscape)
							        	    	       stepToTopAnimated();
		        		        	    		 break;

		        		        	    	 case Canvas.DOWN:
		        		        	    		 if(!GameConfig.landscape)
		        		        	    	         stepToBottomAnimated();
		        		        	    		 break;
		        		        	    	 
		        		        	    	 case Canvas.FIRE:
		        		        	    		 if(NDGE.display.numAlphaLevels() >= 256) {
		        		     						 //Darken the screen while the item opens
		        		     						 overlay = true;
		        		     						 
		        		     						 repaint();
		        		                        }
		        		        	    		 if(Navigator.selectItem(mainItems[selectedIndex], selectedIndex))
		        		        	    			 Thread.currentThread().interrupt();
		        		        	    		 
						        	    		 // FIRE is cleared so that one press opens one item.
						        	    		 pressedKey = 0;						        	    		 
						        	    		 break;			        		        	    		 
		        		        	     }    
		        		        	    }catch(IllegalArgumentException ilE) {} //not every key code maps to a game action
		        		        	    
		        		        	    // The softkey and key 0 checks compare raw key codes, so
		        		        	    // they run even when getGameAction throws.
		        		        	    if(keyCode == SoftKeys.getRightSoftKey()) {
		        		        	    	  if(Navigator.navigateBack(true))
		        		        	    		  Thread.currentThread().interrupt();

		        		        	    	  pressedKey = 0;
					                         }
		        		        	    	//Key 0 switches the orientation
		        				           else if(keyCode == Canvas.KEY_NUM0 && !Navigator.isLink) {
		        				            	        restartList();
		        				            	  
		        				            	        pressedKey = 0;
		        				                }
				                      
			        	    		 lastTouched = (int)System.currentTimeMillis();
			        	                                        
			        	             }
				        	       
				        	       // A repaint on every pass drives the marquee and the one-second
				        	       // progress bar timeout.
				        	       refresh();
			        	    
			        	    	   Thread.sleep(1L);			        	      
		        	   } catch(Exception E) {return;}    
	    }  
	       
}
