/*
 * Checks the cannon game end to end by driving it through Game, which runs the MIDlet in
 * MicroEmulator's headless host, presses keys, picks commands by label and reads canvas fields by
 * reflection. Each test builds its own Game and usually starts with firstShot, which leaves the
 * title screen, aims and fires one shot before the test asserts on state, score, screens or stored
 * settings. Saved values are read back through a separate SettingsStore opened on the game's
 * "cannon" store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.util.RecordStoreImpl;

/** The jobs of the game, played in MicroEmulator's headless host. */
public class CannonJobsTest
{
	private Game game;

	@Before
	public void start() throws Exception
	{
		// The constructor returns only after the host has handled the first screen, so canvas is
		// already set.
		game = new Game();
	}

	/** Starts a game and fires its first shot at the quickest aim that ends as wanted. */
	private boolean firstShot(int wanted) throws Exception
	{
		// A single key press moves the game from the title screen to the ready state.
		game.press(Canvas.KEY_NUM1, 1);
		// aimFor searches angles 30 to 90 and velocities 1 to 50 for the earliest tick that ends
		// as wanted; where none does, it picks New and searches again, so the round can change.
		game.aimFor(wanted);
		// The result is whether firing was set just after 5 was pressed; fire then waits up to 60
		// seconds for the flight thread.
		return game.fire();
	}

	/** Reads a value that the game keeps in its record store. */
	private int stored(int index) throws Exception
	{
		// With false the stored values are kept, while true gives the defaults, level 1 and score
		// 0, as settingsAreKeptInTheStore shows.
		return new SettingsStore("cannon", false).getValue(index);
	}

	@Test
	public void startShowsTheTitle() throws Exception
	{
		assertTrue(game.in("STATE_TITLE"));
		assertEquals(1, game.canvas.level);
		Image screen = Image.createImage(game.canvas.getWidth(), game.canvas.getHeight());
		game.canvas.paint(screen.getGraphics());
		int[] pixel = new int[1];
		// Samples the pixel at the horizontal centre, row 5; the mask drops the alpha byte.
		screen.getRGB(pixel, 0, 1, screen.getWidth() / 2, 5, 1, 1);
		assertEquals(0x808080, pixel[0] & 0xFFFFFF); // the logo
	}

	@Test
	public void anyKeyBeginsAGame() throws Exception
	{
		game.press(Canvas.KEY_NUM1, 1);
		assertTrue(game.in("STATE_READY"));
		assertEquals(3, game.num("shotsLeft"));
		assertFalse(((Boolean) game.get("showAimInfo")).booleanValue());
		assertTrue(((Vector) game.get("terrain")).size() > 3);
		String[] labels = {"Help", "New", "Level", "Highest score", "Exit"};
		for (int i = 0; i < labels.length; i++)
			assertNotNull(labels[i], game.find(labels[i]));
		assertNull(game.find("Next"));
	}

	@Test
	public void keysAimWithinBounds() throws Exception
	{
		game.press(Canvas.KEY_NUM1, 1);
		// From the starting 45 and 25, 50 presses of 2 and 30 of 6 would give 95 and 55, so the
		// expected 90 and 50 show both values are capped.
		game.press(Canvas.KEY_NUM2, 50);
		game.press(Canvas.KEY_NUM6, 30);
		assertEquals(90, game.num("angle"));
		assertEquals(50, game.num("velocity"));
		assertTrue(((Boolean) game.get("showAimInfo")).booleanValue());
		// 70 presses of 8 from 90 would give 20 and 60 of 4 from 50 would give -10; the expected
		// 31 and 1 fit a floor of 30 plus one step from UP, and a floor of 1.
		game.press(Canvas.KEY_NUM8, 70);
		game.press(Canvas.KEY_NUM4, 60);
		game.press(game.canvas.getKeyCode(Canvas.UP), 1);
		assertEquals(31, game.num("angle"));
		assertEquals(1, game.num("velocity"));
		game.press(Canvas.KEY_POUND, 1);
		assertFalse(((Boolean) game.get("showAimInfo")).booleanValue());
	}

	@Test
	public void hitOnTheTargetScores() throws Exception
	{
		assertTrue("running", firstShot(Game.TARGET));
		assertTrue(game.in("STATE_TARGET_HIT"));
		assertEquals(3, game.num("score"));
		assertNotNull(game.find("Next"));
	}

	@Test
	public void shotsOnTheTerrainEndTheGame() throws Exception
	{
		firstShot(Game.TERRAIN);
		assertTrue(game.in("STATE_READY"));
		assertEquals(2, game.num("shotsLeft"));
		// A terrain shot uses up a shot, so three more are enough to run out of the remaining two.
		for (int i = 0; i < 3; i++)
		{
			game.aimFor(Game.TERRAIN);
			game.fire();
		}
		assertTrue(game.in("STATE_GAME_OVER"));
		// Pressing 5 once the game is over must not start a flight.
		game.press(Canvas.KEY_NUM5, 1);
		assertFalse(((Boolean) game.get("firing")).booleanValue());
	}

	@Test
	public void shellOnTheOwnTankEndsTheGame() throws Exception
	{
		firstShot(Game.TANK);
		assertTrue(game.in("STATE_GAME_OVER"));
		assertEquals(3, game.num("shotsLeft"));
	}

	@Test
	public void nextPlaysANewRound() throws Exception
	{
		firstShot(Game.TARGET);
		// The first terrain segment is kept so the test can see that Next builds new terrain.
		Object terrain = ((Vector) game.get("terrain")).elementAt(0);
		game.command("Next");
		assertNotSame(terrain, ((Vector) game.get("terrain")).elementAt(0));
		assertEquals(3, game.num("score"));
		assertNull(game.find("Next"));
		assertTrue(game.fire());
	}

	@Test
	public void newRecordsTheBestAndRestarts() throws Exception
	{
		firstShot(Game.TARGET);
		game.command("New");
		assertEquals(45, game.num("angle"));
		assertEquals(25, game.num("velocity"));
		assertEquals(0, game.num("score"));
		// New saves the best score before it resets the score to 0.
		assertEquals(3, stored(SettingsStore.SCORE_INDEX));
		assertTrue(game.in("STATE_READY"));
	}

	@Test
	public void levelChangeIsSavedAndRestarts() throws Exception
	{
		firstShot(Game.TANK);
		game.command("Level");
		// The gauge shows the level minus one, so setting 3 saves level 4.
		Gauge gauge = (Gauge) ((Form) game.current()).get(0);
		assertEquals(0, gauge.getValue());
		gauge.setValue(3);
		game.command("OK");
		assertSame(game.canvas, game.current());
		assertEquals(4, stored(SettingsStore.LEVEL_INDEX));
		assertTrue(game.in("STATE_READY"));
		assertEquals(2, game.num("shotsLeft"));
		game.aimFor(Game.TARGET);
		game.fire();
		assertEquals(2 * 4 + 4, game.num("score"));
	}

	@Test
	public void unchangedLevelOnlyReturns() throws Exception
	{
		firstShot(Game.TARGET);
		game.command("Level");
		game.command("OK");
		assertSame(game.canvas, game.current());
		assertTrue(game.in("STATE_TARGET_HIT"));
		assertEquals(3, game.num("score"));
	}

	@Test
	public void highestScoreShowsTheBest() throws Exception
	{
		firstShot(Game.TARGET);
		game.command("New");
		game.command("Highest score");
		Form form = (Form) game.current();
		assertEquals("3", ((StringItem) form.get(0)).getText());
		assertEquals("1", ((StringItem) form.get(1)).getText());
		game.command("Back");
		assertSame(game.canvas, game.current());
	}

	@Test
	public void helpShowsTheTextAndReturns() throws Exception
	{
		game.press(Canvas.KEY_NUM1, 1);
		game.command("Help");
		assertTrue(((StringItem) ((Form) game.current()).get(0)).getText().startsWith("Your mission"));
		game.command("Back");
		assertSame(game.canvas, game.current());
	}

	@Test
	public void exitRecordsTheBestAndEnds() throws Exception
	{
		firstShot(Game.TARGET);
		// The private store field is read by reflection to check that Exit closes the record
		// store.
		Field field = SettingsStore.class.getDeclaredField("store");
		field.setAccessible(true);
		RecordStoreImpl store = (RecordStoreImpl) field.get(game.canvas.settings);
		game.command("Exit");
		assertFalse(store.isOpen());
		assertEquals(3, stored(SettingsStore.SCORE_INDEX));
		// After Exit the host no longer reports this MIDlet as current.
		assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void settingsAreKeptInTheStore() throws Exception
	{
		// A separate "test" store leaves the game's own store untouched.
		SettingsStore settings = new SettingsStore("test", false);
		settings.setValue(SettingsStore.LEVEL_INDEX, 3);
		settings.setValue(SettingsStore.SCORE_INDEX, 17);
		settings.setValue(SettingsStore.BEST_LEVEL_INDEX, 2);
		settings.close();
		settings = new SettingsStore("test", false);
		assertEquals(3, settings.getValue(SettingsStore.LEVEL_INDEX));
		assertEquals(17, settings.getValue(SettingsStore.SCORE_INDEX));
		assertEquals(2, settings.getValue(SettingsStore.BEST_LEVEL_INDEX));
		settings.close();
		settings = new SettingsStore("test", true);
		assertEquals(1, settings.getValue(SettingsStore.LEVEL_INDEX));
		assertEquals(0, settings.getValue(SettingsStore.SCORE_INDEX));
	}
}
