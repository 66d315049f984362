import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Управление игровым интерфейсом и переход из одной сцены на другую
 */
public final class Navigator implements CommandListener
{
	private static String[] pathHistory; // история путей к файлам
	private static String[] titleHistory; // история заголовков

	private static String[] itemTargets; // ссылки для прыжков по меню

	private static int[] selectionHistory; // история переходов

	private static MenuScreen menu; // текущее меню

	private static TextPage textPage; // экран с текстом игры

	private static int mediaTime; // позиция фоновой музыки для восстановления

	public static boolean isLink; // есть ли на странице внешние ссылки

	private static String linkUrl; // адрес ссылки

	private static TextBox urlBox;

	private static Command ok;

	private static Command close;

	private static Navigator instance; // для обработчика событий

	public Navigator()
	{
		mediaTime = -1;
		isLink = false;
		instance = this;
	}

	/**
	 * Переход в другое меню
	 */
	public static void openMenu( String title, String fileName )
	{
		// Добавление нового меню в историю переходов по сценарию
		if ( pathHistory == null ) pathHistory = new String[ 0 ];
		if ( titleHistory == null ) titleHistory = new String[0];

		// Each call grows both history arrays by one, keeping paths and titles the same length
		// with the newest last.
		String[] storage = new String[ pathHistory.length + 1 ];
		String[] titles = new String[ titleHistory.length + 1 ];

		System.arraycopy( pathHistory, 0, storage, 0, pathHistory.length );
		System.arraycopy( titleHistory, 0, titles, 0, titleHistory.length );
		
		titles[ titles.length - 1 ] = title;
		storage[ storage.length - 1 ] = fileName;

		pathHistory = storage;
		titleHistory = titles;
		
		storage = null;
		titles = null;
		System.gc();

		// Targets are cleared first so a failed load never leaves the previous menu's targets in
		// use.
		itemTargets = new String[ 0 ];
		
		Image background = null;
		Vector items = new Vector();
		Vector targets = new Vector();
				
		String itemLabel = new String(); // пункты меню и элементы управления
		String itemTarget = new String(); // цель для данного пункта
		
		// открыть файл меню
		TextReader dataReader = new TextReader( fileName );

		while ( true )
		{
			// Menu files hold pairs of lines: a label followed by its target.
			itemLabel = dataReader.readLine();
			
			// The loop stops only at end of file with an empty line, so a final line without a
			// newline is still used.
			if ( dataReader.isEndOfText() && ( itemLabel.length() == 0 ) ) break;
			
			itemLabel = TextReader.decode( itemLabel );
			itemTarget = dataReader.readLine();
			
			if ( dataReader.isEndOfText() && ( itemTarget.length() == 0 ) ) break;
					
			itemTarget = TextReader.decode( itemTarget );

			// A "[img]" pair sets the menu background instead of adding an item; a later one
			// overrides an earlier one.
			if ( itemLabel.toLowerCase().equals( "[img]" ) ) background = MediaUtil.loadImage( "/img/" + itemTarget );
			else
			{				
				items.addElement( itemLabel );
				targets.addElement( itemTarget );
			}
		}
		
		// закрыть файл меню
		dataReader.close();
		dataReader = null;
		
		String[] menuItems = new String[ items.size() ];
		items.copyInto( menuItems );
		items = null;

		itemTargets = new String[ targets.size() ];
		targets.copyInto( itemTargets );
		targets = null;
		
		System.gc();

		// отобразить меню
		menu = new MenuScreen( title, pathHistory.length > 1 ? GameConfig.rightSoftkeyText : "Выход", menuItems, background );
		
		menuItems = null;
		background = null;

		NDGE.display.setCurrent( menu );
	}

	/**
	 * Вход в выбранный итем или переход по внешней ссылке при isLink == true
	 */
	public static boolean selectItem( String title, int item )
	{
		boolean result = true;

		//переход по ссылке
		if ( isLink ) 
		{
			// In link mode the item index selects a URL from the current text page rather than a
			// menu target.
			linkUrl = textPage.linkUrls[ item ]; 
		
			urlBox = new TextBox( null, linkUrl, 1000, TextField.ANY );
			ok = new Command( "Перейти", Command.OK, 0 );
			close = new Command( GameConfig.rightSoftkeyText, Command.BACK, 1 );
	
			urlBox.addCommand( ok );
			urlBox.addCommand( close );
			
			NDGE.display.setCurrent( urlBox );
			// The listener is the instance kept from the constructor, so a Navigator must have
			// been created before links are used.
			urlBox.setCommandListener( instance );
			
			// Returning false tells the caller that no new scene was opened.
			result = false;
		}
		else
		{
			// добавление пункт выбора в историю переходов по сценарию
			if ( selectionHistory == null ) selectionHistory = new int[ 0 ];

			int[] storage = new int[ selectionHistory.length + 1 ];
			System.arraycopy( selectionHistory, 0, storage, 0, selectionHistory.length );
			// The chosen index is pushed so going back can restore the selection in the previous
			// menu.
			storage[ storage.length - 1 ] = item;
			selectionHistory = storage;

			storage = null;
			System.gc();
			
			// перейти по ссылке из itemTargets[ item ]. Ссылки могут указывать на сами файлы или команды
			if ( itemTargets[ item ].toLowerCase().equals( "[exit]" ) ) // выход
			{
				try
				{
					ConfirmDialog dialog = new ConfirmDialog( "Выйти из программы?", true );
					NDGE.display.setCurrent( dialog );
			
					while ( dialog.getResult() == 0 ) Thread.sleep( 1 ); // ожидание
			
					if ( dialog.getResult() == 1 ) NDGE.midlet.destroyApp( true );
					else if ( dialog.getResult() == 2 )
					{
						result = false;
						// No scene was opened, so the index pushed above is dropped again.
						int[] selections = new int[ selectionHistory.length - 1 ];
						System.arraycopy( selectionHistory, 0, selections, 0, selections.length );
						selectionHistory = selections;
				
						NDGE.display.setCurrent( menu );
					}
					
					dialog = null;
					System.gc();
				}
				catch ( Exception ex )
				{
				}
			}
			else if ( itemTargets[ item ].toLowerCase().endsWith( ".txt" ) ) // переход к странице
			{
				// выгрузить текстовую страницу
				textPage = null;
				System.gc();
				openTextPage
				( 
					title, 
					( itemTargets[ item ].toLowerCase().startsWith( "http://" ) ? "" : "/txt/" ) + itemTargets[ item ]
				);
			}
			else if ( itemTargets[ item ].toLowerCase().endsWith( ".mnu" ) ) // переход к меню
			{
				// выгрузить меню
				menu = null;
				System.gc();
				openMenu
				( 
					title, 
					( itemTargets[ item ].toLowerCase().startsWith( "http://" ) ? "" : "/mnu/" ) + itemTargets[ item ]
				);
			}
		
		}
		return result;

	}

	/**
	 * Меню ссылок текущей страницы
	 */
	public static void openLinks( String[] items )
	{
		menu = new MenuScreen( GameConfig.leftSoftkeyText, GameConfig.rightSoftkeyText, items, null );
		NDGE.display.setCurrent( menu );
	}

	/**
	 * Навигация по нажатию кнопки - равно true, если нужно вернуться на одно меню назад
	 */
	public static boolean navigateBack( boolean isLeft )
	{
		boolean result = true;

		if( isLink && isLeft)
		{
			NDGE.display.setCurrent( textPage );
			menu = null;
		} 
		else if( pathHistory == null || titleHistory == null || ( pathHistory.length <= 1 && isLeft ) || ( titleHistory.length <= 1 && isLeft ) )
		{
			// выход из игры;
			try
			{
				ConfirmDialog dialog = new ConfirmDialog( "Выйти из программы?", true );
				NDGE.display.setCurrent( dialog );
		
				while ( dialog.getResult() == 0 ) Thread.sleep( 1 );
		
				if ( dialog.getResult() == 1 ) NDGE.midlet.destroyApp( true );
				else if ( dialog.getResult() == 2 )
				{
					result = false;
					NDGE.display.setCurrent( menu );
				}
				dialog = null;
				System.gc();
			}
			catch ( Exception ex )
			{
			}
		}
		else
		{
			// title и путь к файлу меню, к которому возвращаемся
			String title = titleHistory [ titleHistory.length - ( isLeft ? 2 : 1 ) ];
			String fileName = pathHistory [ pathHistory.length - ( isLeft ? 2 : 1 ) ];

			// актуальное cостояние истории переходов
			String[] storage = new String[ pathHistory.length - ( isLeft ? 2 : 1 ) ];
			String[] titles = new String[ titleHistory.length - ( isLeft ? 2 : 1 ) ];

			System.arraycopy( pathHistory, 0, storage, 0, storage.length );
			System.arraycopy( titleHistory, 0, titles, 0, titles.length );

			pathHistory = storage;
			titleHistory = titles;

			storage = null;
			titles = null;

			if ( !isLeft ) 
			{
				isLink = false;
				textPage = null;

				if( GameConfig.soundEnabled )
				{
					// Music replaced by a "[mus]" page is restored at its saved position when
					// leaving that page.
					if( mediaTime != -1 )
					{
						MediaUtil.stopSound();
						MediaUtil.closeSound();
						MediaUtil.loadSound( "/snd/" + GameConfig.soundName );
						MediaUtil.seekSound( mediaTime );
						MediaUtil.startSound();
					
						mediaTime = -1;
					}
				}
			}
			else 
			{
				menu = null;
			}

			System.gc();
			openMenu( title, fileName );
			
			title = null;
			fileName = null;
			
			if( selectionHistory != null ) 
			{
				// The selection index saved on entry is popped and reapplied to the reopened menu.
				menu.selectIndex( selectionHistory[ selectionHistory.length - 1 ] );
				menu.refresh();
	
				int[] selections = new int[ selectionHistory.length - 1 ];
				System.arraycopy
				(
					selectionHistory, 0, selections, 0, selections.length
				);
	
				selectionHistory = selections;
				selections = null;
				System.gc();
			}
		}
		
		return result;
	}
	/**
	 * Переход в другой файл сценария
	 */
	private static void openTextPage ( String title, String fileName )
	{
		String text = new String(); // текст
		String itemLabel = new String(); // текущая строка файла

		Vector urlTexts = new Vector();
		Vector urlTargets = new Vector();

		Vector imageList = new Vector();
		Image[] images;
		int imageCounter = 0;
		
		// открыть текст со сценой для чтения
		TextReader dataReader = new TextReader( fileName );
	
		while ( true )
		{	
			itemLabel = dataReader.readLine();
			
			if ( dataReader.isEndOfText() && ( itemLabel.length() == 0 ) ) break;
			
			// An "[img]" line takes the next line as a file name and leaves a numbered marker in
			// the text, counted from 0.
			if ( itemLabel.trim().toLowerCase().equals( "[img]" ) ) 
			{
				imageList.addElement( MediaUtil.loadImage( "/img/" + TextReader.decode( dataReader.readLine() ) ) );
				itemLabel = "[IMG " + Integer.toString( imageCounter) + "]";
				imageCounter++;
			}
			else if ( itemLabel.trim().toLowerCase().equals( "[mus]" ) ) 
			{
				if ( GameConfig.soundEnabled )
				{
					// получить сохраненное время воспроизведения текущей музыки
					mediaTime = MediaUtil.getSoundPosition();
					// остановить текущую музыку
					MediaUtil.stopSound();
					MediaUtil.closeSound();
			
					// начать воспроизведение новой музыки
					MediaUtil.loadSound( "/snd/" + TextReader.decode( dataReader.readLine() ) );
					MediaUtil.startSound();
					// A "[mus]" line and its file name add no text; the name line is read even
					// when sound is off to stay aligned.
					continue;
				}
				else
				{
					dataReader.readLine();
					continue;
				}
			}
			else if ( itemLabel.trim().toLowerCase().equals( "[url]" ) ) // список внешних ссылок до конца файла
			{
				// After "[url]" every remaining line pair is a link label and address until end of
				// file.
				do
				{
					itemLabel = dataReader.readLine();
					itemLabel = TextReader.decode( itemLabel );
					
					urlTexts.addElement( itemLabel );
					
					itemLabel = dataReader.readLine();
					itemLabel = TextReader.decode( itemLabel );
					
					urlTargets.addElement( itemLabel );
					
				} while ( !dataReader.isEndOfText() );
				
				break;
			}
	
			// Each text line is decoded separately and ended with CR to keep line breaks.
			text += TextReader.decode( itemLabel ) + '\r';

			itemLabel = null;
		}
		
		// закрыть файл сценария
		dataReader.close();
		dataReader = null;

		String[] linkLabels = new String[ urlTexts.size() ];
		urlTexts.copyInto( linkLabels );
		urlTexts = null;

		String[] linkUrls = new String[ urlTargets.size() ];
		urlTargets.copyInto( linkUrls );
		urlTargets = null;		
		
		// Link mode is on only when the page lists at least one address.
		isLink = ( linkUrls != null && linkUrls.length > 0 );

		images = new Image[ imageList.size() ];
		imageList.copyInto( images );
		imageList = null;
		
		// отобразить текстовую страницу
		textPage = new TextPage( title, text, linkUrls, linkLabels, images );
		

		NDGE.display.setCurrent( textPage );

		System.gc();
	}

	public final void commandAction( Command c, Displayable s )
	{
		if ( s == urlBox )
		{
			if ( c == ok ) 
			{
				// переход по ссылке
				try
				{
					NDGE.midlet.platformRequest( linkUrl );
				}
				catch ( ConnectionNotFoundException ex )
				{
				}
			}
			else if ( c == close )
			{
				// Closing the link box returns to the menu and drops the box and its commands.
				NDGE.display.setCurrent( menu );
				urlBox = null; ok = null; close = null;
				System.gc();
			}
		}
	}
	
}
