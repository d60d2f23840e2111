/*
 * Robolectric tests of the main menu and the screens it opens. Each test builds MainActivity
 * through menu(), clicks its buttons, and checks views, the "MAIN" shared preferences read through
 * prefs(), and the intent that next() takes from the activity's queue of started activities.
 * GameTest reuses these three helpers. The sound test installs a media info provider to count the
 * players actually created, and the winners tests load WinerList from preferences to check ranking
 * and the ten-entry cap.
 */
package pl.mb.farmer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import pl.mb.farmer.elementy.Gra;
import pl.mb.farmer.elementy.Sound;
import pl.mb.farmer.elementy.Winer;
import pl.mb.farmer.elementy.WinerList;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MAIN", Context.MODE_PRIVATE);
	}

	static MainActivity menu() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static Intent next(android.app.Activity a) {
		// Removes and returns the oldest intent the activity started, or null when none is queued,
		// so each call sees only later starts.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void mainMenuShowsMenu1AndContinueFollowsUnfinishedGame() {
		MainActivity a = menu();
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.menu2).getVisibility());
		// With no "win" key stored, continue is disabled; a stored false enables it.
		assertFalse(a.findViewById(R.id.button5).isEnabled());

		prefs().edit().putBoolean("win", false).commit();
		assertTrue(menu().findViewById(R.id.button5).isEnabled());
	}

	@Test
	public void levelMenuChoosesUnlockedLevelAndBackReturns() {
		// MAX_LEVEL 1 unlocks btn2 but not btn3, and the first level button starts out selected.
		prefs().edit().putInt("MAX_LEVEL", 1).commit();
		MainActivity a = menu();
		a.findViewById(R.id.button7).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu2).getVisibility());
		assertTrue(a.findViewById(R.id.btn1).isSelected());
		assertTrue(a.findViewById(R.id.btn2).isEnabled());
		assertFalse(a.findViewById(R.id.btn3).isEnabled());

		// Choosing a level moves the selection and stores it as "LEVEL"; back then returns to
		// menu1 instead of closing the activity.
		a.findViewById(R.id.btn2).performClick();
		assertTrue(a.findViewById(R.id.btn2).isSelected());
		assertFalse(a.findViewById(R.id.btn1).isSelected());
		assertEquals(1, prefs().getInt("LEVEL", 0));

		a.onBackPressed();
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu1).getVisibility());
		assertFalse(a.isFinishing());
	}

	@Test
	public void soundButtonSwitchesSoundsOff() {
		// Records each data source a player is created from and reports a 100 ms duration with no
		// preparation delay, so played counts real create calls.
		final List<DataSource> played = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
		MainActivity a = menu();
		// Sound needs a Context to create players.
		Sound.cnt = a;
		Button b = a.findViewById(R.id.button4);
		assertEquals(a.getString(R.string.menu_sound_on), b.getText().toString());

		// With sound off, neither play nor play2 creates a player; with sound back on, each
		// creates one, giving 2.
		b.performClick();
		assertEquals(a.getString(R.string.menu_sound_off), b.getText().toString());
		assertFalse(prefs().getBoolean("SOUND", true));
		Sound.play(R.raw.dice);
		Sound.play2(R.raw.win);
		assertEquals(0, played.size());

		b.performClick();
		assertTrue(prefs().getBoolean("SOUND", false));
		Sound.play(R.raw.dice);
		Sound.play2(R.raw.win);
		assertEquals(2, played.size());
	}

	@Test
	public void aboutOpens() {
		MainActivity a = menu();
		a.findViewById(R.id.button2).performClick();
		Intent i = next(a);
		assertEquals(AboutActivity.class.getName(), i.getComponent().getClassName());
		Robolectric.buildActivity(AboutActivity.class, i).setup();
	}

	@Test
	public void rateAndFanPageOpenViews() {
		MainActivity a = menu();
		// imageButton1 opens the app's store page by package id, and imageButton2 opens a web
		// page.
		a.findViewById(R.id.imageButton1).performClick();
		Intent i = next(a);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=pl.mb.farmer", i.getDataString());
		a.findViewById(R.id.imageButton2).performClick();
		i = next(a);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertTrue(i.getDataString().startsWith("http://www.facebook.com/pages/"));
	}

	@Test
	public void playerSetupBuildsPlayersAndStartsGame() {
		MainActivity m = menu();
		m.findViewById(R.id.button1).performClick();
		StartActivity a = Robolectric.buildActivity(StartActivity.class, next(m)).setup().get();
		// After these taps and a name in the first field, three players are expected: Ann, another
		// human, then a magenta computer player. Names and types are saved to preferences, and the
		// game starts at level 0 while setup finishes.
		a.findViewById(R.id.imageView2).performClick();
		a.findViewById(R.id.imageView3).performClick();
		a.findViewById(R.id.imageView3).performClick();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.editText3).getVisibility());
		((EditText) a.findViewById(R.id.editText1)).setText("Ann");
		a.findViewById(R.id.button1).performClick();

		assertEquals(3, Gra.gracze.length);
		assertEquals("Ann", Gra.gracze[0].name);
		assertTrue(Gra.gracze[1].user);
		assertFalse(Gra.gracze[2].user);
		assertEquals(android.graphics.Color.MAGENTA, Gra.gracze[2].color);
		assertEquals("Ann", prefs().getString("prayer0", ""));
		assertEquals(0, prefs().getInt("prayert2", -1));
		Intent i = next(a);
		assertEquals(GameActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(0, i.getIntExtra("LEVEL", -1));
		assertTrue(a.isFinishing());
	}

	@Test
	public void winnersFromMenuOpenAllLevels() {
		MainActivity m = menu();
		m.findViewById(R.id.button6).performClick();
		Intent i = next(m);
		// Opened from the menu, no level is passed, so every group is expanded; fresh preferences
		// give group 2 ten entries and group 0 a top score of 290.
		assertFalse(i.hasExtra("LEVEL"));
		WinerListActivity a = Robolectric.buildActivity(WinerListActivity.class, i).setup().get();
		ExpandableListView l = a.findViewById(R.id.expandableListView1);
		for (int g = 0; g < 3; g++)
			assertTrue(l.isGroupExpanded(g));
		assertEquals(10, Gra.winer.getChildrenCount(2));
		assertEquals(290, ((Winer) Gra.winer.getChild(0, 0)).punkty);
	}

	@Test
	public void winnersListKeepsTenBestAndSurvivesReload() {
		// X with 255 lands fifth in group 1 and pushes the old tenth out, so the cut is now 210.
		// Group 0, still ending at 200, is untouched, and a fresh instance reads all of this back.
		WinerList w = new WinerList(RuntimeEnvironment.getApplication());
		w.load();
		Winer x = new Winer();
		x.name = "X";
		x.punkty = 255;
		w.add(1, x);
		w.save();

		w = new WinerList(RuntimeEnvironment.getApplication());
		w.load();
		assertEquals(10, w.getChildrenCount(1));
		assertEquals("X", ((Winer) w.getChild(1, 4)).name);
		assertEquals(210, ((Winer) w.getChild(1, 9)).punkty);
		assertEquals(200, ((Winer) w.getChild(0, 9)).punkty);
	}
}
