/*
 * Tracks one animal type's count for a Gracz and shows it in its views. Static tables indexed by
 * the type constants give points, sounds, highlight thresholds and exchange entries. update
 * refreshes gracz and the views after ile changes, and getWymiana and getCena look up the exchange
 * entries for the type.
 */
package pl.mb.farmer.elementy;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pl.mb.farmer.R;

public class Zwierze {
	
	
	
	
	public final static int KROLIK=0;
	public final static int OWCA=1;
	public final static int SWINIA=2;
	public final static int KROWA=3;
	public final static int KON=4;
	public final static int LIS=5;
	public final static int WILK=6;
	public final static int PIES1=7;
	public final static int PIES2=8;
	
	/**
	 * punkty, sound, canwym and wymiana are parallel arrays indexed by the nine type constants;
	 * LIS and WILK score 0.
	 */
	public final static int[] punkty={1,6,12,36,72,0,0,6,36};	
	/**
	 * A 0 means no sound, and play skips it.
	 */
	public final static int[] sound={0,R.raw.s1,R.raw.s2,R.raw.s3,R.raw.s4,0,0,R.raw.s7,R.raw.s8};
	/**
	 * The count at which update highlights the counter, where 0 means never. For example, KROLIK
	 * highlights at 6, matching the 6 in its first wymiana entry.
	 */
	public final static int[] canwym={6,2,3,2,0,0,0,0,0};
	public final static int gray=Color.rgb(240, 240, 240);
	@SuppressWarnings("WeakerAccess")
    public int ile;
	public int typ;
	@SuppressWarnings("WeakerAccess")
    public TextView tv;
	@SuppressWarnings("WeakerAccess")
    public ImageView iv,ivb, ivs;

	/**
	 * The entries for LIS and WILK are null.
	 */
	public final static Object[] wymiana={
			new ZwierzeKoszt[]{new ZwierzeKoszt(OWCA,6,true)},
			new ZwierzeKoszt[]{new ZwierzeKoszt(SWINIA,2,true),new ZwierzeKoszt(PIES1,1,true),new ZwierzeKoszt(KROLIK,6,false)},
			new ZwierzeKoszt[]{new ZwierzeKoszt(KROWA,3,true),new ZwierzeKoszt(OWCA,2,false)},
			new ZwierzeKoszt[]{new ZwierzeKoszt(KON,2,true),new ZwierzeKoszt(PIES2,1,true),new ZwierzeKoszt(SWINIA,3,false)},
			new ZwierzeKoszt[]{new ZwierzeKoszt(KROWA,2,false)},
			null,
			null,
			new ZwierzeKoszt[]{new ZwierzeKoszt(OWCA,1,false)},
			new ZwierzeKoszt[]{new ZwierzeKoszt(KROWA,1,false)}
			
		};
		
    public Gracz gracz;	
	
	public Zwierze(int typ, Gracz g){
		this.typ=typ;
		gracz=g;
		ile=0;
	}// end of Zwierze()
	
	public ZwierzeKoszt[] getWymiana(){
		return (ZwierzeKoszt[]) wymiana[typ];
	}// end of getWymiana()
	
	/**
	 * Scans linearly and returns the first entry whose typ equals nr, or null when none does.
	 */
	public ZwierzeKoszt getCena(int nr){
		ZwierzeKoszt[] zk=getWymiana();
		for (int ii=0;ii<zk.length;ii++){
			if (zk[ii].typ==nr) return zk[ii];
		}
		
		return null;
	}// end of getCena()
	
	public void setView(TextView tv, ImageView iv){
		this.tv=tv;
		this.iv=iv;
	}// end of setView()
	
	public void update(){
		// LIS and WILK return before gracz or any view is updated.
		if (typ==Zwierze.LIS || typ==Zwierze.WILK) return;
		gracz.updateWygrana();
		// When tv is set, iv and ivb must be set too; ivb replaces iv whenever the count is 0.
		if (tv!=null){
			// ikona jest ?
			if (ile!=0){
				iv.setVisibility(View.VISIBLE);
				ivb.setVisibility(View.GONE);
				tv.setText(""+ile);
			} else {
				iv.setVisibility(View.GONE);
				ivb.setVisibility(View.VISIBLE);
				tv.setText(""+ile);			
			}
			
			// tło
			if (ile>=canwym[typ] && canwym[typ]!=0)
				tv.setBackgroundResource(R.drawable.kuleczko);
			else
				tv.setBackgroundResource(0);
		}// jest TextView
	}// end of update()
	
	public void play(){
		if (sound[typ]!=0) Sound.play(sound[typ]);
	}// end of play()
	
		
}// end of class()
