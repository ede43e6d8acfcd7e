/*
 * Shows the best score and the level it was reached on. The canvas fills both items through
 * setScore and setLevel before showing the form, and Back returns to the game canvas with its
 * state unchanged.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class ScoreForm extends Form implements CommandListener
{
  private StringItem scoreItem = new StringItem("score: ", "");
  private StringItem levelItem = new StringItem("reached in level: ", "");
  private CannonCanvas game;

  public ScoreForm(CannonCanvas game)
  {
    super("Highest score");
    this.game = game;
    append(scoreItem);
    append(levelItem);
    addCommand(new Command("Back", Command.BACK, 1));
    setCommandListener(this);
  }

  public void setScore(int score)
  {
    scoreItem.setText(Integer.toString(score));
  }

  public void setLevel(int level)
  {
    levelItem.setText(Integer.toString(level));
  }

  /**
   * Back is the only command added, so any command returns to the game.
   */
  public void commandAction(Command command, Displayable displayable)
  {
    game.display.setCurrent(game);
  }
}
