/*
 * MIDlet entry point: it creates the game canvas at construction and shows it on start, while
 * pause and destroy do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CannonMain extends MIDlet
{

	/**
	 * Initialized before the constructor body runs, so the canvas can read it.
	 */
	public Display display = Display.getDisplay(this);
	private CannonCanvas canvas;

	public CannonMain()
	{
		canvas = new CannonCanvas(this);
	}

	public void startApp()
	{
		display.setCurrent(canvas);
	}
        
	public void pauseApp() {}

	public void destroyApp(boolean unconditional) {}
}
