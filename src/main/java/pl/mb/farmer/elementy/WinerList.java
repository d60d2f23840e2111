/*
 * Keeps three top-ten score lists, one per level, in SharedPreferences and serves them to an
 * expandable list view, with each level as a group and each score as a child row. load fills the
 * lists from stored keys or from a default ranking, add inserts a score and trims its list, and
 * save writes every list back. The adapter methods read the same lists to build rows and show in
 * bold the entry held in last.
 */
package pl.mb.farmer.elementy;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import pl.mb.farmer.R;

public class WinerList extends BaseExpandableListAdapter {
	
	
	
	
	/**
	 * Three ArrayList<Winer> objects indexed by level 0..2; getGroupCount returns 3 to match.
	 */
	Object[] listy;
	Context cnt;
	SharedPreferences sp;
	/**
	 * Compared by identity, so only that exact object is drawn in bold.
	 */
	public static Winer last;
	/**
	 * Group backgrounds, indexed by groupPosition.
	 */
	int[] idd={R.drawable.btn_orange,R.drawable.btn_green,R.drawable.btn_red};
	
	public WinerList(Context cnt){
		this.cnt=cnt;
		sp=this.cnt.getSharedPreferences("MAIN", Context.MODE_PRIVATE);
		listy=new Object[3];
		for (int ii=0;ii<listy.length;ii++){
			listy[ii]=new ArrayList<Winer>(11);			
		}
	}// end of ()
	
	/**
	 * type must be 0..2. After the sort at most 11 entries exist, so removing index 10 drops the
	 * lowest score. The sort is stable, so a new score that ties tenth place lands after the
	 * existing one and is the one removed.
	 */
	@SuppressWarnings("unchecked")
	public void add(int type,Winer w){
		// dodaje wyniki i sortuje
		ArrayList<Winer> listl=(ArrayList<Winer>)listy[type];
		listl.add(w);
		Collections.sort(listl);
		if (listl.size()>10){
			listl.remove(10);
			
		}
		
	}// end of add()
	
	
	
	
	
	
	@SuppressWarnings("unchecked")
	public void load(){
		for (int ii=0;ii<3;ii++){
			ArrayList<Winer> listl=(ArrayList<Winer>)listy[ii];
			listl.clear();
			// A stored count of 0, which includes a missing key, loads ten default entries. After
			// sorting, Gracz 9 with 290 leads and Gracz 0 with 200 comes last.
			int ile=sp.getInt("W"+ii,0);
			if (ile==0){
				// pierwsze uruchomienie ?
				// domyslny ranking
				for (int ix=0;ix<10;ix++){
					Winer w=new Winer();
					w.name="Gracz "+ix;
					w.punkty=(ix*10)+200;
					listl.add(w);
				}// domyślny ranking
				Collections.sort(listl);
			} else for (int iss=0;iss<ile;iss++) {
				Winer wn=new Winer();
				wn.name=sp.getString("W"+ii+"P"+iss+"N", "Gracz "+iss);
				wn.punkty=sp.getInt("W"+ii+"P"+iss+"P", 0);
				listl.add(wn);
			}
		}
	}// end of load()
	
	@SuppressWarnings("unchecked")
	public void save(){
		SharedPreferences.Editor e=sp.edit();
		for (int ii=0;ii<3;ii++){
			ArrayList<Winer> listl=(ArrayList<Winer>)listy[ii];
			// Keys match load: W<level> holds the count, and W<level>P<index>P and
			// W<level>P<index>N hold each entry's score and name.
			e.putInt("W"+ii,listl.size());
			for (int j=0;j<listl.size();j++){
				Winer w=listl.get(j);
				e.putInt("W"+ii+"P"+j+"P", w.punkty);
				e.putString("W"+ii+"P"+j+"N", w.name);
			}
		}
		// commit writes synchronously before it returns.
		e.commit();	
	}// end of save()
	
	
	
	
	
	
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		@SuppressWarnings("unchecked")
		ArrayList<Winer> lista=(ArrayList<Winer>)listy[groupPosition];
		return lista.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View v=convertView;
		// Rows are reused, so every field, including the typeface, is set on each call.
		if (v==null){
			LayoutInflater vi = (LayoutInflater)cnt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            v = vi.inflate(R.layout.winerlist_winer, null);
		}
		Winer w=(Winer) getChild(groupPosition, childPosition);
		TextView t=(TextView)v.findViewById(R.id.textView1);
		t.setText(w.name);
		
		if (last!=null && last==w){
			t.setTypeface(null,Typeface.BOLD);
		} else {
			t.setTypeface(null,Typeface.NORMAL);
		}
			TextView t1=(TextView)v.findViewById(R.id.textView2);
			t1.setText(""+w.punkty);
			TextView t2=(TextView)v.findViewById(R.id.textView3);
			// Positions are 0-based, but the shown rank is 1-based and zero-padded: position 0
			// shows 01. and position 9 shows 10.
			childPosition++;
			t2.setText(childPosition<10 ? "0"+childPosition+"." : childPosition+".");
		return v;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<Winer> lista=(ArrayList<Winer>)listy[groupPosition];
		return lista.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Any position other than 0 or 1 gets the hard-level title.
		return groupPosition==0 ? (cnt.getString(R.string.menu_level)+" "+cnt.getString(R.string.menu_level_easy) ) : 
				(groupPosition==1 ? cnt.getString(R.string.menu_level)+" "+cnt.getString(R.string.menu_level_medium) :
					  cnt.getString(R.string.menu_level)+" "+cnt.getString(R.string.menu_level_hard));
	}

	@Override
	public int getGroupCount() {
		return 3;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v=convertView;
		if (v==null){
			LayoutInflater vi = (LayoutInflater)cnt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            v = vi.inflate(R.layout.winerlist_poziom, null);
		}
		TextView t=(TextView)v.findViewById(R.id.textView1);
		t.setText(getGroup(groupPosition).toString());	
		t.setBackgroundResource(idd[groupPosition]);
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}// end of class
