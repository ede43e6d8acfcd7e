import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Starts CannonMain in MicroEmulator's headless host and plays it with the host's keys and commands. */
public class Game
{
	/**
	 * Codes for how a shot ends, returned in flight's first element; OFF means it left the screen.
	 */
	public static final int TARGET = 0, TANK = 1, TERRAIN = 2, OFF = 3;
	public CannonMain midlet;
	public CannonCanvas canvas;
	private DisplayAccess access;

	public Game() throws Exception
	{
		Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "CannonMain"});
		midlet = (CannonMain) MIDletBridge.getCurrentMIDlet();
		access = MIDletBridge.getMIDletAccess().getDisplayAccess();
		// Pressing no key only waits for the display queue, so the first screen is current before
		// it is cast.
		press(0, 0);
		canvas = (CannonCanvas) current();
	}

	public Displayable current()
	{
		return access.getCurrent();
	}

	/** Presses a key the given times and waits until the host has handled the presses and screens. */
	public void press(int key, int times) throws Exception
	{
		for (int i = 0; i < times; i++)
			access.keyPressed(key);
		CountDownLatch done = new CountDownLatch(1);
		// callSerially runs after the events already queued, so the latch falls once the presses
		// and screen changes are handled. The wait returns after 10 seconds even if they are not.
		midlet.display.callSerially(done::countDown);
		done.await(10, TimeUnit.SECONDS);
	}

	/** Picks the command with this label on the current screen, as the phone's soft keys do. */
	public void command(String label) throws Exception
	{
		Command command = find(label);
		if (command == null)
			throw new AssertionError("no command " + label);
		access.commandAction(command, current());
		press(0, 0);
	}

	public Command find(String label)
	{
		for (Enumeration e = access.getCurrentUI().getCommandsUI().elements(); e.hasMoreElements();)
		{
			Command command = ((CommandUI) e.nextElement()).getCommand();
			if (command.getLabel().equals(label))
				return command;
		}
		return null;
	}

	/** Reads a field of the canvas. */
	public Object get(String name) throws Exception
	{
		Field field = CannonCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(canvas);
	}

	public int num(String name) throws Exception
	{
		return ((Integer) get(name)).intValue();
	}

	public boolean in(String state) throws Exception
	{
		// Compares the state field with the constant of the same name, both read by reflection.
		return num("state") == num(state);
	}

	/** Fires with 5, tells whether the bar said "running", and waits until the shot is over. */
	public boolean fire() throws Exception
	{
		press(Canvas.KEY_NUM5, 1);
		boolean running = ((Boolean) get("firing")).booleanValue();
		((Thread) get("flightThread")).join(60000);
		return running;
	}

	/** Turns the angle and the velocity with the keys. */
	public void aim(int angle, int velocity) throws Exception
	{
		// One press moves one step: 2 and 8 raise and lower the angle, 6 and 4 the velocity.
		press(angle > num("angle") ? Canvas.KEY_NUM2 : Canvas.KEY_NUM8, Math.abs(angle - num("angle")));
		press(velocity > num("velocity") ? Canvas.KEY_NUM6 : Canvas.KEY_NUM4,
			  Math.abs(velocity - num("velocity")));
	}

	/**
	 * Aims at the quickest shot that ends as wanted on this terrain, with a new game where none
	 * does.
	 */
	public void aimFor(int wanted) throws Exception
	{
		int best = Integer.MAX_VALUE, bestAngle = 0, bestVelocity = 0;
		// These are the ranges the keys allow, angle 30 to 90 and velocity 1 to 50. The strict <
		// keeps the lowest angle, then the lowest velocity, among equally quick shots.
		for (int angle = 30; angle <= 90; angle++)
		{
			for (int velocity = 1; velocity <= 50; velocity++)
			{
				int[] end = flight(angle, velocity);
				if (end[0] == wanted && end[1] < best)
				{
					best = end[1];
					bestAngle = angle;
					bestVelocity = velocity;
				}
			}
		}
		// No aim ends as wanted on this terrain, so the search repeats on new games until one
		// does.
		if (best == Integer.MAX_VALUE)
		{
			command("New");
			aimFor(wanted);
		}
		else
			aim(bestAngle, bestVelocity);
	}

	/** Follows a shot through the game's Trajectory, terrain and regions; returns how and when it ends. */
	private int[] flight(int angle, int velocity) throws Exception
	{
		Region tank = (Region) get("tank");
		Region target = (Region) get("target");
		Vector terrain = (Vector) get("terrain");
		int height = ((Image) get("gameImage")).getHeight();
		short gravity = ((short[]) get("gravities"))[num("planetIndex")];
		Trajectory shell = new Trajectory(tank.left, tank.top, angle, velocity, num("wind"), gravity);
		// The search steps 3 ticks, or 10 while the shell is above the top (y < 0). Checks run in
		// order: target, own tank, terrain, off screen.
		for (int t = 3; ; t += (shell.yAt(t) < 0 ? 10 : 3))
		{
			int x = shell.xAt(t), y = shell.yAt(t);
			boolean hit = false;
			for (Enumeration e = terrain.elements(); e.hasMoreElements();)
				hit |= ((TerrainSegment) e.nextElement()).isHit(x, y);
			if (target.contains(x, y))
				return new int[] {TARGET, t};
			// The shell starts at the tank's corner, inside its region, so only the fall after the
			// apex counts as a hit on the tank.
			if (tank.contains(x, y) && t > shell.getApex())
				return new int[] {TANK, t};
			if (hit)
				return new int[] {TERRAIN, t};
			if (y > height || x < 0 || x >= canvas.getWidth())
				return new int[] {OFF, t};
		}
	}
}
