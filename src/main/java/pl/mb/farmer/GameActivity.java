/*
 * Runs the game screen: it wires three buttons, builds the Kosci object and the Gra object, and
 * reacts to the GraListener callbacks. Turns advance through next(), which asks Gra for the next
 * player and shows the next button only when that player is a user. A win shows an animated
 * banner, records a user's win in the winner list and raises the stored maximum level. Progress is
 * saved to the "MAIN" preferences both on a win and on back.
 */
package pl.mb.farmer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import pl.mb.farmer.elementy.Gra;
import pl.mb.farmer.elementy.GraListener;
import pl.mb.farmer.elementy.Gracz;
import pl.mb.farmer.elementy.Kosci;
import pl.mb.farmer.elementy.Sound;
import pl.mb.farmer.elementy.Winer;
import pl.mb.farmer.elementy.WinerList;

public class GameActivity extends Activity implements View.OnClickListener,
		GraListener {

	boolean start;

	View win;
	Kosci kosci;
	Gra gra;
	Gracz gracz;
	Button btnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Defaults to true; MainActivity's resume path passes false, and graStart forwards the
		// value to the first next call.
		start = getIntent().getBooleanExtra("start", true);
		Sound.cnt = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		btnNext = (Button) findViewById(R.id.button2);

		kosci = new Kosci();
		kosci.instal(this);
		kosci.ukryj();

		gra = new Gra(this, kosci);
		// The level comes from the intent (default 0) and is set before startGry is called.
		Gra.poziom = getIntent().getIntExtra("LEVEL", 0);

		Button b = (Button) findViewById(R.id.button2);
		b.setOnClickListener(this);

		b = (Button) findViewById(R.id.button1);
		b.setOnClickListener(this);

		b = (Button) findViewById(R.id.button3);
		b.setOnClickListener(this);

		gra.startGry(start);

		win = findViewById(R.id.win);
	}

	@Override
	public void onBackPressed() {

		Gra.save(getSharedPreferences("MAIN", MODE_PRIVATE));
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		gra.stop();
		super.onDestroy();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.button2) {
			// Button2 acts only on a user's turn: if the dice are visible, the first press hides
			// them and calls updateZakup, and a press with the dice hidden passes the turn.
			if (gracz.user) {
				if (kosci.isVisible()) {
					kosci.ukryj();
					gracz.updateZakup();
				} else {
					next(true);
				}

			}

		} else if (v.getId() == R.id.button1) {
			Intent i = new Intent(this, WinerListActivity.class);
			i.putExtra("LEVEL", Gra.poziom);
			startActivity(i);

			finish();
		} else if (v.getId() == R.id.button3) {

			finish();

		}
	}

	public void next(boolean losuj) {
		gracz = gra.next(losuj);
		if (gracz.user)
			btnNext.setVisibility(View.VISIBLE);
		else
			btnNext.setVisibility(View.GONE);
	}

	@Override
	public void graczKoniecRundy() {
		next(true);
	}

	@Override
	public void graStart() {
		next(start);
	}

	@Override
	public void graczWygrywa(Gracz g) {
		win.setVisibility(View.VISIBLE);
		TextView t = (TextView) findViewById(R.id.textView4);
		t.setText(g.name);

		// Scales the banner from three times its size down to normal around the parent's centre
		// over 300 ms.
		ScaleAnimation a = new ScaleAnimation(3, 1, 3, 1, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
		a.setDuration(300);
		a.setInterpolator(new DecelerateInterpolator());
		win.startAnimation(a);
		if (g.user) {
			Winer w = new Winer();
			w.name = g.name;
			w.punkty = g.punkty;
			Gra.winer.add(Gra.poziom, w);
			Gra.winer.save();
			WinerList.last = w;
			winPoziom();

		}
		Gra.save(getSharedPreferences("MAIN", MODE_PRIVATE));
	}

	public void winPoziom() {
		// Unlocks the level after the one just won, capped at 2, and only ever raises MAX_LEVEL;
		// for example, with 2 stored, a win on level 0 gives max 1 and nothing is written.
		int max = Gra.poziom + 1;
		if (max > 2)
			max = 2;
		SharedPreferences sp = getSharedPreferences("MAIN", MODE_PRIVATE);

		int m = sp.getInt("MAX_LEVEL", 0);
		if (m < max) {
			SharedPreferences.Editor e = sp.edit();
			e.putInt("MAX_LEVEL", max);
			e.commit();
		}
	}
}
