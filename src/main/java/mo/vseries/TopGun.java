package mo.vseries;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class TopGun extends MIDlet
{
	private GameScreen	screen = null;
	private boolean		firstStart = true;

	public TopGun()
	{
		int languageCode = 0;
		String loc = System.getProperty("microedition.locale");
		// Only the first two characters are compared, so "pt_BR" and "PT" both select code 1; a
		// locale shorter than two characters throws here.
		if (loc != null) loc = loc.substring(0, 2).toUpperCase();

		// pick the language from the device locale
		if (loc == null)
		{
			languageCode = 0;
		}
		else
		{
			if (loc.equals("EN"))		languageCode = 0;
			else if (loc.equals("PT"))	languageCode = 1;
			else if (loc.equals("FR"))	languageCode = 2;
			else if (loc.equals("NL"))	languageCode = 3;
			else if (loc.equals("ES"))	languageCode = 4;
			else if (loc.equals("IT"))	languageCode = 5; 
			else if (loc.equals("DE"))	languageCode = 6;
			else languageCode = 0;
		}
		
		screen = new GameScreen(this, languageCode);
		screen.initGraphics();
	}
	
	public void startApp()
	{
		// The first call shows the screen and starts the game; later calls come after pauseApp and
		// only resume it, since showing the screen again would queue a hideNotify that pauses it.
		if (firstStart)
		{
			Display.getDisplay(this).setCurrent(screen);
			screen.start();
			firstStart = false;
		}
		else screen.resume();		
	}
	
	public void pauseApp()
	{
		if (screen != null) screen.pause();
	}
	
	public void destroyApp(boolean unconditional) {}
}
