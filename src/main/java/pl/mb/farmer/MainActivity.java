/*
 * Main menu with two panels switched by main_menu: menu1 and menu2, which holds the level buttons.
 * The chosen level, the highest unlocked level and the sound setting are kept in the "MAIN"
 * preferences. onCreate also loads the winner list into the static Gra.winer, which the game and
 * winner-list screens use. The buttons open player setup, about, a resumed game and the winner
 * list, or open store and web pages.
 */
package pl.mb.farmer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import java.util.Locale;

import pl.mb.farmer.elementy.Gra;
import pl.mb.farmer.elementy.Sound;
import pl.mb.farmer.elementy.WinerList;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * -1 means no level chosen yet, which makes updatePoziom load the saved LEVEL instead of
	 * writing one.
	 */
	int poziom = -1;
	int poz_max = 0;
	boolean main_menu;
	View menu1;
	View menu2;
	String[] strings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		Button b = (Button) findViewById(R.id.button1);
		b.setOnClickListener(this);

		b = (Button) findViewById(R.id.button2);
		b.setOnClickListener(this);

		b = (Button) findViewById(R.id.btn1);
		b.setOnClickListener(this);

		b = (Button) findViewById(R.id.btn2);
		b.setOnClickListener(this);

		b = (Button) findViewById(R.id.btn3);
		b.setOnClickListener(this);

		b = (Button) findViewById(R.id.button4);
		b.setOnClickListener(this);

		b = (Button) findViewById(R.id.button5);
		b.setOnClickListener(this);

		b = (Button) findViewById(R.id.button6);
		b.setOnClickListener(this);

		b = (Button) findViewById(R.id.button7);
		b.setOnClickListener(this);

		ImageButton ib = (ImageButton) findViewById(R.id.imageButton1);
		ib.setOnClickListener(this);

		ib = (ImageButton) findViewById(R.id.imageButton2);
		ib.setOnClickListener(this);

		main_menu = true;
		menu1 = findViewById(R.id.menu1);
		menu2 = findViewById(R.id.menu2);
		updateMenu();

		updateSound(true);

		Gra.winer = new WinerList(this);
		Gra.winer.load();

	}

	public void setLang() {
		Configuration configuration = new Configuration();
		configuration.locale = Locale.FRANCE;
		getBaseContext().getResources().updateConfiguration(
				configuration,
				getBaseContext().getResources().getDisplayMetrics());
	}

	public void updateMenu() {
		if (main_menu) {
			menu1.setVisibility(View.VISIBLE);
			menu2.setVisibility(View.GONE);
		} else {
			menu2.setVisibility(View.VISIBLE);
			menu1.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back from the level panel returns to the main panel instead of closing the activity.
		if (main_menu)
			super.onBackPressed();
		else {
			main_menu = true;
			updateMenu();
		}
	}

	@Override
	protected void onResume() {
		SharedPreferences sp = getSharedPreferences("MAIN", MODE_PRIVATE);
		// With no stored "win" value, this defaults to true, which leaves the resume button
		// disabled.
		boolean win = sp.getBoolean("win", true);

		Button b = (Button) findViewById(R.id.button5);
		if (win) {
			b.setEnabled(false);
		} else
			b.setEnabled(true);
		updatePoziom();
		super.onResume();
	}

	@Override
	public void onClick(View v) {

		// This first chain is separate from the one below, but its ids match none of the later
		// ones, so each click runs only one branch.
		if (v.getId() == R.id.button1) {
			Intent i = new Intent(getApplicationContext(), StartActivity.class);
			i.putExtra("LEVEL", poziom);
			startActivity(i);
		} else if (v.getId() == R.id.button2) {

			Intent i = new Intent(getApplicationContext(), AboutActivity.class);
			startActivity(i);

		}

		if (v.getId() == R.id.button4) {
			// Flips the setting, then updateSound(false) stores it and refreshes the label.
			Sound.on = !Sound.on;
			updateSound(false);

		} else if (v.getId() == R.id.button5) {
			// Restores the saved game state first, and passes start as false, so GameActivity
			// hands false to its first next call.
			Gra.load(getSharedPreferences("MAIN", MODE_PRIVATE));
			Intent i = new Intent(getApplicationContext(), GameActivity.class);
			i.putExtra("LEVEL", poziom);
			i.putExtra("start", false);
			startActivity(i);
		} else if (v.getId() == R.id.button6) {
			// Clears the entry that GameActivity sets when a user wins, since this path shows the
			// list without a new win.
			WinerList.last = null;
			Intent i = new Intent(getApplicationContext(),
					WinerListActivity.class);
			startActivity(i);
		} else if (v.getId() == R.id.button7) {
			main_menu = false;
			updateMenu();
		} else if (v.getId() == R.id.btn1)
			setPoziom(0);
		else if (v.getId() == R.id.btn2)
			setPoziom(1);
		else if (v.getId() == R.id.btn3)
			setPoziom(2);
		else if (v.getId() == R.id.imageButton1) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=pl.mb.farmer"));
			startActivity(i);

		} else if (v.getId() == R.id.imageButton2) {
			Intent bi = new Intent("android.intent.action.VIEW",
					Uri.parse("http://www.facebook.com/pages/sample_developer/100000000000000"));
			startActivity(bi);

		}

	}

	public void setPoziom(int p) {
		poziom = p;
		updatePoziom();
	}

	public void updatePoziom() {

		SharedPreferences sp = getSharedPreferences("MAIN", MODE_PRIVATE);
		poz_max = sp.getInt("MAX_LEVEL", 0);
		// The first call reads the stored level; later calls, after a button has set poziom, store
		// it instead.
		if (poziom == -1)
			poziom = sp.getInt("LEVEL", 0);
		else {
			SharedPreferences.Editor e = sp.edit();
			e.putInt("LEVEL", poziom);
			e.commit();
		}
		Button b = (Button) findViewById(R.id.btn1);
		b.setSelected(poziom == 0);
		b = (Button) findViewById(R.id.btn2);
		// btn2 needs MAX_LEVEL of at least 1 and btn3 needs exactly 2; for example, a stored value
		// of 1 enables btn1 and btn2 only. The selected state mirrors poziom.
		b.setEnabled(poz_max >= 1);
		b.setSelected(poziom == 1);
		b = (Button) findViewById(R.id.btn3);
		b.setEnabled(poz_max == 2);
		b.setSelected(poziom == 2);
	}

	/**
	 * With read true, Sound.on is loaded from preferences (default on); with false, the current
	 * value is written; in both cases the button label is refreshed.
	 */
	public void updateSound(boolean read) {
		SharedPreferences sp = getSharedPreferences("MAIN", MODE_PRIVATE);
		if (read)
			Sound.on = sp.getBoolean("SOUND", true);
		else {
			SharedPreferences.Editor e = sp.edit();
			e.putBoolean("SOUND", Sound.on);
			e.commit();
		}

		Button b = (Button) findViewById(R.id.button4);
		b.setText((Sound.on) ? getString(R.string.menu_sound_on)
				: getString(R.string.menu_sound_off));
	}
}
