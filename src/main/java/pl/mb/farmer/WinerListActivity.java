/*
 * Shows the shared Gra.winer adapter in an expandable list; it expands groups 0 to 2 when no LEVEL
 * extra is given, otherwise only the group for the given level.
 */
package pl.mb.farmer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import pl.mb.farmer.elementy.Gra;
import pl.mb.farmer.elementy.WinerList;

public class WinerListActivity extends Activity implements View.OnClickListener {

	SharedPreferences prefs;
	WinerList winerList;
	ExpandableListView expandableList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_winer_list);
		
		expandableList = (ExpandableListView)findViewById(R.id.expandableListView1);
		expandableList.setAdapter(Gra.winer);
		// -1 marks a launch from the main menu, which sends no level; GameActivity sends the
		// current level.
		int poz = getIntent().getIntExtra("LEVEL", -1);
		if (poz == -1) {
			expandableList.expandGroup(0);
			expandableList.expandGroup(1);
			expandableList.expandGroup(2);
		} else
			expandableList.expandGroup(poz);

	}

	public void onClick(View v) {
		

	}


}
