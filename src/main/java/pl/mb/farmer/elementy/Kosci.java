/*
 * Rolls two dice whose faces are animal type indexes taken from the static tables k1 and k2, then
 * applies the roll to a Gracz by breeding animals, adding points and letting LIS and WILK faces
 * take losses. instal must run first, because every view method uses the views it binds. setPoziom
 * adjusts the tables, losuj picks vk1 and vk2, and update applies them. pokaz and ukryj fade the
 * dice layout in and out.
 */
package pl.mb.farmer.elementy;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

import pl.mb.farmer.R;

public class Kosci {
	public TextView tk1,tk2;
	public ImageView ik1,ik2;	
	public RelativeLayout l;
	public int vk1,vk2;
	public ImageView igk;
	
	/**
	 * Static and created by the first constructor, so every instance shares one generator.
	 */
	public static Random rand;
	
	// DROP TABLE OF DICES
	public static int[] k1={0,0,0,0,0,0,1,1,1,2,3,5};
	/**
	 * Each table has 12 faces drawn with equal odds, so a 0 (KROLIK) comes up 6 times in 12. Entry
	 * 11 is rewritten by setPoziom, and because the arrays are static the change holds for every
	 * instance.
	 */
	public static int[] k2={0,0,0,0,0,0,1,1,2,2,4,6};	
	public final static int[] d={R.drawable.a0,R.drawable.a1,R.drawable.a2,R.drawable.a3,R.drawable.a4,R.drawable.a5,R.drawable.a6};
	
	
	public Kosci() {
		if (rand==null) rand=new Random();
	}
	
	public void instal(Activity activity){
		l = (RelativeLayout)activity.findViewById(R.id.kostka);
		tk1 = (TextView)activity.findViewById(R.id.tk1);
		tk2 = (TextView)activity.findViewById(R.id.tk2);
		ik1 = (ImageView)activity.findViewById(R.id.ik1);
		ik2 = (ImageView)activity.findViewById(R.id.ik2);
		igk = (ImageView)activity.findViewById(R.id.igk);
	}// end of instal()
	
	/**
	 * Only entry 11 of each table changes. Level 0 puts KROLIK on both dice, level 1 gives k1 a
	 * LIS face, and level 2 also gives k2 a WILK face. Any other value leaves the tables as they
	 * were.
	 */
	public void setPoziom(int poz){
		// AD HOC FOR EACH LEVEL
		if (poz==0) {k1[11]=Zwierze.KROLIK; k2[11]=Zwierze.KROLIK;}
		else if (poz==1) {k1[11]=Zwierze.LIS; k2[11]=Zwierze.KROLIK;}
		else if (poz==2) {k1[11]=Zwierze.LIS; k2[11]=Zwierze.WILK;}
	}// end of setPoziom()
	
	public void losuj(){	
		// Table values stay within 0..6, the index range of d used by update.
		vk1=k1[rand.nextInt(k1.length)];
		vk2=k2[rand.nextInt(k2.length)];		
	}// end of losuj()
	

	public void pokaz(){
		AlphaAnimation anim= new AlphaAnimation(0f, 1f);
		anim.setDuration(500);
		anim.setInterpolator(new AccelerateInterpolator());
		// Made visible before the fade starts so the animation is drawn.
		l.setVisibility(View.VISIBLE);
		l.startAnimation(anim);
		Sound.play(R.raw.dice);
	}// end of pokaz()
	
	public void ukryj(){
		AlphaAnimation anim= new AlphaAnimation(1f, 0f);
		// GONE is set only when the fade ends; setting it at once would cut the animation short.
		anim.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				l.setVisibility(View.GONE);}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
		anim.setDuration(500);
		l.startAnimation(anim);	
	}// end of ukryj()
	
	public boolean isVisible(){
		return l.getVisibility()==View.VISIBLE;
	}// end of isVisible()
	
	public void update(Gracz g){
		ik1.setImageResource(d[vk1]);
		ik2.setImageResource(d[vk2]);
		// On a double only one die breeds, adding (count+2)/2, so holding 3 adds 2. tk2 is
		// cleared.
		if (vk1==vk2){
			int ile=(g.z[vk1].ile+2)/2;
			g.z[vk1].ile+=ile;
			g.z[vk1].update();
			if (ile>0) tk1.setText("+"+ile);
			else tk1.setText("");
			tk2.setText("");
			g.add(Zwierze.punkty[vk1]*ile);
		} else {			
			// Otherwise each die breeds its own type by (count+1)/2, so holding 0 adds 0 and
			// holding 5 adds 3. Points grow by punkty times each gain.
			int ile=(g.z[vk1].ile+1)/2;
			g.z[vk1].ile+=ile;
			g.z[vk1].update();
			if (ile>0) tk1.setText("+"+ile);
			else tk1.setText("");
			g.add(Zwierze.punkty[vk1]*ile);
			ile=(g.z[vk2].ile+1)/2;
			g.z[vk2].ile+=ile;
			g.z[vk2].update();
			if (ile>0) tk2.setText("+"+ile);
			else tk2.setText("");
			g.add(Zwierze.punkty[vk2]*ile);			
		}
		// LIS, WILK I PSY
		if (vk1==Zwierze.LIS || vk2==Zwierze.LIS){
			// lis wychodzi
			if (g.z[Zwierze.PIES1].ile>0){
				// jest pies i przegania lisa
				g.z[Zwierze.PIES1].ile--;
				g.z[Zwierze.PIES1].update();
			} else {
				// brak psa, lis zabiera króliki
				g.z[Zwierze.KROLIK].ile=0;
				g.z[Zwierze.KROLIK].update();			
			}
		}// end of <LIS>
		
		// Same rule for WILK with PIES2; without one, g.wilk() is called instead.
		if (vk1==Zwierze.WILK || vk2==Zwierze.WILK){
			// wilk wychodzi
			if (g.z[Zwierze.PIES2].ile>0){
				// jest pies i bije wilka
				g.z[Zwierze.PIES2].ile--;
				g.z[Zwierze.PIES2].update();
			} else {
				// brak psa
				g.wilk();
			}
		}// end of <WILK>
		g.updateIcon(igk);
	}// end of update()
	
	
}// end of class
