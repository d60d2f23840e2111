/*
 * Robolectric tests that drive the game screen with rigged dice. setUp points Kosci.rand at an
 * override that returns face, so every roll is fixed, and each test puts players built by gracz()
 * into the static Gra.gracze and Gra.liczba before start() builds the activity. A worker thread,
 * Gra.thread, also moves the game, so start() and waitFor() alternate real sleeps with pumping the
 * paused main looper until a condition holds; tearDown destroys the activity and joins that
 * thread. Other tests call Kosci, Gracz and GameActivity methods directly to check breeding,
 * predators, purchases, trades, turn order, wins and save-and-resume.
 */
package pl.mb.farmer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pl.mb.farmer.elementy.Gra;
import pl.mb.farmer.elementy.Gracz;
import pl.mb.farmer.elementy.Kosci;
import pl.mb.farmer.elementy.WinerList;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/** Index that every roll of the dice draws: 10 shows a cow and a horse, 0 a pair of rabbits. */
	static int face;
	ActivityController<GameActivity> game;

	/**
	 * Static game state outlives a test, so each run resets the dice and the current player before
	 * anything starts.
	 */
	@Before
	public void setUp() {
		face = 10;
		// nextInt ignores its bound and returns face, so every die shows the same index; tests
		// change face before start() or update() to pick the roll.
		Kosci.rand = new Random() {
			@Override
			public int nextInt(int n) {
				return face;
			}
		};
		// Cleared so that start()'s waitFor passes only once the new game has chosen its current
		// player, not on one left by an earlier test.
		Gra.gracz = null;
		MenuTest.menu();
	}

	/**
	 * game is null when a test never built the activity or destroyed it itself; join gives up
	 * after five seconds, so a stuck worker cannot hang the suite.
	 */
	@After
	public void tearDown() throws InterruptedException {
		if (game != null) {
			game.destroy();
			Gra.thread.join(5000);
		}
	}

	/**
	 * Copies ile into z in order, so gracz("B", true, 1, 4) sets z[0].ile to 1 and z[1].ile to 4
	 * and leaves the rest as a new Gracz has them.
	 */
	static Gracz gracz(String name, boolean user, int... ile) {
		Gracz g = new Gracz();
		g.name = name;
		g.user = user;
		for (int i = 0; i < ile.length; i++)
			g.z[i].ile = ile[i];
		return g;
	}

	/**
	 * Advances the paused main looper's clock by ms and runs every posted task that falls due,
	 * such as the end of a flight animation.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Runs up to 1000 rounds of 10 ms: a real sleep lets the worker thread run, and 10 ms of
	 * looper time lets main-thread posts run. After about ten seconds the final assert fails if
	 * done is still false.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * With no players given, Gra.gracze is left as it is, which the resume test relies on. The
	 * controller is kept in game for tearDown.
	 */
	GameActivity start(Intent i, Gracz... gracze) throws InterruptedException {
		if (gracze.length > 0) {
			Gra.gracze = gracze;
			Gra.liczba = gracze.length;
		}
		game = Robolectric.buildActivity(GameActivity.class, i).setup();
		waitFor(() -> Gra.gracz != null);
		return game.get();
	}

	GameActivity start(int level, Gracz... gracze) throws InterruptedException {
		return start(new Intent().putExtra("LEVEL", level), gracze);
	}

	static String text(GameActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void rollBreedsAnimals() throws InterruptedException {
		// Four in z[0] plus two dice of the same kind make (4 + 2) / 2 = 3 pairs, so the count is
		// expected to rise to 7 and the score by 3, which tk1 shows as "+3".
		face = 0;
		Gracz g = gracz("A", true, 4);
		GameActivity a = start(0, g);
		assertEquals(7, g.z[0].ile);
		assertEquals(3, g.punkty);
		assertEquals("+3", text(a, R.id.tk1));
		assertEquals("7", text(a, R.id.ta0));
		assertEquals(View.VISIBLE, a.findViewById(R.id.kostka).getVisibility());
		assertEquals(R.drawable.a0, shadowOf(((ImageView) a.findViewById(R.id.ik1)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void breedingCountsDiceOfEachKind() throws InterruptedException {
		// Uses the activity's Kosci but updates a separate Gracz, so vk1 and vk2 are set by hand
		// and no real roll interferes.
		Kosci k = start(0, gracz("A", true)).kosci;
		Gracz g = gracz("B", true, 1, 4);
		// One die each for z[0] and z[1]: z[0] goes from 1 to 2, as (1 + 1) / 2 = 1, and z[1] goes
		// from 4 to 6, as (4 + 1) / 2 = 2. The score adds 1 per new z[0] and 6 per new z[1].
		k.vk1 = 1;
		k.vk2 = 0;
		k.update(g);
		assertEquals(2, g.z[0].ile);
		assertEquals(6, g.z[1].ile);
		assertEquals(1 + 2 * 6, g.punkty);
		// Both dice now count for z[1]: (6 + 2) / 2 = 4 more, giving 10.
		k.vk2 = 1;
		k.update(g);
		assertEquals(10, g.z[1].ile);
	}

	@Test
	public void diceTablesFollowLevel() {
		// setPoziom rewrites the static tables, so the asserts read Kosci.k1 and Kosci.k2 and not
		// the instance.
		Kosci k = new Kosci();
		int[][] slot11 = { { 0, 0 }, { 5, 0 }, { 5, 6 } };
		for (int poziom = 0; poziom < 3; poziom++) {
			k.setPoziom(poziom);
			assertEquals(slot11[poziom][0], Kosci.k1[11]);
			assertEquals(slot11[poziom][1], Kosci.k2[11]);
		}
	}

	@Test
	public void foxAndWolfTakeAnimalsUnlessADogIsGivenUp() throws InterruptedException {
		// The same Gracz is updated twice per roll, so the second call meets the state the first
		// left.
		Kosci k = start(2, gracz("A", true)).kosci;
		Gracz g = gracz("B", true, 6, 2, 2, 2, 1, 0, 0, 1, 1);
		// With 5 and 3, the first update takes the single z[7] and leaves z[0] at 6; the repeat,
		// with z[7] gone, empties z[0].
		k.vk1 = 5;
		k.vk2 = 3;
		k.update(g);
		assertEquals(0, g.z[7].ile);
		assertEquals(6, g.z[0].ile);
		k.update(g);
		assertEquals(0, g.z[0].ile);

		// With 1 and 6, the first update takes z[8] while z[1] breeds from 2 to 3; the repeat
		// clears z[1] to z[3] but leaves the one in z[4].
		k.vk1 = 1;
		k.vk2 = 6;
		k.update(g);
		assertEquals(0, g.z[8].ile);
		assertEquals(3, g.z[1].ile);
		k.update(g);
		assertEquals(0, g.z[1].ile + g.z[2].ile + g.z[3].ile);
		assertEquals(1, g.z[4].ile);
	}

	@Test
	public void dogFramesFollowLevel() throws InterruptedException {
		GameActivity a = start(1, gracz("A", true));
		assertEquals(View.VISIBLE, a.findViewById(R.id.f7).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.f8).getVisibility());
	}

	@Test
	public void tradingUpCreditsAnimalWhenFlightEnds() throws InterruptedException {
		// kolo1 marks a tile that can be traded from and kolo2 a target. Two are taken from z[1]
		// at the tap, but z[2] is credited, drawn and scored only when the flight animation ends
		// within idle(1000).
		Gracz g = gracz("A", true, 0, 3);
		GameActivity a = start(0, g);
		View sheep = a.findViewById(R.id.f1), pig = a.findViewById(R.id.f2);
		assertEquals(R.drawable.kolo1, background(sheep));
		sheep.performClick();
		assertEquals(R.drawable.kolo2, background(pig));
		assertTrue(pig.isClickable());
		pig.performClick();
		assertEquals(1, g.z[1].ile);
		assertEquals(0, g.z[2].ile);
		idle(1000);
		assertEquals(1, g.z[2].ile);
		assertEquals("1", text(a, R.id.ta2));
		assertEquals(12, g.punkty);
		assertEquals(View.GONE, a.findViewById(R.id.anim).getVisibility());
	}

	@Test
	public void tradingDownSellsAndSecondTapDeselects() throws InterruptedException {
		// One in z[1] traded down becomes 6 in z[0] after the flight.
		Gracz g = gracz("A", true, 0, 1);
		GameActivity a = start(0, g);
		View rabbit = a.findViewById(R.id.f0), sheep = a.findViewById(R.id.f1);
		sheep.performClick();
		rabbit.performClick();
		idle(1000);
		assertEquals(6, g.z[0].ile);
		assertEquals(0, g.z[1].ile);

		// Tapping the selected source again drops the selection: sheep goes back from kolo2 to
		// kolo, and rabbit keeps kolo1.
		rabbit.performClick();
		assertEquals(R.drawable.kolo2, background(sheep));
		rabbit.performClick();
		assertEquals(R.drawable.kolo, background(sheep));
		assertEquals(R.drawable.kolo1, background(rabbit));
	}

	@Test
	public void purchasesNeedPriceLevelAndOneDog() {
		// Runs without an activity by setting Gra.poziom directly; the same holdings give
		// different answers by player type and level.
		Gra.poziom = 1;
		Gracz c = gracz("C", false, 6, 1, 0, 1);
		c.updateZakup();
		assertFalse(c.kupic[1]);
		assertFalse(c.kupic[7]);
		c.user = true;
		c.updateZakup();
		assertTrue(c.kupic[1]);
		assertTrue(c.moze_kupic(7));
		assertFalse(c.kupic[8]);
		// At level 0, z[7] is not offered. At level 2, z[8] is offered until one is owned, after
		// which kupuj(8) refuses and returns false.
		Gra.poziom = 0;
		c.updateZakup();
		assertFalse(c.kupic[7]);
		Gra.poziom = 2;
		c.updateZakup();
		assertTrue(c.moze_kupic(8));
		c.z[8].ile = 1;
		assertFalse(c.moze_kupic(8));
		assertFalse(c.kupuj(8));
	}

	@Test
	public void computerBuysKeepingOneExtraThenEndsTurn() throws InterruptedException {
		// C plays first on the worker and button2 stays hidden during its turn; by the time H is
		// current, C holds 1 in z[0] and 1 in z[1].
		Gracz c = gracz("C", false, 7), h = gracz("H", true);
		GameActivity a = start(0, c, h);
		assertEquals("C", text(a, R.id.textView1));
		assertEquals(View.GONE, a.findViewById(R.id.button2).getVisibility());
		waitFor(() -> Gra.gracz == h);
		assertEquals(1, c.z[0].ile);
		assertEquals(1, c.z[1].ile);
		assertEquals(View.VISIBLE, a.findViewById(R.id.button2).getVisibility());

		// H ends the turn while the worker is between its sleep and its wait: C still plays.
		waitFor(() -> Gra.thread.getState() == Thread.State.TIMED_WAITING);
		// Holding the lock keeps the worker, once its sleep ends, blocked before its wait, so the
		// click surely lands in that window instead of depending on timing.
		synchronized (a.gra.lock) {
			waitFor(() -> !a.kosci.isVisible() && Gra.thread.getState() == Thread.State.BLOCKED);
			a.findViewById(R.id.button2).performClick();
		}
		// Read while the worker is still blocked, so the switch back to C came from the click
		// alone.
		assertSame(c, Gra.gracz);
		waitFor(() -> Gra.gracz == h);
	}

	@Test
	public void nextButtonPassesTurnsAndCountsRounds() throws InterruptedException {
		// Each turn takes two taps of button2 with idle(1000) between them, after which the dice
		// are hidden. Once both players have passed, the counter reads Turn 2.
		GameActivity a = start(0, gracz("A", true), gracz("B", true));
		assertEquals("A", text(a, R.id.textView1));
		assertEquals("Turn 1: ", text(a, R.id.textView2));
		for (String name : new String[] { "B", "A" }) {
			a.findViewById(R.id.button2).performClick();
			idle(1000);
			assertFalse(a.kosci.isVisible());
			a.findViewById(R.id.button2).performClick();
			assertEquals(name, text(a, R.id.textView3));
		}
		assertEquals("Turn 2: ", text(a, R.id.textView2));
	}

	@Test
	public void humanWinnerEntersListAndUnlocksLevel() throws InterruptedException {
		// Rabbit dice on W's holdings and 500 points are expected to end the game within
		// idle(2000): the win view names W and "win" is stored as true.
		face = 0;
		Gracz g = gracz("W", true, 0, 1, 1, 1, 1);
		g.punkty = 500;
		GameActivity a = start(1, g);
		idle(2000);
		assertEquals(View.VISIBLE, a.findViewById(R.id.win).getVisibility());
		assertEquals("W", text(a, R.id.textView4));
		assertTrue(MenuTest.prefs().getBoolean("win", false));

		// Only level 1's group is expanded, and W's entry, WinerList.last, comes first and is
		// drawn bold; a fresh menu now enables btn3.
		a.findViewById(R.id.button1).performClick();
		Intent i = MenuTest.next(a);
		ExpandableListView l = Robolectric.buildActivity(WinerListActivity.class, i).setup().get()
				.findViewById(R.id.expandableListView1);
		assertTrue(l.isGroupExpanded(1));
		assertFalse(l.isGroupExpanded(0));
		assertSame(WinerList.last, Gra.winer.getChild(1, 0));
		TextView t = Gra.winer.getChildView(1, 0, false, null, l).findViewById(R.id.textView1);
		assertEquals("W", t.getText().toString());
		assertEquals(Typeface.BOLD, t.getTypeface().getStyle());
		assertTrue(MenuTest.menu().findViewById(R.id.btn3).isEnabled());
	}

	@Test
	public void winningNeverLowersMaxLevel() throws InterruptedException {
		// MAX_LEVEL is only raised: after a win at level 0 it stays at 2.
		GameActivity a = start(2, gracz("A", true));
		a.winPoziom();
		assertEquals(2, MenuTest.prefs().getInt("MAX_LEVEL", 0));
		Gra.poziom = 0;
		a.winPoziom();
		assertEquals(2, MenuTest.prefs().getInt("MAX_LEVEL", 0));
	}

	@Test
	public void backSavesAndContinueResumesSamePlayer() throws InterruptedException {
		// Two taps pass the turn to B, and its score changes only after that, so 40 can come back
		// only if the back press saves the game.
		Gracz b = gracz("B", true, 2, 1);
		GameActivity a = start(0, gracz("A", true), b);
		a.findViewById(R.id.button2).performClick();
		idle(1000);
		a.findViewById(R.id.button2).performClick();
		b.punkty = 40;
		a.onBackPressed();
		// Cleared so tearDown does not destroy the activity twice; the join lets the old worker
		// end before a new game starts.
		game.destroy();
		game = null;
		Gra.thread.join(5000);

		MainActivity m = MenuTest.menu();
		m.findViewById(R.id.button5).performClick();
		Intent i = MenuTest.next(m);
		assertFalse(i.getBooleanExtra("start", true));
		// face 0 would breed z[0] on any roll, so z[0] still at 2 shows the resumed turn starts
		// without one. g being a new object shows B was loaded, not reused.
		face = 0;
		Gra.gracz = null;
		a = start(i);
		Gracz g = Gra.gracz;
		assertNotSame(b, g);
		assertEquals("B", g.name);
		assertEquals(40, g.punkty);
		assertEquals(2, g.z[0].ile);
		assertEquals(1, g.z[1].ile);
		assertEquals("Turn 1: ", text(a, R.id.textView2));
		assertEquals("2", text(a, R.id.ta0));
	}

	@Test
	public void endGameClosesScreen() throws InterruptedException {
		GameActivity a = start(0, gracz("A", true));
		a.findViewById(R.id.button3).performClick();
		assertTrue(a.isFinishing());
	}
}
