/*
 * Player setup for four seats, where each seat has an image that cycles between off, computer and
 * person, and a name field. Names and types persist in the "MAIN" preferences under "prayer"+i and
 * "prayert"+i. Pressing start reads the names, saves them, builds Gra.gracze from the seats that
 * are not off, and opens GameActivity with the level passed on.
 */
package pl.mb.farmer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import pl.mb.farmer.elementy.Gra;
import pl.mb.farmer.elementy.Gracz;

public class StartActivity extends Activity implements View.OnClickListener {

	String[] name;
	int[] types;
	ImageView[] imageViews;
	EditText[] editTexts;

	int[] imageIds = { R.id.imageView1, R.id.imageView2, R.id.imageView3,
			R.id.imageView4 };
	int[] editIds = { R.id.editText1, R.id.editText2, R.id.editText3,
			R.id.editText4 };

	int[] imageResources = { R.drawable.prayer_off, R.drawable.prayer_computer,
			R.drawable.prayer_person };

	int[] color = { Color.RED, Color.GREEN, Color.BLUE,
			Color.MAGENTA };

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The arrays are allocated before load() runs, because load fills name and types.
		name = new String[4];
		types = new int[4];
		imageViews = new ImageView[4];
		editTexts = new EditText[4];

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		Button b = (Button) findViewById(R.id.button1);
		b.setOnClickListener(this);

		load();

		for (int i = 0; i < imageIds.length; ++i) {
			ImageView v = (ImageView) findViewById(imageIds[i]);
			v.setClickable(true);
			v.setOnClickListener(this);
			// The seat index stored in the tag tells onClick which seat was tapped.
			v.setTag(i);
			imageViews[i] = v;

			EditText e = (EditText) findViewById(editIds[i]);
			e.setText(name[i]);
			editTexts[i] = e;

			updateImage(i);
		}
	}

	public void updateImage(int nr) {
		// types[nr] indexes imageResources, so a type must stay in 0..2.
		imageViews[nr].setImageResource(imageResources[types[nr]]);
		imageViews[nr].setColorFilter(color[nr]);
		if (types[nr] == 0) {
			editTexts[nr].setVisibility(View.INVISIBLE);

		} else
			editTexts[nr].setVisibility(View.VISIBLE);
	}

	public void load() {
		String p = getString(R.string.prayer) + " ";
		SharedPreferences sp = getSharedPreferences("MAIN", MODE_PRIVATE);
		for (int i = 0; i < 4; i++) {
			name[i] = sp.getString("prayer" + i, p + (i + 1));
			// Seat 0 defaults to type 2 and the others to type 1; the default name is the prayer
			// string plus the seat number 1 to 4.
			types[i] = sp.getInt("prayert" + i, (i == 0) ? 2 : 1);
		}
	}

	public void save() {
		SharedPreferences sp = getSharedPreferences("MAIN", MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		for (int i = 0; i < 4; i++) {
			e.putString("prayer" + i, name[i]);
			e.putInt("prayert" + i, types[i]);
		}
		e.commit();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.button1) {
			readName();
			save();
			createGracz();

			Intent i = new Intent(getApplicationContext(), GameActivity.class);
			i.putExtra("LEVEL",
					getIntent().getIntExtra("LEVEL", 0));
			startActivity(i);

			finish();
		} else {
			// Cycles the seat type 0, 1, 2, then back to 0.
			int id = (Integer) v.getTag();
			types[id]++;
			if (types[id] > 2)
				types[id] = 0;
			updateImage(id);
		}
	}

	private void readName() {
		for (int i = 0; i < 4; i++) {
			name[i] = editTexts[i].getText().toString();
		}
	}

	private void createGracz() {
		// Counts the active seats first to size the array exactly, then lp packs them; for
		// example, types {2,0,1,0} gives two players, with seat 2 stored at index 1 and keeping
		// color[2].
		Gra.liczba = 0;
		for (int i = 0; i < 4; i++)
			if (types[i] != 0)
				Gra.liczba++;
		int lp = -1;
		Gra.gracze = new Gracz[Gra.liczba];
		for (int i = 0; i < 4; i++)
			if (types[i] != 0) {
				lp++;
				Gracz g = new Gracz();

				Gra.gracze[lp] = g;

				g.name = name[i];
				g.user = types[i] == 2;
				g.color = color[i];
			}
	}
}
