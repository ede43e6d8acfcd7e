/*
 * Help screen that lists the controls and offers a Back command. Any command returns the display
 * to the game canvas through the canvas's public display field, and the game keeps its state.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class HelpForm extends Form implements CommandListener
{
  private CannonCanvas canvas;

  public HelpForm(CannonCanvas canvas)
  {
    super("Help");
    this.canvas = canvas;
    append("Your mission is to blow up the enemy radar.\n");
    append("Use keys '2' and '8' to modify the angle and keys '4' and '6' " +
           "to modify the initial velocity of the shot.\n");
    append("Than you fire the shot with key 5.\n");
    append("You can change the information displayed in the status bar by pressing '#'.");
    addCommand(new Command("Back", Command.BACK, 1));
    setCommandListener(this);
  }

  /**
   * Back is the only command added, so no label check is needed.
   */
  public void commandAction(Command command, Displayable displayable)
  {
    canvas.display.setCurrent(canvas);
  }
}
