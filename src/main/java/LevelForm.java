/*
 * Lets the player choose level 1 to 4 on an interactive gauge that runs 0 to 3. OK stores a
 * changed level in the canvas and in persistent settings and restarts the game, then returns to
 * the canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

public class LevelForm extends Form implements CommandListener
{
  private Gauge levelGauge;
  private Command okCommand = new Command("OK", Command.OK, 1);
  private CannonCanvas canvas;

  public LevelForm(CannonCanvas canvas)
  {
    super("Level");
    this.canvas = canvas;
    // The gauge value is level minus one, so level 4 shows as 3.
    levelGauge = new Gauge("Choose level (1-4)", true, 3, canvas.level-1);
    append(levelGauge);
    addCommand(okCommand);
    setCommandListener(this);
  }

  public void commandAction(Command command, Displayable displayable)
  {
    if (command.getLabel() == "OK")
    {
      int newLevel = levelGauge.getValue()+1;
      // Picking the current level keeps the game in progress.
      if (newLevel != canvas.level)
      {
        canvas.level = newLevel;
        canvas.settings.setValue(SettingsStore.LEVEL_INDEX, newLevel);
        canvas.startGame();
      }
      canvas.display.setCurrent(canvas);
    }
  }
}
